/*
 * Stands in for a real scoreboard by writing each command string to the debug log instead of
 * sending it to hardware. It builds the same strings from the same Constants as Scoreboard. It has
 * no provider and no serial check, so every call is logged whether or not a scoreboard is
 * connected. That lets game logic run and show its command stream without a device.
 */
package ru.fendavex.paintball.hardware.scoreboard;

import ru.fendavex.paintball.Logger;

import static ru.fendavex.paintball.hardware.Constants.*;

public class ScoreboardTest implements IScoreboard {

    /**
     * One static logger shared by all instances of this class.
     */
    private static final Logger log = Logger.get(ScoreboardTest.class);

    /**
     * The only output path; unlike Scoreboard it never drops a command.
     */
    private void sendCommand(final String command) {
        log.debug("command: %s", command);
    }

    /**
     * Each timer method passes its Constants code unchanged, just like Scoreboard, so the logged
     * text matches what the device would get.
     */
    @Override
    public void startGameTimer() {
        sendCommand(START_GAME_TIMER);
    }

    @Override
    public void stopGameTimer() {
        sendCommand(STOP_GAME_TIMER);
    }

    @Override
    public void startBreakTimer() {
        sendCommand(START_BREAK_TIMER);
    }

    @Override
    public void stopBreakTimer() {
        sendCommand(STOP_BREAK_TIMER);
    }

    @Override
    public void startPenaltyTeam1Timer1() {
        sendCommand(START_PENALTY_TEAM1_TIMER1);
    }

    @Override
    public void startPenaltyTeam1Timer2() {
        sendCommand(START_PENALTY_TEAM1_TIMER2);
    }

    @Override
    public void startPenaltyTeam1Timer3() {
        sendCommand(START_PENALTY_TEAM1_TIMER3);
    }

    @Override
    public void startPenaltyTeam2Timer1() {
        sendCommand(START_PENALTY_TEAM2_TIMER1);
    }

    @Override
    public void startPenaltyTeam2Timer2() {
        sendCommand(START_PENALTY_TEAM2_TIMER2);
    }

    @Override
    public void startPenaltyTeam2Timer3() {
        sendCommand(START_PENALTY_TEAM2_TIMER3);
    }

    @Override
    public void stopPenaltyTeam1Timer1() {
        sendCommand(STOP_PENALTY_TEAM1_TIMER1);
    }

    @Override
    public void stopPenaltyTeam1Timer2() {
        sendCommand(STOP_PENALTY_TEAM1_TIMER2);
    }

    @Override
    public void stopPenaltyTeam1Timer3() {
        sendCommand(STOP_PENALTY_TEAM1_TIMER3);
    }

    @Override
    public void stopPenaltyTeam2Timer1() {
        sendCommand(STOP_PENALTY_TEAM2_TIMER1);
    }

    @Override
    public void stopPenaltyTeam2Timer2() {
        sendCommand(STOP_PENALTY_TEAM2_TIMER2);
    }

    @Override
    public void stopPenaltyTeam2Timer3() {
        sendCommand(STOP_PENALTY_TEAM2_TIMER3);
    }

    /**
     * Builds the same "SSD," plus payload string as Scoreboard.setData; a null argument throws
     * before logging.
     */
    @Override
    public void setData(ScoreboardData scoreboardData) {
        sendCommand(String.format("%s,%s", SCOREBOARD_SET_DATA, scoreboardData.toCommand()));
    }

    /**
     * Builds the same "SST," plus payload string as Scoreboard.syncTime, so a sync can be told
     * apart from a data update in the log.
     */
    @Override
    public void syncTime(ScoreboardData scoreboardData) {
        sendCommand(String.format("%s,%s", SCOREBOARD_SYNC_TIME, scoreboardData.toCommand()));
    }

    /**
     * Builds the same "UFS," plus seven-field string as Scoreboard.setFlagData.
     */
    @Override
    public void setFlagData(FlagScoreboardData flagScoreboardData) {
        sendCommand(String.format("%s,%s", UPDATE_FLAG_SCOREBOARD, flagScoreboardData.toCommand()));
    }
}
