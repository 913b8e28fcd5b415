/*
 * Stores trial game rules through Cupboard mapping. It seeds one DEMO rule when no live rule
 * exists and looks rules up by name among rows not flagged deleted.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.database.models.TrialGameRule;

public class TrialGameRuleDao extends BaseDao<TrialGameRule> {
    public TrialGameRuleDao() {
        super();
        // The check runs at every construction, and demo rules are written only into a table with
        // no row where deleted = 0.
        if (getList("deleted = 0", null).size() == 0) {
            for (TrialGameRule gameRule : getDemoList()) {
                saveSilence(gameRule);
            }
        }
    }

    @Override
    protected Uri getContentUri() {
        return TrialGameRule.CONTENT_URI;
    }

    @Override
    protected TrialGameRule create(Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(TrialGameRule.class);
    }

    @Override
    protected ContentValues createContentValues(TrialGameRule entity) {
        ContentValues values = CupboardFactory.cupboard().withEntity(TrialGameRule.class).toContentValues(entity);
        // Dropping _ID keeps the row key out of the written values.
        values.remove(BaseColumns._ID);
        return values;
    }

    /**
     * SQLite LIKE ignores ASCII case, and % or _ in the name act as wildcards. A null name is
     * searched as "null", and the first match or null is returned.
     */
    public TrialGameRule findByName(String name) {
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), TrialGameRule.class)
                .withSelection("lower(game_rule_name) like ? AND deleted = 0", String.valueOf(name))
                .get();
    }

    /**
     * Each call returns a new list with one DEMO rule, so the caller can change it without
     * affecting other callers.
     */
    public List<TrialGameRule> getDemoList() {
        List<TrialGameRule> result = new ArrayList<TrialGameRule>();

        TrialGameRule item = new TrialGameRule();
        item.setName("DEMO");

        item.setGameBreak(11);
        item.setGameTime(60);
        item.setRepeat(0);

        result.add(item);

        return result;
    }

}
