/*
 * Drives a scoreboard from a GameController with full data frames plus separate start and stop
 * commands for its game and break clocks. register attaches a timer listener and a game listener,
 * sends one frame, sets the clocks for the current state and period, then starts a Timer that
 * resyncs the board's time. Score, side, inner-state and penalty-set events resend the whole
 * frame, while state and period events resend only clock commands. Each frame carries names,
 * scores, times and up to three penalty timers per team, with the teams swapped when sides are
 * switched.
 */
package ru.fendavex.paintball.services;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameController;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.IService;
import ru.fendavex.paintball.game.Penalty;
import ru.fendavex.paintball.game.SimpleGameListener;
import ru.fendavex.paintball.hardware.scoreboard.IScoreboard;
import ru.fendavex.paintball.hardware.scoreboard.ScoreboardData;

public class ScoreboardRawService implements IService {

    private static final boolean ENABLE_PENALTY_TIMERS = false;

    private static final Logger log = Logger.get(ScoreboardRawService.class);

    private Timer mTimer;
    /**
     * Wall-clock time of the last syncTime call; it starts at zero, so the first Timer run always
     * syncs.
     */
    private long mLastSyncTime;

    private IScoreboard mScoreboard;

    private GameController mGameController;

    private TimeListener mTimeListener = new TimeListener();
    private GameListener mGameListener = new GameListener();

    public ScoreboardRawService(IScoreboard scoreboard) {
        this.mScoreboard = scoreboard;
    }

