/*
 * Maps playing fields, which hold just a name besides the shared sync columns, to and from the
 * field table by hand. It has a public default constructor, so each caller may build its own
 * instance.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.models.Field;

public class FieldDao extends BaseDao<Field> {

    protected Uri getContentUri() {
        return Contract.FieldModel.CONTENT_URI;
    }

    protected Field create(final Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
        String token = cursor.getString(cursor.getColumnIndex("token"));
        int isDirty = cursor.getInt(cursor.getColumnIndex("is_dirty"));
        long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        String name = cursor.getString(cursor.getColumnIndex("field_name"));

        // deleted and is_dirty are read as true only when the stored integer is 1.
        return new Field(id, timeStamp, isDirty == 1, token, deleted == 1, name);
    }

    protected ContentValues createContentValues(final Field model) {
        // _id is omitted, so BaseDao.save selects the row by the id in the URI.
        ContentValues values = new ContentValues();
        values.put("field_name", model.getName());
        values.put("deleted", model.isDeleted());
        values.put("token", model.getToken());
        values.put("is_dirty", model.isDirty());
        values.put("timestamp", model.getTimeStamp());

        return values;
    }

}
