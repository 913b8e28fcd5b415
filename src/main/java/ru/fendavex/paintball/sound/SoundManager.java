/*
 * Plays the app's game sounds: voice clips loaded into a one-stream SoundPool, short tones built
 * as AudioTrack objects, and one looping MediaPlayer for background music. initSounds must run
 * before play, because it creates the queue, the pool, the id-to-sample map and the countdown
 * table. release frees the pool, the tones and the background player, and a later initSounds
 * rebuilds the pool and tones. Callers pass an integer id to play, which appends it to a shared
 * queue. A single PlayThread at a time drains that queue, playing each id as a pool sample or a
 * tone and then sleeping so clips stay apart. getTimeSound turns remaining seconds into a
 * countdown id, and setBg, playBg and stopBg drive the background track apart from the queue.
 */
package ru.fendavex.paintball.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;

public class SoundManager {
	/**
	 * Sound ids are the values passed to play and the keys of soundPoolMap; their values only need
	 * to be distinct, since PlayThread switches on them. PlayThread plays the SOUND_BEEP group as
	 * generated tones rather than from the pool.
	 */
	public static final int SOUND_BEEP = 50;
	public static final int SOUND_BEEP_LONG = 51;
	public static final int SOUND_BEEP_TRIPPLE = 52;
	public static final int SOUND_BEEP_DOUBLE = 53;
	public static final int SOUND_BEEP_450 = 55;
	public static final int SOUND_BEEP_550 = 57;
	public static final int SOUND_BEEP_650 = 56;
	public static final int SOUND_BASE_BUTTON = 2;
	public static final int SOUND_TOWEL_BUTTON = 4;
	public static final int SOUND_GAME_START_EVENT = 1;
	public static final int SOUND_GAME_STOP_EVENT = 13;
	/**
	 * Both timeout ids load the same timeout.wav, each as its own pool sample.
	 */
	public static final int SOUND_TIMEOUT_A_EVENT = 15;
	public static final int SOUND_TIMEOUT_B_EVENT = 16;
	public static final int SOUND_NO_POINTS_EVENT = 5;
	public static final int SOUND_POINT_APPROVE_EVENT = 6;
	public static final int SOUND_REVERSE_POINT_EVENT = 7;
	public static final int SOUND_OVERTIME_EVENT = 9;
	/**
	 * PlayThread plays this id as the BEEP_DOUBLE tone; initSounds loads no pool sample for it.
	 */
	public static final int SOUND_SIDE_SWITCHED_EVENT = 8;
	public static final int SOUND_GAME_FINISHED = 11;
	public static final int SOUND_GAME_TIME_FINISHED = 14;

	/**
	 * Countdown ids, reached from remaining seconds through timeSounds and getTimeSound.
	 */
	public static final int SOUND_TIME_1_MIN = 20;
	public static final int SOUND_TIME_2_MIN = 21;
	public static final int SOUND_TIME_3_MIN = 22;
	public static final int SOUND_TIME_4_MIN = 23;
	public static final int SOUND_TIME_5_MIN = 24;
	public static final int SOUND_TIME_10_SEC = 25;
	public static final int SOUND_TIME_20_SEC = 26;
	public static final int SOUND_TIME_30_SEC = 27;
	public static final int SOUND_TIME_60_SEC = 28;

	/**
	 * Rental sounds load from raw resources under the current locale, before the switch to the
	 * rental language, and have no female variant.
	 */
	public static final int SOUND_RENTAL_1 = 61;
	public static final int SOUND_RENTAL_2 = 62;
	public static final int SOUND_RENTAL_3 = 63;
	public static final int SOUND_RENTAL_4 = 64;

