/*
 * Runs an Ultimate-mode game as a State machine crossed with a Period (BREAK or GAME), driven by a
 * one-second main-thread tick that counts break time down and game time up. UI actions (base and
 * ready, approve, no points, reverse, field buzzers, penalties, false starts, timeouts) change the
 * total and round scores. They then usually close the round through setRoundEnd, which writes a
 * GameHistoryEntity, clears the conceding side's timed minor/major penalties, advances the round
 * and can start the next break. Every state or period change fires GameListener callbacks and
 * re-sends the availability flags to AvailableListeners. Actions are logged into the shared
 * GameHistory, which is saved at construction of a new game and at every start. terminate has to
 * be the last call made on an instance.
 */
package ru.fendavex.paintball.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.apache.commons.lang3.SerializationUtils;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.UltimateGameRule;
import ru.fendavex.paintball.dialogs.RentalDialog;

public class UltimateGameController implements IGameController {

    private static final Logger log = Logger.get(UltimateGameController.class);
    private UltimateGameParameters mGameParameters;
    private UltimateGameRule mGameRule;
    /**
     * Running totals across all rounds. Penalties and false starts subtract from them, so they can
     * drop below zero.
     */
    private int mScoreA;
    private int mScoreB;
    private String mTeamAName;
    private String mTeamBName;
    /**
     * Remaining regular and technical timeouts per team, seeded from the rule. Which of the two a
     * timeout spends depends on whether the break counter is above 10.
     */
    private int mTimeoutACount;
    private int mTechTimeoutACount;
    private int mTimeoutBCount;
    private int mTechTimeoutBCount;
    private State mState;
    private Period mPeriod;
    /**
     * Game seconds, increased by one on each tick in the GAME period. setRoundEnd resets
     * mRoundTime but not this value, so it accumulates over rounds.
     */
    private int mCurrentGameTime;
    /**
     * Seconds left in the current break, counted down by the tick. The thresholds 10 (timeout
     * kind, end availability) and 8 (bonus pick) are read from it.
     */
    private int mBreakTimeCounter;
    /**
     * Penalties currently shown for each team. setRoundEnd removes the opponent's timed
     * minor/major ones once that opponent scores in a round.
     */
    private List<Penalty> mPenaltyAEntities;
    private List<Penalty> mPenaltyBEntities;
    /**
     * The same penalties filed by the round number current when they were added.
     * createHistoryEntity reads them back per round.
     */
    private ArrayListValuedHashMap<Integer, Penalty> mPenaltyAHistory;
    private ArrayListValuedHashMap<Integer, Penalty> mPenaltyBHistory;
    private GameHistory mGameHistory;
    /**
     * Starts at 1 and is incremented by setRoundEnd after the round's history entity has been
     * written.
     */
    private int mCurrentRound;
    /**
     * When false, setRoundEnd does not start the next break itself.
     */
    private boolean mStartBrakeTimeAfterRoundEnd = true;
    /**
     * Masks every availability flag except end availability.
     */
    private boolean mEnable = true;

    /**
     * Copy-on-write lists let a listener add or remove listeners from inside a callback without a
     * ConcurrentModificationException. terminate sets the game listener list to null.
     */
    private CopyOnWriteArrayList<GameListener> mGameListeners = new CopyOnWriteArrayList<GameListener>();
    private CopyOnWriteArrayList<AvailableListener> mAvailableListeners = new CopyOnWriteArrayList<AvailableListener>();
    private CopyOnWriteArrayList<TimerListener> mTimerListeners = new CopyOnWriteArrayList<TimerListener>();
    /**
     * Set when end() chooses overtime. isFieldAvailable reports its negation.
     */
    private boolean mIsOvertimeUsed;

    /**
     * The buzzer worth bonus points, picked at random per break. During a break it can be
     * overridden while the counter is at least 8.
     */
    private String mBonusField = "";
    /**
     * Buzzers pressed once and waiting for a second press. The list is shared by both teams' field
     * handlers, and cancelBuzzer empties it.
     */
    private List<String> mActiveField = new ArrayList<String>();

    /**
     * Buzzers each team has already scored since the last setupBonusField. Pressing one of these
     * again disarms it without scoring.
     */
    private List<String> mFieldButtonsA = new ArrayList<String>();
    private List<String> mFieldButtonsB = new ArrayList<String>();

    /**
     * Buzzers scored in the current round. They are copied into the round's history entity and
     * cleared in setRoundEnd.
     */
    private List<String> mRoundFieldButtonsA = new ArrayList<String>();
    private List<String> mRoundFieldButtonsB = new ArrayList<String>();

