/*
 * Stores game history records with Cupboard and fills in team totals before each write. Both save
 * paths first call updateScore, which for modes other than Classic replaces the team scores with
 * sums over the record's GameHistoryEntity array, and then hand off to BaseDao. Queries find
 * records by game id or by a date range.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.GameHistoryEntity;

public class GameHistoryDao extends BaseDao<GameHistory> {

    protected Uri getContentUri() {
        return GameHistory.CONTENT_URI;
    }

    protected GameHistory create(final Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(GameHistory.class);
    }

    protected ContentValues createContentValues(final GameHistory model) {
        ContentValues values = CupboardFactory.cupboard().withEntity(GameHistory.class).toContentValues(model);
        values.remove("_id");

        return values;
    }

    @Override
    public void save(GameHistory model, ContentObserver originatedObserver) {
        // The scores are recalculated before BaseDao builds the content values, so the stored
        // totals match the entity array.
        updateScore(model);
        super.save(model, originatedObserver);
    }

    @Override
    public void saveSilence(GameHistory model) {
        updateScore(model);
        // super.saveSilence calls save, which this class overrides, so updateScore runs again.
        // Recomputing the sum gives the same totals.
        super.saveSilence(model);
    }

    public List<GameHistory> findByGameId(String id) {
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), GameHistory.class)
                .withSelection("gameId = ?", id)
                .list();
    }

    /**
     * Adds one entry per record with a non-null game id, so an id repeats once for each of its
     * records. Deleted rows are not filtered out.
     */
    public List<String> getGameIds() {
        List<String> result = new ArrayList<>();

        List<GameHistory> list = getList();
        for(GameHistory hr : list)
            if(hr.getGameId() != null)
                result.add(hr.getGameId());

        return result;
    }

    /**
     * Both bounds are inclusive, and results come in ascending _id order.
     */
    public List<GameHistory> findByDate(long from, long till) {
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), GameHistory.class)
                .withSelection("date >= ? AND date <= ?", String.valueOf(from), String.valueOf(till))
                .orderBy("_id ASC")
                .list();
    }

    // Classic games keep their scores as set; other modes sum the points of all history entries
    private void updateScore(GameHistory model) {
        if(model.getType().equals(PrefUtils.Mode.Classic.getCode()))
            return;

        // Example: entities scoring 2-1 and 3-0 give team1 a total of 5 and team2 a total of 1.
        GameHistoryEntity[] historyEntities = model.getGameHistoryEntities();
        int team1score = 0;
        int team2score = 0;
        for(GameHistoryEntity e : historyEntities) {
            team1score += e.getTeam1points();
            team2score += e.getTeam2points();
        }

        model.setTeam1Score(team1score);
        model.setTeam2Score(team2score);
    }

}