	/**
	 * Mission and ultimate ids load from raw resources while the locale is switched to the rental
	 * language; most of them have a female variant that is chosen when the voice is female.
	 */
	public static final int SOUND_MISSION_WARNING_GOGGLES_ON = 71;
	public static final int SOUND_MISSION_TEAMS_GET_READY = 72;
	public static final int SOUND_MISSION_TO_START_PRESS_BASE = 73;
	public static final int SOUND_MISSION_WILL_START_IN = 74;
	public static final int SOUND_MISSION_START = 75;
	public static final int SOUND_MISSION_COMPLETE = 76;
	public static final int SOUND_MISSION_FAILED = 77;
	public static final int SOUND_MISSION_STOPPED = 78;
	public static final int SOUND_MISSION_BASE = 79;
	public static final int SOUND_MISSION_GAME_OVER = 80;
	public static final int SOUND_MISSION_TIME_FINISHED = 81;
	public static final int SOUND_MISSION_CHECK_GUNS = 82;
	public static final int SOUND_MISSION_60_SECONDS = 83;
	public static final int SOUND_MISSION_30_SECONDS = 84;
	public static final int SOUND_MISSION_LIVE_FIELD = 85;
	public static final int SOUND_MISSION_WAIT_SECOND_BASE = 86;

	public static final int SOUND_ULTIMATE_WELCOME = 101;
	public static final int SOUND_ULTIMATE_30_SECONDS = 102;
	public static final int SOUND_ULTIMATE_20_SECONDS = 103;
	public static final int SOUND_ULTIMATE_10_SECONDS = 104;
	public static final int SOUND_ULTIMATE_ROUND_READY = 105;
	public static final int SOUND_ULTIMATE_ALPHA = 106;
	public static final int SOUND_ULTIMATE_BRAVO = 107;
	public static final int SOUND_ULTIMATE_CHARLIE = 108;
	public static final int SOUND_ULTIMATE_BLUE = 109;
	public static final int SOUND_ULTIMATE_BLACK = 110;
	public static final int SOUND_ULTIMATE_ORANGE = 111;
	public static final int SOUND_ULTIMATE_ROUND_OVER = 112;
	public static final int SOUND_ULTIMATE_ELIMINATION = 113;
	public static final int SOUND_ULTIMATE_ELIMINATION_ORANGE = 114;
	public static final int SOUND_ULTIMATE_ELIMINATION_BLUE = 115;
	public static final int SOUND_ULTIMATE_GAME_FINISHED = 116;
	public static final int SOUND_ULTIMATE_TIMEOUT_BLUE = 117;
	public static final int SOUND_ULTIMATE_TIMEOUT_ORANGE = 118;
	public static final int SOUND_ULTIMATE_STREAK_ENGAGED = 119;
	public static final int SOUND_ULTIMATE_STREAK_ACTIVE = 120;
	public static final int SOUND_ULTIMATE_MUTUAL_ELIMINATION = 121;
	public static final int SOUND_ULTIMATE_GAME_STOPPED = 122;
	public static final int SOUND_ULTIMATE_GOGOGO = 123;
	public static final int SOUND_ULTIMATE_SHOT = 124;
	public static final int SOUND_ULTIMATE_STREAK_CANCELLED = 125;

	/**
	 * Music ids also load under the rental locale, with no voice variant, and PlayThread waits
	 * 3000 ms after each one.
	 */
	public static final int SOUND_MUSIC_GAME_OVER = 126;
	public static final int SOUND_MUSIC_GAME_OVER_ORCHESTRA = 127;
	public static final int SOUND_MUSIC_BOMB = 128;
	public static final int SOUND_MUSIC_SHOUTING = 129;
	public static final int SOUND_MUSIC_GUNS = 130;
	public static final int SOUND_MUSIC_DEATH = 131;

	private static final Logger log = Logger.get(SoundManager.class);

	/**
	 * Created with room for only one stream, so two clips cannot sound together; PlayThread's
	 * sleeps space the clips apart for this reason.
	 */
	private static SoundPool soundPool;
	/**
	 * Maps a sound id to the sample id that SoundPool.load returned for it; rebuilt on every
	 * initSounds.
	 */
	private static Map<Integer, Integer> soundPoolMap;
	/**
	 * Asset descriptors that getFileDescriptor opened during the current initSounds run; closed
	 * and cleared once all asset loads have been issued.
	 */
	private static final List<AssetFileDescriptor> openDescriptors = new ArrayList<AssetFileDescriptor>();

	/**
	 * Looping background player set by setBg; null when no track is chosen or creation failed.
	 */
	private static MediaPlayer bgMediaPlayer;

	/**
	 * A FIFO queue despite its name: play appends at the tail and PlayThread polls from the head.
	 * Each initSounds replaces it.
	 */
	private static LinkedBlockingQueue<Integer> stack;

