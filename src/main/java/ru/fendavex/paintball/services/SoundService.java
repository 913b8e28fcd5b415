/*
 * Turns a game controller's game and timer events into sound cues. register(controller) detaches
 * from any earlier controller and then adds this object as both game listener and timer listener.
 * Each handler then picks a sound from the ultimate and rental mode preferences and from the
 * controller's concrete type. playSound streams a JSON message to the app server and then plays
 * the sound locally, but only when the controller is enabled or the call is forced; direct
 * SoundManager.play calls skip both that check and the stream. Every handler dereferences
 * mGameController, so events must arrive only after register has been called.
 */
package ru.fendavex.paintball.services;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.game.AttackGameController;
import ru.fendavex.paintball.game.ClassicGameController;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameController;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.IGameController.GameListener;
import ru.fendavex.paintball.game.IGameController.Period;
import ru.fendavex.paintball.game.IGameController.State;
import ru.fendavex.paintball.game.IGameController.TimerListener;
import ru.fendavex.paintball.game.IService;
import ru.fendavex.paintball.game.Penalty;
import ru.fendavex.paintball.game.TrialGameController;
import ru.fendavex.paintball.game.UltimateGameController;
import ru.fendavex.paintball.sound.SoundManager;

public class SoundService implements IService, GameListener, TimerListener {
	private static final Logger log = Logger.get(SoundService.class);
	/**
	 * Controller whose listeners this service is attached to; it is null until the first register
	 * call.
	 */
	private IGameController mGameController;
	
	@Override
	public void register(IGameController controller) {
		// Detaching first stops the service from being attached twice, or to two controllers at
		// once, when register is called again.
		unregister();
		mGameController = controller;
		mGameController.addGameListener(this);
		mGameController.addTimerListener(this);
	}

	/**
	 * Registering with a bundle attaches nothing, so sounds only follow a controller passed to the
	 * other overload.
	 */
	@Override
	public void register(GameBundle bundle) {
	}

