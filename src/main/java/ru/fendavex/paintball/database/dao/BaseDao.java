/*
 * Generic data access over an Android ContentResolver. Subclasses supply the content URI and the
 * two mapping hooks. The base class runs queries, turns cursor rows into models, inserts or
 * updates by id, deletes, and manages observers. Each save hands the originating observer to
 * DatabaseContentProvider before writing and posts a ModelChangedEvent on the default EventBus
 * afterwards.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.database.DatabaseContentProvider;
import ru.fendavex.paintball.database.models.BaseModel;
import ru.fendavex.paintball.events.ModelChangedEvent;

public abstract class BaseDao<E extends BaseModel> {
    private static final String TAG = BaseDao.class.getSimpleName();
    /**
     * Taken from PaintBallApp when the instance is built, so the application context must exist
     * before any DAO is constructed.
     */
    protected final Context mContext = PaintBallApp.getContext();
    protected final ContentResolver mContentResolver = mContext.getContentResolver();

    protected abstract Uri getContentUri();

    protected abstract E create(Cursor cursor);

    protected abstract ContentValues createContentValues(E model);

    public List<E> getList() {
        return getList(null, null);
    }

    /**
     * Loads every row and returns the first one in provider order, or null when there are none.
     */
    public E getFirst() {
        List<E> list = getList(null, null);

        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    /**
     * Never returns null: a null cursor yields an empty list and a warning. The selection is raw
     * SQL with no bound arguments.
     */
    public List<E> getList(String selection, String sortOrder) {
        List<E> result = new ArrayList<>();
        Cursor cursor = mContentResolver.query(getContentUri(), null, selection, null, sortOrder);
        if (cursor != null) {
            result = getList(cursor);
            cursor.close();
        } else
            Log.w(TAG, "cursor is null");

        return result;
    }

    /**
     * Moves to each position from 0 to count-1 and calls the subclass create hook for that row.
     * The caller closes the cursor.
     */
    private List<E> getList(Cursor cursor) {
        List<E> result = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            E m = create(cursor);
            result.add(m);
        }

        return result;
    }

    public E getItem(Cursor cursor) {
        return create(cursor);
    }

    public E getItem(long id) {
        // Appends the id to the content URI, so id 7 queries content_uri/7.
        return getItem(ContentUris.withAppendedId(getContentUri(), id));
    }

    public E getItem(String path) {
        return getItem(Uri.withAppendedPath(getContentUri(), path));
    }

    /**
     * Returns null when the cursor is null or empty, and reads only the first row.
     */
    public E getItem(Uri uri)  {
        E model = null;
        Cursor cursor = mContentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                model = create(cursor);

            cursor.close();
        }

        return model;
    }

    public long getLastTimeStamp(String selection) {
        Cursor c = mContentResolver.query(getContentUri(), null, selection, null, "timestamp desc");
        // Sorting by timestamp descending puts the newest matching row first. When no row matches,
        // the result is 0.
        long result = c.moveToFirst() ? c.getLong(c.getColumnIndex("timestamp")) : 0;
        c.close();

        return result;
    }

    public void save(final E model, ContentObserver originatedObserver) {
        // Set before the write so the provider has it while it handles this change.
        DatabaseContentProvider.setOriginatedObserver(originatedObserver);
        // an id of -1 marks a model that has not been inserted yet
        if (model.getId() != -1L) {
            mContentResolver.update(ContentUris.withAppendedId(getContentUri(), model.getId()), createContentValues(model), null, null);
        } else {
            Uri resultUri = mContentResolver.insert(getContentUri(), createContentValues(model));
            // The returned URI ends in the new row id. Writing it back makes a later save update
            // this row instead of inserting it again.
            model.setId(Long.valueOf(resultUri.getLastPathSegment()));
        }

        // Posted after both inserts and updates, and by then the model carries its id.
        EventBus.getDefault().post(new ModelChangedEvent<>(model));
    }

    public void saveSilence(final E model) {
        // Called before save so that it covers the write save performs. The ModelChangedEvent is
        // still posted.
        DatabaseContentProvider.blockNotifyOneShot();
        save(model, null);
    }

    public void delete(final E model) {
        // Issues a provider delete on the id URI rather than setting the model's deleted flag.
        mContentResolver.delete(ContentUris.withAppendedId(getContentUri(), model.getId()), null, null);
    }

    public void deleteAll() {
        mContentResolver.delete(getContentUri(), null, null);
    }

    public void notifyContentChanged(ContentObserver observer) {
        mContentResolver.notifyChange(getContentUri(), observer);
    }

    public void registerContentObserver(ContentObserver observer) {
        // true makes changes to descendant URIs, such as single-row URIs, notify the observer too.
        mContentResolver.registerContentObserver(getContentUri(), true, observer);
    }

    public void unregisterContentObserver(ContentObserver observer) {
        mContentResolver.unregisterContentObserver(observer);
    }

}