	/**
	 * True while a PlayThread owns the queue. play sets it and the end of run clears it, both
	 * under the class lock, so only one thread drains the queue at a time.
	 */
	private static volatile boolean threadWorked;

	/**
	 * Частоты тональных сигналов(в Гц)
	 */
	private static final int FREQHZ_HIGH = 1000;
	private static final int FREQHZ_LOW = 450;

	/**
	 * Звуковые сигналы, генерируемые на программном уровне
	 */
	private static AudioTrack BEEP;
	/**
	 * Each tone matches one SOUND_BEEP id in PlayThread. release() frees all seven, and
	 * generateTones rebuilds them together.
	 */
	private static AudioTrack BEEP_450;
	private static AudioTrack BEEP_550;
	private static AudioTrack BEEP_650;
	private static AudioTrack BEEP_DOUBLE;
	private static AudioTrack BEEP_LONG;
	private static AudioTrack BEEP_TRIPLE;

	static {
		// The tones exist from class load, before any initSounds call.
		generateTones();
	}

	/**
	 * Builds the generated tones, at class load and again in initSounds once release() has freed
	 * them.
	 */
	private static void generateTones() {
		// BEEP and BEEP_DOUBLE use FREQHZ_HIGH, and BEEP_LONG and BEEP_TRIPLE use FREQHZ_LOW; the
		// 450, 550 and 650 tones pass their frequency as a literal.
		BEEP = SoundGenerator.generateTone(FREQHZ_HIGH, 200);
		BEEP_450 = SoundGenerator.generateTone(450, 200);
		BEEP_550 = SoundGenerator.generateTone(550, 200);
		BEEP_650 = SoundGenerator.generateTone(650, 200);
		BEEP_DOUBLE = SoundGenerator.generateTone(FREQHZ_HIGH, new int[] { 100, 100 },
				new int[] { 50 });
		BEEP_LONG = SoundGenerator.generateTone(FREQHZ_LOW, new int[] { 1000 },
				new int[] { 1000 });
		BEEP_TRIPLE = SoundGenerator.generateTone(FREQHZ_LOW, new int[] { 300, 300, 300 },
				new int[] { 50, 50 });
	}

	/**
	 * Countdown table from seconds remaining to a sound id. initSounds fills it at its end, and
	 * only getTimeSound reads it.
	 */
	private static SparseArray<Integer> timeSounds;

