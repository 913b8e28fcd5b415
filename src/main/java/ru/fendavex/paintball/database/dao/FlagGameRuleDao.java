/*
 * Handles flag game rules through the content provider, with Cupboard mapping the rows. Building
 * an instance seeds a preset rule when no undeleted rule exists. BaseDao does the querying and
 * saving through the three hooks here.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.database.models.FlagGameRule;

public class FlagGameRuleDao extends BaseDao<FlagGameRule> {

    public FlagGameRuleDao() {
        // Runs on every construction, so the preset is inserted again once every stored rule is
        // deleted.
        List<FlagGameRule> list = getList("deleted = 0", null);
        if(list.size() == 0)
            for (FlagGameRule m : getDefaultList()) {
                // saveSilence calls blockNotifyOneShot and then saves, so the seeding write is
                // covered by it.
                saveSilence(m);
            }
    }

    protected Uri getContentUri() {
        return FlagGameRule.CONTENT_URI;
    }

    protected FlagGameRule create(final Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(FlagGameRule.class);
    }

    protected ContentValues createContentValues(final FlagGameRule model) {
        ContentValues values = CupboardFactory.cupboard().withEntity(FlagGameRule.class).toContentValues(model);
        // Dropping _id lets the provider assign ids on insert and keeps updates keyed on the URI.
        values.remove("_id");

        return values;
    }

    /**
     * The name is a LIKE pattern compared against the lowercased column. The first undeleted match
     * is returned, or null when there is none.
     */
    public FlagGameRule findByName(String name) {
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), FlagGameRule.class)
                .withSelection("lower(game_rule_name) like ? AND deleted = 0", name)
                .get();
    }

    /**
     * Returns a new list on each call with one Demo rule.
     */
    public List<FlagGameRule> getDefaultList() {
        List<FlagGameRule> result = new ArrayList<>();

        FlagGameRule m = new FlagGameRule();
        m.setName("Demo");

        m.setGameBreak(11);
        m.setGameTime(300);
        m.setBreakTime(120);
        m.setBasePoints(25);
        m.setFieldPoints(1);
        m.setFieldSeconds(3);
        m.setPointToSwitchSide(1);
        m.setRounds(1);
        m.setScoreToWin(100);
        result.add(m);

        return result;
    }

}
