/*
 * Declares what a scoreboard device accepts: start and stop for the game timer, the break timer
 * and three penalty timers per team. It also pushes full data, flag data or a time sync.
 * Scoreboard sends these to hardware, while ScoreboardTest only logs them.
 */
package ru.fendavex.paintball.hardware.scoreboard;

public interface IScoreboard {
    void startGameTimer();

    void stopGameTimer();

    void startBreakTimer();

    void stopBreakTimer();

    void startPenaltyTeam1Timer1();

    void startPenaltyTeam1Timer2();

    void startPenaltyTeam1Timer3();

    void startPenaltyTeam2Timer1();

    void startPenaltyTeam2Timer2();

    void startPenaltyTeam2Timer3();

    void stopPenaltyTeam1Timer1();

    void stopPenaltyTeam1Timer2();

    void stopPenaltyTeam1Timer3();

    void stopPenaltyTeam2Timer1();

    void stopPenaltyTeam2Timer2();

    void stopPenaltyTeam2Timer3();

    void setData(ScoreboardData scoreboardData);

    void setFlagData(FlagScoreboardData flagScoreboardData);

    void syncTime(ScoreboardData scoreboardData);

    /**
     * Sink for a finished command string; Scoreboard hands it every command that passes its serial
     * check.
     */
    interface Provider {
        void sendCommand(String command);
    }
}
