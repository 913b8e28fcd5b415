/*
 * Loads booked hours per date from the booked-hours view through the content resolver and turns
 * each row into a BookedHoursView. It caches the last list and follows the same start, stop and
 * reset cycle as the other loaders here. It registers no content observer, so a new query runs
 * only when nothing is cached or takeContentChanged reports a change.
 */
package ru.fendavex.paintball.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.views.BookedHoursView;

public class BookedHoursViewLoader extends AsyncTaskLoader<List<BookedHoursView>> {
    private static final String TAG = BookedHoursViewLoader.class.getSimpleName();
    private String mSelection;
    private List<BookedHoursView> mData;


    public BookedHoursViewLoader(Context context, String selection) {
        super(context);
        mSelection = selection;
    }

    @Override
    public List<BookedHoursView> loadInBackground() {
        List<BookedHoursView> list = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(Contract.BookedHoursViewModel.CONTENT_URI, null, mSelection, null, null);
        // Positions the cursor before the first row so the moveToNext loop visits every row,
        // including the first; an empty cursor yields an empty list.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // Columns are looked up by name on each row, so the view must expose both of these
            // column names.
            long date = cursor.getLong(cursor.getColumnIndex("booking_hours_view_date"));
            int hours = cursor.getInt(cursor.getColumnIndex("booking_hours_view_hours"));
            list.add(new BookedHoursView(date, hours));
        }
        cursor.close();
        return list;
    }

    @Override
    public void deliverResult(List<BookedHoursView> data) {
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
