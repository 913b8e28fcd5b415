/*
 * Builds per-team win and loss statistics from saved game histories, keyed by upper-cased team
 * name. getStats skips histories of other modes and fetches or creates both teams' StatsItem
 * through getStatsItem. It then records Classic games as a single result taken from
 * isTeam1FlagHang and isTeam2FlagHang, and other modes as one result per round. Histories are
 * applied in list order, so streaks follow that order.
 */
package ru.fendavex.paintball.stats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.GameHistoryEntity;

public class StatsUtils {
    public static Map<String, StatsItem> getStats(List<GameHistory> gameHistories) {

        HashMap<String, StatsItem> map = new HashMap<>();
        for (GameHistory history : gameHistories) {
            // Only these four mode codes count, compared ignoring case; any other type adds no
            // teams to the map.
            if (history.getType().equalsIgnoreCase(PrefUtils.Mode.Xball.getCode())
                    || history.getType().equalsIgnoreCase(PrefUtils.Mode.Attack.getCode())
                    || history.getType().equalsIgnoreCase(PrefUtils.Mode.Flag.getCode())
                    || history.getType().equalsIgnoreCase(PrefUtils.Mode.Classic.getCode())) {

                StatsItem team1 = getStatsItem(map, history.getTeam1Name());
                StatsItem team2 = getStatsItem(map, history.getTeam2Name());

                // Team 1's flag is checked first, so if both are set team 1 wins; if neither is
                // set, nothing is recorded, though both teams are already in the map.
                if (history.getType().equalsIgnoreCase(PrefUtils.Mode.Classic.getCode())) {
                    if (history.isTeam1FlagHang()) {
                        team1.addWin(0L);
                        team2.addLoss();
                    } else if (history.isTeam2FlagHang()) {
                        team2.addWin(0L);
                        team1.addLoss();
                    }
                    continue;
                }

                for (GameHistoryEntity entity : history.getGameHistoryEntities()) {
                    // A round goes to the side with more points, along with its duration; a tie
                    // changes neither team, so no streak is reset.
                    if (entity.getTeam1points() > entity.getTeam2points()) {
                        team1.addWin(entity.getDuration());
                        team2.addLoss();
                    }

                    if (entity.getTeam2points() > entity.getTeam1points()) {
                        team2.addWin(entity.getDuration());
                        team1.addLoss();
                    }
                }
            }
        }

        return map;
    }

    /**
     * 'Red' and 'RED' share one item, which keeps the spelling seen first.
     */
    private static StatsItem getStatsItem(HashMap<String, StatsItem> map, String name) {
        if (map.containsKey(name.toUpperCase())) {
            return map.get(name.toUpperCase());
        } else {
            StatsItem item = new StatsItem();
            item.setName(name);
            map.put(name.toUpperCase(), item);
            return item;
        }
    }
}
