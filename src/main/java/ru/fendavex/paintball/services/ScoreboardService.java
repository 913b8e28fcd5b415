/*
 * Mirrors a GameController on a scoreboard with full data frames for names, scores and times, plus
 * start and stop commands for the board's game and break clocks. register attaches a game
 * listener, sends one frame and stops both clocks. The listener resends the frame on each event it
 * handles, and on state or period changes it starts or stops the matching clock. A state change to
 * RUNNING also starts a five-second Timer that resyncs the board's time, and any other state
 * cancels it.
 */
package ru.fendavex.paintball.services;

import java.util.Timer;
import java.util.TimerTask;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.game.GameController;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.SimpleGameListener;
import ru.fendavex.paintball.hardware.scoreboard.IScoreboard;
import ru.fendavex.paintball.hardware.scoreboard.ScoreboardData;

public class ScoreboardService {

    private static final Logger log = Logger.get(ScoreboardService.class);

    private Timer mTimer;

    private IScoreboard mScoreboard;

    private GameController mGameController;

    /**
     * Record the last start or stop sent for each clock, so repeated events send no duplicate
     * commands; a start clears the other clock, so at most one is true after it.
     */
    private boolean mBreakTimerRun;
    private boolean mGameTimerRun;

    private GameListener mGameListener = new GameListener();

    public ScoreboardService(IScoreboard scoreboard) {
        this.mScoreboard = scoreboard;
    }

    /**
     * Starts no Timer; periodic sync begins only when the controller reports RUNNING.
     */
    public void register(GameController gameController) {
        unregister();

        mGameController = gameController;
        mGameController.addGameListener(mGameListener);

        setDataAndStopTimers();
    }

    private void startPeriodicSync() {
        stopPeriodicSync();
        mTimer = new Timer();
        // Runs on the Timer thread every 5000 ms after a 5000 ms delay. It locks the service and
        // skips once no controller is attached, since createData would throw.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                synchronized (ScoreboardService.this) {
                    if (mGameController != null) {
                        syncTime();
                    }
                }

            }
        }, 5000, 5000);
    }

    private void stopPeriodicSync() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * The Timer is cancelled before the lock is taken; the controller is then cleared under the
     * lock the Timer task uses.
     */
    public void unregister() {
        log.debug("unregister");

        stopPeriodicSync();

        synchronized (this) {
            if (mGameController != null) {
                mGameController.removeGameListener(mGameListener);
                mGameController = null;
            }
        }
    }

    private void setData() {
        ScoreboardData data = createData();
        mScoreboard.setData(data);
    }

    /**
     * Stops both board clocks whatever the flags say, then clears the flags, so the next RUNNING
     * event sends a fresh start.
     */
    private void setDataAndStopTimers() {
        mScoreboard.setData(createData());
        mScoreboard.stopBreakTimer();
        mScoreboard.stopGameTimer();
        mBreakTimerRun = false;
        mGameTimerRun = false;
    }

    /**
     * Sends the start only if the game clock is not already marked running. The break stop that
     * follows is sent only if the break clock was marked running.
     */
    private void startGameTimer() {
        if(!mGameTimerRun) {
            mScoreboard.startGameTimer();
            mGameTimerRun = true;
            stopBreakTimer();
        }
    }

    private void startBreakTimer() {
        if(!mBreakTimerRun) {
            mScoreboard.startBreakTimer();
            mBreakTimerRun = true;
            stopGameTimer();
        }
    }

    private void stopGameTimer() {
        if(mGameTimerRun) {
            mScoreboard.stopGameTimer();
            mGameTimerRun = false;
        }
    }

    private void stopBreakTimer() {
        if(mBreakTimerRun) {
            mScoreboard.stopBreakTimer();
            mBreakTimerRun = false;
        }
    }

    private void syncTime() {
        mScoreboard.syncTime(createData());
    }

    private class GameListener extends SimpleGameListener {

        @Override
        public void onStateChange(IGameController.State state, IGameController.Period period) {
            log.debug("onStateChange %s", state);
            onPeriodOrStateChange(period, state);

            // startPeriodicSync cancels any earlier Timer, so repeated RUNNING events leave just
            // one sync Timer.
            if (state == IGameController.State.RUNNING) {
                startPeriodicSync();
            } else {
                stopPeriodicSync();
            }
        }

        @Override
        public void onPeriodChange(IGameController.Period period, IGameController.State state) {
            log.debug("onPeriodChange %s", period);
            onPeriodOrStateChange(period, state);
        }

        private void onPeriodOrStateChange(IGameController.Period period, IGameController.State state) {

            // The frame goes out before the clock command, so the board holds current times when a
            // clock starts or stops.
            setData();

            // Only BREAK and GAME change a clock: RUNNING starts that period's clock and any other
            // state stops it.
            switch (period) {
                case BREAK:
                    if(state == IGameController.State.RUNNING) {
                        startBreakTimer();
                    } else {
                        stopBreakTimer();
                    }
                    break;

                case GAME:
                    if(state == IGameController.State.RUNNING) {
                        startGameTimer();
                    } else {
                        stopGameTimer();
                    }
                    break;
            }

        }

        @Override
        public void onScoreChange() {
            log.debug("onScoreChange");
            setData();
        }

        @Override
        public void onSideSwitched(boolean switched) {
            log.debug("onSideSwitched");
            setData();
        }

        @Override
        public void onRoundEnd(int round, int time, int scoreA, int scoreB) {
            log.debug("onRoundEnd");
            // A round end sends a fresh frame and stops both clocks unconditionally.
            setDataAndStopTimers();
        }

        @Override
        public void onOverTime() {
            log.debug("onOverTime");
            setData();
        }

        @Override
        public void onInnerStateChanged() {
            log.debug("onInnerStateChanged");

            setData();
        }
    }

    private ScoreboardData createData() {

        if (mGameController == null) {
            throw new IllegalStateException("Game controller is null");
        }

        final int gameTime = mGameController.getCurrentGameTime();
        final int brakeTime = mGameController.getCurrentBrakeTime();
        final String team1 = mGameController.getTeamAName();
        final String team2 = mGameController.getTeamBName();
        final int scoreA = mGameController.getScoreA();
        final int scoreB = mGameController.getScoreB();

        // With sides switched, team B's name and score fill slot 1 and team A's fill slot 2; times
        // pass through unchanged.
        return ScoreboardData.builder()
                .team1(mGameController.isSideSwitched() ? team2 : team1)
                .team2(mGameController.isSideSwitched() ? team1 : team2)
                .gameTime(gameTime)
                .breakTime(brakeTime)
                .score1(mGameController.isSideSwitched() ? scoreB : scoreA)
                .score2(mGameController.isSideSwitched() ? scoreA : scoreB)
                .build();
    }
}
