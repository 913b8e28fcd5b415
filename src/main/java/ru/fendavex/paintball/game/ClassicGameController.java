/*
 * Runs one classic paintball match: it holds the scores, the break and game countdowns, penalties,
 * flags and player counts, and copies them into a GameHistory record that start() saves. A Handler
 * on the main looper ticks once a second while the state is RUNNING. Each tick counts down the
 * break, then switches to the game period and counts down game time, and stops play when game time
 * reaches zero. UI actions change fields, and then updatePoints rebuilds both scores from those
 * inputs. Listeners on three lists receive state and period, timer, and button-availability
 * callbacks. setGameHistory and setGameState restore a match from a saved record or a snapshot.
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.apache.commons.lang3.SerializationUtils;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.ClassicGameRule;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.dialogs.RentalDialog;

/**
 * Scores are never adjusted step by step. Every setter that changes flags, player counts or
 * penalties ends by calling updatePoints, which recomputes both totals from scratch and writes
 * them into the history record.
 */
public class ClassicGameController implements IGameController {

    private static final Logger log = Logger.get(ClassicGameController.class);
    private static final int TAG_DETECTION_DURATION = 20;

    /**
     * The handler checks this flag before re-posting itself. stopTimer clears the flag and also
     * drops any queued message, so the one-second chain ends at once.
     */
    private boolean mTimerEnabled;

    /**
     * Copy-on-write lists let a callback add or remove listeners while a notification loop is
     * iterating, because each loop walks a snapshot of the list.
     */
    private CopyOnWriteArrayList<GameListener> mGameListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<AvailableListener> mAvailableListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<TimerListener> mTimerListeners = new CopyOnWriteArrayList<>();

    /**
     * When false, every availability callback except End reports false. setEnable notifies only
     * when the value actually changes.
     */
    private boolean mEnable = true;

    /**
     * This is the record that gets saved. Scores, flags and body counts are written into it as
     * they change, while history entities and log entries are appended to it.
     */
    private GameHistory mGameHistory;


    /**
     * When true, the A and B click handlers route to the other team's penalty and penalty-box
     * methods, so each action lands on the opposite team.
     */
    private boolean mSideSwitched;
    private State mState;

    /**
     * Remaining game seconds. onTimerTick counts this down only during Period.GAME, and never
     * below 0.
     */
    private int mCurrentGameTime;
    private int mScoreB;
    private int mScoreA;
    /**
     * BREAK is the countdown before play. The first tick after the break counter reaches 0 changes
     * the period to GAME.
     */
    private Period mPeriod;

    private ClassicGameRule mGameRule;
    private ClassicGameParameters mGameParameters;

    /**
     * A value of -1 means no count has been entered yet. While a team's count is negative,
     * updatePoints skips that team's alive bonus and the opponent's elimination points.
     */
    private int mTeamAPlayers;
    private int mTeamBPlayers;
    private boolean mTeamAFlagPull;
    private boolean mTeamBFlagPull;
    private boolean mTeamAFlagHang;
    private boolean mTeamBFlagHang;
    private String mTeamAName;
    private String mTeamBName;
    /**
     * Live penalties per team. In updatePoints every entry subtracts its type's rule value from
     * its team's score, whether or not the penalty is active.
     */
    private List<Penalty> mPenaltyAEntities;
    private List<Penalty> mPenaltyBEntities;
    /**
     * Penalty value per type, taken from the rule. Penalty-box penalties use the MINOR value when
     * they are created.
     */
    private Map<Penalty.Type, Integer> mPenaltyRules;

    /**
     * Set only by end() and read through isForceEnd.
     */
    private boolean mForceEnd;
    /**
     * Each delivered message posts the next one a second later and then ticks. This keeps the
     * countdown on the main thread at one tick per second for as long as mTimerEnabled stays true.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The next message is queued before the tick runs. If the tick calls stop(), stopTimer
            // clears the flag and removes that queued message, so the chain still ends cleanly.
            if (mTimerEnabled) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
                onTimerTick();
            }
        }
    };
    /**
     * Remaining break seconds. Once this is at or under 10, onTimerTick refreshes availability on
     * every tick.
     */
    private int mBreakTimeCounter;
    /**
     * Penalties keyed by round number. Live penalties always go under key 1. A restore from
     * history uses each entity's own round.
     */
    private ArrayListValuedHashMap<Integer, Penalty> mPenaltyAHistory;
    private ArrayListValuedHashMap<Integer, Penalty> mPenaltyBHistory;
    /**
     * Stored in every history entity and log entry. resetState clears it.
     */
    private boolean mIsOvertimeUsed;


