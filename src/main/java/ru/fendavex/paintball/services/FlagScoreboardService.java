/*
 * Keeps a flag-game scoreboard showing the score and the running game or break clock of a
 * FlagGameController. Registering through the IGameController overload attaches a listener, sends
 * one data frame at once and starts a one-second Timer that resends a fresh frame while a
 * controller is attached. unregister cancels that Timer and detaches the listener. The listener's
 * period and state callbacks only flip two in-memory flags that mark which clock runs, and a round
 * end clears both.
 */
package ru.fendavex.paintball.services;

import java.util.Timer;
import java.util.TimerTask;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.game.FlagGameController;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.IService;
import ru.fendavex.paintball.game.SimpleGameListener;
import ru.fendavex.paintball.hardware.scoreboard.FlagScoreboardData;
import ru.fendavex.paintball.hardware.scoreboard.IScoreboard;

public class FlagScoreboardService implements IService {

    private static final Logger log = Logger.get(FlagScoreboardService.class);

    /**
     * Replaced on each startPeriodicSync, because a Timer cannot be scheduled again once
     * cancelled.
     */
    private Timer mTimer;

    private IScoreboard mScoreboard;

    private FlagGameController mGameController;

    /**
     * Changed only by the helpers below; each start helper clears the other flag, so after a start
     * at most one is true. Nothing here sends these flags to the scoreboard.
     */
    private boolean mBreakTimerRun;
    private boolean mGameTimerRun;

    private GameListener mGameListener = new GameListener();

    public FlagScoreboardService(IScoreboard scoreboard) {
        this.mScoreboard = scoreboard;
    }

    /**
     * Unlike the IGameController overload, this attaches and clears the clock flags but sends no
     * data and starts no periodic sync. unregister runs first, so the listener is moved off any
     * previous controller rather than added twice.
     */
    public synchronized void register(FlagGameController gameController) {
        unregister();

        mGameController = gameController;
        mGameController.addGameListener(mGameListener);

        stopTimers();
    }

    private void startPeriodicSync() {
        stopPeriodicSync();
        mTimer = new Timer();
        // Runs on the Timer thread every 1000 ms after a 1000 ms delay. It locks the service so it
        // cannot overlap register or unregister, and it skips the push when no controller is
        // attached, since createData would throw.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                synchronized (FlagScoreboardService.this) {
                    if (mGameController != null) {
                        setData();
                    }
                }

            }
        }, 1000, 1000);
    }

    /**
     * mTimer stays set; a second cancel on a cancelled Timer has no effect, so repeated calls are
     * allowed.
     */
    private void stopPeriodicSync() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public synchronized void register(IGameController gameController) {

        unregister();

        // Any other controller type leaves the service detached, since unregister has already run.
        if (!(gameController instanceof FlagGameController)) {
            return;
        }

        mGameController = (FlagGameController) gameController;
        mGameController.addGameListener(mGameListener);

        // Sends the first frame now instead of waiting one second for the first Timer run.
        setData();

        startPeriodicSync();

    }

    @Override
    public synchronized void unregister() {
        log.debug("unregister");

        stopPeriodicSync();

        if (mGameController != null) {
            mGameController.removeGameListener(mGameListener);
            mGameController = null;
        }
    }

    @Override
    public void register(GameBundle bundle) {

    }

    /**
     * Logs the frame's command form, then hands the frame to the scoreboard.
     */
    private void setData() {
        FlagScoreboardData data = createData();
        log.debug(data.toCommand());
        mScoreboard.setFlagData(data);
    }

    private void stopTimers() {
        mBreakTimerRun = false;
        mGameTimerRun = false;
    }

    private class GameListener extends SimpleGameListener {

        @Override
        public void onStateChange(IGameController.State state, IGameController.Period period) {
            log.debug("onStateChange %s", state);
            onPeriodOrStateChange(period, state);
        }

        @Override
        public void onPeriodChange(IGameController.Period period, IGameController.State state) {
            log.debug("onPeriodChange %s", period);
            onPeriodOrStateChange(period, state);
        }

        private void onPeriodOrStateChange(IGameController.Period period, IGameController.State state) {

            // Only BREAK and GAME change a flag: RUNNING starts that period's flag and any other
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
        }

        @Override
        public void onSideSwitched(boolean switched) {
            log.debug("onSideSwitched");
        }

        @Override
        public void onRoundEnd(int round, int time, int scoreA, int scoreB) {
            log.debug("onRoundEnd");
            stopTimers();
        }

        @Override
        public void onOverTime() {
            log.debug("onOverTime");
        }

        @Override
        public void onInnerStateChanged() {
            log.debug("onInnerStateChanged");
        }
    }

    /**
     * Guarded by the flag, so a repeated RUNNING event does nothing; starting the game flag clears
     * the break flag.
     */
    private void startGameTimer() {
        if(!mGameTimerRun) {
            mGameTimerRun = true;
            stopBreakTimer();
        }
    }

    private void startBreakTimer() {
        if(!mBreakTimerRun) {
            mBreakTimerRun = true;
            stopGameTimer();
        }
    }

    private void stopGameTimer() {
        if(mGameTimerRun) {
            mGameTimerRun = false;
        }
    }

    private void stopBreakTimer() {
        if(mBreakTimerRun) {
            mBreakTimerRun = false;
        }
    }

    private FlagScoreboardData createData() {

        // The Timer task checks for a controller before calling, so this throw is reached only by
        // a direct call while detached.
        if (mGameController == null) {
            throw new IllegalStateException("Game controller is null");
        }

        final int gameTime = mGameController.getCurrentGameTime();
        final int brakeTime = mGameController.getCurrentBrakeTime();
        final int scoreA = mGameController.getScoreA();
        final int scoreB = mGameController.getScoreB();

        // Any period other than GAME shows the break clock and lights the break indicator instead.
        boolean isGamePeriod = mGameController.getPeriod().equals(IGameController.Period.GAME);

        // Integer division and remainder split the chosen time: 125 gives minutes 2 and seconds 5,
        // and 59 gives 0 and 59.
        FlagScoreboardData.FlagScoreboardDataBuilder builder = FlagScoreboardData.builder()
                .score1(scoreA)
                .score2(scoreB)
                .minutes(isGamePeriod ? gameTime / 60 : brakeTime / 60)
                .seconds(isGamePeriod ? gameTime % 60 : brakeTime % 60)
                .colonIndicator(true)
                .gameTimeIndicator(isGamePeriod)
                .breakTimeIndicator(!isGamePeriod);

        return builder.build();
    }
}