	@Override
	public void unregister() {
		// The null check lets unregister run before any register; the field itself is kept, so
		// later calls still reach the old controller.
		if (mGameController != null) {
			mGameController.removeGameListener(this);
			mGameController.removeTimerListener(this);
		}
	}
	private void playSound(int sound) {
		playSound(sound, false);
	}
	/**
	 * force bypasses the controller's enable flag; the server sees the same sound id and force
	 * flag before local playback starts.
	 */
	private void playSound(int sound, boolean force) {
		if (mGameController.isEnable() || force) {
			log.debug("PLAY SOUND: " + sound);
			JSONObject json = new JSONObject();
			try {
				json.put("action", "sound");
				json.put("sound", sound);
				json.put("force", force);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PaintBallApp.getServer().streamData(json.toString());
			SoundManager.play(sound);
		}
	}
	
	@Override
	public void onGameTimeChange(int time) {
		// Trial controllers get no game-clock cues at all.
		if (mGameController instanceof TrialGameController) return;
		
		// The inner if/else has no braces but belongs to this if, so at 60 seconds rental plays
		// SOUND_MISSION_60_SECONDS and other non-ultimate modes play SOUND_TIME_60_SEC.
		if (time == 60 && !PrefUtils.isUltimateMode(PaintBallApp.getContext()))
			if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
				playSound(SoundManager.SOUND_MISSION_60_SECONDS);
			} else {
				playSound(SoundManager.SOUND_TIME_60_SEC);
			}
		// The 30-second warning exists only in rental mode.
		if (time == 30 && PrefUtils.isRentalMode(PaintBallApp.getContext()))
			playSound(SoundManager.SOUND_MISSION_30_SECONDS);
		// The triple beep goes through the gate, but the rental lose and finish sounds use
		// SoundManager.play directly, so they are neither gated nor streamed; a configured lose
		// sound of 0 or less plays nothing, and ultimate mode gets only the beep.
		if (time == 0) {
			playSound(SoundManager.SOUND_BEEP_TRIPPLE);
			if (!PrefUtils.isUltimateMode(PaintBallApp.getContext()))
				if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
					int sound = PrefUtils.getGameLoseSound(PaintBallApp.getContext());
					if (sound > 0)
						SoundManager.play(sound);
					if (mGameController instanceof AttackGameController) SoundManager.play(SoundManager.SOUND_MISSION_FAILED);
					else SoundManager.play(SoundManager.SOUND_MISSION_TIME_FINISHED);
				} else {
					playSound(SoundManager.SOUND_GAME_TIME_FINISHED);
				}
		}
	}

	@Override
	public void onBrakeTimeChange(int time) {
		// Break countdown cues sound only while the controller is running.
		if (mGameController.getState() == State.RUNNING) {
			// && binds tighter than ||, so 120 and 60 beep through the first clause, 90 does not
			// (90 % 60 is 30), and 30 and 20 beep through their own clauses; 0 is excluded here
			// and gets the long beep below.
			if (time > 0 && time %60 == 0 || time == 30 || time == 20) playSound(SoundManager.SOUND_BEEP_DOUBLE);
			if (time == 0) playSound(SoundManager.SOUND_BEEP_LONG);
			// A null result means the time has no spoken cue, so only the beeps above can play for
			// it.
			Integer sound = SoundManager.getTimeSound(time);
			if (sound != null) {
				// This branch always returns, so the rental and alert-threshold rules below never
				// apply in ultimate mode.
				if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
					if (time == 30) playSound(SoundManager.SOUND_ULTIMATE_30_SECONDS);
					if (time == 20) playSound(SoundManager.SOUND_ULTIMATE_20_SECONDS);
					if (time == 10) playSound(SoundManager.SOUND_ULTIMATE_10_SECONDS);
					if (time == 8) {
						int soundId = 0;
						// The bonus field is announced only before overtime has been used; a
						// buzzer style of "color" picks colour names and any other style picks
						// letter names.
						if (mGameController instanceof UltimateGameController && !mGameController.isOvertimeUsed()) {
							String buzzer = ((UltimateGameController)mGameController).getGameRule().getBuzzerStyle();
							switch (((UltimateGameController)mGameController).getBonusField()) {
							case "A":
								soundId = "color".equalsIgnoreCase(buzzer)
								? SoundManager.SOUND_ULTIMATE_BLACK
								: SoundManager.SOUND_ULTIMATE_ALPHA;
								break;
							case "B":
								soundId = "color".equalsIgnoreCase(buzzer)
									? SoundManager.SOUND_ULTIMATE_BLUE
									: SoundManager.SOUND_ULTIMATE_BRAVO;
								break;
							case "C":
								soundId = "color".equalsIgnoreCase(buzzer)
									? SoundManager.SOUND_ULTIMATE_ORANGE
									: SoundManager.SOUND_ULTIMATE_CHARLIE;
								break;
							// An unknown field leaves soundId at 0, and nothing is announced.
							default:
								break;
							}
						}
						if (soundId > 0) playSound(soundId);
					}
					// In ultimate mode, countdown numbers below 10 play only when the countdown
					// beep preference is on.
					if (PrefUtils.isCountdownBeep(PaintBallApp.getContext()) && time < 10) playSound(sound);
					return;
				}
				// Rental plays only SOUND_MISSION_WILL_START_IN at 10 seconds and stays silent for
				// every other time from 10 up.
				if (PrefUtils.isRentalMode(PaintBallApp.getContext()) && time >= 10) {
					if (time == 10) playSound(SoundManager.SOUND_MISSION_WILL_START_IN);
					return;
				}
				if (time < 10) {
					
					// alertFrom defaults to 10 and is read from the rule for GameController; for
					// ClassicGameController the second assignment overrides it.
					int alertFrom = mGameController instanceof GameController
						? ((GameController)mGameController).getGameParameters().getRule().getCountdownAlertFrom()
						: 10;
					alertFrom = mGameController instanceof ClassicGameController
						? ((ClassicGameController)mGameController).getGameParameters().getRule().getCountdownAlertFrom()
						: alertFrom;
					// Only thresholds of 0 or 10 allow the spoken countdown; with alertFrom 5, for
					// example, times 9 down to 0 return silently.
					if (alertFrom != 0 && alertFrom != 10) return;
					if (!PrefUtils.isCountdownBeep(PaintBallApp.getContext())) return;
				}
				// Times of 10 and up with a spoken cue reach this call without the alert and
				// preference checks.
				playSound(sound);
			}
		}
	}

	@Override
	public void onPenaltyTimeChangeA(List<Penalty> penalties) {
		// A single beep per tick is enough, so the loop stops at the first penalty with 3 seconds
		// or less.
		for (Penalty penalty: penalties) {
			if (penalty.getTimer() <= 3) {
				// Team A takes the 650 tone and team B the 450 tone, and the tones swap while
				// sides are switched.
				playSound(mGameController.isSideSwitched() ? SoundManager.SOUND_BEEP_450 : SoundManager.SOUND_BEEP_650);
				break;
			}
		}
	}

	@Override
	public void onPenaltyTimeChangeB(List<Penalty> penalties) {
		for (Penalty penalty: penalties) {
			if (penalty.getTimer() <= 3) {
				playSound(mGameController.isSideSwitched() ? SoundManager.SOUND_BEEP_650 : SoundManager.SOUND_BEEP_450);
				break;
			}
		}
	}

	@Override
	public void onStateChange(State state, Period period) {
		// Background audio is chosen before the state cues: the main track while the game is
		// running, the pre-game track in rental mode during a running break or when stopped, and
		// silence otherwise; outside rental, setBg still runs but playBg does not.
		if (state == State.RUNNING && period == Period.GAME) {
			SoundManager.setBg(PrefUtils.getBgSound(PaintBallApp.getContext()));
			if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.playBg();
		}
		else if (PrefUtils.isRentalMode(PaintBallApp.getContext())
		&& (state == State.RUNNING && period == Period.BREAK || state == State.STOPPED)) {
			SoundManager.setBg(PrefUtils.getBgPreSound(PaintBallApp.getContext()));
			if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.playBg();
		}
		else SoundManager.stopBg();
		// State cues play after the background has been set.
		switch (state) {
		case BASE1:
		case BASE2:
			playSound(SoundManager.SOUND_BEEP_TRIPPLE);
			if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
				SoundManager.play(SoundManager.SOUND_ULTIMATE_ELIMINATION);
			}
			else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(SoundManager.SOUND_MISSION_BASE);
			else playSound(SoundManager.SOUND_BASE_BUTTON);
			break;
		case STOPPED:
			switch (period) {
			case GAME:
				playSound(SoundManager.SOUND_BEEP_TRIPPLE);
				if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
					SoundManager.play(SoundManager.SOUND_ULTIMATE_GAME_STOPPED);
				}
				else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(SoundManager.SOUND_MISSION_STOPPED);
				else playSound(SoundManager.SOUND_GAME_STOP_EVENT);
				break;
			case BREAK:
				// Stopping a break gives a double beep for every controller except trial.
				if (!(mGameController instanceof TrialGameController)) playSound(SoundManager.SOUND_BEEP_DOUBLE);
				break;
			default:
				break;
			}
			break;
		case TOWEL1:
		case TOWEL2:
			// A towel call is a triple beep followed by the towel sound three times.
			playSound(SoundManager.SOUND_BEEP_TRIPPLE);
			playSound(SoundManager.SOUND_TOWEL_BUTTON);
			playSound(SoundManager.SOUND_TOWEL_BUTTON);
			playSound(SoundManager.SOUND_TOWEL_BUTTON);
			break;
		case END:
			// Equal scores at the end are treated as a lost mission in rental mode and as a
			// no-points event otherwise.
			if (mGameController.getScoreA() == mGameController.getScoreB()) {
				if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
					int sound = PrefUtils.getGameLoseSound(PaintBallApp.getContext());
					if (sound > 0)
						SoundManager.play(sound);
					SoundManager.play(SoundManager.SOUND_MISSION_FAILED);
				} else {
					playSound(SoundManager.SOUND_NO_POINTS_EVENT);
				}
			}
			// A GameController ended by force with game time left, and with no overtime used,
			// first announces time finished; outside rental that call is forced, so it plays even
			// when the controller is disabled.
			if ((mGameController instanceof GameController) &&
					mGameController.getCurrentGameTime() > 0 &&
					mGameController.isForceEnd() &&
					!mGameController.isOvertimeUsed())
				if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(SoundManager.SOUND_MISSION_TIME_FINISHED);
				else playSound(SoundManager.SOUND_GAME_TIME_FINISHED, true);
			// The final game-over cue always follows any sounds above.
			if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
				SoundManager.play(SoundManager.SOUND_ULTIMATE_GAME_FINISHED);
			}
			else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(SoundManager.SOUND_MISSION_GAME_OVER);
			else playSound(SoundManager.SOUND_GAME_FINISHED, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScoreChange() {
	}

	@Override
	public void onPeriodChange(Period period, State state) {
		// Entering GAME announces the start; rental mode also starts the main background track.
		switch (period) {
		case GAME:
			if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
				// No announcement in ultimate mode
			} else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
				SoundManager.play(SoundManager.SOUND_MISSION_START);
				SoundManager.setBg(PrefUtils.getBgSound(PaintBallApp.getContext()));
				SoundManager.playBg();
			} else playSound(SoundManager.SOUND_GAME_START_EVENT);
			break;
		case BREAK:
			// In rental mode, entering a break switches to the pre-game track only when the new
			// state is running.
			if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
				if (state == State.RUNNING) {
					SoundManager.setBg(PrefUtils.getBgPreSound(PaintBallApp.getContext()));
					SoundManager.playBg();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPenaltyASetChanged(List<Penalty> penalties) {
		
	}

	@Override
	public void onPenaltyBSetChanged(List<Penalty> penalties) {
		
	}

	@Override
	public void onSideSwitched(boolean switched) {
		// The switch cue plays whatever the new value is.
		playSound(SoundManager.SOUND_SIDE_SWITCHED_EVENT);
	}

	@Override
	public void onRoleSwitched(boolean switched) {
	}

	@Override
	public void onTagsChanged() {
	}

	@Override
	public void onRoundEnd(int round, int time, int scoreA, int scoreB) {
		// Streak cues apply only to ultimate controllers before the game has ended; cancellation,
		// engaged and active cues can all play in one call.
		if ((mGameController instanceof UltimateGameController) &&
			mGameController.getState() != State.END) {
			int killStreak = ((UltimateGameController)mGameController).getGameParameters().getRule().getKillStreak();
			int streakA = ((UltimateGameController)mGameController).getStreakA();
			int streakB = ((UltimateGameController)mGameController).getStreakB();
			if (((UltimateGameController)mGameController).isStreakCancelled()) playSound(SoundManager.SOUND_ULTIMATE_STREAK_CANCELLED);
			// One short of the streak: with killStreak 3, a streak of 2 plays
			// SOUND_ULTIMATE_STREAK_ENGAGED and 3 or more plays SOUND_ULTIMATE_STREAK_ACTIVE.
			if (streakA + 1 == killStreak || 
					streakB + 1 == killStreak ) playSound(SoundManager.SOUND_ULTIMATE_STREAK_ENGAGED);
			if (streakA >= killStreak || streakB >= killStreak ) playSound(SoundManager.SOUND_ULTIMATE_STREAK_ACTIVE);
		}
	}

	@Override
	public void onOverTime() {
		// A forced end announces time finished before the overtime cue; both are forced past the
		// enable flag.
		if (mGameController.isForceEnd()) {
			if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(SoundManager.SOUND_MISSION_TIME_FINISHED);
			else playSound(SoundManager.SOUND_GAME_TIME_FINISHED, true);
		}
		playSound(SoundManager.SOUND_OVERTIME_EVENT, true);
	}

	@Override
	public void onInnerStateChanged() {
	}

	@Override
	public void onNoPointsClick() {
		// Ultimate mode gets only the double beep; rental plays the optional lose sound and then
		// mission failed without gating.
		playSound(SoundManager.SOUND_BEEP_DOUBLE);
		if (!PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
			if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
				int sound = PrefUtils.getGameLoseSound(PaintBallApp.getContext());
				if (sound > 0) SoundManager.play(sound);
				SoundManager.play(SoundManager.SOUND_MISSION_FAILED);
			} else {
				playSound(SoundManager.SOUND_NO_POINTS_EVENT);
			}
		}
	}
	@Override
	public void onApproveClick() {
		playSound(SoundManager.SOUND_BEEP_DOUBLE);
		if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
			// In ultimate mode, approving in state BASE1 announces the orange elimination, and any
			// other state announces the blue one.
			SoundManager.play(mGameController.getState() == State.BASE1 ? SoundManager.SOUND_ULTIMATE_ELIMINATION_ORANGE : SoundManager.SOUND_ULTIMATE_ELIMINATION_BLUE);
		} else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
			// Rental plays the configured win sound, if it is above 0, before mission complete;
			// both bypass the gate.
			int sound = PrefUtils.getGameWinSound(PaintBallApp.getContext());
			if (sound > 0)
				SoundManager.play(sound);
			SoundManager.play(SoundManager.SOUND_MISSION_COMPLETE);
		} else {
			playSound(SoundManager.SOUND_POINT_APPROVE_EVENT);
		}
	}
	@Override
	public void onReverseClick() {
		playSound(SoundManager.SOUND_BEEP_DOUBLE);
		if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
			playSound(SoundManager.SOUND_ULTIMATE_MUTUAL_ELIMINATION);
		} else {
			playSound(SoundManager.SOUND_REVERSE_POINT_EVENT);
		}
	}
	@Override
	public void onTimeoutAClick() {
		playSound(SoundManager.SOUND_BEEP_DOUBLE);
		if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
			playSound(SoundManager.SOUND_ULTIMATE_TIMEOUT_ORANGE);
		} else playSound(SoundManager.SOUND_TIMEOUT_A_EVENT);
	}
	@Override
	public void onTimeoutBClick() {
		playSound(SoundManager.SOUND_BEEP_DOUBLE);
		if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
			playSound(SoundManager.SOUND_ULTIMATE_TIMEOUT_BLUE);
		} else playSound(SoundManager.SOUND_TIMEOUT_B_EVENT);
	}
	@Override
	public void onFieldAClick() {
		// The field tap tone depends on the controller type: a shot for ultimate, a triple beep
		// for trial, and the 550 beep otherwise.
		if (mGameController instanceof UltimateGameController) {
			playSound(SoundManager.SOUND_ULTIMATE_SHOT);
		} else if (mGameController instanceof TrialGameController) {
			playSound(SoundManager.SOUND_BEEP_TRIPPLE);
		} else playSound(SoundManager.SOUND_BEEP_550);
	}
	@Override
	public void onFieldBClick() {
		if (mGameController instanceof UltimateGameController) {
			playSound(SoundManager.SOUND_ULTIMATE_SHOT);
		} else if (mGameController instanceof TrialGameController) {
			playSound(SoundManager.SOUND_BEEP_TRIPPLE);
		} else playSound(SoundManager.SOUND_BEEP_550);
	}
	@Override
	public void onStartClick() {
		// The cue depends on the current period: GAME gives a long beep and a start announcement
		// (none in ultimate mode).
		switch (mGameController.getPeriod()) {
		case GAME:
			playSound(SoundManager.SOUND_BEEP_LONG);
			if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
				// No announcement in ultimate mode
			}
			else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(SoundManager.SOUND_MISSION_START);
			else playSound(SoundManager.SOUND_GAME_START_EVENT);
			break;
		case BREAK:
			// Trial controllers are silent when starting a break.
			if (mGameController instanceof TrialGameController) {
				break;
			}
			// Ultimate rules with the welcome announcement enabled play the shot and welcome cues
			// before the usual double beep.
			if (mGameController instanceof UltimateGameController
					&& ((UltimateGameController)mGameController).getGameParameters().getRule().isWelcomeAnnouncementEnabled()) {
				playSound(SoundManager.SOUND_ULTIMATE_SHOT);
				playSound(SoundManager.SOUND_ULTIMATE_WELCOME);
			}
			playSound(SoundManager.SOUND_BEEP_DOUBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTeamReady(boolean bothReady) {
		// Plays only while not both teams are ready.
		if (!bothReady) playSound(SoundManager.SOUND_BEEP_DOUBLE);
	}
}