    /**
     * The game begins STOPPED in BREAK, with both counters loaded from the rule. Player counts
     * start at -1, so no alive or elimination points are given until a count is entered.
     */
    public ClassicGameController(ClassicGameParameters parameters) {
        mGameParameters = parameters;
        mGameRule = mGameParameters.getRule();

        mTeamAName = mGameParameters.getTeam1Name();
        mTeamBName = mGameParameters.getTeam2Name();
        mTeamAPlayers = -1;
        mTeamBPlayers = -1;

        mScoreB = 0;
        mScoreA = 0;

        mState = State.STOPPED;
        mPeriod = Period.BREAK;
        mCurrentGameTime = mGameRule.getGameTime();
        mBreakTimeCounter = mGameRule.getGameBreak();

        mPenaltyAEntities = new LinkedList<>();
        mPenaltyBEntities = new LinkedList<>();
        mPenaltyAHistory = new ArrayListValuedHashMap<>();
        mPenaltyBHistory = new ArrayListValuedHashMap<>();

        mSideSwitched = false;

        // The record is created here, stamped with the construction time, so start() can save it
        // before play begins.
        this.mGameHistory = new GameHistory(mGameParameters.getGameId(),
                getTeamAName(),
                getTeamBName(),
                System.currentTimeMillis());
        mGameHistory.setTournamentCode(mGameParameters.getTourId());
        mGameHistory.setType(PrefUtils.Mode.Classic.getCode());
        mGameHistory.setGameRuleId(parameters.getRule().getId());

        // The map is filled in the instance initializer of an anonymous HashMap subclass, which
        // holds a reference to this controller.
        mPenaltyRules = new HashMap<Penalty.Type, Integer>(){{
            put(Penalty.Type.MINOR, mGameRule.getPenaltyMinor());
            put(Penalty.Type.MAJOR, mGameRule.getPenaltyMajor());
            put(Penalty.Type.GROSS, mGameRule.getPenaltyGross());
        }};

        onScoreChanged();
    }

    @Override
    public boolean isSideSwitched() {
        return mSideSwitched;
    }

    @Override
    public boolean isOvertimeUsed() {
        return mIsOvertimeUsed;
    }

    @Override
    public List<Penalty> getPenaltyAEntities() {
        return mPenaltyAEntities;
    }

    @Override
    public List<Penalty> getPenaltyBEntities() {
        return mPenaltyBEntities;
    }

    public ClassicGameRule getGameRule() {
        return mGameRule;
    }

