/*
 * Assembles GameView rows for a game list by combining each game from the game view URI with its
 * customer, field, live player count and bill totals. For each game it runs two extra queries, one
 * through PlayerDao and one against the bill URI, so load time grows with the number of games. The
 * observer is registered only with the game DAO and removed in onReset, and the result is cached
 * between starts.
 */
package ru.fendavex.paintball.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.database.dao.PlayerDao;
import ru.fendavex.paintball.views.GameView;

public class GameViewLoader extends AsyncTaskLoader<List<GameView>> {
    private static final String TAG = GameViewLoader.class.getSimpleName();
    private String mSelection;
    private String mSort;

    private List<GameView> mData;
    private ForceLoadContentObserver mObserver;

    public GameViewLoader(Context context, String selection, String sort) {
        super(context);
        mSelection = selection;
        mSort = sort;
        mObserver = new ForceLoadContentObserver();
        GameDao.getInstance().registerContentObserver(mObserver);
    }

    @Override
    public List<GameView> loadInBackground() {
        List<GameView> list = new ArrayList<>();

        Cursor cursor = getContext().getContentResolver().query(Contract.GameModel.GAME_VIEW_URI, null, mSelection, null, mSort);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            int customerType = cursor.getInt(cursor.getColumnIndex("customer_type"));
            String customerName = cursor.getString(cursor.getColumnIndex("customer_name"));
            String fieldName = cursor.getString(cursor.getColumnIndex("field_name"));

            // Counts the game's players that are not deleted.
            int players = new PlayerDao().getList("deleted = 0 and player_game_id = " + id, null).size();
            // Bill and prepay stay 0 when the bill query returns no row.
            float bill = 0f;
            float prepay = 0f;
            // The game id is supplied twice as selection arguments, with no selection string.
            // Column 0 of the first row is read as prepay and column 1 as bill.
            Cursor cursor2 = getContext().getContentResolver().query(Contract.GameModel.GAME_BILL_URI, null, null, new String[]{id + "", id + ""}, null);
            if (cursor2.moveToFirst()) {
                bill = cursor2.getFloat(1);
                prepay = cursor2.getFloat(0);
            }
            cursor2.close();

            // getItem is handed the outer cursor while it still sits on this game's row.
            list.add(new GameView(GameDao.getInstance().getItem(cursor), customerType, customerName, fieldName, bill, prepay, players));
        }
        cursor.close();
        return list;
    }

    @Override
    public void deliverResult(List<GameView> data) {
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
            GameDao.getInstance().unregisterContentObserver(mObserver);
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
