/*
 * Loads the full game history list with the highest _id first, and reloads it when the game
 * history DAO reports a change through the observer registered in the constructor and removed in
 * onReset.
 */
package ru.fendavex.paintball.loaders;

import android.content.Context;

import java.util.List;

import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;

public class GameHistoryLoader extends SimpleAsyncTaskLoader<List<GameHistory>> {
    private static final String TAG;
    private ForceLoadContentObserver mObserver;

    static {
        TAG = GameHistoryLoader.class.getSimpleName();
    }

    public GameHistoryLoader(final Context context) {
        super(context, null);
        mObserver = new ForceLoadContentObserver();
        new GameHistoryDao().registerContentObserver(mObserver);
    }

    @Override
    public List<GameHistory> loadInBackground() {
        // No selection is passed, so every row the DAO returns is included.
        return new GameHistoryDao().getList(null, "_id DESC");
    }

    @Override
    protected void onReset() {
        super.onReset();
        new GameHistoryDao().unregisterContentObserver(mObserver);
    }
}
