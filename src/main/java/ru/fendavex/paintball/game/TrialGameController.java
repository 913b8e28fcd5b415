/*
 * Runs a time-trial game in which one or two teams each run a field timer that counts up in
 * milliseconds after a shared countdown break. A start click checks readiness, marks the team,
 * sets a 10-second break and calls start, which saves the history and switches the overall state
 * to RUNNING. That state drives a one-second main-looper tick that counts the break down, then
 * starts the field timers and moves the period to GAME. Each field timer polls every 10 ms, adds
 * elapsed wall-clock time and stops its team at the rule's limit; once both teams have ended, the
 * whole game ends and a history entity is recorded. Game, timer and availability listeners are
 * notified after each change, and terminate halts all handlers.
 */
package ru.fendavex.paintball.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.SerializationUtils;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;

public class TrialGameController implements IGameController {
    private static final Logger log = Logger.get(TrialGameController.class);
    private TrialGameParameters mGameParameters;
    private String mTeamAName;
    private String mTeamBName;
    /**
     * mState is the overall state and END is terminal, because setState ignores every change once
     * it holds END. mStateA and mStateB track each team: STOPPED, then BASE1 or BASE2 when chosen
     * in dual-switch mode, RUNNING while its field timer runs, and END after it stops.
     */
    private State mState;
    private State mStateA;
    private State mStateB;
    private Period mPeriod;
    /**
     * Milliseconds, copied from whichever field timer ticked last, so in dual mode it shows the
     * team updated most recently.
     */
    private int mCurrentGameTime;
    /**
     * Seconds; decremented once per main tick while the period is BREAK, and left at 0 once it
     * reaches 0.
     */
    private int mBreakTimeCounter;
    private GameHistory mGameHistory;
    private CopyOnWriteArrayList<GameListener> mGameListeners = new CopyOnWriteArrayList<GameListener>();
    private CopyOnWriteArrayList<AvailableListener> mAvailableListeners = new CopyOnWriteArrayList<AvailableListener>();
    private CopyOnWriteArrayList<TimerListener> mTimerListeners = new CopyOnWriteArrayList<TimerListener>();
    /**
     * Gates every availability flag except End and towel, see callAvailableCallbacks.
     */
    private boolean mEnable = true;
    /**
     * Set only by end() and reported through isForceEnd.
     */
    private boolean mForceEnd;
    /**
     * Bound to the main looper. It re-posts itself before calling onTimerTick, so ticks repeat
     * about once a second for as long as mTimerEnabled stays true; stopTimer clears both the flag
     * and the pending messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (mTimerEnabled) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
                onTimerTick();
            }
        }
    };
    private boolean mTimerEnabled;
    /**
     * Accumulated field times in milliseconds; they also serve as the teams' scores and history
     * points.
     */
    private int mFieldTimeA;
    private int mFieldTimeB;
    private long mTimerALastTick = 0;
    private boolean mTimerAEnabled;
    private boolean mTimerBEnabled;
    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the
     * controller. Elapsed time is measured against mTimerALastTick rather than by counting
     * messages, so late delivery loses no time.
     */
    private Handler mTeamAHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mTimerAEnabled) {
                onTimerATick();
                mTeamAHandler.sendEmptyMessageDelayed(0, 10);
            }
        }
    };
    private long mTimerBLastTick = 0;
    private Handler mTeamBHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mTimerBEnabled) {
                onTimerBTick();
                mTeamBHandler.sendEmptyMessageDelayed(0, 10);
            }
        }
    };

    public TrialGameController(TrialGameParameters gameParameters) {
        mGameParameters = gameParameters;
        mTeamAName = gameParameters.getTeam1Name();
        mTeamBName = gameParameters.getTeam2Name();
        mState = State.STOPPED;
        mStateA = State.STOPPED;
        // Without a second team, B starts in END, so stopping A alone satisfies the both-ended
        // check and ends the game.
        mStateB = isDual() ? State.STOPPED : State.END;
        mPeriod = Period.BREAK;
        mCurrentGameTime = 0;
        mBreakTimeCounter = mGameParameters.getRule().getGameBreak();
        // The history is only built here; it is persisted each time start runs.
        mGameHistory = new GameHistory(null, getTeamAName(), getTeamBName(), System.currentTimeMillis());
        mGameHistory.setDual(false);
        mGameHistory.setRepeat(gameParameters.getRepeat());
        mGameHistory.setType(PrefUtils.Mode.Timetrial.getCode());
        mGameHistory.setGameRuleId(gameParameters.getRule().getId());
    }

    public GameHistory getGameHistory() {
        return mGameHistory;
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public boolean isForceEnd() {
        return mForceEnd;
    }

    /**
     * Listeners hear only real changes; setting the same value again sends nothing.
     */
    public void setEnable(boolean enable) {
        if (mEnable != enable) {
            mEnable = enable;
            callAvailableNotify();
        }
    }

    @Override
    public void addGameListener(GameListener listener) {
        mGameListeners.add(listener);
    }

    public void addAvailableListener(AvailableListener listener) {
        mAvailableListeners.add(listener);
    }

    @Override
    public void addTimerListener(TimerListener listener) {
        mTimerListeners.add(listener);
    }

    @Override
    public void removeGameListener(GameListener listener) {
        mGameListeners.remove(listener);
    }

    public void removeAvailableListener(AvailableListener listener) {
        mAvailableListeners.remove(listener);
    }

    @Override
    public void removeTimerListener(TimerListener listener) {
        mTimerListeners.remove(listener);
    }

    public void callAvailableNotify() {
        for (AvailableListener listener: mAvailableListeners) {
            callAvailableCallbacks(listener);
        }
    }

    /**
     * Replays the current state to a single listener, for example one that has just attached.
     */
    public void callGameCallbacks(GameListener listener) {
        listener.onStateChange(mState, mPeriod);
        listener.onPeriodChange(mPeriod, mState);
        listener.onScoreChange();
    }

    public void callTimerCallbacks(TimerListener listener) {
        listener.onGameTimeChange(mCurrentGameTime);
        listener.onBrakeTimeChange(mBreakTimeCounter);
    }

    public void callAvailableCallbacks(AvailableListener listener) {
        // End ignores mEnable, and towel is always reported unavailable in a time trial.
        listener.onBaseAvailable(mEnable && isBaseAvailable());
        listener.onStartAvailable(mEnable && isStartAvailable());
        listener.onStopAvailable(mEnable && isStopAvailable());
        listener.onEndAvailable(isEndAvailable());
        listener.onNoPointsAvailable(mEnable && isNoPointsAvailable());
        listener.onReverseAvailable(mEnable && isReverseAvailable());
        listener.onApproveAvailable(mEnable && isApproveAvailable());
        listener.onTimeoutAAvailable(mEnable && isFieldAAvailable());
        listener.onTimeoutBAvailable(mEnable && isFieldBAvailable());
        listener.onTowelAvailable(false);
        listener.onSwitchSideAvailable(mEnable && isSwitchSideAvailable());
    }

    @Override
    public void start(int delay) {
        for (GameListener listener: mGameListeners) {
            listener.onStartClick();
        }
        // Saves on every call, including each one made by startA or startB.
        new GameHistoryDao().save(mGameHistory, null);
        // The delayed runnable runs on the looper of the calling thread. It checks for null
        // because terminate nulls mGameListeners, so a start still pending at terminate does not
        // restart the timer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mGameListeners == null) {
                    return;
                }
                setState(State.RUNNING);
            }
        }, delay);
    }

    @Override
    public void stop() {
        if (!isStopAvailable()) {
            return;
        }
        setState(State.STOPPED);
    }

    public boolean isDual() {
        return mTeamBName != null && mTeamBName.length() > 0;
    }

    @Override
    public void end() {
        mForceEnd = true;
        setState(State.END);
    }

    public boolean isDualSwitch() {
        return mGameParameters.getRule().isDualSwitch();
    }

    private boolean stopA() {
        if (!isFieldAAvailable()) {
            return false;
        }
        for (GameListener listener: mGameListeners) {
            listener.onFieldAClick();
        }
        stopATimer();
        // stopATimer has already set mStateA to END, so this really tests whether B is finished
        // too. In single-team mode B is END from the constructor, so stopping A ends the game.
        if (mStateA == State.END && mStateB == State.END) {
            setState(State.END);
        } else if (isDual() && isDualSwitch()) {
            setPeriod(Period.BREAK);
            setState(State.STOPPED);
        }
        return true;
    }

    public boolean onStopAClick() {
        return stopA();
    }

    private boolean stopB() {
        if (!isFieldBAvailable()) {
            return false;
        }
        for (GameListener listener: mGameListeners) {
            listener.onFieldBClick();
        }
        stopBTimer();
        if (mStateA == State.END && mStateB == State.END) {
            setState(State.END);
        } else if (isDual() && isDualSwitch()) {
            setPeriod(Period.BREAK);
            setState(State.STOPPED);
        }
        return true;
    }

    public boolean onStopBClick() {
        return stopB();
    }

    /**
     * Requires STOPPED in the BREAK period. In dual-switch mode, a click while B is running stops
     * B instead. Otherwise A is marked BASE1, so onTimerTick starts only A. Without switching,
     * both teams' timers start together when the break ends.
     */
    private boolean startA() {
        if (!isReadyAvailable()) {
            return false;
        }
        if (isDual() && isDualSwitch()) {
            if (mStateB == State.RUNNING) {
                stopB();
            } else {
                mStateA = State.BASE1;
                // A fixed 10-second countdown replaces the rule's break length taken in the
                // constructor.
                setCurrentBrakeTime(10);
                start(0);
            }
        } else {
            setCurrentBrakeTime(10);
            start(0);
        }
        return true;
    }

    private boolean startB() {
        if (!isReadyAvailable()) {
            return false;
        }
        if (isDual() && isDualSwitch()) {
            if (mStateA == State.RUNNING) {
                stopA();
            } else {
                mStateB = State.BASE2;
                setCurrentBrakeTime(10);
                start(0);
            }
        } else {
            setCurrentBrakeTime(10);
            start(0);
        }
        return true;
    }

    public boolean onStartAClick() {
        return startA();
    }

    public boolean onStartBClick() {
        return startB();
    }

    public boolean isReadyAvailable() {
        return mState == State.STOPPED && mPeriod == Period.BREAK;
    }

    /**
     * Unlike setCurrentBrakeTime, this skips onInnerStateChanged. setState(RUNNING) restarts the
     * tick and pushes both times to the timer listeners.
     */
    public void startNewBreakTime(int newBreakDuration) {
        log.debug("startNewBreakTime %s", newBreakDuration);
        setPeriod(Period.BREAK);
        setCurrentBrakeTimeInner(newBreakDuration);
        setState(State.RUNNING);
    }

    /**
     * Assigns mState directly, bypassing the END guard and the timer handling in setState, and
     * notifies only period listeners.
     */
    public void resetState() {
        mState = State.STOPPED;
        setPeriod(Period.BREAK);
    }

    private void setRoundEnd() {
        setRoundEnd(true);
    }

    /**
     * Listeners always get round 1 with both field times, whether or not an entity was recorded.
     */
    private void setRoundEnd(boolean addEntity) {
        if (addEntity) {
            mGameHistory.addEntity(createHistoryEntity());
        }
        for (GameListener listener : mGameListeners) {
            listener.onRoundEnd(1, mCurrentGameTime, mFieldTimeA, mFieldTimeB);
        }
    }

    /**
     * The main tick is started or stopped before the state is assigned. On END the round end is
     * reported before the field timers stop, so stopATimer and stopBTimer only halt their handlers
     * and mark the teams ended.
     */
    private void setState(State newState) {
        if (mState == State.END) return;
        if (newState == State.RUNNING) {
            startTimer();
        } else {
            stopTimer();
        }
        mState = newState;
        if (newState == State.END) {
            // An entity is recorded only when ending during GAME; ending during a break notifies
            // onRoundEnd but adds nothing to the history.
            setRoundEnd(mPeriod == Period.GAME);
            stopATimer();
            stopBTimer();
        }
        for (GameListener listener: mGameListeners) {
            listener.onStateChange(mState, mPeriod);
        }
        if (newState == State.RUNNING) {
            onTimeChanged();
        }
        callAvailableNotify();
    }

    private void setPeriod(Period newPeriod) {
        mPeriod = newPeriod;
        for (GameListener listener: mGameListeners) {
            listener.onPeriodChange(mPeriod, mState);
        }
        callAvailableNotify();
    }

    /**
     * The public setter adds an onInnerStateChanged notification; internal callers use the inner
     * form to update only the timer listeners.
     */
    @Override
    public void setCurrentBrakeTime(int breakTime) {
        setCurrentBrakeTimeInner(breakTime);
        onInnerStateChanged();
    }

    public void setCurrentGameTime(int gameTime) {
        setCurrentGameTimeInner(gameTime);
        onInnerStateChanged();
    }

    private void setCurrentBrakeTimeInner(int breakTime) {
        mBreakTimeCounter = breakTime;
        for (TimerListener listener: mTimerListeners) {
            listener.onBrakeTimeChange(mBreakTimeCounter);
        }
    }

    private void setCurrentGameTimeInner(int gameTime) {
        mCurrentGameTime = gameTime;
        for (TimerListener listener: mTimerListeners) {
            listener.onGameTimeChange(mCurrentGameTime);
        }
    }

    /**
     * Worked example: with the counter at 10 and the timer started, ten ticks take it from 10 to 0
     * over ten seconds. The eleventh tick sees 0, starts the field timers and switches to GAME.
     */
    private void onTimerTick() {
        if (mState == State.END) return;
        if (mPeriod == Period.BREAK) {
            if (mBreakTimeCounter <= 0) {
                // In dual-switch mode only the team marked BASE1 or BASE2 by its start click
                // begins.
                if (isDual() && isDualSwitch()) {
                    if (mStateA == State.BASE1) {
                        startATimer();
                    }
                    if (mStateB == State.BASE2) {
                        startBTimer();
                    }
                } else {
                    // Otherwise every team that has not ended starts; B needs a second team name
                    // as well.
                    if (mStateA != State.END) {
                        startATimer();
                    }
                    if (mStateB != State.END) {
                        if (isDual()) {
                            startBTimer();
                        }
                    }
                }
                setPeriod(Period.GAME);
            } else {
                --mBreakTimeCounter;
                setCurrentBrakeTimeInner(mBreakTimeCounter);
            }
        }
        // During GAME the counter stays at 0, so availability is re-sent every second; this is how
        // the End button tracks game time between 1 and 9 seconds.
        if (mBreakTimeCounter <= 10) {
            callAvailableNotify();
        }
    }

    /**
     * Worked example with a rule game time of 60: once mFieldTimeA reaches 60004 ms, 60004 / 1000
     * = 60 ≥ 60, so it is clamped to 60000 and A is stopped. A game time of 0 or less means no
     * limit.
     */
    private void onTimerATick() {
        if (mStateA == State.END) return;
        if (mPeriod == Period.GAME) {
            // The real time since the last tick is added, not the nominal 10 ms.
            mFieldTimeA += System.currentTimeMillis() - mTimerALastTick;
            mTimerALastTick = System.currentTimeMillis();
            setCurrentGameTimeInner(mFieldTimeA);
            if (mGameParameters.getRule().getGameTime() > 0 && mFieldTimeA / 1000 >= mGameParameters.getRule().getGameTime()) {
                mFieldTimeA = mGameParameters.getRule().getGameTime()*1000;
                onStopAClick();
            }
        }
    }

    private void onTimerBTick() {
        if (mStateB == State.END) return;
        if (mPeriod == Period.GAME) {
            mFieldTimeB += System.currentTimeMillis() - mTimerBLastTick;
            mTimerBLastTick = System.currentTimeMillis();
            setCurrentGameTimeInner(mFieldTimeB);
            if (mGameParameters.getRule().getGameTime() > 0 && mFieldTimeB / 1000 >= mGameParameters.getRule().getGameTime()) {
                mFieldTimeB = mGameParameters.getRule().getGameTime()*1000;
                onStopBClick();
            }
        }
    }

    @Override
    public Period getPeriod() {
        return mPeriod;
    }

    @Override
    public State getState() {
        return mState;
    }

    public State getStateA() {
        return mStateA;
    }

    public State getStateB() {
        return mStateB;
    }

    /**
     * The score is the field time in milliseconds, not a point count.
     */
    @Override
    public int getScoreB() {
        return mFieldTimeB;
    }

    @Override
    public int getScoreA() {
        return mFieldTimeA;
    }

    @Override
    public int getCurrentGameTime() {
        return mCurrentGameTime;
    }

    @Override
    public int getCurrentBrakeTime() {
        return mBreakTimeCounter;
    }

    /**
     * Stopping first ensures a repeated start never leaves two message chains running. The first
     * tick comes a full second later.
     */
    private void startTimer() {
        stopTimer();
        mTimerEnabled = true;
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopTimer() {
        mTimerEnabled = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Resetting the last-tick mark to now counts the wait before the first tick. mFieldTimeA is
     * not reset here, so any time from an earlier run is kept.
     */
    private void startATimer() {
        stopATimer();
        mStateA = State.RUNNING;
        mTimerAEnabled = true;
        mTimerALastTick = System.currentTimeMillis();
        mTeamAHandler.sendEmptyMessageDelayed(0, 10);
    }

    /**
     * Marks the team END, which removes its stop availability, because isFieldAAvailable requires
     * RUNNING.
     */
    private void stopATimer() {
        mTimerAEnabled = false;
        mStateA = State.END;
        mTeamAHandler.removeCallbacksAndMessages(null);
    }

    private void startBTimer() {
        stopBTimer();
        mStateB = State.RUNNING;
        mTimerBEnabled = true;
        mTimerBLastTick = System.currentTimeMillis();
        mTeamBHandler.sendEmptyMessageDelayed(0, 10);
    }

    private void stopBTimer() {
        mTimerBEnabled = false;
        mStateB = State.END;
        mTeamBHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Halts all three handlers. Nulling the listener list also makes a pending start runnable
     * return without setting RUNNING.
     */
    public void terminate() {
        stopATimer();
        stopBTimer();
        mGameListeners = null;
        stopTimer();
    }

    /**
     * A time trial is a single round, and each team's field time becomes its points.
     */
    private GameHistoryEntity createHistoryEntity() {
        GameHistoryEntity entity = new GameHistoryEntity();
        entity.setTime(getCurrentGameTime());
        entity.setOvertime(false);
        entity.setTeam1points(mFieldTimeA);
        entity.setTeam2points(mFieldTimeB);
        entity.setRound(1);
        return entity;
    }

    @Override
    public boolean isFinished() {
        return getState() == State.END;
    }

    /**
     * Offered only while this team's timer runs, the game runs and the period is GAME.
     */
    public boolean isFieldAAvailable() {
        boolean canStop = (mStateA == State.RUNNING);
        return canStop && mState == State.RUNNING && mPeriod == Period.GAME;
    }

    public boolean isFieldBAvailable() {
        boolean canStop = (mStateB == State.RUNNING);
        return canStop && mState == State.RUNNING && mPeriod == Period.GAME;
    }

    public boolean isBaseAvailable() {
        return mState != State.END && mState != State.OVERTIME && mPeriod == Period.GAME &&
                (mState == State.RUNNING || mState == State.STOPPED);
    }

    @Override
    public boolean isStopAvailable() {
        return mState == State.RUNNING;
    }

    /**
     * End is offered only while the game time is between 1 and 9 seconds (it is kept in
     * milliseconds). When running, it is offered only late in a break (counter at most 10).
     */
    public boolean isEndAvailable() {
        return mState != State.END &&
                (mState != State.RUNNING ||
                        (mPeriod == Period.BREAK && mBreakTimeCounter <= 10)) &&
                mCurrentGameTime / 1000 > 0 && mCurrentGameTime / 1000 < 10;
    }

    @Override
    public boolean isStartAvailable() {
        return mState != State.END && mState != State.RUNNING && mState != State.OVERTIME;
    }

    public boolean isNoPointsAvailable() {
        return mState != State.END &&
                (mState == State.STOPPED || mState == State.BASE1 || mState == State.BASE2 || mState == State.OVERTIME) &&
                mPeriod == Period.GAME;
    }

    public boolean isApproveAvailable() {
        return mState != State.END &&
                (mState == State.BASE1 || mState == State.BASE2 || mState == State.TOWEL1 || mState == State.TOWEL2) &&
                mPeriod == Period.GAME;
    }

    public boolean isSwitchSideAvailable() {
        return mState != State.END;
    }

    public boolean isReverseAvailable() {
        return mState != State.END && mState == State.BASE1 ||
                mState == State.BASE2 && mPeriod == Period.GAME;
    }

    @Override
    public String getTeamAName() {
        return mTeamAName;
    }

    @Override
    public String getTeamBName() {
        return mTeamBName;
    }

    public int getTeamATime() {
        return mFieldTimeA;
    }

    public int getTeamBTime() {
        return mFieldTimeB;
    }

    public boolean isTimerAEnabled() {
        return mTimerAEnabled;
    }

    public boolean isTimerBEnabled() {
        return mTimerBEnabled;
    }

    @Override
    public List<Penalty> getPenaltyAEntities() {
        return new ArrayList<Penalty>();
    }

    @Override
    public List<Penalty> getPenaltyBEntities() {
        return new ArrayList<Penalty>();
    }

    /**
     * The snapshot always reports round 1 and no side switch, matching getCurrentRound and
     * isSideSwitched.
     */
    public GameState getGameState() {
        return GameState.builder()
                .teamA(getTeamAName())
                .teamB(getTeamBName())
                .scoreA(getScoreA())
                .scoreB(getScoreB())
                .round(1)
                .gameTime(getCurrentGameTime())
                .breakTime(getCurrentBrakeTime())
                .sideSwitched(false)
                .build();
    }

    /**
     * Overwrites the counters, times and names but leaves the states and timers alone. It then
     * notifies inner-state, timer and score listeners so views redraw from the restored values.
     */
    public void setGameState(GameState gameState) {
        mCurrentGameTime = gameState.getGameTime();
        mBreakTimeCounter = gameState.getBreakTime();
        mFieldTimeA = gameState.getScoreA();
        mFieldTimeB = gameState.getScoreB();
        mTeamAName = gameState.getTeamA();
        mTeamBName= gameState.getTeamB();
        if (mGameHistory == null) {
            GameHistory gameHistory = new GameHistory(null, mTeamAName, mTeamBName, System.currentTimeMillis());
            mGameHistory.setType(PrefUtils.Mode.Timetrial.getCode());
            mGameHistory.setGameRuleId(mGameParameters.getRule().getId());
            GameHistoryEntity entity = new GameHistoryEntity();
            entity.setTime(0L);
            entity.setRound(0);
            entity.setOvertime(false);
            entity.setTeam1points(gameState.getScoreA());
            entity.setTeam2points(gameState.getScoreB());
            gameHistory.addEntity(entity);
            mGameHistory = gameHistory;
        }
        // The names are copied into the history so the saved record matches the restored team
        // names.
        mGameHistory.setTeam1Name(mTeamAName);
        mGameHistory.setTeam2Name(mTeamBName);
        onInnerStateChanged();
        onTimeChanged();
        onScoreChanged();
    }

    public void setGameHistory(GameHistory gameHistory) {
        //do nothing
    }

    /**
     * Deep-copies each element through Java serialization, so the result shares no objects with
     * the input; the elements must be Serializable.
     */
    private <S extends Serializable> List<S> cloneList(List<S> input) {
        List<S> result = new ArrayList<S>(input.size());
        for (S item: input) {
            result.add(SerializationUtils.<S>clone(item));
        }
        return result;
    }

    private void onScoreChanged() {
        for (GameListener listener: mGameListeners) {
            listener.onScoreChange();
        }
    }

    /**
     * Pushes both the game and break times in one pass, which setState(RUNNING) uses to refresh
     * views when the tick restarts.
     */
    private void onTimeChanged() {
        for (TimerListener listener: mTimerListeners) {
            listener.onGameTimeChange(mCurrentGameTime);
            listener.onBrakeTimeChange(mBreakTimeCounter);
        }
    }

    private void onInnerStateChanged() {
        for (GameListener listener : mGameListeners) {
            listener.onInnerStateChanged();
        }
    }

    /**
     * A time trial always has exactly one round.
     */
    @Override
    public int getCurrentRound() {
        return 1;
    }

    @Override
    public boolean isOvertimeUsed() {
        return false;
    }

    @Override
    public boolean isSideSwitched() {
        //no switch in time trial
        return false;
    }
}
