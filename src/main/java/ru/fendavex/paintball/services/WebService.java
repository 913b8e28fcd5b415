/*
 * Pushes live match state from one or two game controllers to a remote REST service.
 * register(GameBundle) stores the tournament and game ids, attaches one shared listener to each
 * controller and sends a first snapshot. The listener calls sendData on state, score and
 * inner-state changes and on entering the game period, and calls sendRoundData when a round ends.
 * A failed request is re-sent after five seconds through a Handler, and this repeats on each
 * failure. unregister detaches the listener and clears the second controller.
 */
package ru.fendavex.paintball.services;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.game.ClassicGameController;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameController;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.IGameController.Period;
import ru.fendavex.paintball.game.IGameController.State;
import ru.fendavex.paintball.game.IGameParameters;
import ru.fendavex.paintball.game.IService;
import ru.fendavex.paintball.game.Penalty;
import ru.fendavex.paintball.game.SimpleGameListener;
import ru.fendavex.paintball.rest.RestService;
import ru.fendavex.paintball.rest.ServiceFactory;

public class WebService implements IService {

	private static final Logger log = Logger.get(WebService.class);

	/**
	 * Controllers for the first and optional second pair; B stays null when the bundle holds one
	 * game, so every read of B is null-guarded.
	 */
	private IGameController mGameControllerA, mGameControllerB;

	/**
	 * Set by register(GameBundle) only when the game id is not blank.
	 */
	private String mTournamentId, mGameId;

	/**
	 * A single listener instance is shared by both controllers, so unregister can remove the same
	 * object from each.
	 */
	private GameListener mGameListener = new GameListener();

	/**
	 * Does nothing; listeners are attached only through register(GameBundle).
	 */
	@Override
	public void register(IGameController gameController) {

	}

