/*
 * Maps Player rows to and from the player table by hand. It reads and writes the name, the game id
 * and the shared deleted, token, is_dirty and timestamp columns.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.models.Player;

public class PlayerDao extends BaseDao<Player> {
    @Override
    protected Uri getContentUri() {
        return Contract.PlayerModel.CONTENT_URI;
    }

    @Override
    protected Player create(Cursor cursor) {
        // _ID is read here but never written by createContentValues, so the row key is not part of
        // the values sent on save.
        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        int deletedInt = cursor.getInt(cursor.getColumnIndex("deleted"));
        String token = cursor.getString(cursor.getColumnIndex("token"));
        int isDirty = cursor.getInt(cursor.getColumnIndex("is_dirty"));
        long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

        String name = cursor.getString(cursor.getColumnIndex("player_name"));
        long gameId = cursor.getLong(cursor.getColumnIndex("player_game_id"));

        // deleted and is_dirty are stored as integers, and only 1 becomes true.
        return new Player(id, timeStamp, isDirty == 1, token, deletedInt == 1, name, gameId);
    }

    @Override
    protected ContentValues createContentValues(Player entity) {
        ContentValues values = new ContentValues();

        values.put("player_name", entity.getName());
        // The link to the game is kept as a plain long column and read back with getLong.
        values.put("player_game_id", entity.getGameId());

        values.put("deleted", entity.isDeleted());
        values.put("token", entity.getToken());
        values.put("is_dirty", entity.isDirty());
        values.put("timestamp", entity.getTimeStamp());

        return values;
    }
}