    private void startPeriodicSync() {
        stopPeriodicSync();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Locks the service so a sync cannot overlap unregister clearing the controller,
                // and skips when no controller is attached, because createData would throw.
                synchronized (ScoreboardRawService.this) {
                    if (mGameController != null) {
                        // Syncs only when more than ten seconds have passed since the last
                        // syncTime; the first run comes five seconds after start and later runs
                        // come every ten seconds.
                        if (System.currentTimeMillis() - mLastSyncTime > 10 * 1000) {
                            syncTime();
                        }
                    }
                }

            }
        }, 5000, 10 * 1000);
    }

    private void stopPeriodicSync() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void register(IGameController gameController) {

        // Detaches from any previous controller and cancels its Timer first, so listeners are not
        // added twice.
        unregister();

        if (!(gameController instanceof GameController)) {
            return;
        }

        mGameController = (GameController) gameController;
        mGameController.addTimerListener(mTimeListener);
        mGameController.addGameListener(mGameListener);

        setDataAndUpdateTimers();

        startPeriodicSync();

    }

    @Override
    public void unregister() {
        log.debug("unregister");

        // Cleared under the lock the Timer task takes, so a running task either finishes its sync
        // first or sees null and skips. The Timer is cancelled only after the lock is released.
        synchronized (this) {
            if (mGameController != null) {
                mGameController.removeTimerListener(mTimeListener);
                mGameController.removeGameListener(mGameListener);
                mGameController = null;
            }
        }

        stopPeriodicSync();
    }

    @Override
    public void register(GameBundle bundle) {

    }

    private void setData() {
        mScoreboard.setData(createData());
    }

    /**
     * The time is recorded before sending, so the Timer task measures its ten-second gap from this
     * sync.
     */
    private void syncTime() {
        mLastSyncTime = System.currentTimeMillis();
        mScoreboard.syncTime(createData());
    }

    /**
     * Sends the full frame first, then the clock commands for the controller's current state and
     * period.
     */
    private void setDataAndUpdateTimers() {
        mScoreboard.setData(createData());
        updateTimers(mGameController.getState(), mGameController.getPeriod());
    }

    private class TimeListener implements IGameController.TimerListener {

        @Override
        public void onGameTimeChange(int time) {

        }

        @Override
        public void onBrakeTimeChange(int time) {

        }

        @Override
        public void onPenaltyTimeChangeA(List<Penalty> penalties) {

        }

        @Override
        public void onPenaltyTimeChangeB(List<Penalty> penalties) {

        }
    }

    private class GameListener extends SimpleGameListener {

        @Override
        public void onStateChange(IGameController.State state, IGameController.Period period) {

            updateTimers(state, period);
        }

        @Override
        public void onPeriodChange(IGameController.Period period, IGameController.State state) {

            updateTimers(state, period);
        }

        @Override
        public void onScoreChange() {

            setData();
        }

        @Override
        public void onSideSwitched(boolean switched) {

            setData();
        }

        @Override
        public void onInnerStateChanged() {
            setData();
        }

        @Override
        public void onPenaltyASetChanged(List<Penalty> penalties) {
            setData();

            // Penalty timers are started only for a non-empty set while the game period is
            // running.
            if (penalties.size() > 0 && mGameController.getState() == IGameController.State.RUNNING
                    && mGameController.getPeriod() == IGameController.Period.GAME) {
                startPenaltyTimers();
            }
        }

        @Override
        public void onPenaltyBSetChanged(List<Penalty> penalties) {
            setData();

            if (penalties.size() > 0 && mGameController.getState() == IGameController.State.RUNNING
                    && mGameController.getPeriod() == IGameController.Period.GAME) {
                startPenaltyTimers();
            }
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

        // With sides switched, team B's name and score fill slot 1 and team A's fill slot 2; game
        // and break times pass through unchanged.
        ScoreboardData.ScoreboardDataBuilder builder = ScoreboardData.builder()
                .team1(mGameController.isSideSwitched() ? team2 : team1)
                .team2(mGameController.isSideSwitched() ? team1 : team2)
                .gameTime(gameTime)
                .breakTime(brakeTime)
                .score1(mGameController.isSideSwitched() ? scoreB : scoreA)
                .score2(mGameController.isSideSwitched() ? scoreA : scoreB);

        List<Penalty> penaltyAList = mGameController.getPenaltyAEntities();
        List<Penalty> penaltyBList = mGameController.getPenaltyBEntities();

        // The penalty lists swap too, so the team-1 penalty slots match the team shown in slot 1.
        if (mGameController.isSideSwitched()) {
            List<Penalty> tempList = penaltyAList;
            penaltyAList = penaltyBList;
            penaltyBList = tempList;
        }

        // Only the first three penalties of a team are sent, and an absent one is sent as 0: a
        // list of two gives timers 1 and 2 from the list and timer 3 as 0.
        builder.penaltyTeam1Timer1(penaltyAList.size() > 0 ? penaltyAList.get(0).getTimer() : 0);
        builder.penaltyTeam1Timer2(penaltyAList.size() > 1 ? penaltyAList.get(1).getTimer() : 0);
        builder.penaltyTeam1Timer3(penaltyAList.size() > 2 ? penaltyAList.get(2).getTimer() : 0);

        builder.penaltyTeam2Timer1(penaltyBList.size() > 0 ? penaltyBList.get(0).getTimer() : 0);
        builder.penaltyTeam2Timer2(penaltyBList.size() > 1 ? penaltyBList.get(1).getTimer() : 0);
        builder.penaltyTeam2Timer3(penaltyBList.size() > 2 ? penaltyBList.get(2).getTimer() : 0);

        return builder.build();
    }

    /**
     * No local flags are kept here, so each call sends both commands again.
     */
    private void startGameTimer() {
        mScoreboard.startGameTimer();
        mScoreboard.stopBreakTimer();
    }

    private void startBreakTimer() {
        mScoreboard.stopGameTimer();
        mScoreboard.startBreakTimer();
    }

    private void stopTimers() {
        mScoreboard.stopGameTimer();
        mScoreboard.stopBreakTimer();
        stopPenaltyTimers();
    }

    /**
     * While RUNNING, GAME starts the game clock and BREAK starts the break clock, each stopping
     * the other, and any other running period sends nothing. A state other than RUNNING stops both
     * clocks.
     */
    private void updateTimers(IGameController.State state, IGameController.Period period) {

        if (state == IGameController.State.RUNNING) {

            switch (period) {

                case GAME:
                    startGameTimer();
                    startPenaltyTimers();
                    break;

                case BREAK:
                    startBreakTimer();
                    stopPenaltyTimers();
                    break;
            }
        } else {
            stopTimers();
        }
    }

    private void startPenaltyTimers() {

    }

    private void stopPenaltyTimers() {

    }
}
