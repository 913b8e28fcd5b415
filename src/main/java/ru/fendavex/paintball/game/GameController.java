/*
 * Runs one paintball match as a state machine: a State (stopped, running, a team's base or towel
 * claim, overtime, end) combined with a Period (break or game), driven by button handlers and a
 * one-second tick on the main looper. In a running break the tick counts the break down and
 * switches to the game period, then counts down the game clock, the round time and the penalty
 * timers. A base or towel click moves the state to a claim, and approve, reverse or noPoints
 * settle it, award any point, and close the round through setRoundEnd, which writes a GameHistory
 * entity and normally starts the next break. Score, penalty, timer and availability changes are
 * pushed to three listener lists, and the availability callbacks decide which buttons work. Once
 * the state is END, setState ignores every further transition.
 */
package ru.fendavex.paintball.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.apache.commons.lang3.SerializationUtils;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.dialogs.RentalDialog;
import ru.fendavex.paintball.hardware.PCReceiver;

public class GameController implements IGameController {

    /**
     * Passed to PCReceiver.enableTagDetection when the break counter reaches exactly 15 during a
     * break tick.
     */
    private static final int TAG_DETECTION_DURATION = 20;
    private static final Logger log = Logger.get(GameController.class);
    /**
     * Copy-on-write lists let a listener add or remove itself while a notification loop is
     * iterating, with no ConcurrentModificationException; terminate sets this list to null, which
     * the delayed runnable in start checks for.
     */
    private CopyOnWriteArrayList<IGameController.GameListener> mGameListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<AvailableListener> mAvailableListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<IGameController.TimerListener> mTimerListeners = new CopyOnWriteArrayList<>();

    private GameParameters mGameParameters;
    private GameRule mGameRule;
    private String mTeamAName;
    private String mTeamAMidName;
    private String mTeamBName;
    private String mTeamBMidName;
    private int mScoreA;
    private int mScoreB;
    /**
     * Starts at 1 and is incremented in setRoundEnd; it is also the key under which new penalties
     * are filed in the per-round penalty maps.
     */
    private int mCurrentRound;
    /**
     * Written by setState, and directly by resetState, which bypasses the END guard in setState.
     */
    private State mState;
    private Period mPeriod;
    /**
     * Remaining regular game time in ticks of one second; it only counts down while the period is
     * GAME, and reaching zero stops the match until checkEnd decides between overtime and end.
     */
    private int mCurrentGameTime;
    /**
     * Counts down during a running break; timeouts add to it, and values at or below 10 change
     * which buttons are available (timeouts need more than 10, the end button needs 10 or less
     * while running).
     */
    private int mBreakTimeCounter;

    /**
     * Penalties currently on each team's board; onPenaltyA and onPenaltyB refuse to add a fourth,
     * and countDownPenalty removes one the tick after its timer reaches zero.
     */
    private List<Penalty> mPenaltyAEntities;
    private List<Penalty> mPenaltyBEntities;

    /**
     * Every penalty given, keyed by round number; unlike the board lists, entries stay after their
     * timer expires, so createHistoryEntity can list all penalties of the round being closed.
     */
    private ArrayListValuedHashMap<Integer, Penalty> mPenaltyAHistory;
    private ArrayListValuedHashMap<Integer, Penalty> mPenaltyBHistory;

    /**
     * Timeouts left for each team, starting at the rule's timeout count and decremented once per
     * timeout taken.
     */
    private int mTimeoutACount;
    private int mTimeoutBCount;

    /**
     * Tag ids reported at each base after filterTags; tagDead removes ids, and the list sizes are
     * the players-alive counts written to history entities.
     */
    private List<String> mTeamATags;
    private List<String> mTeamBTags;

    /**
     * Set to the tag count whenever a team's base tags are replaced; tagDead does not change it,
     * unlike getTeamAPlayersAlive.
     */
    private int mTeamAPlayers;
    private int mTeamBPlayers;

    /**
     * When true, the A and B buttons for base, penalty, penalty box and tags act on the other
     * team.
     */
    private boolean mSideSwitched;

    /**
     * Points scored in the current round only; setRoundEnd writes them to the history entity, uses
     * them to decide whose minor and major penalties are released, and resets them to zero.
     */
    private int mRoundScoreA;
    private int mRoundScoreB;

    /**
     * Set when the match enters overtime; afterwards any point ends the game and getOvertimeTime
     * returns the one-on-one length.
     */
    private boolean mIsOvertimeUsed;
    /**
     * Score lead that ends the game; zero disables the check in checkMaxDifference.
     */
    private int mPointDifferenceToWin;

    private GameHistory mGameHistory;
    /**
     * The tick handler reschedules itself only while this is true.
     */
    private boolean mTimerEnabled;

    /**
     * Both must be set during a stopped break before a base push starts the match; start clears
     * them.
     */
    private boolean mTeamAReady;
    private boolean mTeamBReady;
    /**
     * Initial timer, in ticks, for each penalty type, taken from the rule once at construction;
     * setPenaltyType also uses the differences between these values.
     */
    private Map<Penalty.Type, Integer> mPenaltyRules;

    /**
     * Main-looper handler driving the one-second tick.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The next message is posted before onTimerTick runs, so a tick that stops the timer
            // (for example the game clock hitting zero) removes that already-posted message
            // through stopTimer.
            if (mTimerEnabled) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
                onTimerTick();
            }
        }
    };

    /**
     * Seconds of game period in the current round, incremented per game tick and reset by
     * setRoundEnd; createHistoryEntity converts it to milliseconds.
     */
    private int mRoundTime;
    /**
     * Players chosen for the current round through toggleRoundPlayer, capped by the rule's maximum
     * on field and cleared at each round end.
     */
    private List<String> mRoundPlayersA = new ArrayList<>();
    private List<String> mRoundPlayersB = new ArrayList<>();
    /**
     * When false, setRoundEnd does not start the next break by itself.
     */
    private boolean mStartBrakeTimeAfterRoundEnd = true;
    /**
     * Holds the pending auto-approve post so stopAutoApproveTimer can cancel it when the state
     * changes.
     */
    private Handler mAutoApproveHandler;
    private Runnable mAutoApproveCallback;
    /**
     * When false, every availability callback reports false except the end button, which ignores
     * this flag.
     */
    private boolean mEnable = true;
    /**
     * Set by end so that the END branch of setState zeroes the game clock; also exposed through
     * isForceEnd.
     */
    private boolean mForceEnd;

    public int getRoundScoreA() {
        return mRoundScoreA;
    }

    public int getRoundScoreB() {
        return mRoundScoreB;
    }

    /**
     * Returns the internal list itself, so changes by the caller show up in the controller and in
     * later history.
     */
    public List<String> getRoundPlayersA() {
        return mRoundPlayersA;
    }

    public List<String> getRoundPlayersB() {
        return mRoundPlayersB;
    }

    public boolean isSideSwitched() {
        return mSideSwitched;
    }

    public boolean isOvertimeUsed() {
        return mIsOvertimeUsed;
    }

    public int getCurrentRound() {
        return mCurrentRound;
    }

    public int getRoundTime() {
        return mRoundTime;
    }

    /**
     * Returns the live board list; getGameState copies it with cloneList instead.
     */
    public List<Penalty> getPenaltyAEntities() {
        return mPenaltyAEntities;
    }