	/**
	 * Drains the shared queue on a background thread one id at a time, so callers of play never
	 * block on playback. Each id is played and then followed by a sleep sized to its clip, because
	 * the pool has a single stream and a new clip could not sound alongside the previous one.
	 */
	private static class PlayThread extends Thread {
		public void run() {
			while (!stack.isEmpty()) {
				Integer soundId = stack.poll();
				// Stays zero for the short single tones, so the next id follows at once;
				// Thread.sleep(0) returns straight away.
				int sleepDuration = 0;
				switch (soundId) {
				// Создаем паузы чтобы сигналы не наезжали друг на друга
				case SoundManager.SOUND_MISSION_WARNING_GOGGLES_ON:
				case SoundManager.SOUND_ULTIMATE_STREAK_ENGAGED:
				case SoundManager.SOUND_ULTIMATE_STREAK_ACTIVE:
				case SoundManager.SOUND_ULTIMATE_STREAK_CANCELLED:
				case SoundManager.SOUND_MISSION_FAILED:
				case SoundManager.SOUND_ULTIMATE_MUTUAL_ELIMINATION:
				case SoundManager.SOUND_MISSION_TIME_FINISHED:
				case SoundManager.SOUND_ULTIMATE_WELCOME:
				case SoundManager.SOUND_ULTIMATE_ELIMINATION_ORANGE:
				case SoundManager.SOUND_ULTIMATE_ELIMINATION_BLUE:
					// Setting the delay before or after playSound makes no difference, because the
					// sleep begins only after the switch.
					sleepDuration = 2000;
					playSound(soundId);
					break;
				case SoundManager.SOUND_MISSION_TEAMS_GET_READY:
					playSound(soundId);
					sleepDuration = 4000;
					break;
				case SoundManager.SOUND_MISSION_WAIT_SECOND_BASE:
					playSound(soundId);
					sleepDuration = 5000;
					break;
				case SoundManager.SOUND_MISSION_TO_START_PRESS_BASE:
				case SoundManager.SOUND_MISSION_WILL_START_IN:
					playSound(soundId);
					sleepDuration = 3000;
					break;
				case SoundManager.SOUND_MUSIC_GAME_OVER:
				case SoundManager.SOUND_MUSIC_GAME_OVER_ORCHESTRA:
				case SoundManager.SOUND_MUSIC_BOMB:
				case SoundManager.SOUND_MUSIC_SHOUTING:
				case SoundManager.SOUND_MUSIC_GUNS:
				case SoundManager.SOUND_MUSIC_DEATH:
					playSound(soundId);
					sleepDuration = 3000;
					break;
				case SoundManager.SOUND_BEEP:
					playTone(BEEP);
					break;
				// The side-switch event shares the double-beep tone, and 300 ms pass before the
				// next id.
				case SoundManager.SOUND_SIDE_SWITCHED_EVENT:
				case SoundManager.SOUND_BEEP_DOUBLE:
					playTone(BEEP_DOUBLE);
					sleepDuration = 300;
					break;
				case SoundManager.SOUND_BEEP_LONG:
					playTone(BEEP_LONG);
					sleepDuration = 1000;
					break;
				case SoundManager.SOUND_BEEP_TRIPPLE:
					playTone(BEEP_TRIPLE);
					sleepDuration = 1000;
					break;
				case SoundManager.SOUND_BEEP_450:
					playTone(BEEP_450);
					break;
				case SoundManager.SOUND_BEEP_550:
					playTone(BEEP_550);
					break;
				case SoundManager.SOUND_BEEP_650:
					playTone(BEEP_650);
					break;

				// These labels fall into default. They get the same 1000 ms gap as every pool id
				// without its own case, such as the countdown and game-event clips.
				case SoundManager.SOUND_MISSION_STOPPED:
				case SoundManager.SOUND_MISSION_BASE:
				case SoundManager.SOUND_ULTIMATE_GAME_STOPPED:
				default:
					sleepDuration = 1000;
					playSound(soundId);
					break;
				}
				// An interrupt only cuts the current pause short: the trace is printed and the
				// loop goes on to the next id.
				try {
					Thread.sleep(sleepDuration);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			// The loop re-checks the queue after the last sleep, so a sound queued during that
			// pause is still played by this thread. The final check and the clearing of the flag
			// hold the same lock as play(), so a sound queued meanwhile starts a new thread.
			synchronized (SoundManager.class) {
				if (stack.isEmpty()) {
					threadWorked = false;
				} else {
					new PlayThread().start();
				}
			}
		}

		/**
		 * The sound id is first turned into its pool sample id through soundPoolMap. It then plays
		 * at full volume on both channels, with priority 0, no repeat (loop 0) and normal rate
		 * (1).
		 */
		private void playSound(int soundId) {
			soundPool.play(soundPoolMap.get(soundId), 1.0f, 1.0f, 0, 0, 1);
		}
	}

	/**
	 * Загрузка звуков
	 * 
	 * @param voice - директория с настройками голоса
	 */
	public static void initSounds(Context context, String voice) {

		// Any casing of "female" selects the female raw variants; every other value keeps the
		// default ones.
		boolean IS_FEMALE = voice.equalsIgnoreCase("female");
		// Создаем очередь воспроизведения голосовых сигналов
		stack = new LinkedBlockingQueue<Integer>();

		// Rebuild the generated tones if release() has freed them
		if (BEEP.getState() == AudioTrack.STATE_UNINITIALIZED) {
			generateTones();
		}

		// Если уже был создан объект, очищаем ресерсы
		if (soundPool != null) {
			soundPool.release();
		}

		// Сам объект звуков
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// A fresh map replaces the old one, whose sample ids belonged to the pool that was just
		// released.
		soundPoolMap = new HashMap<Integer, Integer>();

		// Загрузка звуков
		soundPoolMap.put(SOUND_BASE_BUTTON, soundPool.load(getFileDescriptor(context, voice + "/base.wav"), 1));
		// Asset clips are looked up under the voice subdirectory; for example, voice "female"
		// gives "female/towel.wav". Each descriptor stays in openDescriptors until the loop below
		// closes it.
		soundPoolMap.put(SOUND_TOWEL_BUTTON, soundPool.load(getFileDescriptor(context, voice + "/towel.wav"), 1));

		soundPoolMap.put(SOUND_GAME_START_EVENT, soundPool.load(getFileDescriptor(context, voice + "/game-start.wav"), 1));
		soundPoolMap.put(SOUND_GAME_STOP_EVENT, soundPool.load(getFileDescriptor(context, voice + "/game-stop.wav"), 1));
		// Both timeout ids load timeout.wav separately, so each one gets its own sample id.
		soundPoolMap.put(SOUND_TIMEOUT_A_EVENT, soundPool.load(getFileDescriptor(context, voice + "/timeout.wav"), 1));
		soundPoolMap.put(SOUND_TIMEOUT_B_EVENT, soundPool.load(getFileDescriptor(context, voice + "/timeout.wav"), 1));
		soundPoolMap.put(SOUND_NO_POINTS_EVENT, soundPool.load(getFileDescriptor(context, voice + "/no-points.wav"), 1));
		soundPoolMap.put(SOUND_POINT_APPROVE_EVENT,
				soundPool.load(getFileDescriptor(context, voice + "/point-approved.wav"), 1));
		soundPoolMap
				.put(SOUND_REVERSE_POINT_EVENT, soundPool.load(getFileDescriptor(context, voice + "/reverse-point.wav"), 1));
		
		soundPoolMap.put(SOUND_OVERTIME_EVENT, soundPool.load(getFileDescriptor(context, voice + "/overtime.wav"), 1));
		soundPoolMap.put(SOUND_GAME_FINISHED,
				soundPool.load(getFileDescriptor(context, voice + "/game-finished.wav"), 1));
		soundPoolMap.put(SOUND_GAME_TIME_FINISHED,
				soundPool.load(getFileDescriptor(context, voice + "/game-time-finished.wav"), 1));

		soundPoolMap.put(SOUND_TIME_1_MIN, soundPool.load(getFileDescriptor(context, voice + "/1-minute.wav"), 1));
		soundPoolMap.put(SOUND_TIME_2_MIN, soundPool.load(getFileDescriptor(context, voice + "/2-minutes.wav"), 1));
		soundPoolMap.put(SOUND_TIME_3_MIN, soundPool.load(getFileDescriptor(context, voice + "/3-minutes.wav"), 1));
		soundPoolMap.put(SOUND_TIME_4_MIN, soundPool.load(getFileDescriptor(context, voice + "/4-minutes.wav"), 1));
		soundPoolMap.put(SOUND_TIME_5_MIN, soundPool.load(getFileDescriptor(context, voice + "/5-minutes.wav"), 1));
		soundPoolMap.put(SOUND_TIME_10_SEC, soundPool.load(getFileDescriptor(context, voice + "/10-seconds.wav"), 1));
		soundPoolMap.put(SOUND_TIME_20_SEC, soundPool.load(getFileDescriptor(context, voice + "/20-seconds.wav"), 1));
		soundPoolMap.put(SOUND_TIME_30_SEC, soundPool.load(getFileDescriptor(context, voice + "/30-seconds.wav"), 1));
		soundPoolMap.put(SOUND_TIME_60_SEC, soundPool.load(getFileDescriptor(context, voice + "/60-seconds.wav"), 1));
		// Runs only after every asset load has been issued; the raw-resource loads that follow
		// open no descriptors through getFileDescriptor.
		for (AssetFileDescriptor afd : openDescriptors) {
			try {
				afd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Cleared so that the next initSounds does not close these descriptors again.
		openDescriptors.clear();

		soundPoolMap.put(SoundManager.SOUND_RENTAL_1, soundPool.load(context, R.raw.rental1, 1));
		soundPoolMap.put(SoundManager.SOUND_RENTAL_2, soundPool.load(context, R.raw.rental2, 1));
		soundPoolMap.put(SoundManager.SOUND_RENTAL_3, soundPool.load(context, R.raw.rental3, 1));
		soundPoolMap.put(SoundManager.SOUND_RENTAL_4, soundPool.load(context, R.raw.rental4, 1));

		// Temporarily switch the resources locale to the rental language
		// so that the localized raw sounds get loaded
		final Resources res = context.getResources();
		final Configuration config = res.getConfiguration();
		final Locale store = config.locale;
		// Resources pick raw files by the configuration's locale, so it is switched to the rental
		// language before these loads and restored after the music loads. Every load from here
		// up to that restore gets the rental-language variant; the rental sounds above and the
		// beep below use the current locale.
		config.locale = new Locale(PrefUtils.getRentalLanguage(context));
		res.updateConfiguration(config, null);
		// and load all these files
		soundPoolMap.put(
				SoundManager.SOUND_MISSION_WARNING_GOGGLES_ON,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_warning_goggles_on_female
						: R.raw.warning_goggles_on, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_TEAMS_GET_READY, soundPool.load(context,
				IS_FEMALE ? R.raw.teams_ready_mission_female : R.raw.teams_ready_mission, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_TO_START_PRESS_BASE, soundPool.load(context, IS_FEMALE ? R.raw.to_start_mission_female
				: R.raw.to_start_mission, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_WILL_START_IN,
				soundPool.load(context, IS_FEMALE ? R.raw.your_mission_will_start_female : R.raw.your_mission_will_start,
						1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_START,
				soundPool.load(context, IS_FEMALE ? R.raw.start_your_mission_female : R.raw.start_your_mission, 1));
		soundPoolMap
				.put(SoundManager.SOUND_MISSION_COMPLETE,
						soundPool.load(context, IS_FEMALE ? R.raw.mission_complete_female : R.raw.mission_complete, 1));
		soundPoolMap
				.put(SoundManager.SOUND_MISSION_FAILED, soundPool
						.load(context, IS_FEMALE ? R.raw.mission_failed_female : R.raw.mission_failed, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_STOPPED,
				soundPool.load(context, IS_FEMALE ? R.raw.your_mission_stopped_female : R.raw.your_mission_stopped, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_BASE,
				soundPool.load(context, IS_FEMALE ? R.raw.mission_base_female : R.raw.mission_base, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_GAME_OVER,
				soundPool.load(context, IS_FEMALE ? R.raw.game_over_female : R.raw.game_over, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_TIME_FINISHED, soundPool.load(context,
				IS_FEMALE ? R.raw.mission_time_finished_female : R.raw.mission_time_finished, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_CHECK_GUNS,
				soundPool.load(context, IS_FEMALE ? R.raw.check_your_guns_female : R.raw.check_your_guns, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_60_SECONDS,
				soundPool.load(context, IS_FEMALE ? R.raw.mission_60_secs_female : R.raw.mission_60_secs, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_30_SECONDS,
				soundPool.load(context, IS_FEMALE ? R.raw.mission_30_secs_female : R.raw.mission_30_secs, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_LIVE_FIELD,
				soundPool.load(context, IS_FEMALE ? R.raw.live_field_female : R.raw.live_field, 1));
		soundPoolMap.put(SoundManager.SOUND_MISSION_WAIT_SECOND_BASE, soundPool.load(context,
				IS_FEMALE ? R.raw.mission_wait_second_base_female : R.raw.mission_wait_second_base, 1));
		// and load ultimate pack
		soundPoolMap
				.put(SoundManager.SOUND_ULTIMATE_WELCOME,
						soundPool.load(context, IS_FEMALE ? R.raw.ultimate_welcome_female : R.raw.ultimate_welcome, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_30_SECONDS,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_30seconds_female : R.raw.ultimate_30seconds, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_20_SECONDS,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_20seconds_female : R.raw.ultimate_20seconds, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_10_SECONDS,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_10seconds_female : R.raw.ultimate_10seconds, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_ROUND_READY,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_round_ready_female : R.raw.ultimate_round_ready, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_ROUND_OVER,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_round_over_female : R.raw.ultimate_round_over, 1));
		soundPoolMap
				.put(SoundManager.SOUND_ULTIMATE_ALPHA,
						soundPool.load(context, IS_FEMALE ? R.raw.ultimate_alpha_female : R.raw.ultimate_alpha, 1));
		soundPoolMap
				.put(SoundManager.SOUND_ULTIMATE_BRAVO,
						soundPool.load(context, IS_FEMALE ? R.raw.ultimate_bravo_female : R.raw.ultimate_bravo, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_CHARLIE,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_charlie_female : R.raw.ultimate_charlie, 1));
		soundPoolMap
				.put(SoundManager.SOUND_ULTIMATE_BLUE,
						soundPool.load(context, IS_FEMALE ? R.raw.ultimate_blue_female : R.raw.ultimate_blue, 1));
		soundPoolMap
				.put(SoundManager.SOUND_ULTIMATE_BLACK,
						soundPool.load(context, IS_FEMALE ? R.raw.ultimate_black_female : R.raw.ultimate_black, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_ORANGE,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_orange_female : R.raw.ultimate_orange, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_ELIMINATION,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_elimination_female : R.raw.ultimate_elimination, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_ELIMINATION_BLUE, soundPool.load(context,
				IS_FEMALE ? R.raw.ultimate_elimination_blue_female : R.raw.ultimate_elimination_blue, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_ELIMINATION_ORANGE, soundPool.load(context,
				IS_FEMALE ? R.raw.ultimate_elimination_orange_female : R.raw.ultimate_elimination_orange, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_GAME_FINISHED, soundPool.load(context,
				IS_FEMALE ? R.raw.ultimate_game_finished_female : R.raw.ultimate_game_finished, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_TIMEOUT_BLUE,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_timeout_blue_female : R.raw.ultimate_timeout_blue, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_TIMEOUT_ORANGE, soundPool.load(context,
				IS_FEMALE ? R.raw.ultimate_timeout_orange_female : R.raw.ultimate_timeout_orange, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_STREAK_ENGAGED, soundPool.load(context,
				IS_FEMALE ? R.raw.ultimate_streak_engaged_female : R.raw.ultimate_streak_engaged, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_STREAK_ACTIVE,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_streak_active_female : R.raw.ultimate_streak_active, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_MUTUAL_ELIMINATION, soundPool.load(context,
				IS_FEMALE ? R.raw.ultimate_mutual_elimination_female : R.raw.ultimate_mutual_elimination, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_GAME_STOPPED,
				soundPool.load(context, IS_FEMALE ? R.raw.ultimate_game_stopped_female : R.raw.ultimate_game_stopped, 1));
		// Load GO GO GO and STREAK SHOT without reference to GENDER
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_GOGOGO, soundPool.load(context, R.raw.ultimate_gogogo, 1));
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_SHOT, soundPool.load(context, R.raw.ultimate_shot, 1));
		// Streak cancelled still has a female variant, unlike the two loads just above it.
		soundPoolMap.put(SoundManager.SOUND_ULTIMATE_STREAK_CANCELLED, soundPool.load(context,
				IS_FEMALE ? R.raw.ultimate_streak_cancelled_female : R.raw.ultimate_streak_cancelled, 1));

		// music

		soundPoolMap.put(SOUND_MUSIC_BOMB, soundPool.load(context, R.raw.bomb, 1));
		soundPoolMap.put(SOUND_MUSIC_DEATH, soundPool.load(context, R.raw.player_death, 1));

		soundPoolMap.put(SOUND_MUSIC_GAME_OVER, soundPool.load(context, R.raw.game_over_music, 1));
		soundPoolMap.put(SOUND_MUSIC_GAME_OVER_ORCHESTRA, soundPool.load(context, R.raw.game_over_orchestra, 1));

		soundPoolMap.put(SOUND_MUSIC_GUNS, soundPool.load(context, R.raw.guns_shots, 1));
		soundPoolMap.put(SOUND_MUSIC_SHOUTING, soundPool.load(context, R.raw.crowd_shouting, 1));

		// Let's restore system locale
		config.locale = store;
		// Puts the saved locale back before SOUND_BEEP loads and before the app uses these
		// resources again.
		res.updateConfiguration(config, null);

		soundPoolMap.put(SOUND_BEEP, soundPool.load(context, R.raw.beep, 1));

		// Keys are seconds remaining: whole minutes from 1 to 5, then 30, 20 and 10 seconds, then
		// 1 to 9 seconds, each of which maps to the beep.
		timeSounds = new SparseArray<Integer>();
		timeSounds.put(300, SOUND_TIME_5_MIN);
		timeSounds.put(240, SOUND_TIME_4_MIN);
		timeSounds.put(180, SOUND_TIME_3_MIN);
		timeSounds.put(120, SOUND_TIME_2_MIN);
		timeSounds.put(60, SOUND_TIME_1_MIN);
		timeSounds.put(30, SOUND_TIME_30_SEC);
		timeSounds.put(20, SOUND_TIME_20_SEC);
		timeSounds.put(10, SOUND_TIME_10_SEC);
		// Fills keys 1 to 9 only; 0 and the other gaps stay absent, so getTimeSound returns null
		// for them.
		for (int i = 1; i < 10; i++) {
			timeSounds.put(i, SOUND_BEEP);
		}
	}

	/**
	 * Get AssetFileDescriptor from assets by given file path (relative to
	 * the assets directory)
	 */
	private static AssetFileDescriptor getFileDescriptor(Context context, String fileName) {
		AssetManager am = context.getAssets();
		try {
			// Only a descriptor that opened is recorded for closing. On IOException the trace is
			// printed and null goes back to the load call.
			AssetFileDescriptor afd = am.openFd(fileName);
			openDescriptors.add(afd);
			return afd;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns an id only for a whole number of minutes or a value under 60, and then only if the
	 * table has that key. For example, 120 gives SOUND_TIME_2_MIN and 5 gives SOUND_BEEP. 90 fails
	 * the test and gives null. 45 and 600 pass the test but have no entry, so both give null. The
	 * table is built by initSounds.
	 */
	public static Integer getTimeSound(int timeSeconds) {
		if (timeSeconds % 60 == 0 || timeSeconds < 60)
			return timeSounds.get(timeSeconds);
		return null;
	}

	/**
	 * Synchronized with the end of PlayThread.run, so either the running thread's final check sees
	 * the new id or the id starts a new thread. For example, play(A) followed at once by play(B)
	 * starts one thread, which plays A, sleeps, then plays B.
	 */
	public static synchronized void play(int sound) {
		stack.add(sound);
		if (!threadWorked) {
			threadWorked = true;
			new PlayThread().start();
		}
	}

	/**
	 * The track is stopped and its static data reloaded, so a tone that is still sounding, or has
	 * already ended, plays again from its beginning.
	 */
	private static void playTone(AudioTrack track) {
		track.stop();
		track.reloadStaticData();
		track.play();
	}

	/**
	 * Releases the pool, the generated tones and the background player. initSounds rebuilds the
	 * pool and the tones.
	 */
	public static void release() {
		soundPool.release();
		BEEP.release();
		BEEP_450.release();
		BEEP_550.release();
		BEEP_650.release();
		BEEP_DOUBLE.release();
		BEEP_TRIPLE.release();
		BEEP_LONG.release();
		// The background player is set to null so that setBg, playBg and stopBg treat it as
		// absent. The pool and tone fields keep their released objects until initSounds replaces
		// them.
		if (bgMediaPlayer != null) {
			bgMediaPlayer.release();
			bgMediaPlayer = null;
		}
	}

	/**
	 * s is a raw resource id, or 0 to clear the background. Any previous player is stopped and
	 * released first; an IllegalStateException from either call is swallowed.
	 */
	public static void setBg(int s) {
		if (bgMediaPlayer != null) {
			try {
				bgMediaPlayer.stop();
				bgMediaPlayer.release();
			} catch (IllegalStateException e) {
			}
		}
		if (s == 0) {
			bgMediaPlayer = null;
		} else {
			try {
				// Playback does not start here; playBg starts it. If create returns null, the next
				// call throws, the exception is swallowed and bgMediaPlayer stays null.
				bgMediaPlayer = MediaPlayer.create(PaintBallApp.getContext(), s);
				bgMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				bgMediaPlayer.setLooping(true);
				bgMediaPlayer.setVolume(80, 80);
			} catch (Exception e) {
			}
		}
	}

	public static void playBg() {
		// Starts or resumes the looping track only when one is set and not already playing.
		if (bgMediaPlayer != null && !bgMediaPlayer.isPlaying()) {
			bgMediaPlayer.start();
		}
	}

	public static void stopBg() {
		// Pauses rather than stops, so a later playBg resumes from the same position without
		// preparing the player again.
		if (bgMediaPlayer != null && bgMediaPlayer.isPlaying()) {
			bgMediaPlayer.pause();
		}
	}
}
