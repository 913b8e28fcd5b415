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
	private IGameController mGameController;
	
	@Override
	public void register(IGameController controller) {
		unregister();
		mGameController = controller;
		mGameController.addGameListener(this);
		mGameController.addTimerListener(this);
	}

	@Override
	public void register(GameBundle bundle) {
	}

	@Override
	public void unregister() {
		if (mGameController != null) {
			mGameController.removeGameListener(this);
			mGameController.removeTimerListener(this);
		}
	}
	private void playSound(int sound) {
		playSound(sound, false);
	}
	/**
	 * Plays only while the controller is enabled unless force is set. Requires register() first,
	 * since the controller is read here. The JSON is streamed to the server before local playback,
	 * so remote clients hear the same id.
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
		if (mGameController instanceof TrialGameController) return;
		
		// The inner if/else has no braces but belongs to this if, so at 60 seconds rental plays 83
		// and other non-ultimate modes play 28.
		if (time == 60 && !PrefUtils.isUltimateMode(PaintBallApp.getContext()))
			if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
				playSound(83);
			} else {
				playSound(28);
			}
		if (time == 30 && PrefUtils.isRentalMode(PaintBallApp.getContext()))
			playSound(84);
		if (time == 0) {
			playSound(52);
			if (!PrefUtils.isUltimateMode(PaintBallApp.getContext()))
				if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
					int sound = PrefUtils.getGameLoseSound(PaintBallApp.getContext());
					if (sound > 0)
						SoundManager.play(sound);
					if (mGameController instanceof AttackGameController) SoundManager.play(77);
					else SoundManager.play(81);
				} else {
					playSound(14);
				}
		}
	}

	@Override
	public void onBrakeTimeChange(int time) {
		if (mGameController.getState() == State.RUNNING) {
			// && binds tighter than ||, so this matches 60, 120, 180… as well as 30 and 20. Zero
			// is excluded even though 0 % 60 == 0.
			if (time > 0 && time %60 == 0 || time == 30 || time == 20) playSound(53);
			if (time == 0) playSound(51);
			Integer sound = SoundManager.getTimeSound(time);
			// Times with no mapped sound play nothing further, not even the ultimate cues above.
			if (sound != null) {
				if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
					if (time == 30) playSound(102);
					if (time == 20) playSound(103);
					if (time == 10) playSound(104);
					// Bonus letters other than A, B or C leave soundId at 0, so nothing plays.
					if (time == 8) {
						int soundId = 0;
						if (mGameController instanceof UltimateGameController && !mGameController.isOvertimeUsed()) {
							String buzzer = ((UltimateGameController)mGameController).getGameRule().getBuzzerStyle();
							switch (((UltimateGameController)mGameController).getBonusField()) {
							case "A":
								soundId = "color".equalsIgnoreCase(buzzer)
								? 110
								: 106;
								break;
							case "B":
								soundId = "color".equalsIgnoreCase(buzzer)
									? 109
									: 107;
								break;
							case "C":
								soundId = "color".equalsIgnoreCase(buzzer)
									? 111
									: 108;
								break;
							default:
								break;
							}
						}
						if (soundId > 0) playSound(soundId);
					}
					// Ultimate mode returns here, so the rental and alertFrom rules below never
					// apply to it.
					if (PrefUtils.isCountdownBeep(PaintBallApp.getContext()) && time < 10) playSound(sound);
					return;
				}
				// Rental plays only 74 at 10 seconds and stays silent for every other time from 10
				// up.
				if (PrefUtils.isRentalMode(PaintBallApp.getContext()) && time >= 10) {
					if (time == 10) playSound(74);
					return;
				}
				if (time < 10) {
					
					int alertFrom = mGameController instanceof GameController
						? ((GameController)mGameController).getGameParameters().getRule().getCountdownAlertFrom()
						: 10;
					// For a ClassicGameController this value replaces the one computed above.
					alertFrom = mGameController instanceof ClassicGameController
						? ((ClassicGameController)mGameController).getGameParameters().getRule().getCountdownAlertFrom()
						: alertFrom;
					// Any alert start other than 0 or 10 silences the sub-10 countdown entirely.
					if (alertFrom != 0 && alertFrom != 10) return;
					if (!PrefUtils.isCountdownBeep(PaintBallApp.getContext())) return;
				}
				playSound(sound);
			}
		}
	}

	@Override
	public void onPenaltyTimeChangeA(List<Penalty> penalties) {
		for (Penalty penalty: penalties) {
			// At most one sound per tick, however many penalties are at 3 seconds or less.
			if (penalty.getTimer() <= 3) {
				// Sides switched swaps which sound team A gets; onPenaltyTimeChangeB mirrors this.
				playSound(mGameController.isSideSwitched() ? 55 : 56);
				break;
			}
		}
	}

	@Override
	public void onPenaltyTimeChangeB(List<Penalty> penalties) {
		for (Penalty penalty: penalties) {
			if (penalty.getTimer() <= 3) {
				playSound(mGameController.isSideSwitched() ? 56 : 55);
				break;
			}
		}
	}

	@Override
	public void onStateChange(State state, Period period) {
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
		switch (state) {
		case BASE1:
		case BASE2:
			playSound(52);
			if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
				SoundManager.play(113);
			}
			else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(79);
			else playSound(2);
			break;
		case STOPPED:
			switch (period) {
			case GAME:
				playSound(52);
				if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
					SoundManager.play(122);
				}
				else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(78);
				else playSound(13);
				break;
			case BREAK:
				if (!(mGameController instanceof TrialGameController)) playSound(53);
				break;
			default:
				break;
			}
			break;
		case TOWEL1:
		case TOWEL2:
			playSound(52);
			playSound(4);
			playSound(4);
			playSound(4);
			break;
		case END:
			// A tie plays the draw sounds before the end sounds below.
			if (mGameController.getScoreA() == mGameController.getScoreB()) {
				if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
					int sound = PrefUtils.getGameLoseSound(PaintBallApp.getContext());
					if (sound > 0)
						SoundManager.play(sound);
					SoundManager.play(77);
				} else {
					playSound(5);
				}
			}
			// Forced end with game time left and no overtime used. Force makes it play even when
			// the controller is disabled.
			if ((mGameController instanceof GameController) &&
					((GameController)mGameController).getCurrentGameTime() > 0 &&
					mGameController.isForceEnd() &&
					!((GameController)mGameController).isOvertimeUsed())
				if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(81);
				else playSound(14, true);
			if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
				SoundManager.play(116);
			}
			else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(80);
			else playSound(11, true);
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
		switch (period) {
		case GAME:
			if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
				// No announcement in ultimate mode
			} else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
				SoundManager.play(75);
				SoundManager.setBg(PrefUtils.getBgSound(PaintBallApp.getContext()));
				SoundManager.playBg();
			} else playSound(1);
			break;
		case BREAK:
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
		playSound(8);
	}

	@Override
	public void onRoleSwitched(boolean switched) {
	}

	@Override
	public void onTagsChanged() {
	}

	@Override
	public void onRoundEnd(int round, int time, int scoreA, int scoreB) {
		// Streak cues are skipped once the game has ended.
		if ((mGameController instanceof UltimateGameController) &&
			mGameController.getState() != State.END) {
			int killStreak = ((UltimateGameController)mGameController).getGameParameters().getRule().getKillStreak();
			int streakA = ((UltimateGameController)mGameController).getStreakA();
			int streakB = ((UltimateGameController)mGameController).getStreakB();
			if (((UltimateGameController)mGameController).isStreakCancelled()) playSound(125);
			// One short of the streak: with killStreak 3, a streak of 2 plays 119 and 3 or more
			// plays 120.
			if (streakA + 1 == killStreak || 
					streakB + 1 == killStreak ) playSound(119);
			if (streakA >= killStreak || streakB >= killStreak ) playSound(120);
		}
	}

	@Override
	public void onOverTime() {
		if (mGameController.isForceEnd()) {
			if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(81);
			else playSound(14, true);
		}
		// Always forced, so overtime is announced even when disabled.
		playSound(9, true);
	}

	@Override
	public void onInnerStateChanged() {
	}

	@Override
	public void onNoPointsClick() {
		playSound(53);
		if (!PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
			if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
				int sound = PrefUtils.getGameLoseSound(PaintBallApp.getContext());
				if (sound > 0) SoundManager.play(sound);
				SoundManager.play(77);
			} else {
				playSound(5);
			}
		}
	}
	@Override
	public void onApproveClick() {
		playSound(53);
		if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
			SoundManager.play(mGameController.getState() == State.BASE1 ? 114 : 115);
		} else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) {
			int sound = PrefUtils.getGameWinSound(PaintBallApp.getContext());
			if (sound > 0)
				SoundManager.play(sound);
			SoundManager.play(76);
		} else {
			playSound(6);
		}
	}
	@Override
	public void onReverseClick() {
		playSound(53);
		if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
			playSound(121);
		} else {
			playSound(7);
		}
	}
	@Override
	public void onTimeoutAClick() {
		playSound(53);
		if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
			playSound(118);
		} else playSound(15);
	}
	@Override
	public void onTimeoutBClick() {
		playSound(53);
		if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
			playSound(117);
		} else playSound(16);
	}
	@Override
	public void onFieldAClick() {
		if (mGameController instanceof UltimateGameController) {
			playSound(124);
		} else if (mGameController instanceof TrialGameController) {
			playSound(52);
		} else playSound(57);
	}
	@Override
	public void onFieldBClick() {
		if (mGameController instanceof UltimateGameController) {
			playSound(124);
		} else if (mGameController instanceof TrialGameController) {
			playSound(52);
		} else playSound(57);
	}
	@Override
	public void onStartClick() {
		switch (mGameController.getPeriod()) {
		case GAME:
			playSound(51);
			if (PrefUtils.isUltimateMode(PaintBallApp.getContext())) {
				// No announcement in ultimate mode
			}
			else if (PrefUtils.isRentalMode(PaintBallApp.getContext())) SoundManager.play(75);
			else playSound(1);
			break;
		case BREAK:
			// Trial games play nothing when starting a break.
			if (mGameController instanceof TrialGameController) {
				break;
			}
			if (mGameController instanceof UltimateGameController
					&& ((UltimateGameController)mGameController).getGameParameters().getRule().isWelcomeAnnouncementEnabled()) {
				playSound(124);
				playSound(101);
			}
			playSound(53);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTeamReady(boolean bothReady) {
		// Plays only while not both teams are ready.
		if (!bothReady) playSound(53);
	}
}