	/**
	 * Builds a full snapshot from both controllers and posts it as a "matchUpdate", with booleans
	 * sent as 1 or 0.
	 */
	private void sendData() {

		final String tournamentId = mTournamentId;
		final String gameId = mGameId;

		// Scores A and B both come from the first controller; C and D come from the second, or "0"
		// when there is none.
		final String scoreA = String.valueOf(mGameControllerA.getScoreA());
		final String scoreB = String.valueOf(mGameControllerA.getScoreB());
		final String scoreC = String
				.valueOf(mGameControllerB != null ? mGameControllerB
						.getScoreA() : 0);
		final String scoreD = String
				.valueOf(mGameControllerB != null ? mGameControllerB
						.getScoreB() : 0);

		final String gameTimeA = String.valueOf(mGameControllerA
				.getCurrentGameTime());
		final String gameTimeB = String
				.valueOf(mGameControllerB != null ? mGameControllerB
						.getCurrentGameTime() : 0);

		// Pair 2 is reported only when A is disabled and B is enabled; with both disabled the
		// value falls back to 1.
		final int activePair = (!mGameControllerA.isEnable()
				&& mGameControllerB != null && mGameControllerB.isEnable()) ? 2 : 1;

		// Picks A if enabled, else B if enabled, else A again; this controller alone supplies the
		// side, break time and state flags below.
		final IGameController activeGameController = (mGameControllerA
				.isEnable()) ? mGameControllerA
				: (mGameControllerB != null && mGameControllerB.isEnable()) ? mGameControllerB
						: mGameControllerA;

		final int sideSwitched = activeGameController.isSideSwitched() ? 1 : 0;

		final String brakeTime = String
				.valueOf(activeGameController.getCurrentBrakeTime());

		// The two flags can't both be 1, since the period holds one value at a time.
		final boolean gameStarted = activeGameController.getState() == State.RUNNING
				&& activeGameController.getPeriod() == Period.GAME;

		final boolean breakStarted = activeGameController.getState() == State.RUNNING
				&& activeGameController.getPeriod() == Period.BREAK;

		final boolean overtimeA = mGameControllerA.isOvertimeUsed();
		final boolean overtimeB = mGameControllerB != null
				&& mGameControllerB.isOvertimeUsed();

		final int roundA = mGameControllerA.getCurrentRound();
		final int roundB = mGameControllerB != null ? mGameControllerB
				.getCurrentRound() : 0;

		// Base and towel flags all read the same single state, so at most one of the four is set.
		final boolean base1 = activeGameController.getState() == State.BASE1;
		final boolean base2 = activeGameController.getState() == State.BASE2;

		final boolean towel1 = activeGameController.getState() == State.TOWEL1;
		final boolean towel2 = activeGameController.getState() == State.TOWEL2;

		final boolean finishedA = mGameControllerA.isFinished();
		final boolean finishedB = mGameControllerB != null
				&& mGameControllerB.isFinished();

		int aliveA = 0;
		int aliveB = 0;

		int flagPullA = 0;
		int flagPullB = 0;

		int flagHangA = 0;
		int flagHangB = 0;

		// penalties of both teams are summed into one value
		int penalties = 0;

		// Alive counts, flag points and penalties come only from the first controller and only
		// when it is a ClassicGameController; otherwise they are sent as 0.
		if (mGameControllerA instanceof ClassicGameController) {
			aliveA = ((ClassicGameController) mGameControllerA)
					.getTeamAPlayersAlive();
			aliveB = ((ClassicGameController) mGameControllerA)
					.getTeamBPlayersAlive();

			// A pulled flag adds the rule's point value rather than a count; if the rule gives 3
			// for a pull and team A pulled, flagPullA is 3.
			flagPullA = ((ClassicGameController) mGameControllerA)
					.isTeamAFlagPull() ? ((ClassicGameController) mGameControllerA)
					.getGameParameters().getRule().getFlagPull() : 0;
			flagPullB = ((ClassicGameController) mGameControllerA)
					.isTeamBFlagPull() ? ((ClassicGameController) mGameControllerA)
					.getGameParameters().getRule().getFlagPull() : 0;

			flagHangA = ((ClassicGameController) mGameControllerA)
					.isTeamAFlagHang() ? ((ClassicGameController) mGameControllerA)
					.getGameParameters().getRule().getFlagHang() : 0;
			flagHangB = ((ClassicGameController) mGameControllerA)
					.isTeamBFlagHang() ? ((ClassicGameController) mGameControllerA)
					.getGameParameters().getRule().getFlagHang() : 0;

			// Each penalty adds its type's rule value; if minor is worth 1 and major 3, two minors
			// and one major add 5. Types other than these three add nothing.
			for (Penalty p : mGameControllerA.getPenaltyAEntities()) {
				switch (p.getType()) {
				case MINOR:
					penalties += ((ClassicGameController) mGameControllerA)
							.getGameParameters().getRule().getPenaltyMinor();
					break;
				case MAJOR:
					penalties += ((ClassicGameController) mGameControllerA)
							.getGameParameters().getRule().getPenaltyMajor();
					break;
				case GROSS:
					penalties += ((ClassicGameController) mGameControllerA)
							.getGameParameters().getRule().getPenaltyGross();
					break;
				}
			}

			for (Penalty p : mGameControllerA.getPenaltyBEntities()) {
				switch (p.getType()) {
				case MINOR:
					penalties += ((ClassicGameController) mGameControllerA)
							.getGameParameters().getRule().getPenaltyMinor();
					break;
				case MAJOR:
					penalties += ((ClassicGameController) mGameControllerA)
							.getGameParameters().getRule().getPenaltyMajor();
					break;
				case GROSS:
					penalties += ((ClassicGameController) mGameControllerA)
							.getGameParameters().getRule().getPenaltyGross();
					break;
				}
			}
		}

		// The debug line covers only part of the fields that are sent.
		log.debug(
				"tournamentId %s gameId %s scoreA %s scoreB %s scoreC %s scoreD %s gameTimeA %s gameTimeB %s activePair %s breakTime %s gameStarted %s breakStarted %s overtimeA %s overtimeB %s",
				tournamentId, gameId, scoreA, scoreB, scoreC, scoreD,
				gameTimeA, gameTimeB, activePair, brakeTime, gameStarted ? 1 : 0,
				breakStarted ? 1 : 0, overtimeA ? 1 : 0, overtimeB ? 1 : 0);
		// Arguments are positional and must keep the order of RestService.update; the value before
		// the callback is always 0.
		ServiceFactory.createService(RestService.class, tournamentId).update(
				"matchUpdate", tournamentId, gameId, scoreA, scoreB, scoreC,
				scoreD, gameTimeA, gameTimeB, activePair, sideSwitched,
				brakeTime, gameStarted ? 1 : 0, breakStarted ? 1 : 0,
				overtimeA ? 1 : 0, overtimeB ? 1 : 0, roundA, roundB,
				base1 ? 1 : 0, base2 ? 1 : 0, finishedA ? 1 : 0,
				finishedB ? 1 : 0,
				towel1 ? 1 : 0, towel2 ? 1 : 0, aliveA, aliveB, flagPullA, flagPullB,
				flagHangA, flagHangB, penalties, 0, new Callback<Response>() {

					@Override
					public void success(Response t, Response response) {

					}

					@Override
					public void failure(RetrofitError error) {
						// The retry calls sendData again, so it re-reads the controllers and sends
						// the state as it is five seconds later, not the failed snapshot.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								log.debug("retrying attemp to send scores");
								sendData();
							}
						}, 5000);
					}
				});

	}

	/**
	 * Builds a form map describing the finished round and sends it as a "gameUpdate".
	 */
	private void sendRoundData() {
		final Map<String, String> params = new HashMap<String, String>();

		// Nothing is sent unless the first controller is a GameController.
		if (!(mGameControllerA instanceof GameController)) {
			return;
		}

		params.put("code", mTournamentId);
		params.put("action", "gameUpdate");

		final GameController gameController = (GameController) ((mGameControllerA
				.isEnable()) ? mGameControllerA
				: mGameControllerB != null && mGameControllerB.isEnable() ? mGameControllerB
						: mGameControllerA);

		params.put("data[game_id]", gameController.getGameParameters()
				.getGameId());
		params.put("data[round]", String.valueOf(gameController
				.getCurrentRound()));

		final boolean isOvertime = gameController.isOvertimeUsed();
		params.put("data[is_overtime]", isOvertime ? "1" : "0");

		// Start-time-left is the current game time plus the round time; with 300 and 120 it sends
		// "420", while end-time-left sends "300".
		params.put(
				"data[round_start_time_left]",
				String.valueOf(gameController.getCurrentGameTime()
						+ gameController.getRoundTime()));
		params.put("data[round_end_time_left]",
				String.valueOf(gameController.getCurrentGameTime()));
		// "0" on a tie, "1" when A scored more, "2" when B did; round scores 2 and 1 give "1".
		params.put(
				"data[team_won]",
				gameController.getRoundScoreA() == gameController
						.getRoundScoreB() ? "0"
						: gameController.getRoundScoreA() > gameController
								.getRoundScoreB() ? "1" : "2");

		// Keys carry the team number and list position, e.g. data[players][1][0] for A's first
		// player.
		for (int i = 0; i < gameController.getRoundPlayersA().size(); i++) {
			params.put(String.format("data[players][1][%d]", i), gameController
					.getRoundPlayersA().get(i));
		}

		for (int i = 0; i < gameController.getRoundPlayersB().size(); i++) {
			params.put(String.format("data[players][2][%d]", i), gameController
					.getRoundPlayersB().get(i));
		}

		startSendingRoundData(params);

	}

	/**
	 * Unlike sendData, a retry here re-sends the same captured map, so the round values stay as
	 * they were at round end.
	 */
	private void startSendingRoundData(final Map<String, String> params) {
		ServiceFactory.createService(RestService.class, params.get("code"))
				.updatePitzone(params, new Callback<String>() {
					@Override
					public void success(String s, Response response) {
					}

					@Override
					public void failure(RetrofitError error) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								log.debug("retrying attemp to send scores");
								startSendingRoundData(params);
							}
						}, 5000);
					}
				});
	}

	/**
	 * Maps game events to uploads: full snapshots on most changes, a round report on round end.
	 */
	private class GameListener extends SimpleGameListener {

		@Override
		public void onStateChange(State state, Period period) {
			log.debug("onStateChange " + state);
			sendData();
		}

		@Override
		public void onRoundEnd(int round, int time, int scoreA,
				int scoreB) {
			sendRoundData();
		}

		@Override
		public void onScoreChange() {
			sendData();
		}

		@Override
		public void onPeriodChange(Period period, State state) {
			log.debug("onPeriodChange");
			// Only entering the game period sends here; other period changes don't.
			if (period == Period.GAME) {
				sendData();
			}
		}

		@Override
		public void onInnerStateChanged() {
			log.debug("onInnerStateChanged");
			sendData();
		}

		/**
		 * Side switching sends nothing itself; the side flag reaches the server with the next
		 * snapshot.
		 */
		@Override
		public void onSideSwitched(boolean switched) {
		}
	}

	@Override
	public void register(GameBundle gameBundle) {

		final IGameParameters parameter = (IGameParameters) gameBundle
				.getGameParameters(0);
		// With a blank game id, nothing is stored, no listener is added and nothing is sent.
		if (StringUtils.isBlank(parameter.getGameId())) {
			return;
		}

		mTournamentId = parameter.getTourId();
		mGameId = parameter.getGameId();

		mGameControllerA = gameBundle.getGameController(0);
		// The second controller is taken only when the bundle holds more than one game.
		if (gameBundle.getCountGames() > 1) {
			mGameControllerB = gameBundle.getGameController(1);
		}

		mGameControllerA.addGameListener(mGameListener);
		if (mGameControllerB != null) {
			mGameControllerB.addGameListener(mGameListener);
		}

		// Sends an initial snapshot so the server has the state before any event fires.
		sendData();

	}

	/**
	 * Only B is nulled; a later single-game register then won't keep an old B, while A is always
	 * overwritten by register.
	 */
	@Override
	public void unregister() {
		if (mGameControllerA != null)
			mGameControllerA.removeGameListener(mGameListener);
		if (mGameControllerB != null)
			mGameControllerB.removeGameListener(mGameListener);
		mGameControllerB = null;
	}
}
