/*
 * Stores xball game rules, mapped through Cupboard against the GameRuleModel content URI. A DEMO
 * rule is seeded when the table holds no live rows, and sync imports rules from the server model.
 * Every name lookup ignores rows flagged deleted. sync upserts by case-insensitive name and
 * converts the game time to seconds before saving.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.rest.models.GameRuleModel;

public class GameRuleDao extends BaseDao<GameRule> {
    public GameRuleDao() {
        super();
        // Runs a query on every construction. The demo rules are saved only when no row has
        // deleted = 0, so an existing rule set is never topped up.
        if (getList("deleted = 0", null).size() == 0) {
            for (GameRule gameRule : getDemoList()) {
                saveSilence(gameRule);
            }
        }
    }

    @Override
    protected Uri getContentUri() {
        return Contract.GameRuleModel.CONTENT_URI;
    }

    @Override
    protected GameRule create(Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(GameRule.class);
    }

    @Override
    protected ContentValues createContentValues(GameRule entity) {
        ContentValues values = CupboardFactory.cupboard().withEntity(GameRule.class).toContentValues(entity);
        // Leaving out _ID keeps the row key out of the written columns.
        values.remove(BaseColumns._ID);
        return values;
    }

    public GameRule findByName(String name) {
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), GameRule.class)
                .withSelection("lower(game_rule_name) like ? AND deleted = 0", String.valueOf(name))
                .get();
    }

    /**
     * Each call builds a new list holding one rule named DEMO, so a caller may change it freely.
     */
    public List<GameRule> getDemoList() {
        List<GameRule> result = new ArrayList<GameRule>();

        GameRule item = new GameRule();
        item.setName("DEMO");

        item.setBreakTime(120);
        item.setGameBreak(25);
        item.setGameTime(180);
        item.setMinimalPointBreakTime(31);
        item.setTimeoutCount(1);
        item.setTimeoutTime(60);
        item.setScoreToWin(2);
        item.setPointToSwitchSide(1);
        item.setOverTime(45);
        item.setRepeat(0);

        result.add(item);

        return result;
    }

    public void sync(Collection<GameRuleModel> items) {
        for (GameRuleModel item : items) {
            // Only entries whose format equals xball, ignoring case, are imported; a null format
            // is skipped too.
            if (item.getFormat() == null || !item.getFormat().equalsIgnoreCase("xball")) {
                continue;
            }
            // The exact name match ignores case, and unlike the LIKE in findByName, wildcard
            // characters in the name have no special meaning.
            GameRule model = CupboardFactory.cupboard()
                    .withContext(mContext)
                    .query(getContentUri(), GameRule.class)
                    .withSelection("lower(game_rule_name) = lower(?) AND deleted = 0", String.valueOf(item.getName()))
                    .get();
            if (model == null) {
                model = new GameRule();
                model.setRepeat(0);
            } else {
                model.setRepeat(0);
            }
            model.setName(item.getName());
            model.setBreakTime(item.getBreakTime());
            model.setGameBreak(item.getPreBreakTime());
            // Any time format other than "min", ignoring case, gives unit 1, and the time is
            // stored as given. A game time of 3 with format "min" is saved as 180.
            model.setGameTimeUnit(item.getGameTimeFormat().equalsIgnoreCase("min") ? 0 : 1);
            // unit 0 means minutes, stored game time is in seconds
            model.setGameTime(item.getGameTime() * (model.getGameTimeUnit() == 0 ? 60 : 1));
            model.setMinimalPointBreakTime(item.getMinPointBreakTime());
            model.setTimeoutCount(item.getTimeoutCount());
            model.setTimeoutTime(item.getTimeoutTime());
            model.setScoreToWin(item.getScoreToWin());
            model.setScoreDifference(item.getMaxDifference());
            model.setPointToSwitchSide(item.getSwitchSide());
            model.setOverTime(item.getOvertime());
            model.setOneOnOneOverTime(item.getOvertimeOneOnOne());
            // The one-on-one overtime flag follows its length: 0 turns it off, and any positive
            // value such as 30 turns it on.
            model.setOneOnOneOverTimeEnabled(model.getOneOnOneOverTime() > 0);
            model.setRepeat(item.getRepeatGames());
            model.setAutoApprove(item.getAutoApprove());
            model.setCountdownAlertFrom(item.getCountdownAlertFrom());
            model.setOnePointGame(item.isOnePointGame());
            model.setMaxPlayersOnField(item.getMaxPlayersOnField());
            model.setGeneratePdf(item.isGeneratePDF());
            model.setShowStaticJerseysSide(item.isShowStaticJerseysSide());

            // A new model and an existing one both go through save, so the same call either
            // inserts or updates.
            save(model, null);
        }
    }
}
