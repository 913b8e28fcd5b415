/*
 * Builds a date-keyed map of game counts and durations for a month calendar by querying the
 * game-hours view with the caller's selection and sort. A force-load observer is registered on the
 * game content URI with descendants included, so game changes trigger a reload even though the
 * query reads a different URI; onReset unregisters it. The result is cached between starts like
 * the other loaders here.
 */
package ru.fendavex.paintball.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.views.SchedulerMonthView;

public class CalendarMonthLoader extends AsyncTaskLoader<Map<DateTime, SchedulerMonthView>> {
    private static final String TAG = CalendarMonthLoader.class.getSimpleName();
    private String mSelection;
    private String mSort;
    private Map<DateTime, SchedulerMonthView> mData;
    private ForceLoadContentObserver mObserver;

    public CalendarMonthLoader(Context context, String selection, String sort) {
        super(context);
        mSelection = selection;
        mSort = sort;

        mObserver = new ForceLoadContentObserver();
        context.getContentResolver().registerContentObserver(Contract.GameModel.CONTENT_URI, true, mObserver);
    }

    @Override
    public Map<DateTime, SchedulerMonthView> loadInBackground() {
        Map<DateTime, SchedulerMonthView> map = new HashMap<>();

        Cursor cursor = getContext().getContentResolver().query(Contract.GameHoursViewModel.CONTENT_URI, null, mSelection, null, mSort);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            long date = cursor.getLong(cursor.getColumnIndex("game_hours_view_date"));
            int number = cursor.getInt(cursor.getColumnIndex("game_hours_view_number"));
            int duration = cursor.getInt(cursor.getColumnIndex("game_hours_view_duration"));
            // Keys are DateTime values built from the stored millis, and the HashMap keeps no row
            // order. If two rows share a timestamp, the later row in mSort order replaces the
            // earlier one. For example, rows (3, 120) and then (1, 60) for the same date leave
            // only (1, 60).
            map.put(new DateTime(date), new SchedulerMonthView(number, duration));
        }
        cursor.close();
        return map;
    }

    @Override
    public void deliverResult(Map<DateTime, SchedulerMonthView> data) {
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
        mData = null;

        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
        }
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
