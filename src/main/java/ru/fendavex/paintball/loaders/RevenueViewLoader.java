/*
 * Loads revenue rows per date, each with its sales amount and booking figure, from the revenue
 * view using the caller's selection, and caches the last list between starts. This loader
 * registers no content observer, so a new query on start runs only when nothing is cached or
 * takeContentChanged reports a change.
 */
package ru.fendavex.paintball.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.views.RevenueView;

public class RevenueViewLoader extends AsyncTaskLoader<List<RevenueView>> {
    private static final String TAG = RevenueViewLoader.class.getSimpleName();
    private String mSelection;
    private List<RevenueView> mData;


    public RevenueViewLoader(Context context, String selection) {
        super(context);
        mSelection = selection;
    }

    @Override
    public List<RevenueView> loadInBackground() {
        List<RevenueView> list = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(Contract.RevenueViewModel.CONTENT_URI, null, mSelection, null, null);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // Sales is read as a float, while booking is read as an int.
            long date = cursor.getLong(cursor.getColumnIndex("revenue_view_date"));
            float sales = cursor.getFloat(cursor.getColumnIndex("revenue_view_sales"));
            int booking = cursor.getInt(cursor.getColumnIndex("revenue_view_booking"));
            list.add(new RevenueView(date, sales, booking));
        }
        cursor.close();
        return list;
    }

    @Override
    public void deliverResult(List<RevenueView> data) {
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Dropping the cache makes the next start run a new query; there is no observer to
        // unregister here.
        mData = null;

    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }

        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }
}
