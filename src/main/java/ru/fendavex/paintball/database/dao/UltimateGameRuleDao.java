/*
 * Stores ultimate game rules through Cupboard mapping against their content URI. The constructor
 * seeds one DEMO rule when no live row exists, and findByName searches live rows by name. create
 * and createContentValues convert between cursor rows and entities.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.database.models.UltimateGameRule;

public class UltimateGameRuleDao extends BaseDao<UltimateGameRule> {
    public UltimateGameRuleDao() {
        super();
        // This query runs on each construction, and existing rules are never topped up with the
        // demo.
        if (getList("deleted = 0", null).size() == 0) {
            for (UltimateGameRule gameRule : getDemoList()) {
                saveSilence(gameRule);
            }
        }
    }

    @Override
    protected Uri getContentUri() {
        return UltimateGameRule.CONTENT_URI;
    }

    @Override
    protected UltimateGameRule create(Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(UltimateGameRule.class);
    }

    @Override
    protected ContentValues createContentValues(UltimateGameRule entity) {
        ContentValues values = CupboardFactory.cupboard().withEntity(UltimateGameRule.class).toContentValues(entity);
        // Removing _ID keeps the row key out of the written values.
        values.remove(BaseColumns._ID);
        return values;
    }

    /**
     * SQLite LIKE ignores ASCII case and treats % and _ as wildcards, and String.valueOf turns
     * null into "null". The first match is returned, or null.
     */
    public UltimateGameRule findByName(String name) {
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), UltimateGameRule.class)
                .withSelection("lower(game_rule_name) like ? AND deleted = 0", String.valueOf(name))
                .get();
    }

    /**
     * Builds a new single-item list with a rule named DEMO on each call.
     */
    public List<UltimateGameRule> getDemoList() {
        List<UltimateGameRule> result = new ArrayList<UltimateGameRule>();

        UltimateGameRule item = new UltimateGameRule();
        item.setName("DEMO");

        item.setBreakTime(120);
        item.setGameBreak(25);
        item.setTimeoutCount(1);
        item.setTimeoutTime(60);
        item.setScoreToWin(10);
        item.setFieldPoints(1);
        item.setFieldBonusPoints(1);
        item.setKillPoints(1);
        item.setKillStreak(2);
        item.setKillStreakPoints(1);
        item.setPenaltyFalse(1);

        result.add(item);

        return result;
    }
}
