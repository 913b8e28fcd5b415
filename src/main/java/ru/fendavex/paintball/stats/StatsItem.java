/*
 * Per-team tally of wins, losses and win streaks, with Lombok generating accessors; a fastestRound
 * of 0 means no timed win has been recorded yet.
 */
package ru.fendavex.paintball.stats;

import lombok.Data;

@Data
public class StatsItem {
    String name;
    int wins;
    int losses;
    long fastestRound;
    int longestStreak;
    int streak;

    public void addWin(long duration) {
        // Durations of 0 or less never set a record, so untimed wins leave it untouched.
        if (duration > 0) {
            if (fastestRound == 0 || duration < fastestRound) {
                fastestRound = duration;
            }
        }

        streak++;
        if (streak > longestStreak) {
            longestStreak = streak;
        }
        wins++;
    }

    public void addLoss() {
        streak = 0;
        losses++;
    }
}
