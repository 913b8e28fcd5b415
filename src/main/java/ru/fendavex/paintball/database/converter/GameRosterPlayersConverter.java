/*
 * Persists a GameRoster.Players value as JSON text in one column, letting Cupboard store the
 * nested object through Gson on write and rebuild it on read.
 */
package ru.fendavex.paintball.database.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

import ru.fendavex.paintball.database.models.GameRoster;

public class GameRosterPlayersConverter implements FieldConverter<GameRoster.Players> {

    @Override
    public GameRoster.Players fromCursorValue(Cursor cursor, int columnIndex) {
        Gson gson = new Gson();
        String str = cursor.getString(columnIndex);
        // A null column gives a null Players object, not an empty one.
        return gson.fromJson(str, GameRoster.Players.class);
    }

    @Override
    public void toContentValue(GameRoster.Players value, String key, ContentValues values) {
        Gson gson = new Gson();
        // A null value is stored as the JSON text null.
        String str = gson.toJson(value);
        values.put(key, str);
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.TEXT;
    }
}
