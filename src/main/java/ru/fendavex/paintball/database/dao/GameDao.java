/*
 * Maps game bookings to and from the game table by hand, storing times as epoch milliseconds and
 * rebuilding them as Joda DateTime values on read. One lazily created instance is shared through
 * getInstance, while BaseDao runs the queries and saves.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.joda.time.DateTime;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.models.Game;

public class GameDao extends BaseDao<Game> {
    private static GameDao mInstance;

    /**
     * synchronized so that concurrent first calls build only one instance. The private constructor
     * blocks other construction.
     */
    public static synchronized GameDao getInstance() {
        if(mInstance == null)
            mInstance = new GameDao();

        return mInstance;
    }

    private GameDao() {}

    protected Uri getContentUri() {
        return Contract.GameModel.CONTENT_URI;
    }

    protected Game create(final Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
        String token = cursor.getString(cursor.getColumnIndex("token"));
        int isDirty = cursor.getInt(cursor.getColumnIndex("is_dirty"));
        long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        // new DateTime(long) interprets the stored milliseconds in the default time zone.
        DateTime from = new DateTime(cursor.getLong(cursor.getColumnIndex("game_from")));
        DateTime till = new DateTime(cursor.getLong(cursor.getColumnIndex("game_till")));
        long idField = cursor.getLong(cursor.getColumnIndex("game_id_field"));
        long idCustomer = cursor.getLong(cursor.getColumnIndex("game_id_customer"));
        int players = cursor.getInt(cursor.getColumnIndex("game_players"));
        int teams = cursor.getInt(cursor.getColumnIndex("game_teams"));
        float deposited = cursor.getFloat(cursor.getColumnIndex("game_deposited"));
        // booking, deleted and is_dirty read as true only when the stored integer is 1.
        boolean booking = cursor.getInt(cursor.getColumnIndex("game_booking")) == 1;
        int status = cursor.getInt(cursor.getColumnIndex("game_status"));
        int gameAmount = cursor.getInt(cursor.getColumnIndex("game_game_amount"));

        return new Game(id, timeStamp, isDirty == 1, token, deleted == 1, from, till, idField, idCustomer, players, teams,
                deposited, booking, status, gameAmount);
    }

    protected ContentValues createContentValues(final Game model) {
        ContentValues values = new ContentValues();
        // Stores the start of the game's day in the DateTime's zone, so a game starting at 14:30
        // gets that day's 00:00 in milliseconds. All games on one day share this value. create
        // does not read it back.
        values.put("game_date", model.getFrom().withTimeAtStartOfDay().getMillis());
        values.put("game_from", model.getFrom().getMillis());
        values.put("game_till", model.getTill().getMillis());
        values.put("game_id_field", model.getIdField());
        values.put("game_id_customer", model.getIdCustomer());
        values.put("game_players", model.getPlayers());
        values.put("game_teams", model.getTeams());
        values.put("game_deposited", model.getDeposited());
        values.put("game_booking", model.isBooking());
        values.put("game_status", model.getStatus());
        values.put("game_game_amount", model.getGameAmount());
        values.put("deleted", model.isDeleted());
        values.put("token", model.getToken());
        values.put("is_dirty", model.isDirty());
        values.put("timestamp", model.getTimeStamp());

        return values;
    }

}
