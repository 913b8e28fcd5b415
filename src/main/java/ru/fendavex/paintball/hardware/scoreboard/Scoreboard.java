/*
 * Turns each IScoreboard call into a command string from Constants and passes it to the Provider
 * given at construction. Every public method goes through the private sendCommand. That method
 * first asks the PCReceiver singleton for a scoreboard serial and drops the command if there is
 * none. Data methods build their text as code, comma, then the data object's toCommand output.
 */
package ru.fendavex.paintball.hardware.scoreboard;

import ru.fendavex.paintball.hardware.PCReceiver;

import static ru.fendavex.paintball.hardware.Constants.*;

public class Scoreboard implements IScoreboard {

    /**
     * Set once in the constructor; receives every command that passes the serial check.
     */
    private Provider provider;

    public Scoreboard(final Provider provider) {
        this.provider = provider;
    }

    /**
     * If the serial is null or empty, the command is dropped with no error or queueing. So nothing
     * reaches the provider until a scoreboard serial is known, and commands sent before that are
     * lost.
     */
    private void sendCommand(final String command) {
        if (PCReceiver.getInstance().getSBSerial() == null ||
                PCReceiver.getInstance().getSBSerial().length() == 0) return;
        provider.sendCommand(command);
    }

    public void startGameTimer() {
        sendCommand(START_GAME_TIMER);
    }

    public void stopGameTimer() {
        sendCommand(STOP_GAME_TIMER);
    }

    public void startBreakTimer() {
        sendCommand(START_BREAK_TIMER);
    }

    public void stopBreakTimer() {
        sendCommand(STOP_BREAK_TIMER);
    }

    public void startPenaltyTeam1Timer1() {
        sendCommand(START_PENALTY_TEAM1_TIMER1);
    }

    public void startPenaltyTeam1Timer2() {
        sendCommand(START_PENALTY_TEAM1_TIMER2);
    }

    public void startPenaltyTeam1Timer3() {
        sendCommand(START_PENALTY_TEAM1_TIMER3);
    }

    public void startPenaltyTeam2Timer1() {
        sendCommand(START_PENALTY_TEAM2_TIMER1);
    }

    public void startPenaltyTeam2Timer2() {
        sendCommand(START_PENALTY_TEAM2_TIMER2);
    }

    public void startPenaltyTeam2Timer3() {
        sendCommand(START_PENALTY_TEAM2_TIMER3);
    }

    public void stopPenaltyTeam1Timer1() {
        sendCommand(STOP_PENALTY_TEAM1_TIMER1);
    }

    public void stopPenaltyTeam1Timer2() {
        sendCommand(STOP_PENALTY_TEAM1_TIMER2);
    }

    public void stopPenaltyTeam1Timer3() {
        sendCommand(STOP_PENALTY_TEAM1_TIMER3);
    }

    public void stopPenaltyTeam2Timer1() {
        sendCommand(STOP_PENALTY_TEAM2_TIMER1);
    }

    public void stopPenaltyTeam2Timer2() {
        sendCommand(STOP_PENALTY_TEAM2_TIMER2);
    }

    public void stopPenaltyTeam2Timer3() {
        sendCommand(STOP_PENALTY_TEAM2_TIMER3);
    }

    /**
     * Gives "SSD," followed by the twelve-field ScoreboardData text; a null argument throws before
     * anything is sent.
     */
    @Override
    public void setData(final ScoreboardData scoreboardData) {
        sendCommand(String.format("%s,%s", SCOREBOARD_SET_DATA, scoreboardData.toCommand()));
    }

    /**
     * Same payload as setData with the SST prefix instead, so the device can tell a time sync from
     * a full data update.
     */
    @Override
    public void syncTime(ScoreboardData scoreboardData) {
        sendCommand(String.format("%s,%s", SCOREBOARD_SYNC_TIME, scoreboardData.toCommand()));
    }

    /**
     * Gives "UFS," followed by the seven FlagScoreboardData fields.
     */
    @Override
    public void setFlagData(final FlagScoreboardData flagScoreboardData) {
        sendCommand(String.format("%s,%s", UPDATE_FLAG_SCOREBOARD, flagScoreboardData.toCommand()));
    }
}