    public List<Penalty> getPenaltyBEntities() {
        return mPenaltyBEntities;
    }

    public GameRule getGameRule() {
        return mGameRule;
    }

    public GameHistory getGameHistory() {
        return mGameHistory;
    }

    public void setStartBrakeTimeAfterRoundEnd(boolean startBrakeTimeAfterRoundEnd) {
        mStartBrakeTimeAfterRoundEnd = startBrakeTimeAfterRoundEnd;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public String getTeamAMidName() {
        return mTeamAMidName;
    }

    public String getTeamBMidName() {
        return mTeamBMidName;
    }

    public GameParameters getGameParameters() {
        return mGameParameters;
    }

    public int getTeamAPlayers() {
        return mTeamAPlayers;
    }

    public int getTeamBPlayers() {
        return mTeamBPlayers;
    }

    public boolean isForceEnd() {
        return mForceEnd;
    }

    /**
     * Same as the two-argument constructor with saving the new history record enabled.
     */
    public GameController(GameParameters gameParameters) {
        this(gameParameters, true);
    }

    /**
     * Builds the full initial state from the parameters and their rule, creates the history
     * record, and finally applies any no-show result, which needs the history and the penalty
     * rules already in place.
     */
    public GameController(GameParameters gameParameters, boolean saveHistory) {
        mGameParameters = gameParameters;
        mGameRule = mGameParameters.getRule();

        mTeamAName = mGameParameters.getTeam1Name();
        mTeamBName = mGameParameters.getTeam2Name();

        mScoreA = 0;
        mScoreB = 0;
        mCurrentRound = 1;

        mTimeoutACount = mGameRule.getTimeoutCount();
        mTimeoutBCount = mGameRule.getTimeoutCount();

        mState = State.STOPPED;
        mPeriod = Period.BREAK;

        mCurrentGameTime = mGameRule.getGameTime();
        // A dual game starts with the rule's minimal point break, any other with the rule's game
        // break; this is the break value before the first start.
        mBreakTimeCounter = gameParameters.isDual()
                ? mGameRule.getMinimalPointBreakTime()
                : mGameRule.getGameBreak();

        mPenaltyAEntities = new LinkedList<>();
        mPenaltyBEntities = new LinkedList<>();

        mPenaltyAHistory = new ArrayListValuedHashMap<>();
        mPenaltyBHistory = new ArrayListValuedHashMap<>();

        mTeamATags = new ArrayList<>();
        mTeamBTags = new ArrayList<>();

        mSideSwitched = false;

        // Zero means no lead ends the game, as checked in checkMaxDifference.
        mPointDifferenceToWin = mGameRule.getScoreDifference();

        mGameHistory = new GameHistory(
                gameParameters.getGameId(),
                getTeamAName(),
                getTeamBName(),
                System.currentTimeMillis()
        );
        mGameHistory.setTournamentCode(mGameParameters.getTourId());
        mGameHistory.setDivision(mGameParameters.getDivisionName());
        mGameHistory.setField(mGameParameters.getFieldName());
        mGameHistory.setRound(mGameParameters.getRoundName());
        mGameHistory.setDual(mGameParameters.isDual());
        mGameHistory.setRepeat(mGameParameters.getRepeat());
        mGameHistory.setType(PrefUtils.Mode.Xball.getCode());
        mGameHistory.setGameRuleId(gameParameters.getRule().getId());

        // With saveHistory false nothing is written here; start saves the record anyway when the
        // match begins.
        if (saveHistory) {
            new GameHistoryDao().save(mGameHistory, null);
        }

        // Double-brace initialisation makes an anonymous HashMap subclass filled from the rule at
        // construction, so later rule changes are not seen.
        mPenaltyRules = new HashMap<Penalty.Type, Integer>() {
            {
                put(Penalty.Type.MINOR, mGameRule.getPenaltyMinor());
                put(Penalty.Type.MAJOR, mGameRule.getPenaltyMajor());
                put(Penalty.Type.GROSS, mGameRule.getPenaltyGross());
            }
        };

        // Runs last because addGameLog and addEntity inside it write to mGameHistory.
        checkNoShow();
    }

    /**
     * Settles a match in which one or both teams did not show up, by awarding the present team a
     * winning score and ending the game with one history entity.
     */
    public void checkNoShow() {
        if (!mGameParameters.isTeam1NoShow() && !mGameParameters.isTeam2NoShow()) {
            return;
        }
        // Makes the call a no-op once the game has ended, so it can be called again safely after
        // parameters change.
        if (getState() == State.END) {
            return;
        }
        // A score to win of 99 or more falls back to the score difference; for example scoreToWin
        // 5 gives the present team 5 points, while scoreToWin 99 with a difference of 3 gives 3.
        int points = mGameRule.getScoreToWin();
        if (points >= 99) {
            points = mGameRule.getScoreDifference();
        }
        // Round counters are set together with totals so the single history entity created below
        // records the awarded points as its round points.
        mRoundPlayersA.clear();
        mRoundPlayersB.clear();
        mRoundScoreA = 0;
        mScoreA = 0;
        mRoundScoreB = 0;
        mScoreB = 0;
        mRoundTime = 0;
        // For a double no-show, end may enter overtime on the 0-0 tie if overtime is allowed; the
        // setState(END) at the bottom then closes the game, or does nothing if end already reached
        // END.
        if (mGameParameters.isTeam1NoShow() && mGameParameters.isTeam2NoShow()) {
            addGameLog("No show for both teams");
            end();
        } else if (mGameParameters.isTeam1NoShow()) {
            addGameLog(String.format("Team %s did not show up", mTeamAName));
            mRoundScoreB = points;
            mScoreB = points;
        } else {
            addGameLog(String.format("Team %s did not show up", mTeamBName));
            mRoundScoreA = points;
            mScoreA = points;
        }
        // Zeroes the clock before the history entity is created, so the entity records no time
        // remaining.
        setCurrentGameTimeInner(0);
        onScoreChanged();
        mGameHistory.addEntity(createHistoryEntity());
        setState(State.END);
    }

    /**
     * Notifies availability listeners only on an actual change.
     */
    public void setEnable(boolean enable) {
        if (mEnable == enable) {
            return;
        }
        mEnable = enable;
        callAvailableNotify();
    }

    public void addGameListener(GameListener listener) {
        mGameListeners.add(listener);
    }

    public void addAvailableListener(AvailableListener listener) {
        mAvailableListeners.add(listener);
    }

    public void addTimerListener(TimerListener listener) {
        mTimerListeners.add(listener);
    }

    public void removeGameListener(GameListener listener) {
        mGameListeners.remove(listener);
    }

    public void removeAvailableListener(AvailableListener listener) {
        mAvailableListeners.remove(listener);
    }

    public void removeTimerListener(TimerListener listener) {
        mTimerListeners.remove(listener);
    }

    public void setGameHistory(GameHistory gameHistory) {
        setGameHistory(gameHistory, false);
    }

    /**
     * Loads a history record; without overwriteTeamsInfo it replaces the controller's record with
     * a serialization deep copy, otherwise it keeps its own record and copies only scores,
     * per-round points, penalties and signatures into it.
     */
    public void setGameHistory(GameHistory history, boolean overwriteTeamsInfo) {
        log.debug("setGameHistory");
        if (!overwriteTeamsInfo) {
            mGameHistory = SerializationUtils.clone(history);
            mGameHistory.setId(history.getId());
        } else {
            GameHistory thisHistory = mGameHistory;
            thisHistory.setTeam1Score(history.getTeam1Score());
            thisHistory.setTeam2Score(history.getTeam2Score());
            // Only indices present in both entity arrays are copied; extra incoming rounds are
            // ignored and the record's own round count never grows here.
            for (int j = 0; j < history.getGameHistoryEntities().length; j++) {
                if (thisHistory.getGameHistoryEntities().length > j) {
                    GameHistoryEntity entity = history.getGameHistoryEntities()[j];
                    thisHistory.getGameHistoryEntities()[j].setTeam1points(
                            entity.getTeam1points());
                    thisHistory.getGameHistoryEntities()[j].setTeam2points(
                            entity.getTeam2points());
                    thisHistory.getGameHistoryEntities()[j].setTeam1Penalties(
                            entity.getTeam1Penalties());
                    thisHistory.getGameHistoryEntities()[j].setTeam2Penalties(
                            entity.getTeam2Penalties());
                }
            }
            thisHistory.setTeam1Signature(history.getTeam1Signature());
            thisHistory.setTeam2Signature(history.getTeam2Signature());
        }
        // Compared before the totals are reloaded so that onScoreChange fires only when the loaded
        // scores differ.
        boolean scoreChanged = !(mScoreA == mGameHistory.getTeam1Score()
                && mScoreB == mGameHistory.getTeam2Score());
        mScoreA = mGameHistory.getTeam1Score();
        mScoreB = mGameHistory.getTeam2Score();
        // Round counters and round players are cleared because the loaded record has no notion of
        // an open round.
        mRoundScoreA = 0;
        mRoundScoreB = 0;
        mRoundPlayersA.clear();
        mRoundPlayersB.clear();
        if (scoreChanged) {
            onScoreChanged();
        }
        // The per-round penalty maps are rebuilt from the record, each entity's penalties filed
        // under that entity's round number.
        mPenaltyAHistory.clear();
        mPenaltyBHistory.clear();
        GameHistoryEntity[] logs = mGameHistory.getGameHistoryEntities();
        for (GameHistoryEntity e : logs) {
            mPenaltyAHistory.putAll(e.getRound(), Arrays.asList((e.getTeam1Penalties())));
            mPenaltyBHistory.putAll(e.getRound(), Arrays.asList((e.getTeam2Penalties())));
        }
        onPenaltyChanged();
        onInnerStateChanged();
    }

    public void callAvailableNotify() {
        for (AvailableListener l : mAvailableListeners) {
            callAvailableCallbacks(l);
        }
    }

    /**
     * Pushes the current state, period and score to a single listener, for instance right after it
     * is registered.
     */
    public void callGameCallbacks(GameListener listener) {
        listener.onStateChange(mState, mPeriod);
        listener.onPeriodChange(mPeriod, mState);
        listener.onScoreChange();
    }

    public void callTimerCallbacks(TimerListener l) {
        l.onGameTimeChange(mCurrentGameTime);
        l.onBrakeTimeChange(mBreakTimeCounter);
    }

    /**
     * Each button flag combines mEnable with its availability rule; the end button alone is
     * reported regardless of mEnable.
     */
    public void callAvailableCallbacks(AvailableListener l) {
        l.onTimeoutAAvailable(mEnable && isTimeoutAAvailable());
        l.onTimeoutBAvailable(mEnable && isTimeoutBAvailable());
        l.onBaseAvailable(mEnable && isBaseAvailable());
        l.onPenaltyAvailable(mEnable && isPenaltyAvailable());
        l.onStartAvailable(mEnable && isStartAvailable());
        l.onStopAvailable(mEnable && isStopAvailable());
        l.onEndAvailable(isEndAvailable());
        l.onNoPointsAvailable(mEnable && isNoPointsAvailable());
        l.onReverseAvailable(mEnable && isReverseAvailable());
        l.onApproveAvailable(mEnable && isApproveAvailable());
        l.onTowelAvailable(mEnable && isTowelAvailable());
        l.onSwitchSideAvailable(mEnable && isSwitchSideAvailable());
        l.onPenaltyBoxAvailable(mEnable && isPenaltyBoxAvailable());
    }

    /**
     * Awards team A one point and closes the round; setRoundEnd runs before the win checks, so its
     * history entity holds this point and its new break is then overridden by the state set below.
     */
    private void incScoreA() {
        mScoreA++;
        mRoundScoreA++;
        addGameLog(String.format("Team %1$s got a point", mTeamAName));
        onScoreChanged();
        setRoundEnd();
        // Example: with scoreToWin 7 a score of 7-4 ends the game; with difference 3 and no score
        // limit, 5-2 ends it too.
        if (checkScoreToWin() || checkMaxDifference()) {
            setState(State.END);
        } else {
            // Any point scored after overtime has started ends the game.
            if (mIsOvertimeUsed) {
                setState(State.END);
            } else {
                // Otherwise the match waits in STOPPED with the next break counter loaded, until
                // start or both teams' ready pushes.
                checkSwitchSide();
                setState(State.STOPPED);
            }
        }
    }

    /**
     * Mirror of incScoreA for team B.
     */
    private void incScoreB() {
        mScoreB++;
        mRoundScoreB++;
        addGameLog(String.format("Team %1$s got a point", mTeamBName));
        onScoreChanged();
        setRoundEnd();
        if (checkScoreToWin() || checkMaxDifference()) {
            setState(State.END);
        } else {
            if (mIsOvertimeUsed) {
                setState(State.END);
            } else {
                checkSwitchSide();
                setState(State.STOPPED);
            }
        }
    }

    /**
     * Releases penalties of a team that conceded a point: every minor or major penalty with time
     * left has its timer zeroed and is removed from the list, while gross penalties stay; returns
     * whether any was removed.
     */
    public boolean checkMinorPenalty(List<Penalty> penalties) {
        Iterator<Penalty> i = penalties.iterator();
        boolean remove = false;
        while (i.hasNext()) {
            Penalty penalty = i.next();
            if (penalty.getType() == Penalty.Type.MINOR
                    || penalty.getType() == Penalty.Type.MAJOR) {
                if (penalty.getTimer() > 0) {
                    penalty.setTimer(0);
                    i.remove();
                    remove = true;
                }
            }
        }
        return remove;
    }

    /**
     * Clears both ready flags, tells listeners at once, saves the history record, and moves to
     * RUNNING after delay milliseconds on the calling thread's looper; the period is left as it
     * is, so the tick continues whichever period is current.
     */
    @Override
    public void start(int delay) {
        mTeamAReady = false;
        mTeamBReady = false;
        for (GameListener l : mGameListeners) {
            l.onStartClick();
        }
        new GameHistoryDao().save(mGameHistory, null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // terminate sets the listener list to null, so a start still pending at that point
                // does nothing.
                if (mGameListeners == null) {
                    return;
                }
                addGameLog(String.format("Game started between %1$s and %2$s", mTeamAName,
                        mTeamBName));
                setState(State.RUNNING);
            }
        }, delay);
    }

    /**
     * Only a running match can be stopped; stopping also stops the tick through setState.
     */
    @Override
    public void stop() {
        if (!isStopAvailable()) {
            return;
        }
        if (getState() != State.END) {
            addGameLog(String.format("Game stopped between %1$s and %2$s", mTeamAName, mTeamBName));
        }
        setState(State.STOPPED);
    }

    /**
     * mForceEnd is set before setState so that the END branch zeroes the clock. On a tie with
     * overtime available, the game goes to overtime instead, and the round is closed without a
     * history entity. The flag is then cleared once listeners have heard onOverTime.
     */
    @Override
    public void end() {
        mForceEnd = true;
        State endState = isOvertimeAvailable() ? State.OVERTIME : State.END;
        if (endState == State.OVERTIME) {
            setCurrentGameTimeInner(getOvertimeTime());
            mIsOvertimeUsed = true;
            for (GameListener l : mGameListeners) {
                l.onOverTime();
            }
            mForceEnd = false;
            setRoundEnd(false);
        }
        setState(endState);
    }

    /**
     * Switches sides every pointToSwitchSide total points; for example with 2, sides switch after
     * totals 2, 4, 6, and 0 disables switching.
     */
    private void checkSwitchSide() {
        if (getState() == State.END) {
            return;
        }
        if (mGameRule.getPointToSwitchSide() != 0) {
            if ((mScoreA + mScoreB) % mGameRule.getPointToSwitchSide() == 0) {
                addGameLog("Sides switched");
                onSwitchSide();
            }
        }
    }

    /**
     * Zero means no score limit.
     */
    private boolean checkScoreToWin() {
        int scoreAPoints = mGameRule.getScoreToWin();
        return scoreAPoints != 0 && (mScoreA >= scoreAPoints || mScoreB >= scoreAPoints);
    }

    /**
     * Example: with a difference of 3, a score of 6-3 ends the game.
     */
    private boolean checkMaxDifference() {
        return mPointDifferenceToWin != 0 && Math.abs(mScoreA - mScoreB) >= mPointDifferenceToWin;
    }

    /**
     * During a break, the penalty buttons set the break counter instead: BREAK_TIME_SMALL,
     * BREAK_TIME_MEDIUM or BREAK_TIME_LARGE for minor, major or gross. During play, the button
     * follows the team, so a side switch routes it to the other team.
     */
    public void onPenaltyAClick(Penalty.Type type) {
        if (mPeriod == Period.BREAK) {
            int breakTime = BREAK_TIME_SMALL;
            switch (type) {
                case MINOR:
                    breakTime = BREAK_TIME_SMALL;
                    break;
                case MAJOR:
                    breakTime = BREAK_TIME_MEDIUM;
                    break;
                case GROSS:
                    breakTime = BREAK_TIME_LARGE;
                    break;
            }
            setCurrentBrakeTime(breakTime);
        } else {
            if (mSideSwitched) {
                onPenaltyB(type);
            } else {
                onPenaltyA(type);
            }
        }
    }

    /**
     * Same routing as onPenaltyAClick with the teams exchanged: during a break it sets the break
     * counter, otherwise the penalty goes to team B, or to team A when sides are switched.
     */
    public void onPenaltyBClick(Penalty.Type type) {
        if (mPeriod == Period.BREAK) {
            int breakTime = BREAK_TIME_SMALL;
            switch (type) {
                case MINOR:
                    breakTime = BREAK_TIME_SMALL;
                    break;

                case MAJOR:
                    breakTime = BREAK_TIME_MEDIUM;
                    break;

                case GROSS:
                    breakTime = BREAK_TIME_LARGE;
                    break;
            }
            setCurrentBrakeTime(breakTime);
        } else {
            if (mPeriod == Period.BREAK) {
                setCurrentBrakeTime(11);
            } else {
                if (mSideSwitched) {
                    onPenaltyA(type);
                } else {
                    onPenaltyB(type);
                }
            }
        }
    }

    /**
     * Puts a new active penalty on team A's board with the timer from mPenaltyRules, unless three
     * are already there.
     */
    private void onPenaltyA(Penalty.Type type) {
        if (mPenaltyAEntities.size() >= 3) {
            log.debug("More than 3 penalties");
            return;
        }
        addGameLog(String.format("Team %1$s got a penalty %2$s", mTeamAName, type.toString()));
        Penalty penalty = new Penalty(type, null, mPenaltyRules.get(type));
        penalty.setActive(true);
        addPenaltyA(penalty);
    }

    private void onPenaltyB(Penalty.Type type) {
        if (mPenaltyBEntities.size() >= 3) {
            log.debug("More than 3 penalties");
            return;
        }
        addGameLog(String.format("Team %1$s got a penalty %2$s", mTeamBName, type.toString()));
        Penalty penalty = new Penalty(type, null, mPenaltyRules.get(type));
        penalty.setActive(true);
        addPenaltyB(penalty);
    }

    /**
     * Adds to the board and files the penalty under the current round so the round's history
     * entity lists it.
     */
    private void addPenaltyA(Penalty penalty) {
        mPenaltyAEntities.add(penalty);
        mPenaltyAHistory.put(mCurrentRound, penalty);
        for (GameListener l : mGameListeners) {
            l.onPenaltyASetChanged(mPenaltyAEntities);
        }
    }

    private void addPenaltyB(Penalty penalty) {
        mPenaltyBEntities.add(penalty);
        mPenaltyBHistory.put(mCurrentRound, penalty);
        for (GameListener l : mGameListeners) {
            l.onPenaltyBSetChanged(mPenaltyBEntities);
        }
    }

    /**
     * Takes a timeout for team A, which extends the running break; for example a counter of 45
     * with a timeout time of 60 becomes 105; a failed attempt is still logged.
     */
    private boolean timeoutA() {
        if (isTimeoutAAvailable()) {
            addGameLog(String.format("Team %1$s took timeout", mTeamAName));
            mGameHistory.setTeam1TimeoutUsed(true);
            for (GameListener l : mGameListeners) {
                l.onTimeoutAClick();
            }
            setCurrentBrakeTimeInner(mBreakTimeCounter + mGameRule.getTimeoutTime());
            onInnerStateChanged();
            // The count is decremented before availability is pushed, so the button turns off when
            // it reaches zero.
            mTimeoutACount--;
            callAvailableNotify();
            return true;
        } else {
            addGameLog(String.format("Team %1$s tried to take timeout", mTeamAName));
            return false;
        }
    }

    public boolean onTimeoutAClick() {
        return timeoutA();
    }

    private boolean timeoutB() {
        if (isTimeoutBAvailable()) {
            addGameLog(String.format("Team %1$s took timeout", mTeamBName));
            mGameHistory.setTeam2TimeoutUsed(true);
            for (GameListener l : mGameListeners) {
                l.onTimeoutBClick();
            }
            setCurrentBrakeTimeInner(mBreakTimeCounter + mGameRule.getTimeoutTime());
            onInnerStateChanged();
            mTimeoutBCount--;
            callAvailableNotify();
            return true;
        } else {
            addGameLog(String.format("Team %1$s tried to take timeout", mTeamBName));
            return false;
        }
    }

    public boolean onTimeoutBClick() {
        return timeoutB();
    }

    /**
     * Moves the match to TOWEL1; approve then awards the point to team B.
     */
    private boolean towelA() {
        if (isTowelAvailable()) {
            addGameLog(String.format("Team %1$s took a towel", mTeamAName));
            setState(IGameController.State.TOWEL1);
            return true;
        } else {
            addGameLog(String.format("Team %1$s tried to take a towel", mTeamAName));
            return false;
        }
    }

    public boolean onTowelAClick() {
        return towelA();
    }

    private boolean towelB() {
        if (isTowelAvailable()) {
            addGameLog(String.format("Team %1$s took a towel", mTeamBName));
            setState(IGameController.State.TOWEL2);
            return true;
        } else {
            addGameLog(String.format("Team %1$s tried to take a towel", mTeamBName));
            return false;
        }
    }

    public boolean onTowelBClick() {
        return towelB();
    }

    /**
     * Team A's base button has two roles: in a stopped break it marks the team ready, and during
     * the game period it claims BASE1, for which approve later awards team B the point and reverse
     * awards team A.
     */
    private boolean baseA() {
        if (isBaseAvailable() || isReadyAvailable()) {
            addGameLog(String.format("Team %1$s pushed base button", mTeamAName));
            if (isReadyAvailable()) {
                mTeamAReady = true;
                // Listeners hear every ready push, with true only when both teams are ready; the
                // match then starts with a 10-second break and no delay.
                boolean start = mTeamAReady && mTeamBReady;
                for (GameListener l : mGameListeners) {
                    l.onTeamReady(start);
                }
                if (start) {
                    setCurrentBrakeTime(10);
                    start(0);
                }
            } else {
                setState(IGameController.State.BASE1);
            }
            return true;
        } else {
            addGameLog(String.format("Team %1$s tried to push base button", mTeamAName));
            return false;
        }

    }

    private boolean baseB() {
        if (isBaseAvailable() || isReadyAvailable()) {
            addGameLog(String.format("Team %1$s pushed base button", mTeamBName));
            if (isReadyAvailable()) {
                mTeamBReady = true;
                boolean start = mTeamAReady && mTeamBReady;
                for (GameListener l : mGameListeners) {
                    l.onTeamReady(start);
                }
                if (start) {
                    setCurrentBrakeTime(10);
                    start(0);
                }
            } else {
                setState(IGameController.State.BASE2);
            }
            return true;
        } else {
            addGameLog(String.format("Team %1$s tried to push base button", mTeamBName));
            return false;
        }
    }

    /**
     * With sides switched, the physical A button acts for team B.
     */
    public boolean onBaseAClick() {
        return mSideSwitched ? baseB() : baseA();
    }

    public boolean onBaseBClick() {
        return !mSideSwitched ? baseB() : baseA();
    }

    /**
     * In rental mode readiness is blocked until the rental dialog reports step 2 or higher.
     */
    public boolean isReadyAvailable() {
        if (PrefUtils.isRentalMode(PaintBallApp.getContext())
                && RentalDialog.getInstance().getStep() < 2) {
            return false;
        }
        return getState() == State.STOPPED && getPeriod() == Period.BREAK;
    }

    /**
     * Called after each settled claim: when the clock has run out, overtime is entered only if
     * isOvertimeAvailable, otherwise the game ends.
     */
    public void checkEnd() {
        if (mCurrentGameTime <= 0) {
            if (isOvertimeAvailable()) {
                setState(State.OVERTIME);
            } else {
                setState(State.END);
            }
        }
        // Whenever the state is OVERTIME here, the clock is reloaded with getOvertimeTime, the
        // regular overtime length the first time and the one-on-one length once overtime has been
        // used.
        if (mState == State.OVERTIME) {
            setCurrentGameTimeInner(getOvertimeTime());
            mIsOvertimeUsed = true;
            for (GameListener l : mGameListeners) {
                l.onOverTime();
            }
        }
    }

    /**
     * Settles a base or towel claim in favour of the claim: BASE1 or TOWEL1 scores for team B,
     * BASE2 or TOWEL2 for team A; the period switches to BREAK first, and the state is still the
     * claim when it is read below.
     */
    public boolean approve() {
        if (!isApproveAvailable()) {
            return false;
        }
        setPeriod(Period.BREAK);
        for (GameListener l : mGameListeners) {
            l.onApproveClick();
        }
        if (mState == State.BASE1 || mState == State.TOWEL1) {
            incScoreB();
        }
        if (mState == State.BASE2 || mState == State.TOWEL2) {
            incScoreA();
        }
        checkEnd();
        return true;
    }

    /**
     * Closes the current round with no score, available while stopped, in overtime or during a
     * base claim in the game period.
     */
    public boolean noPoints() {
        if (!isNoPointsAvailable()) {
            return false;
        } else {
            addGameLog("No points");
        }
        setPeriod(Period.BREAK);
        for (GameListener l : mGameListeners) {
            l.onNoPointsClick();
        }
        setRoundEnd();
        checkEnd();
        return true;
    }

    /**
     * Settles a base claim the opposite way to approve: BASE1 scores for team A and BASE2 for team
     * B.
     */
    public boolean reverse() {
        if (!isReverseAvailable()) {
            return false;
        }
        setPeriod(Period.BREAK);
        for (GameListener l : mGameListeners) {
            l.onReverseClick();
        }
        if (mState == State.BASE1) {
            incScoreA();
        }
        if (mState == State.BASE2) {
            incScoreB();
        }
        checkEnd();
        return true;
    }

    /**
     * Routes the physical A button to team B when sides are switched.
     */
    public boolean onPenaltyBoxAClick() {
        return mSideSwitched ? penaltyBoxB() : penaltyBoxA();
    }

    public boolean onPenaltyBoxBClick() {
        return !mSideSwitched ? penaltyBoxB() : penaltyBoxA();
    }

    /**
     * Re-activates the first inactive penalty on team A's board, or adds a new active minor
     * penalty if every one is active; only available in the game period of a running match with
     * the rule's penalty box enabled.
     */
    private boolean penaltyBoxA() {
        if (!isPenaltyBoxAvailable()) {
            return false;
        }
        for (Penalty penalty : mPenaltyAEntities) {
            if (!penalty.isActive()) {
                penalty.setActive(true);
                return true;
            }
        }
        Penalty penalty = new Penalty(Penalty.Type.MINOR, null,
                mPenaltyRules.get(Penalty.Type.MINOR));
        penalty.setActive(true);
        addPenaltyA(penalty);
        return true;
    }

    private boolean penaltyBoxB() {
        if (!isPenaltyBoxAvailable()) {
            return false;
        }
        for (Penalty penalty : mPenaltyBEntities) {
            if (!penalty.isActive()) {
                penalty.setActive(true);
                return true;
            }
        }
        Penalty penalty = new Penalty(Penalty.Type.MINOR, null,
                mPenaltyRules.get(Penalty.Type.MINOR));
        penalty.setActive(true);
        addPenaltyB(penalty);
        return true;
    }

    /**
     * Starts a break of breakTime ticks and sets RUNNING so the tick counts it down; the
     * game-start log entry is written only for round 1.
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
     * Writes the state directly, bypassing the END guard in setState, so it can leave END; the
     * timer is not touched and no state callback is sent.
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
     * Closes the current round; the history entity is taken before the round counters are reset,
     * so it holds this round's points, penalties and time.
     */
    private void setRoundEnd(boolean updateGameHistory) {
        if (updateGameHistory) {
            mGameHistory.addEntity(createHistoryEntity());
        }

        for (GameListener l : mGameListeners) {
            l.onRoundEnd(mCurrentRound, mRoundTime, mRoundScoreA, mRoundScoreB);
        }
        // The team that conceded in this round has its minor and major penalties released through
        // checkMinorPenalty.
        if (mRoundScoreA > 0) {
            if (checkMinorPenalty(mPenaltyBEntities)) {
                for (GameListener l : mGameListeners) {
                    l.onPenaltyBSetChanged(mPenaltyBEntities);
                }
            }
        }
        if (mRoundScoreB > 0) {
            if (checkMinorPenalty(mPenaltyAEntities)) {
                for (GameListener l : mGameListeners) {
                    l.onPenaltyASetChanged(mPenaltyAEntities);
                }
            }
        }
        mRoundScoreA = 0;
        mRoundScoreB = 0;
        mRoundPlayersA.clear();
        mRoundPlayersB.clear();
        mCurrentRound++;
        mRoundTime = 0;

        //if match not ended start break time
        if (mStartBrakeTimeAfterRoundEnd && !isFinished()) {
            startNewBreakTime(mGameRule.getBreakTime());
        }
    }

    /**
     * Central state transition: once END, every further call is ignored; otherwise it cancels any
     * pending auto-approve, runs the tick only for RUNNING, and records time remaining on END.
     */
    private void setState(State state) {
        if (state == State.OVERTIME) {
            addGameLog("Game goes to overtime");
            mGameHistory.setTimeRemaining(mCurrentGameTime);
        }
        if (this.mState == IGameController.State.END) {
            return;
        }
        stopAutoApproveTimer();
        if (state == State.RUNNING) {
            startTimer();
        } else {
            stopTimer();
        }
        if (state == State.END) {
            addGameLog(String.format("Game ended between %1$s and %2$s", mTeamAName, mTeamBName));
            mGameHistory.setTimeRemaining(mCurrentGameTime);
            // A forced end records zero time remaining rather than the clock value at that moment.
            if (mForceEnd) {
                setCurrentGameTimeInner(0);
                mGameHistory.setTimeRemaining(mCurrentGameTime);
            }
        }
        // The new state is stored before the auto-approve timer starts, so approve availability is
        // judged on the new state.
        this.mState = state;
        startAutoApproveTimer();
        for (GameListener l : mGameListeners) {
            l.onStateChange(mState, mPeriod);
        }
        callAvailableNotify();
    }

    /**
     * Schedules approve after the rule's auto-approve seconds when the current state is a claim;
     * for example 5 gives a post 5000 ms later on the calling thread's looper, and 0 disables it.
     */
    private void startAutoApproveTimer() {
        if (isApproveAvailable()) {
            if (mGameRule.getAutoApprove() > 0) {
                mAutoApproveCallback = new Runnable() {
                    @Override
                    public void run() {
                        approve();
                    }
                };
                mAutoApproveHandler = new Handler();
                mAutoApproveHandler.postDelayed(mAutoApproveCallback,
                        mGameRule.getAutoApprove() * 1000);
            }
        }
    }

    /**
     * Cancels the pending approve; called on every state change, so a settled or replaced claim
     * cannot be approved later.
     */
    private void stopAutoApproveTimer() {
        if (mAutoApproveHandler != null && mAutoApproveCallback != null) {
            mAutoApproveHandler.removeCallbacks(mAutoApproveCallback);
            mAutoApproveHandler = null;
        }
    }

    /**
     * Changes only the period; the tick and the state stay as they are.
     */
    private void setPeriod(Period period) {
        mPeriod = period;
        for (GameListener l : mGameListeners) {
            l.onPeriodChange(mPeriod, mState);
        }
        callAvailableNotify();
    }

    /**
     * Public setter that also sends onInnerStateChanged; the inner version only updates timer
     * listeners.
     */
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
        for (TimerListener l : mTimerListeners) {
            l.onBrakeTimeChange(mBreakTimeCounter);
        }
    }

    private void setCurrentGameTimeInner(int gameTime) {
        mCurrentGameTime = gameTime;
        for (TimerListener l : mTimerListeners) {
            l.onGameTimeChange(mCurrentGameTime);
        }
    }

    /**
     * One tick: in a break the counter falls by one per tick and the period switches to GAME on
     * the tick after it reaches zero, so a break of 3 switches on the fourth tick.
     */
    private void onTimerTick() {
        if (mState == State.END) {
            return;
        }
        if (mPeriod == Period.BREAK) {
            if (mBreakTimeCounter <= 0) {
                setPeriod(Period.GAME);
                addGameLog(String.format("Round %d started", mCurrentRound));
            } else {
                // Tag detection is enabled once, at exactly 15 ticks before the break ends.
                if (mBreakTimeCounter == 15) {
                    PCReceiver.getInstance().enableTagDetection(TAG_DETECTION_DURATION);
                }
                setCurrentBrakeTimeInner(mBreakTimeCounter - 1);
            }
        } else {
            // In the game period the round time and penalty timers advance; the clock stops at
            // zero and the match goes to STOPPED, which also stops the tick.
            mRoundTime++;
            penaltyHandler();
            if (mCurrentGameTime > 0) {
                setCurrentGameTimeInner(mCurrentGameTime - 1);
            }
            if (mCurrentGameTime <= 0) {
                setState(State.STOPPED);
            }
        }
        // Timeout and end availability depend on the break counter relative to 10, so availability
        // is pushed every tick only once it is at or below 10.
        if (mBreakTimeCounter <= 10) {
            callAvailableNotify();
        }
    }

    /**
     * Advances both teams' penalty timers and notifies timer listeners only for a team whose board
     * changed.
     */
    private void penaltyHandler() {
        boolean penaltyTimerA = countDownPenalty(mPenaltyAEntities);
        boolean penaltyTimerB = countDownPenalty(mPenaltyBEntities);
        for (TimerListener l : mTimerListeners) {
            if (penaltyTimerA) {
                l.onPenaltyTimeChangeA(mPenaltyAEntities);
            }
            if (penaltyTimerB) {
                l.onPenaltyTimeChangeB(mPenaltyBEntities);
            }
        }
    }

    /**
     * Each penalty whose timer is already zero is removed, any other has its timer decreased by
     * one, regardless of its active flag; a penalty reaching zero therefore stays for one more
     * tick, so a timer of 1 becomes 0 and is removed on the next tick.
     */
    private boolean countDownPenalty(List<Penalty> penalties) {
        boolean changed = false;
        ListIterator<Penalty> i = penalties.listIterator();
        while (i.hasNext()) {
            Penalty penalty = i.next();
            if (penalty.getTimer() == 0) {
                i.remove();
                changed = true;
            }
            if (penalty.getTimer() > 0) {
                penalty.setTimer(penalty.getTimer() - 1);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Overtime needs a tied score and overtime enabled in the game parameters, and either a
     * regular overtime length that is unused and positive, or one-on-one overtime enabled, which
     * stays available after the first overtime.
     */
    private boolean isOvertimeAvailable() {
        return ((!mIsOvertimeUsed && mGameRule.getOverTime() > 0)
                || mGameRule.isOneOnOneOverTimeEnabled())
                && getScoreA() == getScoreB() && mGameParameters.isOvertimeEnabled();
    }

    /**
     * The regular overtime length the first time, the one-on-one length after overtime has been
     * used.
     */
    private int getOvertimeTime() {
        if (!mIsOvertimeUsed) {
            return mGameRule.getOverTime();
        }
        return (mGameRule.getOneOnOneOverTime());
    }

    /**
     * Toggles the side flag that routes the A and B buttons and tells listeners the new value.
     */
    public void onSwitchSide() {
        mSideSwitched = !mSideSwitched;
        for (GameListener l : mGameListeners) {
            l.onSideSwitched(mSideSwitched);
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

    public int getTimeoutBCount() {
        return mTimeoutBCount;
    }

    public int getTimeoutACount() {
        return mTimeoutACount;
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
     * Stops any running chain first so that two message chains never tick at once.
     */
    private void startTimer() {
        stopTimer();
        mTimerEnabled = true;
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Removes every queued message and callback on this handler, not just the tick message.
     */
    private void stopTimer() {
        mTimerEnabled = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops both handlers and drops game listeners; only the start runnable checks for the null
     * list.
     */
    public void terminate() {
        mGameListeners = null;
        stopAutoApproveTimer();
        stopTimer();
    }

    /**
     * Builds the record of the round being closed: duration in milliseconds from mRoundTime, the
     * game clock remaining, round points, the penalties filed under the current round, and players
     * alive from the tag lists.
     */
    private GameHistoryEntity createHistoryEntity() {
        GameHistoryEntity entity = new GameHistoryEntity();
        entity.setDuration(mRoundTime * 1000);
        entity.setTime(getCurrentGameTime());
        entity.setOvertime(mIsOvertimeUsed);
        entity.setTeam1points(mRoundScoreA);
        entity.setTeam2points(mRoundScoreB);
        entity.setTeam1Penalties(getPenaltyAInRound(mCurrentRound)
                .toArray(new Penalty[0]));
        entity.setTeam2Penalties(getPenaltyBInRound(mCurrentRound)
                .toArray(new Penalty[0]));
        entity.setTeam1players(getTeamAPlayersAlive());
        entity.setTeam2players(getTeamBPlayersAlive());
        entity.setRound(getCurrentRound());
        return entity;
    }

    @Override
    public boolean isFinished() {
        return getState() == State.END;
    }

    /**
     * A round with no penalties yields an empty collection from the multimap, so
     * createHistoryEntity gets an empty array.
     */
    public Collection<Penalty> getPenaltyAInRound(int round) {
        return mPenaltyAHistory.get(round);
    }

    public Collection<Penalty> getPenaltyBInRound(int round) {
        return mPenaltyBHistory.get(round);
    }

    /**
     * Changes a penalty's type and shifts its remaining time by the difference of the two rule
     * times, clamped at zero; for example minor 60, major 120 and 40 left gives 100 when raised to
     * major, and 100 left as major gives 40 when lowered to minor.
     */
    public void setPenaltyType(Penalty penalty, Penalty.Type type) {
        Penalty.Type oldType = penalty.getType();
        if (oldType == type) {
            return;
        }
        int time = mPenaltyRules.get(type) - mPenaltyRules.get(oldType) + penalty.getTimer();
        log.debug(String.format("old %d new %d timer %d", mPenaltyRules.get(type),
                mPenaltyRules.get(oldType), penalty.getTimer()));
        if (time <= 0) {
            time = 0;
        }
        penalty.setType(type);
        penalty.setTimer(time);
        onPenaltyChanged();
    }

    /**
     * Removes the penalty from both boards, but from the round history only for the current round.
     */
    public void deletePenalty(Penalty penalty) {
        mPenaltyAEntities.remove(penalty);
        mPenaltyBEntities.remove(penalty);
        List<Penalty> penaltiesInRoundA = mPenaltyAHistory.get(mCurrentRound);
        if (penaltiesInRoundA != null) {
            penaltiesInRoundA.remove(penalty);
        }
        List<Penalty> penaltiesInRoundB = mPenaltyBHistory.get(mCurrentRound);
        if (penaltiesInRoundB != null) {
            penaltiesInRoundB.remove(penalty);
        }
        onPenaltyChanged();
    }

    /**
     * Keeps only tags whose numeric value is greater than zero; for example 0, 15 and -3 give just
     * 15, and a non-numeric tag makes Long.valueOf throw NumberFormatException.
     */
    public List<String> filterTags(String[] strings) {
        List<String> tags = new ArrayList<>();
        for (String tag : strings) {
            if (Long.valueOf(tag) > 0) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * Routes tags from the physical A base to team B when sides are switched.
     */
    public void baseATags(String[] tagsInGame) {
        if (mSideSwitched) {
            setBaseBTags(tagsInGame);
        } else {
            setBaseATags(tagsInGame);
        }
    }

    public void baseBTags(String[] tagsInGame) {
        if (mSideSwitched) {
            setBaseATags(tagsInGame);
        } else {
            setBaseBTags(tagsInGame);
        }
    }

    /**
     * Replaces team A's tag list and sets its player count to the number kept, then tells game
     * listeners.
     */
    private void setBaseATags(String[] tagsInGame) {
        mTeamATags.clear();
        mTeamATags.addAll(filterTags(tagsInGame));
        mTeamAPlayers = mTeamATags.size();
        for (GameListener l : mGameListeners) {
            l.onTagsChanged();
        }
    }

    private void setBaseBTags(String[] tagsInGame) {
        mTeamBTags.clear();
        mTeamBTags.addAll(filterTags(tagsInGame));
        mTeamBPlayers = mTeamBTags.size();
        for (GameListener l : mGameListeners) {
            l.onTagsChanged();
        }
    }

    /**
     * Removes the tag from whichever team holds it; the player counts set by the base tag setters
     * stay the same.
     */
    public void tagDead(String tag) {
        mTeamATags.remove(tag);
        mTeamBTags.remove(tag);
        for (GameListener l : mGameListeners) {
            l.onTagsChanged();
        }
    }

    /**
     * Adds the tag if absent, removes it if present; with a positive maximum on field an add at
     * the cap is silently ignored, for example a sixth tag when the maximum is 5, while removing
     * is always allowed.
     */
    public void toggleRoundPlayer(List<String> list, String tag) {
        if (list.contains(tag)) {
            list.remove(tag);
        } else {
            if (getGameRule().getMaxPlayersOnField() > 0) {
                if (list.size() >= getGameRule().getMaxPlayersOnField()) {
                    return;
                }
            }
            list.add(tag);
        }
        onInnerStateChanged();
    }

    public int getTeamAPlayersAlive() {
        return mTeamATags.size();
    }

    public int getTeamBPlayersAlive() {
        return mTeamBTags.size();
    }

    /**
     * Timeouts are only taken during a running break with more than 10 ticks left on the break
     * counter.
     */
    private boolean isTimeoutAvailable() {
        return getState() != State.END
                && getState() == State.RUNNING
                && getPeriod() == Period.BREAK
                && getCurrentBrakeTime() > 10;
    }

    public boolean isTimeoutAAvailable() {
        return getTimeoutACount() > 0
                && isTimeoutAvailable();
    }

    public boolean isTimeoutBAvailable() {
        return getTimeoutBCount() > 0
                && isTimeoutAvailable();
    }

    public boolean isTowelAvailable() {
        return getState() != State.END
                && getState() != State.OVERTIME
                && getState() == State.RUNNING
                && getPeriod() == Period.GAME;
    }

    public boolean isPenaltyBoxAvailable() {
        return getGameRule().isPenaltyBoxEnabled()
                && getState() == State.RUNNING
                && getPeriod() == Period.GAME;
    }

    /**
     * A base claim is possible only in the game period while running, stopped or in overtime, so a
     * new claim cannot start while another is pending.
     */
    public boolean isBaseAvailable() {
        return getPeriod() == Period.GAME
                && (getState() == State.RUNNING
                || getState() == State.STOPPED
                || getState() == State.OVERTIME);
    }

    public boolean isPenaltyAvailable() {
        return getState() != IGameController.State.END
                && getState() != IGameController.State.OVERTIME
                && getState() != IGameController.State.TOWEL1
                && getState() != IGameController.State.TOWEL2
                && getPeriod() == Period.GAME;
    }

    public boolean isStopAvailable() {
        return getState() == State.RUNNING;
    }

    /**
     * The end button needs a game clock strictly between 0 and 10, and either a match that is not
     * running or a running break with 10 or fewer ticks left; for example a stopped match with 5
     * seconds left qualifies.
     */
    public boolean isEndAvailable() {
        return getState() != State.END
                && (getState() != State.RUNNING
                || (getPeriod() == Period.BREAK && getCurrentBrakeTime() <= 10))
                && getCurrentGameTime() > 0
                && getCurrentGameTime() < 10;
    }

    public boolean isStartAvailable() {
        return getState() == State.STOPPED
                || getState() == State.BASE1
                || getState() == State.BASE2
                || getState() == State.TOWEL1
                || getState() == State.TOWEL2;
    }

    public boolean isNoPointsAvailable() {
        return getState() != State.END
                && (getState() == State.STOPPED
                || getState() == State.BASE1
                || getState() == State.BASE2
                || getState() == State.OVERTIME)
                && getPeriod() == Period.GAME;
    }

    /**
     * A claim in the game period can be approved; the auto-approve timer uses this same test.
     */
    public boolean isApproveAvailable() {
        return getState() != State.END
                && (getState() == State.BASE1
                || getState() == State.BASE2
                || getState() == State.TOWEL1
                || getState() == State.TOWEL2)
                && getPeriod() == Period.GAME;
    }

    public boolean isSwitchSideAvailable() {
        return getState() != State.END;
    }

    public boolean isReverseAvailable() {
        return getState() != State.END
                && (getState() == State.BASE1
                || getState() == State.BASE2
                || getState() == State.TOWEL1
                || getState() == State.TOWEL2)
                && getPeriod() == Period.GAME;
    }

    public String getTeamAName() {
        return mTeamAName;
    }

    public String getTeamBName() {
        return mTeamBName;
    }

    /**
     * Snapshot of the visible match state; penalties are deep-copied so later countdowns do not
     * change the snapshot.
     */
    public GameState getGameState() {
        return GameState.builder()
                .teamA(getTeamAName())
                .teamB(getTeamBName())
                .teamAMid(getTeamAMidName())
                .teamBMid(getTeamBMidName())
                .scoreA(getScoreA())
                .scoreB(getScoreB())
                .round(getCurrentRound())
                .gameTime(getCurrentGameTime())
                .breakTime(getCurrentBrakeTime())
                .penaltyA(cloneList(getPenaltyAEntities()))
                .penaltyB(cloneList(getPenaltyBEntities()))
                .sideSwitched(mSideSwitched)
                .build();
    }

    /**
     * Restores a snapshot over the current state without touching state, period or timers, files
     * all restored penalties under the restored round, and then notifies every listener kind.
     */
    public void setGameState(GameState state) {
        mCurrentGameTime = state.getGameTime();
        mBreakTimeCounter = state.getBreakTime();
        mScoreA = state.getScoreA();
        mScoreB = state.getScoreB();
        mCurrentRound = state.getRound();
        mTeamAName = state.getTeamA();
        mTeamBName = state.getTeamB();
        mTeamAMidName = state.getTeamAMid();
        mTeamBMidName = state.getTeamBMid();
        mSideSwitched = state.isSideSwitched();

        mPenaltyAEntities.clear();
        mPenaltyAHistory.clear();
        if (state.getPenaltyA() != null) {
            mPenaltyAEntities.addAll(state.getPenaltyA());
            mPenaltyAHistory.putAll(mCurrentRound, state.getPenaltyA());
        }
        mPenaltyBEntities.clear();
        mPenaltyBHistory.clear();
        if (state.getPenaltyB() != null) {
            mPenaltyBEntities.addAll(state.getPenaltyB());
            mPenaltyBHistory.putAll(mCurrentRound, state.getPenaltyB());
        }
        // A missing history record is rebuilt with a single round-0 entity holding the restored
        // totals.
        if (mGameHistory == null) {
            GameHistory history = new GameHistory(
                    mGameParameters.getGameId(),
                    mTeamAName,
                    mTeamBName,
                    System.currentTimeMillis()
            );
            history.setTournamentCode(mGameParameters.getTourId());
            history.setType(PrefUtils.Mode.Xball.getCode());
            history.setGameRuleId(mGameParameters.getRule().getId());
            GameHistoryEntity entity = new GameHistoryEntity();
            entity.setTime(0);
            entity.setRound(0);
            entity.setOvertime(false);
            entity.setTeam1points(state.getScoreA());
            entity.setTeam2points(state.getScoreB());
            history.addEntity(entity);
            mGameHistory = history;
        }
        mGameHistory.setTeam1Name(mTeamAName);
        mGameHistory.setTeam2Name(mTeamBName);
        onInnerStateChanged();
        onTimeChanged();
        onScoreChanged();
        onPenaltyChanged();
    }

    /**
     * Appends an action to the history log together with the current scores, both clocks, round
     * and overtime flag, so it must be called before the values it describes change.
     */
    public void addGameLog(String log) {
        GameLogEntity entity = new GameLogEntity();
        entity.setTeam1points(mScoreA);
        entity.setTeam2points(mScoreB);
        entity.setGameTime(mCurrentGameTime);
        entity.setBreakTime(mBreakTimeCounter);
        entity.setDate(System.currentTimeMillis());
        entity.setRound(mCurrentRound);
        entity.setOvertime(mIsOvertimeUsed);
        entity.setAction(log);
        mGameHistory.addLog(entity);
    }

    /**
     * Deep-copies each element through serialization so the copy shares no mutable state with the
     * list.
     */
    private <S extends Serializable> List<S> cloneList(List<S> list) {
        List<S> clone = new ArrayList<>(list.size());
        for (S s : list) {
            clone.add(SerializationUtils.clone(s));
        }
        return clone;
    }

    /**
     * Sends both teams' current penalty boards to every game listener.
     */
    private void onPenaltyChanged() {
        for (GameListener l : mGameListeners) {
            l.onPenaltyASetChanged(mPenaltyAEntities);
            l.onPenaltyBSetChanged(mPenaltyBEntities);
        }
    }

    private void onScoreChanged() {
        for (GameListener l : mGameListeners) {
            l.onScoreChange();
        }
    }

    private void onTimeChanged() {
        for (TimerListener l : mTimerListeners) {
            l.onGameTimeChange(mCurrentGameTime);
            l.onBrakeTimeChange(mBreakTimeCounter);
        }
    }

    public void onInnerStateChanged() {
        for (GameListener l : mGameListeners) {
            l.onInnerStateChanged();
        }
    }
}
