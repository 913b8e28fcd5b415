/*
 * Runs a flag-capture paintball match for two teams. A one-second tick on the main thread counts
 * down a break and then the game time. Field presses give the holding team field points, at once
 * and again after each fieldSeconds it keeps the field. Base presses pause play until approve,
 * reverse or noPoints decides the round. State (STOPPED, RUNNING, BASE1/BASE2, END and others) and
 * period (BREAK/GAME) together decide which actions the is...Available checks allow, and each
 * change goes out to game, timer and availability listeners. setRoundEnd adds a GameHistory entry
 * for each round, resets round data and starts the next break until the state reaches END.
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
import ru.fendavex.paintball.database.models.FlagGameRule;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.dialogs.RentalDialog;

public class FlagGameController implements IGameController {

	private static final int TAG_DETECTION_DURATION = 20;

	private static final Logger log = Logger.get(FlagGameController.class);
	/**
	 * Every availability flag except End is sent as false while this is off.
	 */
	private boolean mEnable;
	private boolean mForceEnd;

	/**
	 * Copy-on-write lists let listeners add or remove themselves while a notification loop is
	 * running. terminate sets the game listener list to null.
	 */
	private CopyOnWriteArrayList<GameListener> mGameListeners = new CopyOnWriteArrayList<IGameController.GameListener>();
	private CopyOnWriteArrayList<AvailableListener> mAvailableListeners = new CopyOnWriteArrayList<IGameController.AvailableListener>();
	private CopyOnWriteArrayList<TimerListener> mTimerListeners = new CopyOnWriteArrayList<IGameController.TimerListener>();

	/**
	 * Remaining game time in seconds, lowered once per tick in the GAME period. mBreakTimeCounter
	 * counts down the BREAK period the same way.
	 */
	private int mCurrentGameTime;
	private int mBreakTimeCounter;
	private Period mPeriod;
	private State mState;
	private int mScoreA;
	private int mScoreB;
	private int mCurrentRound;
	private String mTeamAName;
	private String mTeamBName;
	private boolean mSideSwitched;
	private FlagGameParameters mGameParameters;
	/**
	 * Seconds of GAME period in the current round. setRoundEnd resets it, and the round's history
	 * entry stores it in milliseconds.
	 */
	private int mRoundTime;
	/**
	 * Points from the current round only. The win check and the field-point cap compare these, and
	 * setRoundEnd sets them back to 0.
	 */
	private int mRoundScoreA;
	private int mRoundScoreB;
	/**
	 * Seconds the current holder has kept the field since its capture or its last field award.
	 */
	private int mFieldTimer;
	private FlagGameRule mGameRule;
	private GameHistory mGameHistory;
	private Handler mAutoApproveHandler;
	private Runnable mAutoApproveCallback;

	private boolean mStartBrakeTimeAfterRoundEnd = true;
	/**
	 * Which team holds the field this round. It is NONE until the first field press and again
	 * after each round end.
	 */
	private FieldState fieldState = FieldState.NONE;

	/**
	 * Set by base presses while STOPPED in BREAK. When both are true the game starts, and start
	 * clears them.
	 */
	private boolean mTeamAReady;
	private boolean mTeamBReady;

	/**
	 * Starts STOPPED in BREAK with the rule's full game time and break. Nothing is counted down
	 * until start, or two ready presses, switch the state to RUNNING.
	 */
	public FlagGameController(FlagGameParameters gameParameters) {
		mEnable = true;
		mFieldTimer = 0;
		mGameParameters = gameParameters;
		mGameRule = gameParameters.getRule();

		mTeamAName = gameParameters.getTeam1Name();
		mTeamBName = gameParameters.getTeam2Name();
		mScoreA = 0;
		mScoreB = 0;
		mCurrentRound = 1;

		mState = State.STOPPED;
		mPeriod = Period.BREAK;
		mCurrentGameTime = mGameRule.getGameTime();
		mBreakTimeCounter = mGameRule.getGameBreak();
		mSideSwitched = false;

		mGameHistory = new GameHistory(
			gameParameters.getGameId(),
			getTeamAName(), getTeamBName(),
			System.currentTimeMillis());
		mGameHistory.setTournamentCode(mGameParameters.getTourId());
		mGameHistory.setDivision(mGameParameters.getDivisionName());
		mGameHistory.setField(mGameParameters.getFieldName());
		mGameHistory.setRound(mGameParameters.getRoundName());
		mGameHistory.setDual(false);
		mGameHistory.setRepeat(0);
		mGameHistory.setType(PrefUtils.Mode.Flag.getCode());
		mGameHistory.setGameRuleId(gameParameters.getRule().getId());
	}

	@Override
	public boolean isSideSwitched() {
		return mSideSwitched;
	}

	@Override
	public int getCurrentRound() {
		return mCurrentRound;
	}

	public FlagGameRule getGameRule() {
		return mGameRule;
	}

	public GameHistory getGameHistory() {
		return mGameHistory;
	}

	public void setStartBrakeTimeAfterRoundEnd(boolean startBrakeTimeAfterRoundEnd) {
		this.mStartBrakeTimeAfterRoundEnd = startBrakeTimeAfterRoundEnd;
	}

	@Override
	public boolean isEnable() {
		return mEnable;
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

	/**
	 * Without merge, the history is replaced by a serialization deep copy that gets the source's
	 * id set explicitly. With merge, only totals, signatures, and per-round points and penalties
	 * are copied, for indexes present in both entity arrays. Either way the live totals are then
	 * read back from the history, and round scores restart at 0.
	 */
	public void setGameHistory(GameHistory gameHistory, boolean merge) {
		log.debug("setGameHistory");
		if (!merge) {
			this.mGameHistory = SerializationUtils.clone(gameHistory);
			this.mGameHistory.setId(gameHistory.getId());
		} else {
			mGameHistory.setTeam1Score(gameHistory.getTeam1Score());
			mGameHistory.setTeam2Score(gameHistory.getTeam2Score());

			for (int i = 0; i < gameHistory.getGameHistoryEntities().length; i++) {
				if (mGameHistory.getGameHistoryEntities().length <= i) {
					break;
				}
				GameHistoryEntity gameHistoryEntity = gameHistory.getGameHistoryEntities()[i];

				mGameHistory.getGameHistoryEntities()[i].setTeam1points(gameHistoryEntity.getTeam1points());
				mGameHistory.getGameHistoryEntities()[i].setTeam2points(gameHistoryEntity.getTeam2points());

				mGameHistory.getGameHistoryEntities()[i].setTeam1Penalties(gameHistoryEntity.getTeam1Penalties());
				mGameHistory.getGameHistoryEntities()[i].setTeam2Penalties(gameHistoryEntity.getTeam2Penalties());
			}

			mGameHistory.setTeam1Signature(gameHistory.getTeam1Signature());
			mGameHistory.setTeam2Signature(gameHistory.getTeam2Signature());
		}

		// Score listeners fire only when a total really changes. Inner-state listeners always
		// fire.
		boolean notify = false;
		if (mScoreA != mGameHistory.getTeam1Score() || mScoreB != mGameHistory.getTeam2Score()) {
			notify = true;
		}
		mScoreA = mGameHistory.getTeam1Score();
		mScoreB = mGameHistory.getTeam2Score();
		mRoundScoreA = 0;
		mRoundScoreB = 0;

		if (notify) {
			onScoreChanged();
		}

		onInnerStateChanged();

	}

	public void callAvailableNotify() {
		for (AvailableListener callback : mAvailableListeners) {
			callAvailableCallbacks(callback);
		}
	}

	/**
	 * Pushes the current state, period and score to one listener, whether or not anything changed.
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
	 * Both timeouts and the towel use field availability, so they are offered only while RUNNING
	 * in the GAME period.
	 */
	public void callAvailableCallbacks(AvailableListener listener) {
		listener.onBaseAvailable(mEnable && isBaseAvailable());
		listener.onStartAvailable(mEnable && isStartAvailable());
		listener.onStopAvailable(mEnable && isStopAvailable());
		listener.onEndAvailable(isEndAvailable());
		listener.onNoPointsAvailable(mEnable && isNoPointsAvailable());
		listener.onReverseAvailable(mEnable && isReverseAvailable());
		listener.onApproveAvailable(mEnable && isApproveAvailable());

		listener.onTimeoutAAvailable(mEnable && isFieldAvailable());
		listener.onTimeoutBAvailable(mEnable && isFieldAvailable());
		listener.onTowelAvailable(mEnable && isFieldAvailable());

		listener.onSwitchSideAvailable(mEnable && isSwitchSideAvailable());
	}

	private void incScoreA() {
		// Without a win score, without field control, or when one base capture is worth the whole
		// round, base points are added. Otherwise the round score is topped up to exactly
		// getScoreToWin(). Example: scoreToWin 5, basePoints 3, A holding the field with round
		// score 2: A gains 3 and its round score becomes 5.
		if (mGameRule.getScoreToWin() == 0 || (fieldState != FieldState.TEAMA && mGameRule.getScoreToWin() != mGameRule.getBasePoints())) {
			mScoreA += mGameRule.getBasePoints();
			mRoundScoreA += mGameRule.getBasePoints();
		} else {
			mScoreA += mGameRule.getScoreToWin() - mRoundScoreA;
			mRoundScoreA = mGameRule.getScoreToWin();
		}
		onScoreChanged();

		// On the last round the game ends, and setState(END) records the round through setRoundEnd
		// because the period is GAME. Otherwise a side switch is checked against the new total
		// before the round closes.
		if (mCurrentRound >= mGameRule.getRounds()) {
			setState(State.END);
		} else {
			checkSwitchSide();
			setRoundEnd();
		}
	}

	/**
	 * Mirrors incScoreA for team B, where team B's field control decides the top-up.
	 */
	private void incScoreB() {
		if (mGameRule.getScoreToWin() == 0 || (fieldState != FieldState.TEAMB && mGameRule.getScoreToWin() != mGameRule.getBasePoints())) {
			mScoreB += mGameRule.getBasePoints();
			mRoundScoreB += mGameRule.getBasePoints();
		} else {
			mScoreB += mGameRule.getScoreToWin() - mRoundScoreB;
			mRoundScoreB = mGameRule.getScoreToWin();
		}
		onScoreChanged();

		if (mCurrentRound >= mGameRule.getRounds()) {
			setState(State.END);
		} else {
			checkSwitchSide();
			setRoundEnd();
		}
	}

	private void incFieldScoreA() {

		// Field points stop once the round score is within basePoints of scoreToWin, leaving room
		// for the base capture. Example: scoreToWin 5, basePoints 3: no field points at a round
		// score of 2 or more. The cap does not apply when basePoints equals scoreToWin or
		// scoreToWin is 0.
		if (mGameRule.getScoreToWin() != 0 && mRoundScoreA >= (mGameRule.getScoreToWin() - mGameRule.getBasePoints()) && mGameRule.getBasePoints() != mGameRule.getScoreToWin()) {
			return;
		}

		mScoreA += mGameRule.getFieldPoints();
		mRoundScoreA += mGameRule.getFieldPoints();
		onScoreChanged();
	}

	/**
	 * Mirrors incFieldScoreA, using team B's round score for the cap.
	 */
	private void incFieldScoreB() {

		if (mGameRule.getScoreToWin() != 0 && mRoundScoreB >= (mGameRule.getScoreToWin() - mGameRule.getBasePoints()) && mGameRule.getBasePoints() != mGameRule.getScoreToWin()) {
			return;
		}

		mScoreB += mGameRule.getFieldPoints();
		mRoundScoreB += mGameRule.getFieldPoints();
		onScoreChanged();
	}

	/**
	 * Saves the history before play, then switches to RUNNING after delayMillis. The switch runs
	 * through a Handler bound to the calling thread's Looper, so the caller needs a thread that
	 * has one. The null check turns the delayed switch into a no-op after terminate.
	 */
	@Override
	public void start(int delayMillis) {
		mTeamAReady = false;
		mTeamBReady = false;

		for (GameListener listener : mGameListeners) {
			listener.onStartClick();
		}
		new GameHistoryDao().save(mGameHistory, null);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mGameListeners != null) {
					setState(State.RUNNING);
				}
			}
		}, delayMillis);
	}

	@Override
	public void stop() {
		if (!isStopAvailable()) {
			return;
		}

		setState(State.STOPPED);
	}

	/**
	 * Marks a forced end. setState(END) closes the current round and records it only while in the
	 * GAME period.
	 */
	@Override
	public void end() {
		mForceEnd = true;
		setState(State.END);
	}

	/**
	 * Sides swap whenever the combined total, field points included, is a multiple of
	 * pointToSwitchSide. Example: with a value of 4, scores 3 and 1 give 4 % 4 == 0, so sides
	 * swap. A value of 0 turns switching off.
	 */
	private void checkSwitchSide() {
		if (mState == State.END) {
			return;
		}

		if (mGameRule.getPointToSwitchSide() != 0 &&
			(((mScoreA + mScoreB) % mGameRule.getPointToSwitchSide()) == 0)) {
			onSwitchSide();
		}
	}

	/**
	 * Always false when scoreToWin is 0, so such games end rounds only by base decisions or time.
	 */
	private boolean checkScoreToWin() {
		int scoreToWin = mGameRule.getScoreToWin();
		return scoreToWin != 0 && (mRoundScoreA >= scoreToWin || mRoundScoreB >= scoreToWin);
	}

	/**
	 * A capture by a team not already holding the field scores field points at once. A repeat
	 * press by the holder scores nothing but restarts its field timer.
	 */
	private boolean fieldA() {
		if (!isFieldAvailable()) {
			return false;
		}

		for (GameListener listener : mGameListeners) {
			listener.onFieldAClick();
		}

		if (fieldState != FieldState.TEAMA) {
			incFieldScoreA();
		}

		fieldState = FieldState.TEAMA;
		mFieldTimer = 0;
		return true;
	}

	/**
	 * While sides are switched the A button acts for team B and the other way round. The base
	 * buttons are swapped the same way.
	 */
	public boolean onFieldAClick() {
		return mSideSwitched ? fieldB() : fieldA();
	}

	private boolean fieldB() {
		if (!isFieldAvailable()) {
			return false;
		}

		for (GameListener listener : mGameListeners) {
			listener.onFieldBClick();
		}

		if (fieldState != FieldState.TEAMB) {
			incFieldScoreB();
		}

		fieldState = FieldState.TEAMB;
		mFieldTimer = 0;
		return true;
	}

	public boolean onFieldBClick() {
		return mSideSwitched ? fieldA() : fieldB();
	}

	/**
	 * Before play (STOPPED in BREAK) the press is a ready signal. Once both teams are ready, the
	 * break is set to 10 seconds and start runs with no delay. In the GAME period it enters BASE1
	 * instead, which stops the tick and may arm auto-approve until a decision is made.
	 */
	private boolean baseA() {
		if (!isBaseAvailable() && !isReadyAvailable()) {
			return false;
		}

		if (isReadyAvailable()) {
			mTeamAReady = true;
			boolean start = mTeamAReady && mTeamBReady;
			for (GameListener listener : mGameListeners) {
				listener.onTeamReady(start);
			}
			if (start) {
				setCurrentBrakeTime(10);
				start(0);
			}
			return true;
		}

		setState(State.BASE1);

		return true;
	}

	/**
	 * Mirrors baseA, marking team B ready or entering BASE2.
	 */
	private boolean baseB() {
		if (!isBaseAvailable() && !isReadyAvailable()) {
			return false;
		}

		if (isReadyAvailable()) {
			mTeamBReady = true;
			boolean start = mTeamAReady && mTeamBReady;
			for (GameListener listener : mGameListeners) {
				listener.onTeamReady(start);
			}
			if (start) {
				setCurrentBrakeTime(10);
				start(0);
			}
			return true;
		}

		setState(State.BASE2);

		return true;
	}

	public boolean onBaseAClick() {
		return mSideSwitched ? baseB() : baseA();
	}

	public boolean onBaseBClick() {
		return mSideSwitched ? baseA() : baseB();
	}

	/**
	 * In rental mode, ready presses are refused until the rental dialog reaches step 2.
	 */
	public boolean isReadyAvailable() {
		if (PrefUtils.isRentalMode(PaintBallApp.getContext()) && RentalDialog.getInstance().getStep() < 2) {
			return false;
		}
		return mState == State.STOPPED && mPeriod == Period.BREAK;
	}

	/**
	 * BASE1 credits team B and BASE2 credits team A. In TOWEL1 or TOWEL2, approve is accepted but
	 * only notifies listeners.
	 */
	public boolean approve() {
		if (!isApproveAvailable()) {
			return false;
		}
		for (GameListener listener : mGameListeners) {
			listener.onApproveClick();
		}
		if (mState == State.BASE1) {
			incScoreB();
		}
		if (mState == State.BASE2) {
			incScoreA();
		}
		return true;
	}

	/**
	 * Closes the round without base points. Field points already earned this round stay in the
	 * totals and in the recorded entry.
	 */
	public boolean noPoints() {
		if (!isNoPointsAvailable()) {
			return false;
		}
		for (GameListener listener : mGameListeners) {
			listener.onNoPointsClick();
		}
		setRoundEnd();
		return true;
	}

	/**
	 * Opposite of approve: BASE1 credits team A and BASE2 credits team B.
	 */
	public boolean reverse() {
		if (!isReverseAvailable()) {
			return false;
		}
		for (GameListener listener : mGameListeners) {
			listener.onReverseClick();
		}
		if (mState == State.BASE1) {
			incScoreA();
		}
		if (mState == State.BASE2) {
			incScoreB();
		}

		return true;
	}

	/**
	 * RUNNING is set after the period and counter, so the restarted tick counts this break down
	 * and then switches to GAME.
	 */
	public void startNewBreakTime(int time) {
		log.debug("startNewBreakTime %s", time);
		setPeriod(Period.BREAK);
		setCurrentBrakeTimeInner(time);
		setState(State.RUNNING);
	}

	/**
	 * Writes mState directly, so unlike setState it can leave END, leaves both timers as they are
	 * and sends no onStateChange. Listeners learn of the change only through setPeriod's
	 * callbacks.
	 */
	public void resetState() {
		mState = State.STOPPED;
		setPeriod(Period.BREAK);
	}

	private void setRoundEnd() {
		setRoundEnd(true);
	}

	/**
	 * The entry is built before the reset because it reads the round score, time and number.
	 * Unless the game has ended, the rule's break then starts, and its tick later switches to the
	 * GAME period.
	 */
	private void setRoundEnd(boolean withEntity) {
		if (withEntity) {
			GameHistoryEntity gameHistoryEntity = createHistoryEntity();
			mGameHistory.addEntity(gameHistoryEntity);
		}

		for (GameListener listener : mGameListeners) {
			listener.onRoundEnd(mCurrentRound, mRoundTime, mRoundScoreA, mRoundScoreB);
		}

		mRoundScoreA = 0;
		mRoundScoreB = 0;
		mCurrentRound++;
		mRoundTime = 0;
		fieldState = FieldState.NONE;

		if (!isFinished()) {
			startNewBreakTime(mGameRule.getBreakTime());
		}
	}

	/**
	 * OVERTIME records the remaining time even when already ended. END is final: any later call
	 * returns before touching timers, state or listeners.
	 */
	private void setState(State state) {
		if (state == State.OVERTIME) {
			mGameHistory.setTimeRemaining(mCurrentGameTime);
		}

		if (mState == State.END) {
			return;
		}

		stopAutoApproveTimer();

		if (state == State.RUNNING) {
			startTimer();
		} else {
			stopTimer();
		}

		// The state is stored before auto-approve and round end run, because isApproveAvailable
		// and isFinished read it.
		mState = state;

		startAutoApproveTimer();

		if (state == State.END) {
			setRoundEnd(mPeriod == Period.GAME);
		}
		for (GameListener listener : mGameListeners) {
			listener.onStateChange(mState, mPeriod);
		}

		callAvailableNotify();
	}

	/**
	 * Armed only in an approvable state with a positive autoApprove. After that many seconds the
	 * pending decision is approved. setState cancels it first on every change, so leaving the
	 * state disarms it.
	 */
	private void startAutoApproveTimer() {
		if (!isApproveAvailable() || mGameRule.getAutoApprove() <= 0) {
			return;
		}
		mAutoApproveCallback = new Runnable() {
			@Override
			public void run() {
				FlagGameController.this.approve();
			}
		};

		mAutoApproveHandler = new Handler();
		mAutoApproveHandler.postDelayed(mAutoApproveCallback, mGameRule.getAutoApprove() * 1000);
	}

	private void stopAutoApproveTimer() {
		if (mAutoApproveHandler != null && mAutoApproveCallback != null) {
			mAutoApproveHandler.removeCallbacks(mAutoApproveCallback);
			mAutoApproveHandler = null;
		}
	}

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
	 * Notifies timer listeners only. The public setters also fire onInnerStateChanged.
	 */
	private void setCurrentBrakeTimeInner(int brakeTime) {
		mBreakTimeCounter = brakeTime;

		for (TimerListener listener : mTimerListeners) {
			listener.onBrakeTimeChange(mBreakTimeCounter);
		}
	}

	private void setCurrentGameTimeInner(int gameTime) {
		mCurrentGameTime = gameTime;

		for (TimerListener listener : mTimerListeners) {
			listener.onGameTimeChange(mCurrentGameTime);
		}
	}

	/**
	 * In BREAK the counter reaches 0 one tick before GAME starts: with 3 seconds the ticks show 2,
	 * 1 and 0, and the fourth tick switches the period. In GAME the round clock and field timer
	 * advance, field points are paid for each fieldSeconds of holding, and game time counts down.
	 */
	private void onTimerTick() {
		if (mState == State.END) {
			return;
		}

		if (mPeriod == Period.BREAK) {
			if (mBreakTimeCounter <= 0) {
				setPeriod(Period.GAME);
			} else {
				setCurrentBrakeTimeInner(this.mBreakTimeCounter - 1);
			}
		} else {

			mRoundTime++;
			if (fieldState == FieldState.TEAMA || fieldState == FieldState.TEAMB) {
				mFieldTimer++;
			}
			// With nobody on the field the timer stays 0, and the switch awards nothing.
			if (mFieldTimer >= mGameRule.getFieldSeconds()) {

				mFieldTimer = 0;
				switch (fieldState) {
					case TEAMA:
						incFieldScoreA();
						break;
					case TEAMB:
						incFieldScoreB();
						break;
				}
			}

			if (mCurrentGameTime > 0) {
				setCurrentGameTimeInner(mCurrentGameTime - 1);
			}

			// Running out of time ends the game, whatever round is being played.
			if (mCurrentGameTime <= 0) {
				setState(State.END);
			}

			// A round also ends as soon as either round score reaches scoreToWin. In the last
			// round this ends the game.
			if (checkScoreToWin()) {
				if (mCurrentRound >= mGameRule.getRounds()) {
					setState(State.END);
				} else {
					checkSwitchSide();
					setRoundEnd();
				}
			}
		}
		// isEndAvailable depends on the break counter, so availability is re-sent every tick while
		// it is at or under 10.
		if (mBreakTimeCounter <= 10) {
			callAvailableNotify();
		}
	}

	/**
	 * Also called by checkSwitchSide. The toggle does not resend availability.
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

	private boolean mTimerEnabled;

	/**
	 * Clearing pending messages first keeps exactly one tick message queued.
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
	 * The next tick is queued before onTimerTick runs. A state change inside the tick then reaches
	 * startTimer or stopTimer, which replace or remove that message, so two ticks are never
	 * pending.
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
	 * Drops the game listeners and cancels both timers. The delayed switch in start checks for the
	 * null list.
	 */
	public void terminate() {
		mGameListeners = null;
		stopTimer();
		stopAutoApproveTimer();
	}

	/**
	 * Duration is stored in milliseconds, and time holds the remaining game time. Example: 42 GAME
	 * seconds give a duration of 42000.
	 */
	private GameHistoryEntity createHistoryEntity() {
		GameHistoryEntity historyEntity = new GameHistoryEntity();
		historyEntity.setDuration(mRoundTime * 1000);
		historyEntity.setTime(getCurrentGameTime());
		historyEntity.setOvertime(false);
		historyEntity.setTeam1points(mRoundScoreA);
		historyEntity.setTeam2points(mRoundScoreB);
		historyEntity.setRound(getCurrentRound());
		return historyEntity;
	}

	@Override
	public boolean isFinished() {
		return getState() == State.END;
	}

	public boolean isFieldAvailable() {
		return mState != State.END &&
			mState == State.RUNNING && mPeriod == Period.GAME;
	}

	/**
	 * Base presses are allowed in the GAME period while RUNNING or STOPPED, but not while a base
	 * decision is pending.
	 */
	public boolean isBaseAvailable() {
		return mState != State.END && mState != State.OVERTIME &&
			mPeriod == Period.GAME &&
			(mState == State.RUNNING || mState == State.STOPPED);
	}

	@Override
	public boolean isStopAvailable() {
		return mState == State.RUNNING;
	}

	/**
	 * End is offered only with 1 to 9 seconds of game time left, and while RUNNING only in the
	 * last 10 seconds of a break. Example: game time 5 while STOPPED gives true, and game time 0
	 * gives false.
	 */
	public boolean isEndAvailable() {
		return (mState != State.END) &&
			((mState != State.RUNNING) || (mPeriod == Period.BREAK && mBreakTimeCounter <= 10)) &&
			mCurrentGameTime > 0 && mCurrentGameTime < 10;
	}

	@Override
	public boolean isStartAvailable() {
		return mState == State.STOPPED;
	}

	public boolean isNoPointsAvailable() {
		return (mState != State.END &&
			(mState == State.STOPPED || mState == State.BASE1
				|| mState == State.BASE2 || mState == State.OVERTIME)
			&& mPeriod == Period.GAME);
	}

	public boolean isApproveAvailable() {
		return (mState != State.END &&
			(mState == State.BASE1 || mState == State.BASE2
				|| mState == State.TOWEL1 || mState == State.TOWEL2)
			&& mPeriod == Period.GAME);
	}

	public boolean isSwitchSideAvailable() {
		return mState != State.END;
	}

	/**
	 * By Java precedence this reads (not END and BASE1) or (BASE2 and GAME), so BASE1 does not
	 * check the period.
	 */
	public boolean isReverseAvailable() {
		return mState != State.END && mState == State.BASE1
			|| mState == State.BASE2 && mPeriod == Period.GAME;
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
	 * No penalties are kept here. Each call returns a new empty list.
	 */
	@Override
	public List<Penalty> getPenaltyAEntities() {
		return new ArrayList<>();
	}

	@Override
	public List<Penalty> getPenaltyBEntities() {
		return new ArrayList<>();
	}

	/**
	 * Holds names, totals, round, both clocks and side. State, period, round scores and field
	 * control are left out.
	 */
	public GameState getGameState() {
		return GameState.builder()
			.teamA(getTeamAName()).teamB(getTeamBName())
			.scoreA(getScoreA()).scoreB(getScoreB())
			.round(getCurrentRound())
			.gameTime(getCurrentGameTime())
			.breakTime(getCurrentBrakeTime())
			.sideSwitched(mSideSwitched)
			.build();
	}

	/**
	 * Restores the snapshot without changing state, period or round scores. A missing history is
	 * rebuilt with one round-0 entry holding the restored totals. In both cases the names are
	 * written into the history.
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
			GameHistory gameHistory = new GameHistory(mGameParameters.getGameId(), mTeamAName, mTeamBName, System.currentTimeMillis());
			gameHistory.setTournamentCode(mGameParameters.getTourId());
			gameHistory.setType(PrefUtils.Mode.Flag.getCode());
			gameHistory.setGameRuleId(mGameParameters.getRule().getId());

			GameHistoryEntity gameHistoryEntity = new GameHistoryEntity();
			gameHistoryEntity.setTime(0L);
			gameHistoryEntity.setRound(0);
			gameHistoryEntity.setOvertime(false);
			gameHistoryEntity.setTeam1points(gameState.getScoreA());
			gameHistoryEntity.setTeam2points(gameState.getScoreB());
			gameHistory.addEntity(gameHistoryEntity);
			mGameHistory = gameHistory;
		}

		mGameHistory.setTeam1Name(mTeamAName);
		mGameHistory.setTeam2Name(mTeamBName);

		onInnerStateChanged();
		onTimeChanged();
		onScoreChanged();
	}

	/**
	 * Deep-copies each element by a serialization round trip.
	 */
	private <S extends Serializable> List<S> cloneList(List<S> source) {
		List<S> list = new ArrayList<S>(source.size());
		for (S s : source) {
			list.add(SerializationUtils.clone(s));
		}
		return list;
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

	@Override
	public boolean isOvertimeUsed() {
		return false;
	}

	enum FieldState {
		NONE,
		TEAMA,
		TEAMB
	}
}
