/*
 * Reads and writes attack game rules through the content provider, with Cupboard mapping rows to
 * AttackGameRule and back. BaseDao runs the queries and saves through the getContentUri, create
 * and createContentValues hooks here. Building an instance seeds the default rule when no
 * undeleted rule exists.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.database.models.AttackGameRule;

public class AttackGameRuleDao extends BaseDao<AttackGameRule> {

    public AttackGameRuleDao() {
        // Every construction repeats this query, so seeding happens whenever all stored rules are
        // deleted or none exist.
        List<AttackGameRule> list = getList("deleted = 0", null);
        if(list.size() == 0)
            for (AttackGameRule m : getDefaultList()) {
                // saveSilence calls blockNotifyOneShot before the write and then saves.
                saveSilence(m);
            }
    }

    protected Uri getContentUri() {
        return AttackGameRule.CONTENT_URI;
    }

    protected AttackGameRule create(final Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(AttackGameRule.class);
    }

    protected ContentValues createContentValues(final AttackGameRule model) {
        ContentValues values = CupboardFactory.cupboard().withEntity(AttackGameRule.class).toContentValues(model);
        // _id is dropped so the provider assigns it on insert; on update the row is picked by the
        // id in the URI.
        values.remove("_id");

        return values;
    }

    public AttackGameRule findByName(String name) {
        // The name is a LIKE pattern used as given against the lowercased column, so uppercase
        // input or wildcards change what matches. Returns the first undeleted match or null.
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), AttackGameRule.class)
                .withSelection("lower(game_rule_name) like ? AND deleted = 0", name)
                .get();
    }

    /**
     * Builds a fresh list on each call holding one preset rule named Demo.
     */
    public List<AttackGameRule> getDefaultList() {
        List<AttackGameRule> result = new ArrayList<>();

        AttackGameRule m = new AttackGameRule();
        m.setName("Demo");
        m.setGameBreak(11);
        m.setGameTime(180);
        m.setSwitchSides(false);
        m.setOvertime(false);
        m.setScoreDifference(3);
        m.setScoreToWin(5);
        m.setBreakTime(120);
        m.setPointToSwitchSide(2);
        m.setRounds(2);
        result.add(m);

        return result;
    }

}
