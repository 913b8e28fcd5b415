/*
 * Stores a GameHistoryEntity array in one TEXT column by turning it into JSON with Gson on write
 * and parsing it back on read, as a Cupboard field converter.
 */
package ru.fendavex.paintball.database.converter;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

import ru.fendavex.paintball.game.GameHistoryEntity;

public class GameHistoryEntityConverter implements FieldConverter<GameHistoryEntity[]> {

    @Override
    public GameHistoryEntity[] fromCursorValue(Cursor cursor, int columnIndex) {
        Gson gson = new Gson();
        String str = cursor.getString(columnIndex);
        // A null column value makes Gson return null, so the field reads back as null rather than
        // an empty array.
        return gson.fromJson(str, GameHistoryEntity[].class);
    }

    @Override
    public void toContentValue(GameHistoryEntity[] value, String key, ContentValues values) {
        Gson gson = new Gson();
        // A null array is written as the JSON text null.
        String str = gson.toJson(value);
        values.put(key, str);
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.TEXT;
    }
}
