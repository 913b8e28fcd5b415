/*
 * Keeps a GameLogEntity array in a single TEXT column as JSON, serialized with Gson on write and
 * parsed back on read for Cupboard.
 */
package ru.fendavex.paintball.database.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

import ru.fendavex.paintball.game.GameLogEntity;

public class GameLogEntityConverter implements FieldConverter<GameLogEntity[]> {

    @Override
    public GameLogEntity[] fromCursorValue(Cursor cursor, int columnIndex) {
        Gson gson = new Gson();
        String str = cursor.getString(columnIndex);
        // A null column makes Gson return null, so the field comes back null rather than as an
        // empty array.
        return gson.fromJson(str, GameLogEntity[].class);
    }

    @Override
    public void toContentValue(GameLogEntity[] value, String key, ContentValues values) {
        Gson gson = new Gson();
        // A null array becomes the JSON text null.
        String str = gson.toJson(value);
        values.put(key, str);
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.TEXT;
    }
}