    public GameHistory getGameHistory() {
        return mGameHistory;
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    public ClassicGameParameters getGameParameters() {
        return mGameParameters;
    }

    public int getTeamAPlayers() {
        return mTeamAPlayers;
    }

    public int getTeamBPlayers() {
        return mTeamBPlayers;
    }

    public boolean isTeamAFlagPull() {
        return mTeamAFlagPull;
    }

    public boolean isTeamBFlagPull() {
        return mTeamBFlagPull;
    }

    public boolean isTeamAFlagHang() {
        return mTeamAFlagHang;
    }


    public boolean isTeamBFlagHang() {
        return mTeamBFlagHang;
    }


    @Override
    public boolean isForceEnd() {
        return mForceEnd;
    }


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
     * Without merge, a serialization deep copy replaces the record and then takes the source's id.
     * With merge, the existing record keeps its identity and logs, and only scores, per-entity
     * points and penalties, signatures, body counts and flags are copied onto it.
     */
    public void setGameHistory(GameHistory gameHistory, boolean merge) {
        log.debug("setGameHistory");
        if (!merge) {
            this.mGameHistory = SerializationUtils.clone(gameHistory);
            this.mGameHistory.setId(gameHistory.getId());
        } else {
            this.mGameHistory.setTeam1Score(gameHistory.getTeam1Score());
            this.mGameHistory.setTeam2Score(gameHistory.getTeam2Score());
            // The loop stops at the shorter of the two entity arrays. For example, merging 3
            // source entities onto 2 existing ones copies only the first 2, and surplus entities
            // on either side are left untouched.
            for(
                    int i = 0;
                    i < gameHistory.getGameHistoryEntities().length && mGameHistory.getGameHistoryEntities().length > i;
                    i++
                    ) {
                GameHistoryEntity source = gameHistory.getGameHistoryEntities()[i];

                mGameHistory.getGameHistoryEntities()[i].setTeam1points(source.getTeam1points());
                mGameHistory.getGameHistoryEntities()[i].setTeam2points(source.getTeam2points());
                mGameHistory.getGameHistoryEntities()[i].setTeam1Penalties(source.getTeam1Penalties());
                mGameHistory.getGameHistoryEntities()[i].setTeam2Penalties(source.getTeam2Penalties());
            }

            mGameHistory.setTeam1Signature(gameHistory.getTeam1Signature());
            mGameHistory.setTeam2Signature(gameHistory.getTeam2Signature());

            mGameHistory.setTeam1BodiesEliminated(gameHistory.getTeam1BodiesEliminated());
            mGameHistory.setTeam2BodiesEliminated(gameHistory.getTeam2BodiesEliminated());

            mGameHistory.setTeam1BodiesAlive(gameHistory.getTeam1BodiesAlive());
            mGameHistory.setTeam2BodiesAlive(gameHistory.getTeam2BodiesAlive());

            mGameHistory.setTeam1FlagPull(gameHistory.isTeam1FlagPull());
            mGameHistory.setTeam2FlagPull(gameHistory.isTeam2FlagPull());
            mGameHistory.setTeam1FlagHang(gameHistory.isTeam1FlagHang());
            mGameHistory.setTeam2FlagHang(gameHistory.isTeam2FlagHang());
        }

        // The comparison runs before the fields are overwritten, so this early onScoreChange fires
        // only when the restored score differs from the live one.
        boolean scoreChanged = mScoreA != mGameHistory.getTeam1Score() ||
                mScoreB != mGameHistory.getTeam2Score();

        this.mScoreA = mGameHistory.getTeam1Score();
        this.mScoreB = mGameHistory.getTeam2Score();
        // The live inputs for updatePoints are reloaded from the record here. Restored body counts
        // of 0 or more enable the alive and elimination terms again.
        this.mTeamAPlayers = mGameHistory.getTeam1BodiesAlive();
        this.mTeamBPlayers = mGameHistory.getTeam2BodiesAlive();
        this.mTeamAFlagPull = mGameHistory.isTeam1FlagPull();
        this.mTeamBFlagPull = mGameHistory.isTeam2FlagPull();
        this.mTeamAFlagHang = mGameHistory.isTeam1FlagHang();
        this.mTeamBFlagHang = mGameHistory.isTeam2FlagHang();

        if (scoreChanged) {
            onScoreChanged();
        }

        // Penalty history is regrouped by each entity's round. Entities that share a round append
        // to the same list. A game still running has no entity yet and keeps its penalties.
        if (mGameHistory.getGameHistoryEntities().length > 0) {
            mPenaltyAHistory.clear();
            mPenaltyBHistory.clear();
            for (GameHistoryEntity entity: mGameHistory.getGameHistoryEntities()) {
                mPenaltyAHistory.putAll(entity.getRound(), Arrays.asList(entity.getTeam1Penalties()));
                mPenaltyBHistory.putAll(entity.getRound(), Arrays.asList(entity.getTeam2Penalties()));
            }
            mPenaltyAEntities.clear();
            mPenaltyAEntities.addAll(mPenaltyAHistory.values());
            mPenaltyBEntities.clear();
            mPenaltyBEntities.addAll(mPenaltyBHistory.values());
        }

        // updatePoints runs after penalties and flags are restored. The scores just loaded are
        // therefore replaced by values computed from those inputs, and the recomputed totals are
        // written back into the record.
        onPenaltyChanged();

        updatePoints();

        onInnerStateChanged();
    }

    /**
     * Pushes the full availability set to every registered listener. setState, setPeriod,
     * setEnable and the last ten seconds of each tick all call this.
     */
    public void callAvailableNotify() {
        for (AvailableListener listener : mAvailableListeners) {
            callAvailableCallbacks(listener);
        }
    }

    /**
     * Replays the current state, period and score to a single listener without disturbing the
     * others.
     */
    public void callGameCallbacks(GameListener listener) {
        listener.onStateChange(mState, mPeriod);
        listener.onPeriodChange(mPeriod, mState);
        listener.onScoreChange();
    }

    /**
     * Replays both counters to a single timer listener.
     */
    public void callTimerCallbacks(TimerListener listener) {
        listener.onGameTimeChange(mCurrentGameTime);
        listener.onBrakeTimeChange(mBreakTimeCounter);
    }

    /**
     * End is reported without the mEnable gate. If its own conditions hold, it stays available
     * even while the controller is disabled.
     */
    public void callAvailableCallbacks(AvailableListener listener) {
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
     * Listeners get onStartClick and the history is saved at once. The switch to RUNNING waits
     * delay milliseconds on a Handler bound to the calling thread's looper.
     */
    @Override
    public void start(int delay) {
        for (GameListener listener : mGameListeners) {
            listener.onStartClick();
        }
        new GameHistoryDao().save(mGameHistory, null);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // terminate() sets the listener list to null. This check makes a delayed start do
                // nothing once the controller has been terminated.
                if (mGameListeners == null) {
                    return;
                }
                addGameLog(String.format("Game started between %1$s and %2$s", mTeamAName, mTeamBName));
                setState(State.RUNNING);
            }
        }, delay);
    }

    /**
     * Acts only while RUNNING. The updatePoints call afterwards matters because the alive-player
     * bonus counts only in STOPPED or END, so stopping can raise both scores.
     */
    @Override
    public void stop() {
        if (!isStopAvailable()) {
            return;
        }
        if (mState != State.END) {
            addGameLog(String.format("Game stopped between %1$s and %2$s", mTeamAName, mTeamBName));
        }
        setState(State.STOPPED);
        updatePoints();
    }

    /**
     * Once the state is END, every later setState call returns early. Moving to END also records
     * the final history entity and the remaining time.
     */
    @Override
    public void end() {
        mForceEnd = true;
        setState(State.END);
    }

    public void onPenaltyAClick(Penalty.Type type) {
        // During the break a penalty sets the remaining break time instead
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

            // Sets the remaining break to BREAK_TIME_SMALL, BREAK_TIME_MEDIUM or BREAK_TIME_LARGE
            // by type and records no penalty.
            setCurrentBrakeTime(breakTime);

            return;
        }

        // After a side switch, the A button records the penalty against team B.
        if (this.mSideSwitched) {
            onPenaltyB(type);
        } else {
            onPenaltyA(type);
        }
    }

    /**
     * Same as onPenaltyAClick, with the routing mirrored: unswitched goes to team B and switched
     * goes to team A.
     */
    public void onPenaltyBClick(Penalty.Type type) {
        // During the break a penalty sets the remaining break time instead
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

            return;
        }

        if (mPeriod == Period.BREAK) {
            setCurrentBrakeTime(11);
            return;
        }

        if (this.mSideSwitched) {
            onPenaltyA(type);
        } else {
            onPenaltyB(type);
        }
    }

    /**
     * The log entry is written before updatePoints, so it holds the score from before the penalty.
     * New penalties start active with a third constructor argument of 0.
     */
    private void onPenaltyA(Penalty.Type type) {
        addGameLog(String.format("Team %1$s got a penalty %2$s", mTeamAName, type.toString()));
        Penalty penalty = new Penalty(type, null, 0);
        penalty.setActive(true);
        addPenaltyA(penalty);
    }

    private void onPenaltyB(Penalty.Type type) {
        addGameLog(String.format("Team %1$s got a penalty %2$s", mTeamBName, type.toString()));
        Penalty penalty = new Penalty(type, null, 0);
        penalty.setActive(true);
        addPenaltyB(penalty);
    }

    /**
     * Live penalties always go under round key 1, which is the only key createHistoryEntity reads.
     * Game listeners see the changed list before the score is recomputed.
     */
    private void addPenaltyA(Penalty penalty) {
        mPenaltyAEntities.add(penalty);
        mPenaltyAHistory.put(1, penalty);
        for (GameListener listener : mGameListeners) {
            listener.onPenaltyASetChanged(mPenaltyAEntities);
        }
        updatePoints();
    }

    private void addPenaltyB(Penalty penalty) {
        mPenaltyBEntities.add(penalty);
        mPenaltyBHistory.put(1, penalty);
        for (GameListener listener : mGameListeners) {
            listener.onPenaltyBSetChanged(mPenaltyBEntities);
        }
        updatePoints();
    }

    /**
     * A refused towel is still logged as an attempt. A successful one moves the state to TOWEL1,
     * and because that state is not RUNNING, setState stops the timer.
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

    /**
     * Same as towelA for team B, moving to TOWEL2.
     */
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
     * In rental mode, readiness also needs the rental dialog at step 2 or later. Apart from that,
     * the game is ready only when it is stopped in the break.
     */
    public boolean isReadyAvailable() {
        if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
            if (RentalDialog.getInstance().getStep() < 2) {
                return false;
            }
        }

        return mState == State.STOPPED && mPeriod == Period.BREAK
                ;
    }

    /**
     * Allowed only when play is stopped in the game period. It then ends the game through end(),
     * which records the final entity.
     */
    public boolean approve() {
        if (!isApproveAvailable()) {
            return false;
        }
        end();
        return true;
    }


    /**
     * Routed through mSideSwitched in the same way as the penalty buttons.
     */
    public boolean onPenaltyBoxAClick() {
        return mSideSwitched ? penaltyBoxB() : penaltyBoxA();
    }

    public boolean onPenaltyBoxBClick() {
        return mSideSwitched ? penaltyBoxA() : penaltyBoxB();
    }

    /**
     * Reactivates the first inactive penalty in list order and returns, without notifying
     * listeners or changing the score. Only when every penalty is already active, or the list is
     * empty, is a new active MINOR penalty added, and that addition lowers the score.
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

        Penalty penalty = new Penalty(Penalty.Type.MINOR, null, mPenaltyRules.get(Penalty.Type.MINOR));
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

        Penalty penalty = new Penalty(Penalty.Type.MINOR, null, mPenaltyRules.get(Penalty.Type.MINOR));
        penalty.setActive(true);
        addPenaltyB(penalty);

        return true;
    }

    /**
     * The period changes before the counter, and RUNNING starts the timer.
     */
    public void startNewBreakTime(int breakTime) {
        log.debug("startNewBreakTime %s", breakTime);
        setPeriod(Period.BREAK);
        // The inner setter informs timer listeners of the new value but fires no
        // onInnerStateChanged.
        setCurrentBrakeTimeInner(breakTime);
        setState(State.RUNNING);
    }

    /**
     * mState is assigned directly, so no state listeners fire, the timer is not stopped here, and
     * the END guard in setState is bypassed. Only the period change sends notifications.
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
     * Optionally appends a snapshot entity, then reports round 1 with the remaining time and both
     * scores to game listeners.
     */
    private void setRoundEnd(boolean createEntities) {
        if (createEntities) {
            GameHistoryEntity entity = createHistoryEntity();
            mGameHistory.addEntity(entity);
        }

        for (GameListener listener : mGameListeners) {
            listener.onRoundEnd(getCurrentRound(), mCurrentGameTime, mScoreA, mScoreB);
        }
    }

    /**
     * Order matters here. The END guard makes END final. The timer is started or stopped before
     * mState changes. On END, the final entity is built while mState still holds the previous
     * state.
     */
    private void setState(State state) {
        if (state == State.OVERTIME) {
            addGameLog("Game goes to overtime");
            mGameHistory.setTimeRemaining(mCurrentGameTime);
        }
        if (this.mState == State.END) {
            return;
        }

        if (state == State.RUNNING) {
            startTimer();
        } else {
            stopTimer();
        }
        if (state == State.END) {
            addGameLog(String.format("Game ended between %1$s and %2$s", mTeamAName, mTeamBName));
            setRoundEnd();
            // When OVERTIME was entered earlier, the remaining time was already stored at that
            // point, so here it is written only if overtime is unused.
            if (!mIsOvertimeUsed) {
                mGameHistory.setTimeRemaining(mCurrentGameTime);
            }
        }
        this.mState = state;
        for (GameListener listener : mGameListeners) {
            listener.onStateChange(mState, mPeriod);
        }
        callAvailableNotify();
    }

    /**
     * Listeners get the current mState. When this runs before setState, as in startNewBreakTime,
     * they still see the old state.
     */
    private void setPeriod(Period period) {
        this.mPeriod = period;
        for (GameListener listener : mGameListeners) {
            listener.onPeriodChange(mPeriod, mState);
        }
        callAvailableNotify();
    }

    /**
     * The public setters also fire onInnerStateChanged. The inner setters used by each tick inform
     * only the timer listeners.
     */
    @Override
    public void setCurrentBrakeTime(int currentBrakeTime) {
        setCurrentBrakeTimeInner(currentBrakeTime);
        onInnerStateChanged();
    }

    public void setCurrentGameTime(int currentGameTime) {
        setCurrentGameTimeInner(currentGameTime);
        onInnerStateChanged();
    }

    private void setCurrentBrakeTimeInner(int currentBrakeTime) {
        this.mBreakTimeCounter = currentBrakeTime;

        for (TimerListener listener : mTimerListeners) {
            listener.onBrakeTimeChange(mBreakTimeCounter);
        }
    }

    private void setCurrentGameTimeInner(int currentGameTime) {
        this.mCurrentGameTime = currentGameTime;

        for (TimerListener listener : mTimerListeners) {
            listener.onGameTimeChange(mCurrentGameTime);
        }
    }

    /**
     * A break that reaches 0 switches to GAME on the following tick, not the same one. For
     * example, break 1 ticks to 0, and the next tick sets GAME without touching the game time.
     * From then on, game time is decremented each tick.
     */
    private void onTimerTick() {
        if (mState == State.END) {
            return;
        }
        if (mPeriod == Period.BREAK) {
            if (mBreakTimeCounter <= 0) {
                setPeriod(Period.GAME);
            } else {
                setCurrentBrakeTimeInner(mBreakTimeCounter - 1);
            }
        } else {
            if (mCurrentGameTime > 0) {
                setCurrentGameTimeInner(mCurrentGameTime - 1);
            }
            // The check comes after the decrement, so stop() runs on the very tick that reaches 0,
            // for example 1 to 0. It also runs on the first game tick when the game time was
            // already 0.
            if (mCurrentGameTime <= 0) {
                stop();
            }
        }
        // Availability of End and timeout depends on the break counter crossing 10, so it is
        // refreshed on every tick from 10 down. This also fires on every game-period tick while
        // the counter stays at or under 10, e.g. at 0.
        if (mBreakTimeCounter <= 10) {
            callAvailableNotify();
        }
    }

    /**
     * Only flips the click routing and notifies listeners. Scores and penalty lists stay with
     * their teams.
     */
    public void onSwitchSide() {
        mSideSwitched = !mSideSwitched;
        for (GameListener listener : mGameListeners) {
            listener.onSideSwitched(mSideSwitched);
        }
    }

    /**
     * Always round 1. Log entries use this value, and history entities and live penalty keys use
     * the same single round.
     */
    @Override
    public int getCurrentRound() {
        return 1;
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

    /**
     * Calling stopTimer first removes any queued message, so repeated starts leave exactly one
     * message chain.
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
     * After this call the listener list is null. Any method that iterates mGameListeners, such as
     * setState or updatePoints, would then throw a NullPointerException.
     */
    public void terminate() {
        mGameListeners = null;
        stopTimer();
    }


    /**
     * Snapshot of round 1: remaining game time, both scores, round-1 penalty arrays and the alive
     * counts, which are -1 if never entered.
     */
    private GameHistoryEntity createHistoryEntity() {
        GameHistoryEntity gameHistoryEntity = new GameHistoryEntity();
        gameHistoryEntity.setTime(getCurrentGameTime());
        gameHistoryEntity.setOvertime(mIsOvertimeUsed);
        gameHistoryEntity.setTeam1points(mScoreA);
        gameHistoryEntity.setTeam2points(mScoreB);
        gameHistoryEntity.setTeam1Penalties(getPenaltyAInRound(1).toArray(new Penalty[0]));
        gameHistoryEntity.setTeam2Penalties(getPenaltyBInRound(1).toArray(new Penalty[0]));
        gameHistoryEntity.setTeam1players(getTeamAPlayersAlive());
        gameHistoryEntity.setTeam2players(getTeamBPlayersAlive());
        gameHistoryEntity.setRound(1);

        return gameHistoryEntity;
    }

    @Override
    public boolean isFinished() {
        return getState() == State.END;
    }

    /**
     * Each score is rebuilt from its inputs. The flag hang and flag pull values are added. The
     * alive bonus per own player counts only in STOPPED or END. Elimination points are added for
     * opponents missing from the rule's player count. Each penalty's rule value is subtracted. For
     * example, with 5 players, elimination value 10 and team B at 3 alive, team A gains 10 × (5 −
     * 3) = 20.
     */
    public void updatePoints() {
        int scoreA = 0;
        int scoreB = 0;

        if (mTeamAFlagHang) {
            scoreA += mGameParameters.getRule().getFlagHang();
        }

        if (mTeamAFlagPull) {
            scoreA += mGameParameters.getRule().getFlagPull();
        }

        if (mTeamAPlayers >= 0 &&
                (mState == State.STOPPED || mState == State.END)) {
            scoreA += mGameParameters.getRule().getBodiesAlive() * mTeamAPlayers;
        }

        if (mTeamBPlayers >= 0) {
            scoreA += mGameParameters.getRule().getBodiesEliminated() *
                    (mGameParameters.getRule().getPlayers() - mTeamBPlayers);
        }

        for (Penalty p: mPenaltyAEntities) {
            int penaltyScoreA = 0;
            switch (p.getType()) {
                case MINOR:
                    penaltyScoreA = mGameParameters.getRule().getPenaltyMinor();
                    break;
                case MAJOR:
                    penaltyScoreA = mGameParameters.getRule().getPenaltyMajor();
                    break;
                case GROSS:
                    penaltyScoreA = mGameParameters.getRule().getPenaltyGross();
                    break;
                // Types other than the three rule types add nothing and are skipped.
                default:
                    continue;
            }

            scoreA = scoreA - penaltyScoreA;
        }

        mScoreA = scoreA;
        mGameHistory.setTeam1Score(scoreA);

        if (mTeamBFlagHang) {
            scoreB += mGameParameters.getRule().getFlagHang();
        }

        if (mTeamBFlagPull) {
            scoreB += mGameParameters.getRule().getFlagPull();
        }

        if (mTeamBPlayers >= 0 &&
                (mState == State.STOPPED || mState == State.END)) {
            scoreB += mGameParameters.getRule().getBodiesAlive() * mTeamBPlayers;
        }

        if (mTeamAPlayers >= 0) {
            scoreB += mGameParameters.getRule().getBodiesEliminated() *
                    (mGameParameters.getRule().getPlayers() - mTeamAPlayers);
        }

        for (Penalty p: mPenaltyBEntities) {
            int penaltyScoreB = 0;
            switch (p.getType()) {
                case MINOR:
                    penaltyScoreB = mGameParameters.getRule().getPenaltyMinor();
                    break;
                case MAJOR:
                    penaltyScoreB = mGameParameters.getRule().getPenaltyMajor();
                    break;
                case GROSS:
                    penaltyScoreB = mGameParameters.getRule().getPenaltyGross();
                    break;
                default:
                    continue;
            }

            scoreB -= penaltyScoreB;
        }

        mScoreB = scoreB;
        mGameHistory.setTeam2Score(scoreB);

        onScoreChanged();
    }

    /**
     * A negative count changes only the live value and leaves history as it was. A count of 0 or
     * more stores team 1 alive, and team 2 eliminated as the rule's players minus that count, for
     * example 5 − 2 = 3.
     */
    void setTeamAPlayers(int teamAPlayers) {
        mTeamAPlayers = teamAPlayers;
        if (teamAPlayers >= 0) {
            mGameHistory.setTeam1BodiesAlive(teamAPlayers);
            mGameHistory.setTeam2BodiesEliminated(mGameParameters.getRule().getPlayers() -
                    mTeamAPlayers);
        }
        updatePoints();
    }

    void setTeamBPlayers(int teamBPlayers) {
        mTeamBPlayers = teamBPlayers;
        if (teamBPlayers >= 0) {
            mGameHistory.setTeam2BodiesAlive(teamBPlayers);
            mGameHistory.setTeam1BodiesEliminated(mGameParameters.getRule().getPlayers() -
                    mTeamBPlayers);
        }
        updatePoints();
    }

    /**
     * Toggles the flag, so a second click takes the pull points away again.
     */
    void onFlagPullAClick() {
        mTeamAFlagPull = !mTeamAFlagPull;
        mGameHistory.setTeam1FlagPull(mTeamAFlagPull);
        updatePoints();
    }

    void onFlagPullBClick() {
        mTeamBFlagPull = !mTeamBFlagPull;
        mGameHistory.setTeam2FlagPull(mTeamBFlagPull);
        updatePoints();
    }

    /**
     * Toggles the hang and rescores, then calls stop() when the state is not STOPPED. stop() acts
     * only in RUNNING, so in other states the call changes nothing.
     */
    void onFlagHangAClick() {
        mTeamAFlagHang = !mTeamAFlagHang;
        mGameHistory.setTeam1FlagHang(mTeamAFlagHang);
        updatePoints();

        if (mState != State.STOPPED) {
            stop();
        }
    }

    void onFlagHangBClick() {
        mTeamBFlagHang = !mTeamBFlagHang;
        mGameHistory.setTeam2FlagHang(mTeamBFlagHang);
        updatePoints();

        if (mState != State.STOPPED) {
            stop();
        }
    }

    /**
     * ArrayListValuedHashMap returns a live view of the values for that key, which is empty when
     * the key has no penalties.
     */
    public Collection<Penalty> getPenaltyAInRound(int round) {
        return mPenaltyAHistory.get(round);
    }

    public Collection<Penalty> getPenaltyBInRound(int round) {
        return mPenaltyBHistory.get(round);
    }

    /**
     * Ignores a change to the same type. Otherwise it sets the new type, resets the penalty timer
     * to 0, and rescores with the new type's rule value.
     */
    public void setPenaltyType(Penalty penalty, Penalty.Type type) {
        Penalty.Type oldType = penalty.getType();
        if (oldType == type) {
            return;
        }

        log.debug(String.format("old %d new %d timer %d", mPenaltyRules.get(type),
                mPenaltyRules.get(oldType), penalty.getTimer()));

        penalty.setType(type);
        penalty.setTimer(0);
        onPenaltyChanged();
        updatePoints();
    }

    /**
     * Removes the penalty by equality from both teams' lists and from both round-1 histories, so
     * the caller does not need to know which team owns it.
     */
    public void deletePenalty(Penalty penalty) {
        mPenaltyAEntities.remove(penalty);
        mPenaltyBEntities.remove(penalty);
        List<Penalty> penalties = mPenaltyAHistory.get(1);
        if(penalties != null) {
            penalties.remove(penalty);
        }
        penalties = mPenaltyBHistory.get(1);
        if(penalties != null) {
            penalties.remove(penalty);
        }

        onPenaltyChanged();
        updatePoints();
    }

    public int getTeamAPlayersAlive() {
        return mTeamAPlayers;
    }

    public int getTeamBPlayersAlive() {
        return mTeamBPlayers;
    }

    /**
     * Clears both teams' hang flags together, in the live fields and in history, then rescores.
     */
    void noHang() {
        mTeamAFlagHang = mTeamBFlagHang = false;
        mGameHistory.setTeam1FlagHang(false);
        mGameHistory.setTeam2FlagHang(false);
        updatePoints();
    }

    void noPull() {
        mTeamAFlagPull = mTeamBFlagPull = false;
        mGameHistory.setTeam1FlagPull(false);
        mGameHistory.setTeam2FlagPull(false);
        updatePoints();
    }

    /**
     * True only while the break countdown is running with more than 10 seconds left.
     */
    private boolean isTimeoutAvailable() {
        return mState != IGameController.State.END &&
                mState == IGameController.State.RUNNING &&
                mPeriod == IGameController.Period.BREAK &&
                mBreakTimeCounter > 10;
    }

    /**
     * A towel can be taken only while play is running in the game period.
     */
    public boolean isTowelAvailable() {
        return mState != IGameController.State.END &&
                mState != IGameController.State.OVERTIME &&
                mState == IGameController.State.RUNNING &&
                mPeriod == IGameController.Period.GAME;
    }

    /**
     * Also requires the rule's penalty box switch, in addition to running game play.
     */
    public boolean isPenaltyBoxAvailable() {
        return mGameRule.isPenaltyBoxEnabled() &&
                mState == IGameController.State.RUNNING &&
                mPeriod == IGameController.Period.GAME;
    }

    public boolean isBaseAvailable() {
        return mState != IGameController.State.END && mState != IGameController.State.OVERTIME &&
                (
                        (mPeriod == IGameController.Period.GAME) &&
                                (mState == IGameController.State.RUNNING ||
                                        mState == IGameController.State.STOPPED)
                );

    }

    /**
     * Allowed in the game period in any state except END, OVERTIME and the two towel states, so it
     * also works while stopped.
     */
    public boolean isPenaltyAvailable() {
        return mState != IGameController.State.END && mState != IGameController.State.OVERTIME &&
                (mState != IGameController.State.TOWEL1 && mState != IGameController.State.TOWEL2) &&
                (
                        (mPeriod == IGameController.Period.GAME)
                );
    }

    @Override
    public boolean isStopAvailable() {
        return mState == IGameController.State.RUNNING;
    }

    /**
     * Requires the game time to be strictly between 0 and 10, and the game not running unless it
     * is in a break with 10 or fewer seconds left. For example, STOPPED at 7 seconds gives true,
     * while RUNNING in GAME at 7 seconds gives false.
     */
    public boolean isEndAvailable() {
        return mState != IGameController.State.END &&
                !(mState == IGameController.State.RUNNING &&
                        (mPeriod != Period.BREAK || mBreakTimeCounter > 10)) &&
                (mCurrentGameTime > 0 && mCurrentGameTime < 10);
    }

    @Override
    public boolean isStartAvailable() {
        return mState == IGameController.State.STOPPED;
    }

    /**
     * Available in the game period while STOPPED, BASE1, BASE2 or OVERTIME.
     */
    public boolean isNoPointsAvailable() {
        return mState != IGameController.State.END && (
                mState == IGameController.State.STOPPED ||
                        mState == IGameController.State.BASE1 ||
                        mState == IGameController.State.BASE2 ||
                        mState == IGameController.State.OVERTIME
        ) &&
                (mPeriod == IGameController.Period.GAME);
    }

    /**
     * Matches the condition that approve() checks.
     */
    public boolean isApproveAvailable() {
        return mState == IGameController.State.STOPPED &&
                (mPeriod == IGameController.Period.GAME);
    }

    public boolean isSwitchSideAvailable() {
        return mState != IGameController.State.END;
    }

    public boolean isReverseAvailable() {
        return (mState != IGameController.State.END &&
                (mState == IGameController.State.BASE1) ||
                (mState == IGameController.State.BASE2 && mPeriod == IGameController.Period.GAME)
        );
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
     * The penalty lists are deep-copied by serialization, so the snapshot shares no Penalty
     * objects with the live lists.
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
                .penaltyA(cloneList(getPenaltyAEntities()))
                .penaltyB(cloneList(getPenaltyBEntities()))
                .sideSwitched(mSideSwitched)
                .build();
    }

    /**
     * Restores the counters, scores, names and side without notifying per field. Penalties are
     * placed under round 1, and listeners are told once at the end.
     */
    public void setGameState(GameState state) {
        this.mCurrentGameTime = state.getGameTime();
        this.mBreakTimeCounter = state.getBreakTime();
        this.mScoreA = state.getScoreA();
        this.mScoreB = state.getScoreB();
        this.mTeamAName = state.getTeamA();
        this.mTeamBName = state.getTeamB();
        this.mSideSwitched = state.isSideSwitched();

        mPenaltyAEntities.clear();
        mPenaltyAHistory.clear();
        if (state.getPenaltyA() != null) {
            mPenaltyAEntities.addAll(state.getPenaltyA());
            mPenaltyAHistory.putAll(1, state.getPenaltyA());
        }

        mPenaltyBEntities.clear();
        mPenaltyBHistory.clear();
        if (state.getPenaltyB() != null) {
            mPenaltyBEntities.addAll(state.getPenaltyB());
            mPenaltyBHistory.putAll(1, state.getPenaltyB());
        }

        // A fresh record with a single round-0 entity is built only when the controller holds
        // none. Otherwise only the team names on the existing record are updated.
        if (mGameHistory == null) {
            mGameHistory = new GameHistory(null, mTeamAName,
                    mTeamBName, System.currentTimeMillis());
            mGameHistory.setType(PrefUtils.Mode.Classic.getCode());
            mGameHistory.setGameRuleId(mGameParameters.getRule().getId());
            mGameHistory.setTournamentCode(mGameParameters.getTourId());

            GameHistoryEntity gameHistoryEntity = new GameHistoryEntity();
            gameHistoryEntity.setTime(0);
            gameHistoryEntity.setRound(0);
            gameHistoryEntity.setOvertime(false);
            gameHistoryEntity.setTeam1points(state.getScoreA());
            gameHistoryEntity.setTeam2points(state.getScoreB());

            mGameHistory.addEntity(gameHistoryEntity);
        }
        mGameHistory.setTeam1Name(this.mTeamAName);
        mGameHistory.setTeam2Name(this.mTeamBName);

        onInnerStateChanged();
        onTimeChanged();
        // The scores come from the flags and player counts already held, because the snapshot
        // restores neither. The restored score values are therefore replaced.
        updatePoints();
        onPenaltyChanged();
    }

    /**
     * The entry is stamped with the current scores, both counters, the wall-clock time, the round
     * and the overtime flag. Logging before a change therefore records the values from before that
     * change.
     */
    public void addGameLog(String action) {
        GameLogEntity logEntity = new GameLogEntity();
        logEntity.setTeam1points(mScoreA);
        logEntity.setTeam2points(mScoreB);
        logEntity.setGameTime(mCurrentGameTime);
        logEntity.setBreakTime(mBreakTimeCounter);
        logEntity.setDate(System.currentTimeMillis());
        logEntity.setRound(getCurrentRound());
        logEntity.setOvertime(mIsOvertimeUsed);
        logEntity.setAction(action);

        mGameHistory.addLog(logEntity);
    }

    /**
     * Each element is copied through a serialization round trip. Every object reachable from an
     * element must be Serializable, or SerializationUtils throws.
     */
    private <S extends Serializable> List<S> cloneList(List<S> sList) {
        List<S> result = new ArrayList<>(sList.size());
        for (S s: sList) {
            result.add(SerializationUtils.clone(s));
        }

        return result;
    }

    /**
     * Sends both teams' lists to every game listener, even when only one team changed.
     */
    private void onPenaltyChanged() {
        for (GameListener listener: mGameListeners) {
            listener.onPenaltyASetChanged(mPenaltyAEntities);
            listener.onPenaltyBSetChanged(mPenaltyBEntities);
        }
    }

    private void onScoreChanged() {
        for (GameListener listener: mGameListeners) {
            listener.onScoreChange();
        }
    }

    private void onTimeChanged() {
        for (TimerListener listener: mTimerListeners) {
            listener.onGameTimeChange(mCurrentGameTime);
            listener.onBrakeTimeChange(mBreakTimeCounter);
        }
    }

    private void onInnerStateChanged() {
        for (GameListener listener: mGameListeners) {
            listener.onInnerStateChanged();
        }
    }
}
