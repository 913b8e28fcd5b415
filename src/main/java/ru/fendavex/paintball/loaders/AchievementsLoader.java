/*
 * Builds a ranking of stats items from the current month's game history, sorted by wins and then
 * losses. The constructor registers a force-load observer with the game history DAO, so a change
 * reported there triggers a fresh loadInBackground, and onReset unregisters it. Each load queries
 * history from the start of the month up to now, groups it through StatsUtils.getStats, and sorts
 * the map's values into a list.
 */
package ru.fendavex.paintball.loaders;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.stats.StatsItem;
import ru.fendavex.paintball.stats.StatsUtils;

public class AchievementsLoader extends SimpleAsyncTaskLoader<List<StatsItem>> {
    private static final String TAG = AchievementsLoader.class.getSimpleName();
    private ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    public AchievementsLoader(Context context) {
        super(context, null);
        new GameHistoryDao().registerContentObserver(mObserver);
    }

    @Override
    public List<StatsItem> loadInBackground() {
        PreferenceManager.getDefaultSharedPreferences(getContext());

        Calendar calendar = Calendar.getInstance();
        // Moves the calendar to midnight on day 1 of the current month in the default time zone.
        // For example, any moment in a month becomes 00:00:00.000 on its first day, which is the
        // lower bound of the history query.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        List<GameHistory> gameHistories = new GameHistoryDao().findByDate(calendar.getTimeInMillis(), System.currentTimeMillis());

        Map<String, StatsItem> statsItemMap = StatsUtils.getStats(gameHistories);
        ArrayList<StatsItem> items = new ArrayList<>(statsItemMap.values());
        Collections.sort(items, new Comparator<StatsItem>() {
            @Override
            public int compare(StatsItem o1, StatsItem o2) {
                // Most wins come first, and on equal wins fewer losses come first, so a 5-1 record
                // ranks above 5-2. Equal records keep the order the map values came in, because
                // Collections.sort is stable.
                if (o1.getWins() > o2.getWins()) {
                    return -1;
                }
                if (o1.getWins() < o2.getWins()) {
                    return 1;
                }

                if (o1.getLosses() < o2.getLosses()) {
                    return -1;
                }

                if (o1.getLosses() > o2.getLosses()) {
                    return 1;
                }

                return 0;
            }
        });
        return items;
    }

    @Override
    protected void onReset() {
        super.onReset();
        new GameHistoryDao().unregisterContentObserver(mObserver);
    }
}
