/*
 * Loads per-customer game statistics from the game-stat view and turns the raw totals into
 * CustomerView objects with per-game averages. One force-load observer is registered with both the
 * game DAO and the customer DAO singletons, so a change reported by either one reloads the list.
 * The result is cached and redelivered on restart like the other loaders here.
 */
package ru.fendavex.paintball.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.CustomerDao;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.views.CustomerView;

public class CustomerViewsLoader extends AsyncTaskLoader<List<CustomerView>> {

    private static final String TAG = CustomerViewsLoader.class.getSimpleName();
    private String mSelection;

    private Loader<List<CustomerView>>.ForceLoadContentObserver mObserver;
    private List<CustomerView> mData;

    public CustomerViewsLoader(Context context, String selection) {
        super(context);
        mSelection = selection;

        mObserver = new ForceLoadContentObserver();

        GameDao.getInstance().registerContentObserver(mObserver);
        CustomerDao.getInstance().registerContentObserver(mObserver);
    }

    @Override
    public List<CustomerView> loadInBackground() {
        List<CustomerView> list = new ArrayList<>();
        // No projection or sort order is passed, so the list comes back in whatever order the view
        // returns, and each row must carry every game_stat_ column read below.
        Cursor cursor = getContext().getContentResolver().query(Contract.GameStatViewModel.CONTENT_URI, null, mSelection, null, null);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("game_stat_customer_id"));
            int type = cursor.getInt(cursor.getColumnIndex("game_stat_customer_type"));
            String name = cursor.getString(cursor.getColumnIndex("game_stat_customer_name"));
            int visits = cursor.getInt(cursor.getColumnIndex("game_stat_visits"));
            int games = cursor.getInt(cursor.getColumnIndex("game_stat_games"));
            int players = cursor.getInt(cursor.getColumnIndex("game_stat_players"));
            int bill = cursor.getInt(cursor.getColumnIndex("game_stat_bill"));
            // Averages are float divisions by the game count, guarded so that a customer with zero
            // games gets 0 instead of NaN or Infinity. For example, visits 6, players 24 and bill
            // 900 over 3 games give 2.0, 8.0 and 300.0. The raw games, visits and bill totals are
            // passed alongside the averages.
            list.add(new CustomerView(id, type, name,
                    games > 0 ? visits * 1.f / games : 0f,
                    games > 0 ? players * 1f / games : 0f,
                    games > 0 ? bill * 1f / games : 0f,
                    games,
                    visits,
                    bill));
        }
        cursor.close();
        return list;
    }

    @Override
    public void deliverResult(List<CustomerView> data) {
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
            // Both registrations from the constructor are removed, so neither DAO keeps notifying
            // this loader after reset.
            GameDao.getInstance().unregisterContentObserver(mObserver);
            CustomerDao.getInstance().unregisterContentObserver(mObserver);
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
