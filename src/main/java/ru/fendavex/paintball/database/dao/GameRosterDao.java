/*
 * Maps GameRoster rows to and from the provider through Cupboard and finds a roster by its gameId.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.database.models.GameRoster;

public class GameRosterDao extends BaseDao<GameRoster>{
    @Override
    protected Uri getContentUri() {
        return GameRoster.CONTENT_URI;
    }

    @Override
    protected GameRoster create(Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(GameRoster.class);
    }

    @Override
    protected ContentValues createContentValues(GameRoster entity) {
        ContentValues values = CupboardFactory.cupboard().withEntity(GameRoster.class).toContentValues(entity);
        // Removing _ID keeps the row key out of the written values, so only data columns are sent.
        values.remove(BaseColumns._ID);
        return values;
    }

    /**
     * Gives the first row whose gameId equals the argument, or null if there is none; no deleted
     * filter is applied.
     */
    public GameRoster findByGameId(String gameId) {
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), GameRoster.class)
                .withSelection("gameId = ?", gameId)
                .get();
    }
}
