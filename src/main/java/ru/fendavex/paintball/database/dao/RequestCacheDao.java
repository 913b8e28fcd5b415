/*
 * Caches response data keyed by request string. sync serializes any object to JSON with Gson and
 * upserts it into the row for that request. findByRequest reads the row back through Cupboard.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.google.gson.Gson;

import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.database.models.RequestCache;

public class RequestCacheDao extends BaseDao<RequestCache> {
    @Override
    protected Uri getContentUri() {
        return RequestCache.CONTENT_URI;
    }

    @Override
    protected RequestCache create(Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(RequestCache.class);
    }

    @Override
    protected ContentValues createContentValues(RequestCache entity) {
        ContentValues values = CupboardFactory.cupboard().withEntity(RequestCache.class).toContentValues(entity);
        // Removing _ID keeps the row key out of the written values.
        values.remove(BaseColumns._ID);
        return values;
    }

    /**
     * Exact string match on the request column, giving null when nothing is cached.
     */
    public RequestCache findByRequest(String request) {
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), RequestCache.class)
                .withSelection("request = ?", request)
                .get();
    }

    public void sync(String request, Object data) {
        RequestCache requestCache = findByRequest(request);
        if (requestCache == null) {
            requestCache = new RequestCache();
            requestCache.setRequest(request);
        }
        // A new Gson is built on each call, and the previous JSON for the request is replaced, not
        // merged.
        requestCache.setData(new Gson().toJson(data));
        saveSilence(requestCache);
    }
}
