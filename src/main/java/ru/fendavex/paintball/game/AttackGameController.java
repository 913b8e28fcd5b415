/*
 * Runs an attack-mode paintball game: it keeps scores, rounds, a break/game state machine, and
 * per-team attack time, and pushes every change to game, timer and availability listeners. A
 * one-second handler tick counts the break down and then switches the period to GAME. A 10 ms
 * attack tick then measures real elapsed attack time until a team pushes its base button or time
 * runs out. Approve, reverse or no-points then score the round, record a history entity, advance
 * the round and start the next break through setRoundEnd. Once the round limit is reached,
 * checkEnd chooses between END and overtime. Each state or period change recomputes button
 * availability, and log entries plus round entities accumulate in the shared GameHistory.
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
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.AttackGameRule;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.dialogs.RentalDialog;

/**
 * Every notify loop below reads the current fields, so listeners always see the state as already
 * changed when their callback runs.
 */
public class AttackGameController implements IGameController {
    private static final Logger log = Logger.get(AttackGameController.class);

    /**
     * Copy-on-write lists let a listener add or remove listeners from inside a callback without
     * breaking the loop that is calling it.
     */
    private CopyOnWriteArrayList<GameListener> mGameListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<AvailableListener> mAvailableListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<TimerListener> mTimerListeners = new CopyOnWriteArrayList<>();
    /**
     * Drives the one-second tick on the main looper; created in the constructor because its
     * callback reposts through this same field.
     */
    private Handler mHandler;
    private IGameController.State mState;
    private IGameController.Period mPeriod;
    private String mTeamAName, mTeamBName;
    private int mScoreB;
    private int mScoreA;
    private int mCurrentRound;
    private int mRoundScoreB;
    private int mRoundScoreA;
    /**
     * Seconds of attack time left in the round; during GAME it is recomputed from the rule time
     * minus whole elapsed attack seconds.
     */
    private int mCurrentGameTime;
    /**
     * Seconds left in the current break; onTimerTick lowers it by one per tick until it reaches 0.
     */
    private int mBreakTimeCounter;
    /**
     * Whole seconds counted by the one-second tick while the period is GAME; it is reported in
     * onRoundEnd and then reset to 0.
     */
    private int mRoundTime;
    private AttackGameRule mGameRule;
    private boolean mStartBrakeTimeAfterRoundEnd = true;
    private boolean mTimerEnabled;
    private boolean mEnable = true;
    private int mPointDifferenceToWin;
    private boolean mSideSwitched;
    private GameHistory mGameHistory;
    private boolean mIsOvertimeUsed;
    private boolean mForceEnd;
    /**
     * Wall-clock milliseconds of the previous attack tick, so each tick adds the real gap rather
     * than a fixed 10 ms.
     */
    private long mAttackTimerLastTick = 0;
    /**
     * Milliseconds of attack in the current round; setRoundEnd resets it, and the timeout path
     * trims it to exactly the rule time.
     */
    private int mAttackTimer = 0;
    /**
     * Cumulative attack milliseconds across rounds: A accrues while mAttackSwitched is true, B
     * otherwise; isOvertimeAvailable compares the two.
     */
    private int mTeamAAttackTimer = 0;
    private int mTeamBAttackTimer = 0;
    private boolean mAttackTimerEnabled;
    private AttackGameParameters mGameParameters;
    /**
     * Toggled by onSwitchRole; decides which team's attack clock runs and which team is charged
     * full time on approve or timeout.
     */
    private boolean mAttackSwitched = false;
    /**
     * Set by the base buttons during a break; both must be true before ready() restarts the
     * countdown, which clears both again.
     */
    private boolean mTeamAReady;
    private boolean mTeamBReady;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the controller;
     * the message reposts itself every 10 ms until stopAttackTimer clears the flag and the queue.
     */
    private Handler mAttackTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (mAttackTimerEnabled) {
                onAttackTimerTick();

                mAttackTimerHandler.sendEmptyMessageDelayed(0, 10);
            }
        }
    };

    @Override
    public boolean isSideSwitched() {
        return mSideSwitched;
    }

    @Override
    public boolean isOvertimeUsed() {
        return mIsOvertimeUsed;
    }

    @Override
    public int getCurrentRound() {
        return mCurrentRound;
    }


    public AttackGameRule getGameRule() {
        return mGameRule;
    }

    public GameHistory getGameHistory() {
        return mGameHistory;
    }

    public void setStartBrakeTimeAfterRoundEnd(boolean startBrakeTimeAfterRoundEnd) {
        mStartBrakeTimeAfterRoundEnd = startBrakeTimeAfterRoundEnd;
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    public AttackGameParameters getGameParameters() {
        return mGameParameters;
    }

    @Override
    public boolean isForceEnd() {
        return mForceEnd;
    }

    public int getAttackTimer() {
        return mAttackTimer;
    }

    public int getTeamAAttackTimer() {
        return mTeamAAttackTimer;
    }

    public int getTeamBAttackTimer() {
        return mTeamBAttackTimer;
    }

    public boolean isAttackSwitched() {
        return mAttackSwitched;
    }

    /**
     * Same as the two-argument form, with the new history saved at once.
     */
    public AttackGameController(AttackGameParameters gameParameters) {
        this(gameParameters, true);
    }

    /**
     * The history object is always built, but it is written to the database here only when
     * createGameHistory is true; start() saves it in either case.
     */
    public AttackGameController(AttackGameParameters gameParameters, boolean createGameHistory) {
        mGameParameters = gameParameters;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (mTimerEnabled) {
                    // Reposting before running the tick means a stopTimer triggered during the
                    // tick still removes this new message.
                    mHandler.sendEmptyMessageDelayed(0, 1000);

                    onTimerTick();
                }
            }
        };

        mGameRule = gameParameters.getRule();
        mTeamAName = gameParameters.getTeam1Name();
        mTeamBName = gameParameters.getTeam2Name();

        mScoreB = 0;
        mScoreA = 0;
        mCurrentRound = 1;
        mState = IGameController.State.STOPPED;
        mPeriod = IGameController.Period.BREAK;
        mCurrentGameTime = mGameRule.getGameTime();
        mBreakTimeCounter = mGameRule.getGameBreak();
        mSideSwitched = false;

        mPointDifferenceToWin = mGameRule.getScoreDifference();

        mGameHistory = new GameHistory(gameParameters.getGameId(), getTeamAName(), getTeamBName(), System.currentTimeMillis());
        mGameHistory.setTournamentCode(mGameParameters.getTourId());
        mGameHistory.setDivision(mGameParameters.getDivisionName());
        mGameHistory.setField(mGameParameters.getFieldName());
        mGameHistory.setRound(mGameParameters.getRoundName());
        mGameHistory.setRepeat(mGameParameters.getRepeat());
        mGameHistory.setType(PrefUtils.Mode.Attack.getCode());
        mGameHistory.setGameRuleId(gameParameters.getRule().getId());
        if (createGameHistory) {
            GameHistoryDao dao = new GameHistoryDao();
            dao.save(mGameHistory, null);
        }
    }

    /**
     * Listeners are notified only on a real change; every flag except End is ANDed with mEnable in
     * callAvailableCallbacks.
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

    public void setGameHistory(GameHistory gameHistory) {
        setGameHistory(gameHistory, false);
    }
    /**
     * With false the held history is replaced by a serialized deep copy. With true only scores,
     * per-round points and signatures are copied into the existing entities, index by index, up to
     * the shorter array: a source of 5 entities into a held 3 updates only the first 3.
     */
    public void setGameHistory(GameHistory gameHistory, boolean updateGameHistoryEntitiesOnly) {
        log.debug("setGameHistory");

        if (!updateGameHistoryEntitiesOnly) {
            mGameHistory = (GameHistory) SerializationUtils.clone(gameHistory);
            mGameHistory.setId(gameHistory.getId());
        } else {
            mGameHistory.setTeam1Score(gameHistory.getTeam1Score());
            mGameHistory.setTeam2Score(gameHistory.getTeam2Score());
            for (int i = 0; i < gameHistory.getGameHistoryEntities().length; i++) {
                if (mGameHistory.getGameHistoryEntities().length > i) {
                    GameHistoryEntity entity = gameHistory.getGameHistoryEntities()[i];
                    mGameHistory.getGameHistoryEntities()[i].setTeam1points(entity.getTeam1points());
                    mGameHistory.getGameHistoryEntities()[i].setTeam2points(entity.getTeam2points());
                }
            }
            mGameHistory.setTeam1Signature(gameHistory.getTeam1Signature());
            mGameHistory.setTeam2Signature(gameHistory.getTeam2Signature());
        }

        // True when either held score differs from the history's, despite the name; only then is
        // onScoreChange fired. Round scores are zeroed in both cases.
        boolean areScoresEqual = mScoreA != mGameHistory.getTeam1Score() || mScoreB != mGameHistory.getTeam2Score();
        mScoreA = mGameHistory.getTeam1Score();
        mScoreB = mGameHistory.getTeam2Score();
        mRoundScoreA = 0;
        mRoundScoreB = 0;
        if(areScoresEqual) {
            onScoreChanged();
        }
        onInnerStateChanged();
    }

    public void callAvailableNotify() {
        for (AvailableListener listener : mAvailableListeners) {
            callAvailableCallbacks(listener);
        }
    }

    /**
     * Replays the current state, period and score to a single listener, for example one that was
     * just added.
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

    /**
     * End is the only flag reported without the mEnable gate, so it can stay available while the
     * controller is disabled.
     */
    public void callAvailableCallbacks(AvailableListener listener) {
        listener.onTimeoutAAvailable(mEnable && isTimeoutAAvailable());
        listener.onTimeoutBAvailable(mEnable && isTimeoutBAvailable());
        listener.onBaseAvailable(mEnable && isBaseAvailable());
        listener.onPenaltyAvailable(mEnable && isPenaltyAvailable());
        listener.onStartAvailable(mEnable && isStartAvailable());
        listener.onStopAvailable(mEnable && isStopAvailable());
        listener.onEndAvailable(isEndAvailable());
        listener.onNoPointsAvailable(mEnable && isNoPointsAvailable());
        listener.onReverseAvailable(mEnable && isReverseAvailable());
        listener.onApproveAvailable(mEnable && isApproveAvailable());
        listener.onTowelAvailable(mEnable && isTowelAvailable());
        listener.onSwitchSideAvailable(mEnable && isSwitchSideAvailable());
        listener.onPenaltyBoxAvailable(mEnable && isPenaltyBoxAvailable());
    }

    /**
     * A point ends the round normally only while overtime is unused and the round is below twice
     * the rule's rounds. With 3 rounds, points in rounds 1 to 5 start a new break, and a point in
     * round 6 goes to checkEnd, which records the final entity through setState(END) or the
     * overtime round end.
     */
    private void incScoreA() {
        mScoreA += 1;
        mRoundScoreA += 1;
        addGameLog(String.format("Team %1$s got a point", mTeamAName));
        onScoreChanged();
        if (mCurrentRound < mGameRule.getRounds() * 2 && !mIsOvertimeUsed) {
            setRoundEnd();
            checkSwitchSide();
        } else {
            checkEnd();
        }
    }

    /**
     * Mirror of incScoreA for team B; the log is written after the increment, so it holds the new
     * score.
     */
    private void incScoreB() {
        mScoreB += 1;
        mRoundScoreB += 1;
        addGameLog(String.format("Team %1$s got a point", mTeamBName));
        onScoreChanged();
        if (mCurrentRound < mGameRule.getRounds() * 2 && !mIsOvertimeUsed) {
            setRoundEnd();
            checkSwitchSide();
        } else {
            checkEnd();
        }
    }

    /**
     * Listeners hear onStartClick and the history is saved at once; the log entry and the RUNNING
     * state follow only after delay milliseconds on the calling thread's looper.
     */
    @Override
    public void start(int delay) {
        for (GameListener listener : mGameListeners) {
            listener.onStartClick();
        }

        GameHistoryDao dao = new GameHistoryDao();
        dao.save(mGameHistory, null);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // terminate() nulls the listener list, so a start still pending after terminate
                // does nothing.
                if (mGameListeners == null) {
                    return;
                }
                addGameLog(String.format("Game started between %1$s and %2$s", mTeamAName, mTeamBName));
                setState(State.RUNNING);
            }
        }, delay);
    }

    @Override
    public void stop() {
        // Only a RUNNING game can be stopped; STOPPED makes setState halt both timers.
        if(!isStopAvailable()) {
            return;
        }
        if (mState != State.END) {
            addGameLog(String.format("Game stopped between %1$s and %2$s", mTeamAName, mTeamBName));
        }
        setState(State.STOPPED);
    }

    @Override
    public void end() {
        // Overtime is taken only when it is allowed, unused, and both points and cumulative attack
        // milliseconds are equal; otherwise the game ends.
        mForceEnd = true;
        State state;
        if (isOvertimeAvailable()) {
            state = State.OVERTIME;
        } else {
            state = State.END;
        }

        if (state == State.OVERTIME) {
            setCurrentGameTimeInner(getOvertimeTime());
            mIsOvertimeUsed = true;
            for (GameListener listener : mGameListeners) {
                listener.onOverTime();
            }
            // Advances the round without adding a history entity. The new break it starts sets
            // RUNNING, and the setState(OVERTIME) below then stops both timers, so overtime waits
            // paused in BREAK. checkEnd runs these steps in the opposite order and leaves the
            // break running.
            setRoundEnd(false);
        }

        setState(state);
    }

    /**
     * Runs after a point's round end. With pointToSwitchSide 2, a score of 1-1 gives a total of 2,
     * so roles toggle. Sides toggle as well only when the rule's isSwitchSides is set. A zero
     * setting disables both and also avoids the modulo by zero.
     */
    private void checkSwitchSide() {
        if (mState == IGameController.State.END) {
            return;
        }

        if (mGameRule.getPointToSwitchSide() != 0
                && (mScoreA + mScoreB) % mGameRule.getPointToSwitchSide() == 0) {
            addGameLog("Roles switched");
            onSwitchRole();
            if (!mGameRule.isSwitchSides()) {
                return;
            } else {
                addGameLog("Sides switched");
            }
            onSwitchSide();
        }

    }

    public void onPenaltyAClick(Penalty.Type penaltyType) {
        // The default is BREAK_TIME_SMALL, MAJOR gives BREAK_TIME_MEDIUM and GROSS
        // BREAK_TIME_LARGE. The penalty replaces the break countdown, and only during a break; in
        // a game period it has no effect.
        int penaltyDuration = BREAK_TIME_SMALL;
        if (mPeriod == Period.BREAK) {
            switch (penaltyType) {
                case MAJOR:
                    penaltyDuration = BREAK_TIME_MEDIUM;
                    break;
                case GROSS:
                    penaltyDuration = BREAK_TIME_LARGE;
                    break;
            }
            setCurrentBrakeTime(penaltyDuration);
        }
    }

    /**
     * Mirrors onPenaltyAClick; both teams' penalties write the same shared break countdown.
     */
    public void onPenaltyBClick(Penalty.Type penaltyType) {
        int penaltyDuration = BREAK_TIME_SMALL;
        if (mPeriod == Period.BREAK) {
            switch (penaltyType) {
                case MAJOR:
                    penaltyDuration = BREAK_TIME_MEDIUM;
                    break;
                case GROSS:
                    penaltyDuration = BREAK_TIME_LARGE;
                    break;
            }
            setCurrentBrakeTime(penaltyDuration);
        }
    }

    /**
     * If the timer is already ticking in RUNNING, the break is set to 11. Otherwise it is set to
     * 10 and start(0) posts RUNNING for the next looper pass, which also saves the history. This
     * includes the OVERTIME state that end() leaves with its timers stopped.
     */
    private void ready() {
        mTeamAReady = false;
        mTeamBReady = false;
        if (mState == State.RUNNING) {
            setCurrentBrakeTime(11);
        } else {
            setCurrentBrakeTime(10);
            start(0);
        }
    }

    /**
     * During a break this marks team A ready; during GAME it freezes the attack clock and enters
     * BASE1. Because BASE states are not base-available, a second press is refused and only
     * logged.
     */
    private boolean baseA() {
        if(!isBaseAvailable() && !isReadyAvailable()) {
            addGameLog(String.format("Team %1$s tried to push base button", mTeamAName));
            return false;
        }
        addGameLog(String.format("Team %1$s pushed base button", mTeamAName));
        if (isReadyAvailable()) {
            mTeamAReady = true;
            // Every ready press tells listeners whether both teams are now ready, so a single
            // press reports false.
            boolean bothReady = mTeamAReady && mTeamBReady;
            for (GameListener listener : mGameListeners) {
                listener.onTeamReady(bothReady);
            }
            if (bothReady) {
                ready();
            }
        } else {
            stopAttackTimer();
            setState(State.BASE1);
        }
        return true;
    }

    private boolean baseB() {
        if(!isBaseAvailable() && !isReadyAvailable()) {
            addGameLog(String.format("Team %1$s tried to push base button", mTeamBName));
            return false;
        }
        addGameLog(String.format("Team %1$s pushed base button", mTeamBName));
        if (isReadyAvailable()) {
            mTeamBReady = true;
            boolean bothReady = mTeamAReady && mTeamBReady;
            for (GameListener listener : mGameListeners) {
                listener.onTeamReady(bothReady);
            }
            if (bothReady) {
                ready();
            }
        } else {
            stopAttackTimer();
            setState(State.BASE2);
        }
        return true;
    }

    /**
     * The physical A button belongs to team B after a side switch, and vice versa.
     */
    public boolean onBaseAClick() {
        if (mSideSwitched) {
            return baseB();
        } else {
            return baseA();
        }
    }

    public boolean onBaseBClick() {
        if (mSideSwitched) {
            return baseA();
        } else {
            return baseB();
        }
    }

    /**
     * In rental mode readiness is also blocked while the rental dialog's step is below 2;
     * otherwise it is allowed in any BREAK.
     */
    public boolean isReadyAvailable() {
        if (PrefUtils.isRentalMode(PaintBallApp.getContext())
                && RentalDialog.getInstance().getStep() < 2) {
            return false;
        }
        return mPeriod == Period.BREAK;
    }

    /**
     * Called when the last regular round is scored, or on every round end after overtime has been
     * used. A tie in points and attack time moves the game into one overtime round; anything else
     * ends it.
     */
    public void checkEnd() {
        if (isOvertimeAvailable()) {
            setState(State.OVERTIME);
            setRoundEnd();
        } else {
            setState(State.END);
        }

        // setRoundEnd has already started the overtime round's break, so the state is no longer
        // OVERTIME here.
        if (mState != State.END) {
            setCurrentGameTimeInner(getOvertimeTime());
            mIsOvertimeUsed = true;
            for (GameListener listener : mGameListeners) {
                listener.onOverTime();
            }
        }
    }

    public boolean approve() {
        if(!isApproveAvailable()) {
            return false;
        }

        for (GameListener listener : mGameListeners) {
            listener.onApproveClick();
        }
        // The attacker is A when mAttackSwitched and B otherwise, as in onAttackTimerTick. When
        // the other team scores here, the attacker is charged the full round: with a 60 s rule and
        // 42000 ms elapsed, 18000 ms are added and the round reads 60000. Scoring leaves the state
        // RUNNING or END, so the second check below does not fire too.
        if (mState == State.BASE1 || mState == State.TOWEL1) {
            if (mAttackSwitched) {
                mTeamAAttackTimer += mGameParameters.getRule().getGameTime() * 1000 - mAttackTimer;
                mAttackTimer = mGameParameters.getRule().getGameTime() * 1000;
                incScoreB();
            } else {
                incScoreB();
            }
        }
        if (mState == State.BASE2 || mState == State.TOWEL2) {
            if (mAttackSwitched) {
                incScoreA();
            } else {
                mTeamBAttackTimer += mGameParameters.getRule().getGameTime() * 1000 - mAttackTimer;
                mAttackTimer = mGameParameters.getRule().getGameTime() * 1000;
                incScoreA();
            }
        }
        return true;
    }

    /**
     * Closes the round without a point using the same round-limit rule as incScoreA. No side or
     * role check follows, because the point total is unchanged.
     */
    public boolean noPoints() {
        if(!isNoPointsAvailable()) {
            return false;
        }
        addGameLog("No points");
        setPeriod(Period.BREAK);
        for (GameListener listener : mGameListeners) {
            listener.onNoPointsClick();
        }
        if (mCurrentRound < mGameRule.getRounds() * 2 && !mIsOvertimeUsed) {
            setRoundEnd();
        } else {
            checkEnd();
        }
        return true;
    }

    /**
     * Gives the point to the team that pushed its base (BASE1 to A, BASE2 to B) with no
     * attack-time top-up. In a TOWEL state no one scores and checkEnd decides at once.
     */
    public boolean reverse() {
        if(!isReverseAvailable()) {
            return false;
        }
        setPeriod(Period.BREAK);
        for (GameListener listener : mGameListeners) {
            listener.onReverseClick();
        }
        if (mState == State.BASE1) {
            incScoreA();
        } else if (mState == State.BASE2) {
            incScoreB();
        } else {
            checkEnd();
        }
        return true;
    }

    /**
     * The period is set to BREAK before RUNNING, so setState starts only the one-second timer and
     * not the attack clock. Calls from setRoundEnd come after the round increment, so the start
     * log appears only for an external round-1 call.
     */
    public void startNewBreakTime(int breakTime) {
        log.debug("startNewBreakTime %s", breakTime);
        if (mCurrentRound == 1) {
            addGameLog(String.format("Game started between %1$s and %2$s", mTeamAName, mTeamBName));
        }
        setPeriod(Period.BREAK);
        setCurrentBrakeTimeInner(breakTime);
        setState(State.RUNNING);
    }

    /**
     * The state is written directly, so no state callback fires and the timers are not touched;
     * only the period change notifies. This is the only shown way out of END, which setState
     * refuses to leave.
     */
    public void resetState() {
        mState = State.STOPPED;
        setPeriod(Period.BREAK);
        mIsOvertimeUsed = false;
    }

    private void setRoundEnd() {
        setRoundEnd(true);
    }

    /**
     * The entity is built before the counters reset, so it captures this round's points and attack
     * milliseconds. Listeners get the finishing round number, and a new break starts only when the
     * game is not already END.
     */
    private void setRoundEnd(boolean addEntity) {
        if (addEntity) {
            mGameHistory.addEntity(createHistoryEntity());
        }
        for (GameListener listener : mGameListeners) {
            listener.onRoundEnd(mCurrentRound, mRoundTime, mRoundScoreA, mRoundScoreB);
        }
        mRoundScoreA = mRoundScoreB = 0;

        mCurrentRound += 1;
        mRoundTime = 0;
        mAttackTimer = 0;

        if (!isFinished()) {
            setCurrentGameTimeInner(mGameRule.getGameTime());
            startNewBreakTime(mGameRule.getBreakTime());
        }
    }

    /**
     * The overtime log is written before the END guard, so it is recorded even when the change is
     * ignored. RUNNING starts the one-second tick, plus the attack clock if already in GAME; every
     * other state stops both.
     */
    private void setState(State state) {
        if (state == State.OVERTIME) {
            addGameLog("Game goes to overtime");
        }

        if (mState == IGameController.State.END) {
            return;
        }

        if(state == State.RUNNING) {
            startTimer();
            if (mPeriod == Period.GAME) {
                startAttackTimer();
            }
        } else {
            stopTimer();
            stopAttackTimer();
        }

        if (state == State.END) {
            addGameLog(String.format("Game ended between %1$s and %2$s", mTeamAName, mTeamBName));
            // Set first, so that the closing round end sees the game finished and starts no break.
            mState = state;
            setRoundEnd();
        }

        mState = state;
        for (GameListener listener : mGameListeners) {
            listener.onStateChange(mState, mPeriod);
        }
        callAvailableNotify();
    }

    /**
     * Changing the period never starts or stops a timer itself; the attack clock begins on the
     * first one-second tick of GAME.
     */
    private void setPeriod(Period period) {
        mPeriod = period;
        for (GameListener listener : mGameListeners) {
            listener.onPeriodChange(mPeriod, mState);
        }
        callAvailableNotify();
    }

    @Override
    public void setCurrentBrakeTime(int brakeTime) {
        setCurrentBrakeTimeInner(brakeTime);
        onInnerStateChanged();
    }

    public void setCurrentGameTime(int gameTime) {
        setCurrentGameTimeInner(gameTime);
        onInnerStateChanged();
    }

    /**
     * Break listeners are notified on every set; game-time listeners only when the value actually
     * changes.
     */
    private void setCurrentBrakeTimeInner(int breakTime) {
        mBreakTimeCounter = breakTime;
        for (TimerListener listener : mTimerListeners) {
            listener.onBrakeTimeChange(mBreakTimeCounter);
        }
    }

    private void setCurrentGameTimeInner(int gameTime) {
        boolean changed = mCurrentGameTime != gameTime;
        mCurrentGameTime = gameTime;
        if (!changed) {
            return;
        }
        for (TimerListener listener : mTimerListeners) {
            listener.onGameTimeChange(mCurrentGameTime);
        }
    }

    /**
     * From a break of 3: ticks give 2, 1 and 0, the fourth switches to GAME, and the fifth counts
     * mRoundTime to 1 and starts the attack clock. A timer resumed in GAME restarts the attack
     * clock here if it is off.
     */
    private void onTimerTick() {
        if (mState == State.END) {
            return;
        }

        if (mPeriod == IGameController.Period.BREAK) {
            if (mBreakTimeCounter <= 0) {
                setPeriod(IGameController.Period.GAME);

                addGameLog(String.format("Round %d started", mCurrentRound));
            } else {
                setCurrentBrakeTimeInner(mBreakTimeCounter - 1);
            }
        } else {
            mRoundTime++;
            if (!mAttackTimerEnabled) {
                startAttackTimer();
            }
        }

        // Availability depends on the break count crossing 10 (see isEndAvailable), so listeners
        // are refreshed on every tick from 10 down.
        if (mBreakTimeCounter <= 10) {
            callAvailableNotify();
        }
    }

    /**
     * Runs only while RUNNING in GAME. With a 60 s rule and 12345 ms elapsed, the game time
     * becomes 60 - 12 = 48.
     */
    private void onAttackTimerTick() {
        if (mState != State.RUNNING) {
            return;
        }

        if (mPeriod == Period.GAME) {
            long lastTick = System.currentTimeMillis() - mAttackTimerLastTick;
            mAttackTimer += lastTick;
            if (mAttackSwitched) {
                mTeamAAttackTimer += lastTick;
            } else {
                mTeamBAttackTimer += lastTick;
            }
            mAttackTimerLastTick = System.currentTimeMillis();
            onInnerStateChanged();
            setCurrentGameTimeInner((int) (mGameParameters.getRule().getGameTime() - mAttackTimer / 1000));
            // A rule time of 0 means no time limit: the round never times out, and the shown game
            // time goes below zero.
            if (mGameParameters.getRule().getGameTime() > 0) {
                if (mAttackTimer / 1000 >= mGameParameters.getRule().getGameTime()) {
                    stopAttackTimer();
                    // The remainder is zero or negative; at 60007 ms it is -7, trimming both the
                    // round and the team total back to exactly 60000. The defending team then
                    // scores, as in approve.
                    long remainder = mGameParameters.getRule().getGameTime() * 1000 - mAttackTimer;
                    mAttackTimer += remainder;
                    if (mAttackSwitched) {
                        mTeamAAttackTimer += remainder;
                        incScoreB();
                    } else {
                        mTeamBAttackTimer += remainder;
                        incScoreA();
                    }
                    onInnerStateChanged();
                }
            }
        }
    }

    /**
     * Attack times must match to the millisecond; at 3-3 with 95000 ms against 94990 ms there is
     * no overtime.
     */
    private boolean isOvertimeAvailable() {
        return !mIsOvertimeUsed && mGameRule.isOvertime() && mScoreA == mScoreB && mTeamAAttackTimer == mTeamBAttackTimer;
    }

    private int getOvertimeTime() {
        return mGameRule.getGameTime();
    }

    public void onSwitchSide() {
        mSideSwitched = !mSideSwitched;
        for (GameListener listener : mGameListeners) {
            listener.onSideSwitched(mSideSwitched);
        }
    }

    public void onSwitchRole() {
        mAttackSwitched = !mAttackSwitched;
        for (GameListener listener : mGameListeners) {
            listener.onRoleSwitched(mAttackSwitched);
        }
    }


    @Override
    public Period getPeriod() {
        return mPeriod;
    }

    @Override
    public IGameController.State getState() {
        return mState;
    }

    @Override
    public int getScoreB() {
        return mScoreB;
    }

    @Override
    public int getScoreA() {
        return mScoreA;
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
     * Clearing first keeps repeated starts from queuing two messages, which would double the tick
     * rate.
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
     * Resetting the last tick to now means time spent paused is never added to the attack clocks.
     */
    private void startAttackTimer() {
        stopAttackTimer();
        mAttackTimerEnabled = true;
        mAttackTimerLastTick = System.currentTimeMillis();
        mAttackTimerHandler.sendEmptyMessageDelayed(0, 10);
    }

    private void stopAttackTimer() {
        mAttackTimerEnabled = false;
        mAttackTimerHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Only the pending start runnable checks for the null list; every other notifying method
     * iterates it directly, so the controller must not be driven after this.
     */
    public void terminate() {
        mGameListeners = null;
        stopTimer();
        stopAttackTimer();
    }

    /**
     * Duration and time both hold the round's attack milliseconds. The players fields carry that
     * same value for the team that attacked (A when mAttackSwitched) and 0 for the other. The
     * round number is the one being closed.
     */
    private GameHistoryEntity createHistoryEntity() {
        GameHistoryEntity entity = new GameHistoryEntity();
        entity.setDuration(mAttackTimer);
        entity.setTime(mAttackTimer);
        entity.setOvertime(mIsOvertimeUsed);
        entity.setTeam1points(mRoundScoreA);
        entity.setTeam2points(mRoundScoreB);
        entity.setTeam1players(mAttackSwitched ? mAttackTimer : 0);
        entity.setTeam2players(!mAttackSwitched ? mAttackTimer : 0);
        entity.setRound(getCurrentRound());
        return entity;
    }

    @Override
    public boolean isFinished() {
        return getState() == State.END;
    }

    private boolean isTimeoutAvailable() {
        return mState != IGameController.State.END &&
                mState == IGameController.State.RUNNING
                && mPeriod == IGameController.Period.BREAK
                && mBreakTimeCounter > 10;
    }

    /**
     * BASE and TOWEL states are excluded, so a base press waits until approve, reverse or
     * no-points resolves the current one.
     */
    public boolean isBaseAvailable() {
        return mPeriod == IGameController.Period.GAME
                && (mState == State.RUNNING || mState == State.STOPPED || mState == State.OVERTIME);
    }

    public boolean isPenaltyAvailable() {
        return false;
    }

    @Override
    public boolean isStopAvailable() {
        return mState == IGameController.State.RUNNING;
    }

    /**
     * Examples: RUNNING in GAME gives false; RUNNING in a break at 12 s gives false; at 8 s with
     * game time 5 it gives true. In STOPPED or OVERTIME only the game-time window applies, and it
     * must lie strictly between 0 and 10.
     */
    public boolean isEndAvailable() {
        if (mState == State.END) {
            return false;
        }
        if (mState == IGameController.State.RUNNING  && (mPeriod != IGameController.Period.BREAK
                || mBreakTimeCounter > 10)) {
            return false;
        }
        if (mCurrentGameTime > 0 && mCurrentGameTime < 10) {
            return true;
        }
        return false;
    }

    public boolean isTimeoutAAvailable() {
        return false;
    }

    public boolean isTimeoutBAvailable() {
        return false;
    }

    @Override
    public boolean isStartAvailable() {
        return mState == State.STOPPED;
    }

    /**
     * Allowed in GAME while stopped, after a base press, or in overtime, but not while the clock
     * is RUNNING.
     */
    public boolean isNoPointsAvailable() {
        return mState != State.END &&
                (mState == State.STOPPED || mState == State.BASE1 || mState == State.BASE2 || mState == State.OVERTIME)
                && mPeriod == IGameController.Period.GAME;
    }

    public boolean isPenaltyBoxAvailable() {
        return false;
    }

    public boolean isApproveAvailable() {
        return mState != IGameController.State.END &&
                (mState == IGameController.State.BASE1 || mState == IGameController.State.BASE2
                || mState == IGameController.State.TOWEL1 || mState == IGameController.State.TOWEL2)
                && mPeriod == IGameController.Period.GAME;
    }

    /**
     * Any state except END, including mid-round.
     */
    public boolean isSwitchSideAvailable() {
        return mState != IGameController.State.END;
    }

    public boolean isReverseAvailable() {
        return mState != IGameController.State.END &&
                (mState == IGameController.State.BASE1 || mState == State.BASE2 || mState == State.TOWEL1 || mState == State.TOWEL2)
                && mPeriod == IGameController.Period.GAME;
    }

    public boolean isTowelAvailable() {
        return false;
    }


    @Override
    public String getTeamAName() {
        return mTeamAName;
    }

    @Override
    public String getTeamBName() {
        return mTeamBName;
    }

    /**
     * The snapshot holds names, scores, round, both times and the side flag, but not period,
     * state, roles or attack timers.
     */
    public GameState getGameState() {
        return GameState.builder()
                .teamA(getTeamAName())
                .teamB(getTeamBName())
                .scoreA(getScoreA())
                .scoreB(getScoreB())
                .round(getCurrentRound())
                .gameTime(getCurrentGameTime())
                .breakTime(getCurrentBrakeTime())
                .sideSwitched(mSideSwitched)
                .build();
    }

    /**
     * Fields are written directly without timer changes. A history with a single round-0 entity
     * holding the snapshot's scores is built only when none is held. Team names are then pushed
     * into the history, followed by all three notifications.
     */
    public void setGameState(GameState gameState) {
        mCurrentGameTime = gameState.getGameTime();
        mBreakTimeCounter = gameState.getBreakTime();
        mScoreA = gameState.getScoreA();
        mScoreB = gameState.getScoreB();
        mCurrentRound = gameState.getRound();
        mTeamAName = gameState.getTeamA();
        mTeamBName = gameState.getTeamB();
        mSideSwitched = gameState.isSideSwitched();
        if (mGameHistory == null) {
            GameHistory gameHistory = new GameHistory(mGameParameters.getGameId(),
                    mTeamAName, mTeamBName, System.currentTimeMillis());
            gameHistory.setTournamentCode(mGameParameters.getTourId());
            gameHistory.setType(PrefUtils.Mode.Attack.getCode());
            gameHistory.setGameRuleId(mGameParameters.getRule().getId());
            GameHistoryEntity entity = new GameHistoryEntity();
            entity.setTime(0);
            entity.setRound(0);
            entity.setOvertime(false);
            entity.setTeam1points(gameState.getScoreA());
            entity.setTeam2points(gameState.getScoreB());
            gameHistory.addEntity(entity);
            mGameHistory = gameHistory;
        }
        mGameHistory.setTeam1Name(mTeamAName);
        mGameHistory.setTeam2Name(mTeamBName);
        onInnerStateChanged();
        onTimeChanged();
        onScoreChanged();
    }

    /**
     * Each entry captures scores, times, round and overtime at the moment of logging, so callers
     * log after changing the score to record the new value.
     */
    public void addGameLog(String title) {
        GameLogEntity entity = new GameLogEntity();
        entity.setTeam1points(mScoreA);
        entity.setTeam2points(mScoreB);
        entity.setGameTime(mCurrentGameTime);
        entity.setBreakTime(mBreakTimeCounter);
        entity.setDate(System.currentTimeMillis());
        entity.setRound(mCurrentRound);
        entity.setOvertime(mIsOvertimeUsed);
        entity.setAction(title);
        mGameHistory.addLog(entity);
    }

    private <S extends Serializable> List<S> cloneList(List<S> list) {
        List<S> cloneList = new ArrayList<>(list.size());
        for (S s : list)
            cloneList.add((S) SerializationUtils.clone(s));
        return cloneList;
    }

    private void onScoreChanged() {
        for (GameListener listener : mGameListeners) {
            listener.onScoreChange();
        }
    }

    private void onTimeChanged() {
        for (TimerListener listener : mTimerListeners) {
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
     * Returns null rather than an empty list, so callers must handle null.
     */
    @Override
    public List<Penalty> getPenaltyAEntities() {
        return null;
    }

    @Override
    public List<Penalty> getPenaltyBEntities() {
        return null;
    }
}