    /**
     * Net points in the current round, including corrections, penalties and false starts. A
     * positive value is what lets setRoundEnd clear the opponent's timed penalties.
     */
    private int mRoundScoreA;
    private int mRoundScoreB;
    /**
     * Manual score adjustments made in the current round, stored separately in the round entity.
     */
    private int mCorrectionA;
    private int mCorrectionB;
    /**
     * Rule value per penalty type, read once in the constructor and used by setPenaltyType to
     * shift timers.
     */
    private Map<Penalty.Type, Integer> mPenaltyRules;
    /**
     * Drives the game/break clock on the main looper. It re-posts itself before calling
     * onTimerTick, so ticks continue every second while mTimerEnabled holds.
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
    /**
     * Counts total elapsed seconds whatever the state, including while STOPPED. It stops
     * re-posting once the state is END, or when terminate removes its messages.
     */
    private Handler mElapsedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mState == State.END) {
                return;
            }
            mElapsedGameTime++;
            onInnerStateChanged();

            mElapsedHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    private boolean mTimerEnabled;
    private boolean mSideSwitched;
    /**
     * Seconds spent in the GAME period of the current round. It is stored as milliseconds in the
     * round entity.
     */
    private int mRoundTime;
    /**
     * Names of the three field buzzers the bonus field is drawn from.
     */
    private static final String[] BUTTONS = {"A", "B", "C"};
    /**
     * When true, entering END zeroes the game time before it is stored as the history's time
     * remaining.
     */
    private boolean mForceEnd;
    /**
     * Ready marks set by the base buttons during a stopped break. start clears both.
     */
    private boolean mTeamAReady;
    private boolean mTeamBReady;
    private int mElapsedGameTime;
    /**
     * True when the team that just scored needs at most one more consecutive elimination to earn
     * streak points. With killStreak 3, it becomes true after the second elimination in a row (2 +
     * 1 >= 3).
     */
    private boolean mStreakEngaged;
    /**
     * True when the last event broke an engaged streak of the other team (or, on reverse or a
     * false start, of either team).
     */
    private boolean mStreakCancelled;
    private int mFalseStartCount;
    private boolean mFalseStart;
    /**
     * Which team eliminated in the last round. Both are cleared when a break ends and the GAME
     * period begins.
     */
    private boolean mEliminationA;
    private boolean mEliminationB;
    /**
     * Consecutive eliminations per team. An opponent elimination, a reverse or the team's own
     * false start resets it to 0.
     */
    private int mStreakA;
    private int mStreakB;
    /**
     * Game-wide statistics counters. They are only ever incremented, so they survive round ends.
     */
    private int mTotalEliminations;
    private int mTotalBuzzers;
    private int mTotalBonusBuzzers;
    private int mTotalStreak;
    private int mTotalStreakA;
    private int mTotalStreakB;
    private int mTotalEliminationsA;
    private int mTotalEliminationsB;
    private int mTotalBuzzersA;
    private int mTotalBuzzersB;
    private int mTotalBonusBuzzersA;
    private int mTotalBonusBuzzersB;

    public int getElapsedGameTime() {
        return mElapsedGameTime;
    }

    public boolean isEliminationA() {
        return mEliminationA;
    }

    public boolean isEliminationB() {
        return mEliminationB;
    }

    public int getTimeoutACount() {
        return mTimeoutACount;
    }

    public int getTimeoutBCount() {
        return mTimeoutBCount;
    }

    public int getTechTimeoutACount() {
        return mTechTimeoutACount;
    }

    public int getTechTimeoutBCount() {
        return mTechTimeoutBCount;
    }

    public boolean isSideSwitched() {
        return mSideSwitched;
    }

    public int getCurrentRound() {
        return mCurrentRound;
    }

    public int getStreakA() {
        return mStreakA;
    }

    public int getStreakB() {
        return mStreakB;
    }

    public boolean isStreakEngaged() {
        return mStreakEngaged;
    }

    public boolean isStreakCancelled() {
        return mStreakCancelled;
    }

    public int getFalseStartCount() {
        return mFalseStartCount;
    }

    public boolean isFalseStart() {
        return mFalseStart;
    }

    /**
     * Returns the live list, so changes made through it act on the controller's penalties
     * directly.
     */
    public List<Penalty> getPenaltyAEntities() {
        return mPenaltyAEntities;
    }

    public List<Penalty> getPenaltyBEntities() {
        return mPenaltyBEntities;
    }

    public ArrayListValuedHashMap<Integer, Penalty> getPenaltyAHistory() {
        return mPenaltyAHistory;
    }

    public ArrayListValuedHashMap<Integer, Penalty> getPenaltyBHistory() {
        return mPenaltyBHistory;
    }

    public UltimateGameRule getGameRule() {
        return mGameRule;
    }

    public GameHistory getGameHistory() {
        return mGameHistory;
    }

    /**
     * With false, the caller has to start each following break, for example through
     * startNewBreakTime.
     */
    public void setStartBrakeTimeAfterRoundEnd(boolean startBrakeTimeAfterRoundEnd) {
        mStartBrakeTimeAfterRoundEnd = startBrakeTimeAfterRoundEnd;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setTeamAName(String teamAName) {
        mTeamAName = teamAName;
    }

    public void setTeamBName(String teamBName) {
        mTeamBName = teamBName;
    }

    public UltimateGameParameters getGameParameters() {
        return mGameParameters;
    }

    public int getTotalEliminations() {
        return mTotalEliminations;
    }

    public int getTotalBuzzers() {
        return mTotalBuzzers;
    }

    public int getTotalBonusBuzzers() {
        return mTotalBonusBuzzers;
    }

    public int getTotalStreak() {
        return mTotalStreak;
    }

    public int getTotalStreakA() {
        return mTotalStreakA;
    }

    public int getTotalStreakB() {
        return mTotalStreakB;
    }

    public int getTotalEliminationsA() {
        return mTotalEliminationsA;
    }

    public int getTotalEliminationsB() {
        return mTotalEliminationsB;
    }

    public int getTotalBuzzersA() {
        return mTotalBuzzersA;
    }

    public int getTotalBuzzersB() {
        return mTotalBuzzersB;
    }

    public int getTotalBonusBuzzersA() {
        return mTotalBonusBuzzersA;
    }

    public int getTotalBonusBuzzersB() {
        return mTotalBonusBuzzersB;
    }

    public boolean isForceEnd() {
        return mForceEnd;
    }

    public String getBonusField() {
        return mBonusField;
    }

    public List<String> getActiveField() {
        return mActiveField;
    }

    public List<String> getFieldButtonsA() {
        return mFieldButtonsA;
    }

    public List<String> getFieldButtonsB() {
        return mFieldButtonsB;
    }

    public List<String> getRoundFieldButtonsA() {
        return mRoundFieldButtonsA;
    }

    public List<String> getRoundFieldButtonsB() {
        return mRoundFieldButtonsB;
    }

    /**
     * Starts a new game, which persists a fresh GameHistory immediately.
     */
    public UltimateGameController(UltimateGameParameters gameParameters) {
        this(gameParameters, true);
    }

    /**
     * newGame false builds the same initial state but skips saving the fresh history. The break
     * counter is seeded with the rule's game break rather than its per-round break time.
     */
    public UltimateGameController(UltimateGameParameters gameParameters, boolean newGame) {
        mGameParameters = gameParameters;
        mGameRule = gameParameters.getRule();
        mTeamAName = gameParameters.getTeam1Name();
        mTeamBName = gameParameters.getTeam2Name();
        mScoreA = 0;
        mScoreB = 0;
        mCurrentRound = 1;
        mTimeoutACount = mGameRule.getTimeoutCount();
        mTimeoutBCount = mGameRule.getTimeoutCount();
        mTechTimeoutACount = mGameRule.getTechTimeoutCount();
        mTechTimeoutBCount = mGameRule.getTechTimeoutCount();
        mState = State.STOPPED;
        mPeriod = Period.BREAK;
        mCurrentGameTime = 0;
        mBreakTimeCounter = mGameRule.getGameBreak();
        mPenaltyAEntities = new LinkedList<Penalty>();
        mPenaltyBEntities = new LinkedList<Penalty>();
        mPenaltyAHistory = new ArrayListValuedHashMap<Integer, Penalty>();
        mPenaltyBHistory = new ArrayListValuedHashMap<Integer, Penalty>();
        mSideSwitched = false;
        // getTeamAName and getTeamBName already return the names assigned just above.
        mGameHistory = new GameHistory(null, getTeamAName(), getTeamBName(), System.currentTimeMillis());
        mGameHistory.setDual(false);
        mGameHistory.setRepeat(0);
        mGameHistory.setType(PrefUtils.Mode.Ultimate.getCode());
        mGameHistory.setGameRuleId(gameParameters.getRule().getId());

        if (newGame) {
            new GameHistoryDao().save(mGameHistory, null);
        }

        // Holds values copied from the rule now. Later changes to the rule object do not reach
        // this map.
        mPenaltyRules = new HashMap<Penalty.Type, Integer>() {{
            put(Penalty.Type.MINOR, mGameRule.getPenaltyMinor());
            put(Penalty.Type.MAJOR, mGameRule.getPenaltyMajor());
            put(Penalty.Type.GROSS, mGameRule.getPenaltyGross());
        }};

        // Picks the first bonus buzzer and creates empty scored-buzzer lists before any break
        // starts.
        setupBonusField();
    }



    /**
     * Listeners are only re-notified when the value actually changes.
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
     * With updateDotOnly false, the whole history is replaced by a serialization deep copy, and
     * the id is copied again from the source afterwards. With true, only the totals, per-round
     * points and penalties, and signatures are taken over. Either way the live totals are then
     * reloaded from the history, and the round score and corrections restart at 0.
     */
    public void setGameHistory(GameHistory gameHistory, boolean updateDotOnly) {
        log.debug("setGameHistory");
        if (!updateDotOnly) {
            mGameHistory = SerializationUtils.clone(gameHistory);
            mGameHistory.setId(gameHistory.getId());
        } else {
            mGameHistory.setTeam1Score(gameHistory.getTeam1Score());
            mGameHistory.setTeam2Score(gameHistory.getTeam2Score());
            // Walks only up to the shorter of the two entity arrays. With 5 incoming and 3
            // existing entries, only the first 3 are updated.
            for (int i = 0; i < gameHistory.getGameHistoryEntities().length && mGameHistory.getGameHistoryEntities().length > i; i++) {
                GameHistoryEntity signEntity = gameHistory.getGameHistoryEntities()[i];

                mGameHistory.getGameHistoryEntities()[i].setTeam1points(signEntity.getTeam1points());
                mGameHistory.getGameHistoryEntities()[i].setTeam2points(signEntity.getTeam2points());
                mGameHistory.getGameHistoryEntities()[i].setTeam1Penalties(signEntity.getTeam1Penalties());
                mGameHistory.getGameHistoryEntities()[i].setTeam2Penalties(signEntity.getTeam2Penalties());
            }
            mGameHistory.setTeam1Signature(gameHistory.getTeam1Signature());
            mGameHistory.setTeam2Signature(gameHistory.getTeam2Signature());
        }

        // Evaluated before the fields are overwritten, so score listeners fire only when the
        // totals really differ.
        boolean updateScore = mScoreA != mGameHistory.getTeam1Score() || mScoreB != mGameHistory.getTeam2Score();

        mScoreA = mGameHistory.getTeam1Score();
        mScoreB = mGameHistory.getTeam2Score();

        mRoundScoreA = 0;
        mRoundScoreB = 0;

        mCorrectionA = 0;
        mCorrectionB = 0;

        if (updateScore) {
            onScoreChanged();
        }

        onPenaltyChanged();
        onInnerStateChanged();
    }

    public void callAvailableNotify() {
        for (AvailableListener listener : mAvailableListeners) {
            callAvailableCallbacks(listener);
        }
    }

    /**
     * Pushes the current state, period and score to one listener, so it can catch up without
     * waiting for the next change.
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
     * Every flag except end availability is ANDed with mEnable, so disabling the controller leaves
     * only end availability as computed.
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

    private boolean isPenaltyBoxAvailable() {
        return false;
    }

    public boolean isTowelAvailable() {
        return false;
    }

    /**
     * Penalties may be given in any state except END, OVERTIME, TOWEL1 and TOWEL2.
     */
    private boolean isPenaltyAvailable() {
        return mState != State.END && mState != State.OVERTIME &&
                mState != State.TOWEL1 && mState != State.TOWEL2;
    }

    private int getOvertimeTime() {
        return 0;
    }

    /**
     * Runs after setRoundEnd, so mCurrentRound is already the next round. With roundsToSwitchSide
     * 2, sides switch when round 1 ends (round becomes 2), then when round 3 ends, and so on. A
     * value of 0 disables switching.
     */
    private void checkSwitchSide() {
        if (mState == State.END) {
            return;
        }

        if (mGameRule.getRoundsToSwitchSide() != 0 && mCurrentRound % mGameRule.getRoundsToSwitchSide() == 0) {
            addGameLog("Sides switched");
            onSwitchSide();
        }
    }

    /**
     * Awards an elimination to A. Kill points are granted, plus the streak bonus whenever A's
     * streak is at or past the rule's killStreak. With killPoints 1, killStreak 3 and streak
     * points 2, the third and later consecutive eliminations each give 3 points, but the streak
     * totals count only the third. Any engaged streak of B is marked cancelled. The round is then
     * closed, and the game either ends on the win score or moves on to STOPPED.
     */
    private void incScoreA() {
        int killPlayers = mGameParameters.getRule().getKillPoints();
        if (mStreakB > 0 && mStreakEngaged) {
            mStreakCancelled = true;
        } else {
            mStreakCancelled = false;
        }

        mStreakA++;
        mStreakB = 0;
        mEliminationA = true;
        mEliminationB = false;
        if (mStreakA >= mGameParameters.getRule().getKillStreak()) {
            killPlayers += mGameParameters.getRule().getKillStreakPoints();
        }

        // Equality, not >=, so one unbroken streak is counted once however long it runs.
        if (mStreakA == mGameParameters.getRule().getKillStreak()) {
            mTotalStreak++;
            mTotalStreakA++;
        }

        // Uses A's updated streak. With killStreak 3 and mStreakA now 2, the flag becomes true.
        mStreakEngaged = mStreakA + 1 >= mGameParameters.getRule().getKillStreak();

        mScoreA += killPlayers;
        mRoundScoreA += killPlayers;

        mTotalEliminations++;
        mTotalEliminationsA++;

        addGameLog(String.format("Team %1$s got a point", mTeamAName));

        onScoreChanged();
        // Must run after the round score and streak fields are updated, because the round's
        // history entity is built from them before they are reset.
        setRoundEnd();

        if (checkScoreToWin()) {
            end();
        } else {
            checkSwitchSide();
            setState(State.STOPPED);
        }
    }

    /**
     * Mirror of incScoreA for team B.
     */
    private void incScoreB() {
        int killPlayers = mGameParameters.getRule().getKillPoints();
        if (mStreakA > 0 && mStreakEngaged) {
            mStreakCancelled = true;
        } else {
            mStreakCancelled = false;
        }

        mStreakB++;
        mStreakA = 0;
        mEliminationA = false;
        mEliminationB = true;
        if (mStreakB >= mGameParameters.getRule().getKillStreak()) {
            killPlayers += mGameParameters.getRule().getKillStreakPoints();
        }

        if (mStreakB == mGameParameters.getRule().getKillStreak()) {
            mTotalStreak++;
            mTotalStreakB++;
        }

        mStreakEngaged = mStreakB + 1 >= mGameParameters.getRule().getKillStreak();

        mScoreB += killPlayers;
        mRoundScoreB += killPlayers;

        mTotalEliminations++;
        mTotalEliminationsB++;

        addGameLog(String.format("Team %1$s got a point", mTeamBName));

        onScoreChanged();
        setRoundEnd();

        if (checkScoreToWin()) {
            end();
        } else {
            checkSwitchSide();
            setState(State.STOPPED);
        }
    }

    /**
     * p may be negative. It changes the total and the round score and is also recorded as a
     * correction, without closing the round.
     */
    public void updateCorrectionA(int p) {
        mCorrectionA += p;
        mRoundScoreA += p;
        mScoreA += p;
        onScoreChanged();
    }

    public void updateCorrectionB(int p) {
        mCorrectionB += p;
        mRoundScoreB += p;
        mScoreB += p;
        onScoreChanged();
    }

    /**
     * Clears the ready marks, tells listeners about the click and saves the history at once.
     * RUNNING is only entered after delay milliseconds, on the looper of the calling thread. It
     * does not check isStartAvailable.
     */
    @Override
    public void start(int delay) {
        mTeamAReady = false;
        mTeamBReady = false;

        for (GameListener listener : mGameListeners) {
            listener.onStartClick();
        }

        new GameHistoryDao().save(mGameHistory, null);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // terminate nulls the listener list, so a start posted before termination does
                // nothing when it runs.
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
        // Only a RUNNING game can be stopped. Calls in any other state are ignored.
        if (!isStopAvailable()) {
            return;
        }

        if (mState != State.END) {
            addGameLog(String.format("Game stopped between %1$s and %2$s", mTeamAName, mTeamBName));
        }

        setState(State.STOPPED);
    }

    /**
     * A tie sends the game into overtime instead of END. Example: 5–5 gives OVERTIME, while 6–5
     * gives END. Entering overtime notifies listeners and closes the round without a new history
     * entity. That still advances the round and may start a break before the state is set.
     */
    @Override
    public void end() {
        State nextState;

        if (isOvertimeAvailable()) {
            nextState = State.OVERTIME;
        } else {
            nextState = State.END;
        }

        if (nextState == State.OVERTIME) {
            mIsOvertimeUsed = true;

            for (GameListener listener : mGameListeners) {
                listener.onOverTime();
            }

            setRoundEnd(false);
        }

        setState(nextState);
    }

    /**
     * A rule value of 0 means there is no win score. With 7, either total reaching 7 wins.
     */
    private boolean checkScoreToWin() {
        int points = mGameRule.getScoreToWin();
        return points != 0 && (mScoreA >= points || mScoreB >= points);
    }

    /**
     * A regular timeout is used while more than 10 break seconds remain, and a technical one
     * otherwise. The break is extended by the matching rule time. Example: counter 25 with timeout
     * time 60 gives 85, and the regular count drops by one. Refused attempts are still logged.
     */
    private boolean timeoutA() {
        if (isTimeoutAAvailable()) {
            addGameLog(String.format("Team %1$s took timeout", mTeamAName));

            mGameHistory.setTeam1TimeoutUsed(true);
            for (GameListener listener : mGameListeners) {
                listener.onTimeoutAClick();
            }

            // Same threshold as isTimeoutAAvailable, so the counter checked there is the one
            // decremented here.
            if (mBreakTimeCounter > 10) {
                setCurrentBrakeTimeInner(mBreakTimeCounter + mGameRule.getTimeoutTime());

                mTimeoutACount--;
                mGameHistory.setTeam1TimeoutRegular(mGameHistory.getTeam1TimeoutRegular() + 1);
            } else {
                setCurrentBrakeTimeInner(mBreakTimeCounter + mGameRule.getTechTimeoutTime());

                mTechTimeoutACount--;
                mGameHistory.setTeam1TimeoutTechnical(mGameHistory.getTeam1TimeoutTechnical() + 1);
            }

            onInnerStateChanged();
            callAvailableNotify();
            return true;
        }

        addGameLog(String.format("Team %1$s tried to take timeout", mTeamAName));
        return false;
    }

    public boolean onTimeoutAClick() {
        return timeoutA();
    }

    /**
     * Mirror of timeoutA for team B.
     */
    private boolean timeoutB() {
        if (isTimeoutBAvailable()) {
            addGameLog(String.format("Team %1$s took timeout", mTeamBName));

            mGameHistory.setTeam2TimeoutUsed(true);
            for (GameListener listener : mGameListeners) {
                listener.onTimeoutBClick();
            }

            if (mBreakTimeCounter > 10) {
                setCurrentBrakeTimeInner(mBreakTimeCounter + mGameRule.getTimeoutTime());

                mTimeoutBCount--;
                mGameHistory.setTeam2TimeoutRegular(mGameHistory.getTeam2TimeoutRegular() + 1);
            } else {
                setCurrentBrakeTimeInner(mBreakTimeCounter + mGameRule.getTechTimeoutTime());

                mTechTimeoutBCount--;
                mGameHistory.setTeam2TimeoutTechnical(mGameHistory.getTeam2TimeoutTechnical() + 1);
            }

            onInnerStateChanged();
            callAvailableNotify();
            return true;
        }

        addGameLog(String.format("Team %1$s tried to take timeout", mTeamBName));

        return false;
    }

    public boolean onTimeoutBClick() {
        return timeoutB();
    }

    /**
     * When allowed, puts the game into TOWEL1. A later approve then awards the elimination to A.
     */
    private boolean towelA() {
        if (!isTowelAvailable()) {
            addGameLog(String.format("Team %1$s tried to take a towel", mTeamAName));
            return false;
        }

        addGameLog(String.format("Team %1$s took a towel", mTeamAName));
        setState(State.TOWEL1);
        return true;
    }

    public boolean onTowelAClick() {
        return towelA();
    }

    private boolean towelB() {
        if (!isTowelAvailable()) {
            addGameLog(String.format("Team %1$s tried to take a towel", mTeamBName));
            return false;
        }

        addGameLog(String.format("Team %1$s took a towel", mTeamBName));
        setState(State.TOWEL2);
        return true;
    }

    public boolean onTowelBClick() {
        return towelB();
    }

    /**
     * Has two roles. During a stopped break it marks A ready, and when both teams are ready it
     * starts the round. During the GAME period it puts the game into BASE1, to be resolved by
     * approve, noPoints or reverse. The ready check runs first, and the two conditions exclude
     * each other because one needs BREAK and the other needs GAME.
     */
    private boolean baseA() {
        if (!isBaseAvailable() && !isReadyAvailable()) {
            addGameLog(String.format("Team %1$s tried to push base button", mTeamAName));
            return false;
        }

        addGameLog(String.format("Team %1$s pushed base button", mTeamAName));
        if (isReadyAvailable()) {
            mTeamAReady = true;
            boolean bothReady = mTeamAReady && mTeamBReady;

            for (GameListener listener : mGameListeners) {
                listener.onTeamReady(bothReady);
            }

            if (bothReady) {
                // The round then begins 10 seconds after the second ready mark. With 10 left, a
                // timeout taken in that window is a technical one.
                setCurrentBrakeTime(10);
                // A zero delay still posts, so RUNNING arrives on a later looper pass and not
                // within this call.
                start(0);
            }

            return true;
        }

        setState(State.BASE1);
        return true;
    }

    /**
     * Mirror of baseA for team B, ending in BASE2.
     */
    private boolean baseB() {
        if (!isBaseAvailable() && !isReadyAvailable()) {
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
                setCurrentBrakeTime(10);
                start(0);
            }

            return true;
        }

        setState(State.BASE2);
        return true;
    }

    public boolean onBaseAClick() {
        return baseA();
    }

    public boolean onBaseBClick() {
        return baseB();
    }


    /**
     * In rental mode the ready step is blocked until the rental dialog has reached step 2.
     * Otherwise it needs a stopped game in a break.
     */
    public boolean isReadyAvailable() {
        if (PrefUtils.isRentalMode(PaintBallApp.getContext()) && RentalDialog.getInstance().getStep() < 2) {
            return false;
        }
        return mState == State.STOPPED && mPeriod == Period.BREAK;
    }

    public void checkEnd() {
        if (checkScoreToWin()) {
            end();
        }
    }

    /**
     * Switches back to BREAK first, then awards the elimination to the team whose base or towel
     * state is pending. Only one of the two branches can match. If the increment already ended the
     * game, the extra checkEnd has no effect on the state, because setState ignores every change
     * after END.
     */
    public boolean approve() {
        if (isApproveAvailable()) {
            setPeriod(Period.BREAK);
            for (GameListener listener : mGameListeners) {
                listener.onApproveClick();
            }

            if (mState == State.BASE1 || mState == State.TOWEL1) {
                incScoreA();
            }
            if (mState == State.BASE2 || mState == State.TOWEL2) {
                incScoreB();
            }

            checkEnd();
            return true;
        }
        return false;
    }

    /**
     * Returns a pending base or an overtime to RUNNING with no score change and without closing
     * the round.
     */
    public boolean noPoints() {
        if (isNoPointsAvailable()) {
            addGameLog("No points");

            setState(State.RUNNING);

            for (GameListener listener : mGameListeners) {
                listener.onNoPointsClick();
            }

            return true;
        }
        return false;
    }

    /**
     * Double elimination. Both teams get the plain kill points with no streak bonus, both streaks
     * reset, and an engaged streak counts as cancelled. The round is closed once. Unlike
     * incScoreA, it does not set STOPPED afterwards, so the state stays as setRoundEnd left it.
     */
    public boolean reverse() {
        if (!isReverseAvailable()) {
            return false;
        }

        mStreakCancelled = mStreakEngaged;
        mStreakEngaged = false;

        int killPlayers = mGameParameters.getRule().getKillPoints();

        mStreakA = 0;
        mStreakB = 0;
        mScoreA += killPlayers;
        mRoundScoreA += killPlayers;

        mScoreB += killPlayers;
        mRoundScoreB += killPlayers;

        mTotalEliminations += 2;
        mTotalEliminationsA++;
        mTotalEliminationsB++;
        mEliminationA = true;
        mEliminationB = true;

        for (GameListener listener : mGameListeners) {
            listener.onReverseClick();
        }


        addGameLog("Double elimination");

        onScoreChanged();
        setRoundEnd();
        checkEnd();
        checkSwitchSide();

        return true;
    }

    /**
     * Disarms every pending buzzer of both teams, since they share the list.
     */
    public void cancelBuzzer() {
        getActiveField().clear();
        onInnerStateChanged();
    }

    /**
     * Deducts the rule's false-start penalty from A and breaks A's streak, with no availability
     * check. It closes the round and always toggles the sides directly, whatever
     * roundsToSwitchSide is.
     */
    public void onFalseAClick() {
        int p = mGameParameters.getRule().getPenaltyFalse();
        mScoreA -= p;
        mRoundScoreA -= p;
        if (mStreakA > 0 && mStreakEngaged) {
            mStreakCancelled = true;
            mStreakEngaged = false;
        }

        mStreakA = 0;
        mFalseStart = true;
        mFalseStartCount++;

        onScoreChanged();
        setRoundEnd();
        checkEnd();
        onSwitchSide();
    }

    /**
     * Mirror of onFalseAClick for team B.
     */
    public void onFalseBClick() {
        int p = mGameParameters.getRule().getPenaltyFalse();
        mScoreB -= p;
        mRoundScoreB -= p;
        if (mStreakB > 0 && mStreakEngaged) {
            mStreakCancelled = true;
            mStreakEngaged = false;
        }
        mStreakB = 0;
        mFalseStartCount++;
        mFalseStart = true;

        onScoreChanged();
        setRoundEnd();
        checkEnd();
        onSwitchSide();
    }

    /**
     * No availability check is made here. isPenaltyAvailable only feeds the flags sent to
     * listeners.
     */
    public void onPenaltyAClick(Penalty.Type type) {
        onPenaltyA(type);
    }

    public void onPenaltyBClick(Penalty.Type type) {
        onPenaltyB(type);
    }

    private void onPenaltyA(Penalty.Type type) {
        addGameLog(String.format("Team %1$s got a penalty %2$s", mTeamAName, type.toString()));

        Penalty e = new Penalty(type, null, 0);
        e.setActive(true);
        addPenaltyA(e);
    }

    private void onPenaltyB(Penalty.Type type) {
        addGameLog(String.format("Team %1$s got a penalty %2$s", mTeamBName, type.toString()));
        Penalty e = new Penalty(type, null, 0);
        e.setActive(true);
        addPenaltyB(e);
    }

    /**
     * The penalty is filed under the current round. A team is charged the same rule value in points
     * as the penalty's timer length in mPenaltyRules.
     */
    private void addPenaltyA(Penalty e) {
        mPenaltyAEntities.add(e);
        // Filed under the round in progress, so this round's history entity will list it.
        mPenaltyAHistory.put(mCurrentRound, e);

        for (GameListener listener : mGameListeners) {
            listener.onPenaltyASetChanged(mPenaltyAEntities);
        }

        // Any type other than the three listed deducts nothing. A MINOR penalty with rule value 2
        // takes 2 points from A's total and round score.
        int p = 0;
        switch (e.getType()) {
            case MINOR:
                p = 0 - mGameParameters.getRule().getPenaltyMinor();
                break;
            case MAJOR:
                p = 0 - mGameParameters.getRule().getPenaltyMajor();
                break;
            case GROSS:
                p = 0 - mGameParameters.getRule().getPenaltyGross();
                break;
        }

        mScoreA += p;
        mRoundScoreA += p;

        onScoreChanged();
    }

    /**
     * Mirror of addPenaltyA for team B.
     */
    private void addPenaltyB(Penalty e) {
        mPenaltyBEntities.add(e);
        mPenaltyBHistory.put(mCurrentRound, e);

        for (GameListener listener : mGameListeners) {
            listener.onPenaltyBSetChanged(mPenaltyBEntities);
        }

        int p = 0;
        switch (e.getType()) {
            case MINOR:
                p = 0 - mGameParameters.getRule().getPenaltyMinor();
                break;
            case MAJOR:
                p = 0 - mGameParameters.getRule().getPenaltyMajor();
                break;
            case GROSS:
                p = 0 - mGameParameters.getRule().getPenaltyGross();
                break;
        }

        mScoreB += p;
        mRoundScoreB += p;

        onScoreChanged();
    }

    /**
     * In a break, a press picks the bonus buzzer while at least 8 seconds remain (9 accepted, 7
     * ignored). In the game, the first press arms the buzzer and a second press resolves it. The
     * armed list is shared with onFieldBClick, so a buzzer armed through either handler is
     * resolved by the next press from either.
     */
    public void onFieldAClick(String button) {
        if (mPeriod == Period.BREAK) {
            if (mBreakTimeCounter >= 8) {
                mBonusField = button;
                onInnerStateChanged();
            }
            return;
        }

        if (!mActiveField.contains(button)) {
            mActiveField.add(button);

            for (GameListener listener : mGameListeners) {
                listener.onFieldAClick();
            }

            onInnerStateChanged();
            return;
        }


        mActiveField.remove(button);
        // A buzzer A already scored since the last break setup is disarmed with no points.
        if (mFieldButtonsA.contains(button)) {
            setState(State.RUNNING);
            return;
        }

        // Second press on an active buzzer scores it
        mTotalBuzzers++;
        mTotalBuzzersA++;

        int p = 0;
        if (mBonusField.equals(button)) {
            mTotalBonusBuzzers++;
            mTotalBonusBuzzersA++;
            p = mGameParameters.getRule().getFieldBonusPoints();
        } else {
            p = mGameParameters.getRule().getFieldPoints();
        }

        mScoreA += p;
        mRoundScoreA += p;

        mFieldButtonsA.add(button);
        mRoundFieldButtonsA.add(button);
        onScoreChanged();

        // A buzzer does not close the round. Play simply continues in RUNNING.
        setState(State.RUNNING);
    }

    /**
     * Mirror of onFieldAClick for team B.
     */
    public void onFieldBClick(String button) {
        if (mPeriod == Period.BREAK) {
            if (mBreakTimeCounter >= 8) {
                mBonusField = button;
                onInnerStateChanged();
            }
            return;
        }

        if (!mActiveField.contains(button)) {
            mActiveField.add(button);

            for (GameListener listener : mGameListeners) {
                listener.onFieldBClick();
            }

            onInnerStateChanged();
            return;
        }

        mActiveField.remove(button);
        if (mFieldButtonsB.contains(button)) {
            setState(State.RUNNING);
            return;
        }

        // Second press on an active buzzer scores it
        mTotalBuzzers++;
        mTotalBuzzersB++;

        int p = 0;
        if (mBonusField.equals(button)) {
            mTotalBonusBuzzers++;
            mTotalBonusBuzzersB++;
            p = mGameParameters.getRule().getFieldBonusPoints();
        } else {
            p = mGameParameters.getRule().getFieldPoints();
        }

        mScoreB += p;
        mRoundScoreB += p;
        mFieldButtonsB.add(button);
        mRoundFieldButtonsB.add(button);
        onScoreChanged();

        setState(State.RUNNING);
    }

    /**
     * Base presses count only in the GAME period, while running, stopped or in overtime.
     */
    public boolean isBaseAvailable() {
        return mPeriod == Period.GAME &&
                (mState == State.RUNNING || mState == State.STOPPED || mState == State.OVERTIME);
    }

    public boolean isFieldAvailable() {
        return !mIsOvertimeUsed;
    }

    /**
     * Example: with 15 break seconds left the regular count is checked, and with 10 left the
     * technical count is.
     */
    public boolean isTimeoutAAvailable() {
        return isTimeoutAvailable() && (mBreakTimeCounter > 10 ? mTimeoutACount : mTechTimeoutACount) > 0;
    }

    public boolean isTimeoutBAvailable() {
        return isTimeoutAvailable() && (mBreakTimeCounter > 10 ? mTimeoutBCount : mTechTimeoutBCount) > 0;
    }

    /**
     * Timeouts are possible only while a break is actively counting down and has time left.
     */
    private boolean isTimeoutAvailable() {
        return mState != State.END && mState == State.RUNNING && mPeriod == Period.BREAK && mBreakTimeCounter > 0;
    }

    @Override
    public boolean isStopAvailable() {
        return mState == State.RUNNING;
    }

    public boolean isStartAvailable() {
        return mState == State.STOPPED;
    }

    /**
     * False in END. It is also false while RUNNING, except during a break with at most 10 seconds
     * left. In addition, game time must lie strictly between 0 and 10, so a STOPPED game at 5
     * seconds qualifies but one at 0 or 10 does not.
     */
    public boolean isEndAvailable() {
        return !(mState == State.END || (mState == State.RUNNING && !(mPeriod == Period.BREAK && mBreakTimeCounter <= 10))) && mCurrentGameTime > 0 && mCurrentGameTime < 10;
    }

    public boolean isNoPointsAvailable() {
        return (mState != State.END && (mState == State.BASE1 || mState == State.BASE2 || mState == State.OVERTIME) && mPeriod == Period.GAME);
    }

    /**
     * Approve and reverse share these conditions: a pending base or towel during the GAME period.
     */
    public boolean isApproveAvailable() {
        return (mState != State.END && (mState == State.BASE1 || mState == State.BASE2 || mState == State.TOWEL1 || mState == State.TOWEL2) && mPeriod == Period.GAME);
    }

    public boolean isSwitchSideAvailable() {
        return (mState != State.END);
    }

    public boolean isReverseAvailable() {
        return (mState != State.END && (mState == State.BASE1 || mState == State.BASE2 || mState == State.TOWEL1 || mState == State.TOWEL2) && mPeriod == Period.GAME);
    }

    /**
     * Draws a new bonus buzzer and resets the scored-buzzer lists, so each team can score each
     * buzzer again in the new round. It then enters BREAK with the given counter and starts the
     * clock through RUNNING.
     */
    public void startNewBreakTime(int breakTime) {

        log.debug("startNewBreakTime %s", breakTime);

        if (mCurrentRound == 1) {
            addGameLog(String.format("Game started between %1$s and %2$s", mTeamAName, mTeamBName));
        }

        setupBonusField();

        setPeriod(Period.BREAK);
        setCurrentBrakeTimeInner(breakTime);

        setState(State.RUNNING);
    }

    /**
     * Assigns new list objects instead of clearing them, so lists obtained earlier from the
     * getters stop tracking the controller.
     */
    private void setupBonusField() {
        mBonusField = BUTTONS[new Random().nextInt(BUTTONS.length)];
        mFieldButtonsA = new ArrayList<String>();
        mRoundFieldButtonsA = new ArrayList<String>();

        mFieldButtonsB = new ArrayList<String>();
        mRoundFieldButtonsB = new ArrayList<String>();
    }

    /**
     * Writes mState directly, so there is no END guard, no timer change and no state callback.
     * Only the period change is announced.
     */
    public void resetState() {
        mState = State.STOPPED;
        setPeriod(Period.BREAK);
    }

    private void setRoundEnd() {
        setRoundEnd(true);
    }

    /**
     * The entity is built first, while round scores, streaks and buzzers still hold this round's
     * values. Listeners get the round number before it is incremented. A new break starts only
     * when enabled and the game is not in END.
     */
    private void setRoundEnd(boolean createNewHistoryEntity) {
        if (createNewHistoryEntity) {
            mGameHistory.addEntity(createHistoryEntity());
        }

        for (GameListener listener : mGameListeners) {
            listener.onRoundEnd(mCurrentRound, mRoundTime, mRoundScoreA, mRoundScoreB);
        }

        // Example: A nets 1 this round and B holds a MINOR with 30 seconds left, so that penalty
        // is removed and B's listeners are told. If A's net is 1 − 2 = −1 after a penalty, nothing
        // is cleared.
        if (mRoundScoreA > 0) {
            if (checkMinorPenalty(mPenaltyBEntities)) {
                for (GameListener listener : mGameListeners) {
                    listener.onPenaltyBSetChanged(mPenaltyBEntities);
                }
            }
        }

        if (mRoundScoreB > 0) {
            if (checkMinorPenalty(mPenaltyAEntities)) {
                for (GameListener listener : mGameListeners) {
                    listener.onPenaltyASetChanged(mPenaltyAEntities);
                }
            }
        }

        mRoundScoreA = 0;
        mRoundScoreB = 0;
        mCorrectionA = 0;
        mCorrectionB = 0;
        mFalseStart = false;

        mCurrentRound++;
        mRoundTime = 0;

        mRoundFieldButtonsA.clear();
        mRoundFieldButtonsB.clear();

        if (mStartBrakeTimeAfterRoundEnd && !isFinished()) {
            startNewBreakTime(mGameRule.getBreakTime());
        }
    }

    /**
     * Removes MINOR and MAJOR penalties whose timer is still positive, zeroing the timer first.
     * GROSS and expired ones stay. It changes the given list and reports whether anything was
     * removed. The per-round history keeps the removed entries.
     */
    public boolean checkMinorPenalty(List<Penalty> penalties) {
        boolean wasMinor = false;
        Iterator<Penalty> iterator = penalties.iterator();
        while (iterator.hasNext()) {
            Penalty entity = iterator.next();
            if (entity.getType() == Penalty.Type.MINOR || entity.getType() == Penalty.Type.MAJOR) {
                if (entity.getTimer() > 0) {
                    entity.setTimer(0);
                    iterator.remove();
                    wasMinor = true;
                }
            }
        }
        return wasMinor;
    }

    /**
     * Once in END, every later call returns after the overtime log check. Only RUNNING keeps the
     * clock ticking, and any other state stops it. Entering END stores the current game time as
     * the history's time remaining, zeroed first when mForceEnd is set.
     */
    private void setState(State state) {
        if (state == State.OVERTIME) {
            addGameLog("Game goes to overtime");
        }

        if (mState == State.END) {
            return;
        }

        if (state == State.RUNNING) {
            startTimer();
        } else {
            stopTimer();
        }

        if (state == State.END) {
            addGameLog(String.format("Game ended between %1$s and %2$s", mTeamAName, mTeamBName));
            mGameHistory.setTimeRemaining(mCurrentGameTime);

            if (mForceEnd) {
                setCurrentGameTimeInner(0);
                mGameHistory.setTimeRemaining(mCurrentGameTime);
            }
        }

        mState = state;

        for (GameListener listener : mGameListeners) {
            listener.onStateChange(mState, mPeriod);
        }

        callAvailableNotify();
    }

    /**
     * There is no END guard here, unlike setState.
     */
    private void setPeriod(Period period) {
        mPeriod = period;

        for (GameListener listener : mGameListeners) {
            listener.onPeriodChange(mPeriod, mState);
        }

        callAvailableNotify();
    }

    /**
     * The public setters also fire onInnerStateChanged. The inner ones notify only timer
     * listeners, which the per-second tick relies on.
     */
    public void setCurrentBrakeTime(int breakTimeCounter) {
        setCurrentBrakeTimeInner(breakTimeCounter);
        onInnerStateChanged();
    }

    public void setCurrentGameTime(int gameTime) {
        setCurrentGameTimeInner(gameTime);
        onInnerStateChanged();
    }

    private void setCurrentBrakeTimeInner(int breakTimeCounter) {
        mBreakTimeCounter = breakTimeCounter;
        for (TimerListener timerListener : mTimerListeners) {
            timerListener.onBrakeTimeChange(mBreakTimeCounter);
        }
    }

    private void setCurrentGameTimeInner(int gameTime) {
        mCurrentGameTime = gameTime;
        for (TimerListener timerListener : mTimerListeners) {
            timerListener.onGameTimeChange(mCurrentGameTime);
        }
    }

    /**
     * In a break, the counter drops to 0 and the following tick switches to GAME. A counter of 2
     * therefore needs three ticks: 2→1, 1→0, then the switch. In the game period each tick adds a
     * second to both the round time and the game time.
     */
    private void onTimerTick() {
        if (mState == State.END) {
            return;
        }

        if (mPeriod == Period.BREAK) {
            if (mBreakTimeCounter <= 0) {
                mEliminationA = false;
                mEliminationB = false;
                setPeriod(Period.GAME);
                addGameLog(String.format("Round %d started", mCurrentRound));
            } else {
                setCurrentBrakeTimeInner(mBreakTimeCounter - 1);
            }
        } else {
            mRoundTime++;
            setCurrentGameTimeInner(mCurrentGameTime + 1);
        }

        // Timeout type and end availability both switch at the 10-second break threshold, so
        // buttons are refreshed on every tick from it down.
        if (mBreakTimeCounter <= 10) {
            callAvailableNotify();
        }

    }

    /**
     * Any tie qualifies, 0–0 included.
     */
    private boolean isOvertimeAvailable() {
        return mScoreA == mScoreB;
    }

    /**
     * A plain toggle, so two calls restore the original sides.
     */
    public void onSwitchSide() {
        mSideSwitched = !mSideSwitched;
        for (GameListener listener : mGameListeners) {
            listener.onSideSwitched(mSideSwitched);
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

    @Override
    public boolean isOvertimeUsed() {
        return mIsOvertimeUsed;
    }

    /**
     * Clearing first keeps repeated starts from stacking several tick chains. The elapsed counter
     * is started only once, while it is still 0 and nothing is queued.
     */
    private void startTimer() {
        stopTimer();
        mTimerEnabled = true;
        mHandler.sendEmptyMessageDelayed(0, 1000);

        if (mElapsedGameTime == 0 && !mElapsedHandler.hasMessages(0)) {
            mElapsedHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Clearing the flag also stops a tick already being handled from re-posting itself.
     */
    private void stopTimer() {
        mTimerEnabled = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * After this, any call that iterates game listeners would dereference null, so it must be the
     * controller's last use. Both the game/break timer and the elapsed-time handler are stopped.
     */
    public void terminate() {
        stopTimer();
        mElapsedHandler.removeCallbacksAndMessages(null);
        mGameListeners = null;
    }

    /**
     * Snapshot of the round that is ending. Duration is in milliseconds (45 s gives 45000), while
     * time is the cumulative game time. The buzzer lists are copied because setRoundEnd clears the
     * originals right after.
     */
    private GameHistoryEntity createHistoryEntity() {
        GameHistoryEntity gameHistoryEntity = new GameHistoryEntity();
        gameHistoryEntity.setDuration(mRoundTime * 1000);
        gameHistoryEntity.setTime(getCurrentGameTime());
        gameHistoryEntity.setTeam1Penalties(getPenaltyAInRound(mCurrentRound).toArray(new Penalty[0]));
        gameHistoryEntity.setTeam2Penalties(getPenaltyBInRound(mCurrentRound).toArray(new Penalty[0]));
        gameHistoryEntity.setTeam1points(mRoundScoreA);
        gameHistoryEntity.setTeam2points(mRoundScoreB);
        gameHistoryEntity.setTeam1correction(mCorrectionA);
        gameHistoryEntity.setTeam2correction(mCorrectionB);
        gameHistoryEntity.setRound(getCurrentRound());
        gameHistoryEntity.setFalseStart(mFalseStart);
        gameHistoryEntity.setTeam1Elimination(mEliminationA);
        gameHistoryEntity.setTeam2Elimination(mEliminationB);
        // True when the streak is at or beyond the threshold, i.e. the round's elimination earned
        // streak points.
        gameHistoryEntity.setTeam1Streak(mStreakA >= mGameParameters.getRule().getKillStreak());
        gameHistoryEntity.setTeam2Streak(mStreakB >= mGameParameters.getRule().getKillStreak());

        gameHistoryEntity.setTeam1Buzzers(new ArrayList<String>(mRoundFieldButtonsA));
        gameHistoryEntity.setTeam2Buzzers(new ArrayList<String>(mRoundFieldButtonsB));
        gameHistoryEntity.setBonusBuzzer(getBonusField());

        return gameHistoryEntity;
    }

    @Override
    public boolean isFinished() {
        return getState() == State.END;
    }

    /**
     * ArrayListValuedHashMap.get returns a view that is empty for rounds without penalties, never
     * null.
     */
    public Collection<Penalty> getPenaltyAInRound(int round) {
        return mPenaltyAHistory.get(round);
    }

    public Collection<Penalty> getPenaltyBInRound(int round) {
        return mPenaltyBHistory.get(round);
    }

    /**
     * Shifts the remaining timer by the difference between the rule values, floored at 0. With
     * minor 60 and major 120, a minor at 45 becomes a major at 105, and a major at 30 becomes a
     * minor at 0. The score is not recharged, only the timer moves.
     */
    public void setPenaltyType(Penalty entity, Penalty.Type type) {
        Penalty.Type oldType = entity.getType();
        if (oldType == type) {
            return;
        }

        int timer = mPenaltyRules.get(type) - mPenaltyRules.get(oldType) + entity.getTimer();
        log.debug(String.format("old %d new %d timer %d", mPenaltyRules.get(type), mPenaltyRules.get(oldType), entity.getTimer()));
        if (timer <= 0) {
            timer = 0;
        }

        entity.setType(type);
        entity.setTimer(timer);

        onPenaltyChanged();
    }

    /**
     * Refunds the rule value of the penalty's current type. Any entity not in A's list credits
     * team B. It then removes the penalty from both live lists and from every round of both
     * histories.
     */
    public void deletePenalty(Penalty entity) {
        if (entity == null) {
            return;
        }

        int p = 0;
        switch (entity.getType()) {
            case MINOR:
                p = mGameParameters.getRule().getPenaltyMinor();
                break;
            case MAJOR:
                p = mGameParameters.getRule().getPenaltyMajor();
                break;
            case GROSS:
                p = mGameParameters.getRule().getPenaltyGross();
                break;
        }

        if (mPenaltyAEntities.contains(entity)) {
            mScoreA += p;
            mRoundScoreA += p;
        } else {
            mScoreB += p;
            mRoundScoreB += p;
        }

        mPenaltyAEntities.remove(entity);
        mPenaltyBEntities.remove(entity);

        // The key set is copied because removing a round's last value through the get view can
        // drop that key from the map during the loop.
        for (Integer key : new ArrayList<Integer>(mPenaltyAHistory.keySet())) {
            mPenaltyAHistory.get(key).remove(entity);
        }

        for (Integer key : new ArrayList<Integer>(mPenaltyBHistory.keySet())) {
            mPenaltyBHistory.get(key).remove(entity);
        }

        onPenaltyChanged();
        onScoreChanged();
    }

    public String getTeamAName() {
        return mTeamAName;
    }

    public String getTeamBName() {
        return mTeamBName;
    }

    /**
     * Penalties are deep-copied through serialization, so the snapshot does not change when live
     * penalties are edited.
     */
    public UltimateGameState getGameState() {
        return UltimateGameState.builder()
                .teamA(getTeamAName())
                .teamB(getTeamBName())
                .scoreA(getScoreA())
                .scoreB(getScoreB())
                .round(getCurrentRound())
                .gameTime(getCurrentGameTime())
                .breakTime(getCurrentBrakeTime())
                .penaltyA(cloneList(getPenaltyAEntities()))
                .penaltyB(cloneList(getPenaltyBEntities()))
                .sideSwitched(isSideSwitched())
                .timeoutACount(getTimeoutACount())
                .timeoutBCount(getTimeoutBCount())
                .techTimeoutACount(getTechTimeoutACount())
                .techTimeoutBCount(getTechTimeoutBCount())
                .streakA(getStreakA())
                .streakB(getStreakB())
                .build();
    }

    /**
     * Restores the common fields. The timeout counts and streaks change only when the state is an
     * UltimateGameState, and otherwise keep their current values. All restored penalties are filed
     * under the restored current round, and the lists hold the same Penalty objects as the state.
     * If no history exists, a new one is created with a round-0 entity carrying the restored
     * scores.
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

        if (gameState instanceof UltimateGameState) {
            UltimateGameState state = (UltimateGameState) gameState;
            mTimeoutACount = state.getTimeoutACount();
            mTimeoutBCount = state.getTimeoutBCount();
            mTechTimeoutACount = state.getTechTimeoutACount();
            mTechTimeoutBCount = state.getTechTimeoutBCount();
            mStreakA = state.getStreakA();
            mStreakB = state.getStreakB();
        }

        mPenaltyAEntities.clear();
        mPenaltyAHistory.clear();
        if (gameState.getPenaltyA() != null) {
            mPenaltyAEntities.addAll(gameState.getPenaltyA());
            mPenaltyAHistory.putAll(mCurrentRound, gameState.getPenaltyA());
        }

        mPenaltyBEntities.clear();
        mPenaltyBHistory.clear();
        if (gameState.getPenaltyB() != null) {
            mPenaltyBEntities.addAll(gameState.getPenaltyB());
            mPenaltyBHistory.putAll(mCurrentRound, gameState.getPenaltyB());
        }


        if (mGameHistory == null) {
            mGameHistory = new GameHistory(null, mTeamAName, mTeamBName, System.currentTimeMillis());
            mGameHistory.setType(PrefUtils.Mode.Ultimate.getCode());
            mGameHistory.setGameRuleId(mGameParameters.getRule().getId());

            GameHistoryEntity entity = new GameHistoryEntity();
            entity.setTime(0);
            entity.setRound(0);
            entity.setOvertime(false);
            entity.setTeam1points(gameState.getScoreA());
            entity.setTeam2points(gameState.getScoreB());
            mGameHistory.addEntity(entity);
        }
        mGameHistory.setTeam1Name(mTeamAName);
        mGameHistory.setTeam2Name(mTeamBName);

        // Pushes everything just restored to both listener kinds.
        onInnerStateChanged();
        onTimeChanged();
        onScoreChanged();
        onPenaltyChanged();
    }

    /**
     * Records the action with the scores, times and round as they are at the moment of the call.
     * incScoreA therefore logs after its points are added.
     */
    public void addGameLog(String action) {
        GameLogEntity entity = new GameLogEntity();
        entity.setTeam1points(mScoreA);
        entity.setTeam2points(mScoreB);
        entity.setGameTime(mCurrentGameTime);
        entity.setBreakTime(mBreakTimeCounter);
        entity.setDate(System.currentTimeMillis());
        entity.setRound(mCurrentRound);
        entity.setAction(action);
        mGameHistory.addLog(entity);
    }

    /**
     * Deep-copies each element through serialization, so the result shares no objects with the
     * source list.
     */
    private <S extends Serializable> List<S> cloneList(List<S> list) {
        List<S> clonedList = new ArrayList<S>(list.size());
        for (S object : list) {
            clonedList.add(SerializationUtils.clone(object));
        }
        return clonedList;
    }

    private void onPenaltyChanged() {
        for (GameListener listener : mGameListeners) {
            listener.onPenaltyASetChanged(mPenaltyAEntities);
            listener.onPenaltyBSetChanged(mPenaltyBEntities);
        }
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


}
