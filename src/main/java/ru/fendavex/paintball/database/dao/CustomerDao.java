/*
 * Maps customers to and from the customer table by hand, reading columns by name in create and
 * writing them in createContentValues. One lazily created instance is shared through getInstance,
 * and BaseDao performs the actual queries and writes.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.models.Customer;

public class CustomerDao extends BaseDao<Customer> {
    private static CustomerDao mInstance;

    /**
     * synchronized so that concurrent first calls create only one instance. The private
     * constructor prevents any other construction.
     */
    public static synchronized CustomerDao getInstance() {
        if(mInstance == null)
            mInstance = new CustomerDao();

        return mInstance;
    }

    private CustomerDao() {}

    protected Uri getContentUri() {
        return Contract.CustomerModel.CONTENT_URI;
    }

    protected Customer create(final Cursor cursor) {
        // Each column is looked up by name, so a renamed column would make getColumnIndex fail
        // here.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
        String token = cursor.getString(cursor.getColumnIndex("token"));
        int isDirty = cursor.getInt(cursor.getColumnIndex("is_dirty"));
        long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        String name = cursor.getString(cursor.getColumnIndex("customer_name"));
        String phone = cursor.getString(cursor.getColumnIndex("customer_phone"));
        String email = cursor.getString(cursor.getColumnIndex("customer_email"));
        int type = cursor.getInt(cursor.getColumnIndex("customer_type"));

        // The integer flags become booleans only when they equal 1, so any other stored value
        // reads as false.
        return new Customer(id, timeStamp, isDirty == 1, token, deleted == 1, name, phone, email, type);
    }

    protected ContentValues createContentValues(final Customer model) {
        // _id is left out, so the row id travels only in the update URI.
        ContentValues values = new ContentValues();
        values.put("customer_name", model.getName());
        values.put("customer_phone", model.getPhone());
        values.put("customer_email", model.getEmail());
        values.put("customer_type", model.getType());
        values.put("deleted", model.isDeleted());
        values.put("token", model.getToken());
        values.put("is_dirty", model.isDirty());
        values.put("timestamp", model.getTimeStamp());

        return values;
    }

}
