/*
 * Shows a settings and control dialog for rental sessions, where the operator picks the rental
 * language, rental mode and the sound for each stage, and runs a spoken pre-game sequence.
 * Settings are read and written through PrefUtils, previewed through SoundManager, and shown again
 * by setupData after each change. Buttons 1 to 3 announce one step on a manual timer, the auto
 * button runs steps 0 to 2 in turn on a second timer, and button 4 starts the game through the
 * controller found in onCreateDialog. Both timers share mStep and mRepeat. A game listener
 * registered in onCreateDialog and removed in onDismiss moves the sequence on from game events.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.UiUtils;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.SimpleGameListener;
import ru.fendavex.paintball.sound.SoundManager;

public class RentalDialog extends DialogFragment {

    @BindView(R.id.languageValue) TextView languageView;
    @BindView(R.id.modeValue) TextView modeView;
    @BindView(R.id.soundtackValue) TextView soundtrackView;
    @BindView(R.id.preSoundtackValue) TextView preSoundtrackView;
    @BindView(R.id.step1SoundtackValue) TextView step1SoundtrackView;
    @BindView(R.id.step2SoundtackValue) TextView step2SoundtrackView;
    @BindView(R.id.gameWinValue) TextView gameWinView;
    @BindView(R.id.gameLoseValue) TextView gameLoseView;
    @BindView(R.id.button_1) Button button1;
    @BindView(R.id.button_2) Button button2;
    @BindView(R.id.button_3) Button button3;
    @BindView(R.id.button_4) Button button4;

    /**
     * Pending runnables and handlers of the two announcement timers; a null handler means that
     * timer is not running, which the stop methods rely on.
     */
    private Runnable mManualCallback;
    private Runnable mAutoCallback;
    private Handler mManualHandler;
    private Handler mAutoHandler;
    private IGameController mGameController;
    private GameListener mGameListener = new GameListener();

    /**
     * Current announcement step (0 to 2, or 3 for the start call) and how often it has been
     * played; shared by the manual and auto timers, and each start of either timer resets them.
     */
    private int mStep = 0;
    private int mRepeat = 0;
    /**
     * Set when the game reports team readiness; makes step 2 announce waiting for the second base
     * instead of asking to press the base. startMission clears it.
     */
    private boolean mWaitBase = false;
    /**
     * Blocks a second show before the first has attached the fragment; cleared in onDismiss.
     */
    private boolean mShown = false;

    /**
     * Single dialog handed out by getInstance; onDismiss clears it so the next getInstance builds
     * a new fragment.
     */
    private static RentalDialog instance;

    /**
     * Language codes offered in the language picker; the picker's index "which" indexes this array
     * directly.
     */
    private static final String languages[] = new String[] {
        "en", "de", "es", "ru", "fr"
    };

    /**
     * Each sound setting pairs a Values array of raw resource ids, stored in preferences, with a
     * Names array at the same indexes; index 0 holds value 0, shown as no sound.
     */
    private static final int[] step1SoundtrackValues = new int[] {
            0,
            R.raw.alarm,
            R.raw.alarmsubmarine,
            R.raw.alarmsirens
    };
    private static final String[] step1SoundtrackNames = new String[] {
            "No sound",
            "Alarm",
            "Submarine alarm",
            "Sirens"
    };

    private static final int[] step2SoundtrackValues = new int[] {
            0,
            R.raw.shotgun,
            R.raw.machinegun,
    };
    private static final String[] step2SoundtrackNames = new String[] {
            "No sound",
            "Shot gun",
            "Machine gun"
    };

    private static final int[] soundtrackValues = new int[] {
            0,
            R.raw.extreme,
            R.raw.warfieldsounds,
            R.raw.electrosport,
            R.raw.wardrumsmain,
    };
    private static final String[] soundtrackNames = new String[] {
            "No sound",
            "Extreme",
            "War field",
            "Electro",
            "Drums"
    };

    private static final int[] preSoundtrackValues = new int[] {
            0,
            R.raw.wardrumsloopable,
            R.raw.warfieldsounds,
            R.raw.wardrumsloop,
            R.raw.alarmsirens
    };
    private static final String[] preSoundtrackNames = new String[] {
            "No sound",
            "War drums",
            "War field",
            "War drums 2",
            "Sirens"
    };

    /**
     * Stored values for the win sound are not resource ids, so gameWinRes gives the resource to
     * preview and gameWinNames the label, both at the same index.
     */
    private static final int[] gameWinValues = new int[] {
            0,
            127,
            130,
            129
    };

    private static final int[] gameWinRes = new int[] {
            0,
            R.raw.game_over_orchestra,
            R.raw.guns_shots,
            R.raw.crowd_shouting
    };

    private static final String[] gameWinNames = new String[] {
            "No sound",
            "Win orchestral sound",
            "Happy shooting",
            "Crowd shouting"
    };

    /**
     * Same layout as the win sound arrays: the value is stored, gameLoseRes at the same index is
     * previewed.
     */
    private static final int[] gameLoseValues = new int[] {
            0,
            131,
            128,
            126
    };

    private static final int[] gameLoseRes = new int[] {
            0,
            R.raw.player_death,
            R.raw.bomb,
            R.raw.game_over_music
    };

    private static final String[] gameLoseNames = new String[] {
            "No sound",
            "Player death sound",
            "Whistling bomb",
            "Game over sound"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_rental, container, false);
        // Views must be bound before setupData, which writes into them.
        ButterKnife.bind(this, root);
        setupData();
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AppCompatDialog(getActivity());
        dialog.setTitle(R.string.dialog_rental_title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Width is set to 750 dp in pixels once the window is shown, so with density 2.0 it
        // becomes 1500 px; height wraps the content.
        dialog.setOnShowListener((DialogInterface di) -> {
            dialog.getWindow().setLayout((int)(750 * getContext().getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
        });
        // Takes the current controller from the manager for the mode set in preferences, checked
        // in the order flag, trial, classic, attack, ultimate, then the default manager; it is
        // null when that manager has no game bundle, and every later use checks for null.
        if (PrefUtils.isFlagMode(getContext()))
            mGameController = PaintBallApp.getInstance().getFlagGameManager().getGameBundle() != null ?
                    PaintBallApp.getInstance().getFlagGameManager().getGameBundle().getCurrentController() : null;
        else if (PrefUtils.isTrialMode(getContext()))
            mGameController = PaintBallApp.getInstance().getTrialGameManager().getGameBundle() != null ?
                    PaintBallApp.getInstance().getTrialGameManager().getGameBundle().getCurrentController() : null;
        else if (PrefUtils.isClassicMode(getContext()))
            mGameController = PaintBallApp.getInstance().getClassicGameManager().getGameBundle() != null ?
                    PaintBallApp.getInstance().getClassicGameManager().getGameBundle().getCurrentController() : null;
        else if (PrefUtils.isAttackMode(getContext()))
            mGameController = PaintBallApp.getInstance().getAttackGameManager().getGameBundle() != null ?
                    PaintBallApp.getInstance().getAttackGameManager().getGameBundle().getCurrentController() : null;
        else if (PrefUtils.isUltimateMode(getContext()))
            mGameController = PaintBallApp.getInstance().getUltimateGameManager().getGameBundle() != null ?
                    PaintBallApp.getInstance().getUltimateGameManager().getGameBundle().getCurrentController() : null;
        else
            mGameController = PaintBallApp.getInstance().getGameManager().getGameBundle() != null ?
                    PaintBallApp.getInstance().getGameManager().getGameBundle().getCurrentController() : null;
        // Paired with removeGameListener in onDismiss.
        if (mGameController != null)
            mGameController.addGameListener(mGameListener);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Ignores repeat calls while the fragment is attached or a show is already pending.
        if (isAdded())
            return;
        if (mShown)
            return;
        mShown = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Clearing instance lets getInstance build a new fragment next time, and stopping both
        // timers keeps announcements from firing after the dialog is gone.
        instance = null;
        mShown = false;
        if (mGameController != null)
            mGameController.removeGameListener(mGameListener);
        stopManualTimer();
        stopAutoTimer();
    }

    /**
     * Refreshes every value label from preferences; called after each change so the labels follow
     * the stored settings.
     */
    void setupData() {
        languageView.setText(PrefUtils.getRentalLanguage(getContext()));
        soundtrackView.setText(getSoundTrackName(PrefUtils.getBgSound(getContext()), soundtrackValues, soundtrackNames));
        preSoundtrackView.setText(getSoundTrackName(PrefUtils.getBgPreSound(getContext()), preSoundtrackValues, preSoundtrackNames));
        step1SoundtrackView.setText(getSoundTrackName(PrefUtils.getBgStep1Sound(getContext()), step1SoundtrackValues, step1SoundtrackNames));
        step2SoundtrackView.setText(getSoundTrackName(PrefUtils.getBgStep2Sound(getContext()), step2SoundtrackValues, step2SoundtrackNames));
        modeView.setText(PrefUtils.isRentalMode(getContext()) ? R.string.dialog_rental_enabled : R.string.dialog_rental_disabled);
        gameWinView.setText(getSoundTrackName(PrefUtils.getGameWinSound(getContext()), gameWinValues, gameWinNames));
        gameLoseView.setText(getSoundTrackName(PrefUtils.getGameLoseSound(getContext()), gameLoseValues, gameLoseNames));
    }

    /**
     * Maps a stored value to its label by a linear search of the parallel arrays; no match, or a
     * match on value 0, gives the soundtrack-off string. For example R.raw.extreme is found at
     * index 1 of soundtrackValues and yields soundtrackNames[1].
     */
    private String getSoundTrackName(int value, int values[], String names[]) {
        String name = getString(R.string.dialog_rental_soundtrack_off);
        for (int i = 0; i < values.length; ++i) {
            if (values[i] == value) {
                name = values[i] == 0 ? getString(R.string.dialog_rental_soundtrack_off) : names[i];
                break;
            }
        }
        return name;
    }

    @OnClick(R.id.languageHolder)
    void onLanguageClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_rental_language);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, languages);
        // selected stays -1 when the stored code is not in the list, so no item is checked.
        String value = PrefUtils.getRentalLanguage(getContext());
        int selected = -1;
        for (int i = 0; i < languages.length; ++i) {
            if (languages[i].equals(value)) {
                selected = i;
                break;
            }
        }
        builder.setSingleChoiceItems(adapter, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                // The chosen code is applied to the app language, the UI locale and the rental
                // language, and then PaintBallApp.initSounds runs again.
                PrefUtils.setLanguage(getContext(), languages[which]);
                UiUtils.setLanguage(getContext(), languages[which]);
                PrefUtils.setRentalLanguage(getContext(), languages[which]);
                PaintBallApp.initSounds();
                dlg.dismiss();
                setupData();
                // The manager is captured before dismiss so the delayed reopen still has one;
                // after 500 ms getInstance returns a new fragment if onDismiss has cleared
                // instance by then, and it is shown with the tag rental_dialog.
                final FragmentManager manager = getFragmentManager();
                dismiss();
                // Reopen the dialog so it is rebuilt in the new language
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RentalDialog.getInstance().show(manager, "rental_dialog");
                    }
                }, 500);

            }
        });
        // AlertDialog buttons close the dialog on click, so the empty listener only adds the OK
        // button.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    @OnClick(R.id.soundtackHolder)
    void onSoundtrackClicked() {
        // Picking an item stores it, starts it at once as a background preview and refreshes the
        // labels; the preview plays until OK in the picker stops it.
        showSoundTrackDialog(PrefUtils.getBgSound(getContext()), soundtrackValues, soundtrackNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                PrefUtils.setBgSound(getContext(), soundtrackValues[which]);
                SoundManager.setBg(soundtrackValues[which]);
                SoundManager.playBg();
                setupData();
            }
        });
    }

    /**
     * Builds a single-choice list with the item matching the current value checked. The names
     * array passed in is uppercased in place, so the static Names arrays stay uppercase for later
     * pickers and for setupData. Picking does not close the list; OK stops the preview and closes
     * it.
     */
    private void showSoundTrackDialog(int value, int values[], String names[], DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_rental_soundtrack).toUpperCase());
        for (int i = 0; i < names.length; ++i)
            names[i] = names[i].toUpperCase();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, names);
        int selected = -1;
        // There is no break, so if a value appeared twice the last index would be checked; -1
        // leaves nothing checked.
        for (int i = 0; i < values.length; ++i) {
            if (values[i] == value) {
                selected = i;
            }
        }
        builder.setSingleChoiceItems(adapter, selected, listener);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SoundManager.stopBg();
                dialog.dismiss();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Closing goes through onDismiss, which stops both timers and removes the game listener.
     */
    @OnClick(2131361898)
    void onCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.preSoundtackHolder)
    void onPreSoundtrackClicked() {
        // Same flow as the main soundtrack picker, except the labels are refreshed before the
        // preview starts.
        showSoundTrackDialog(PrefUtils.getBgPreSound(getContext()), preSoundtrackValues, preSoundtrackNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                PrefUtils.setBgPreSound(getContext(), preSoundtrackValues[which]);
                setupData();
                SoundManager.setBg(preSoundtrackValues[which]);
                SoundManager.playBg();
            }
        });
    }

    @OnClick(R.id.step1SoundtackHolder)
    void onStep1SoundtrackClicked() {
        showSoundTrackDialog(PrefUtils.getBgStep1Sound(getContext()), step1SoundtrackValues, step1SoundtrackNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                PrefUtils.setBgStep1Sound(getContext(), step1SoundtrackValues[which]);
                setupData();
                SoundManager.setBg(step1SoundtrackValues[which]);
                SoundManager.playBg();
            }
        });
    }

    @OnClick(R.id.step2SoundtackHolder)
    void onStep2SoundtrackClicked() {
        showSoundTrackDialog(PrefUtils.getBgStep2Sound(getContext()), step2SoundtrackValues, step2SoundtrackNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                PrefUtils.setBgStep2Sound(getContext(), step2SoundtrackValues[which]);
                setupData();
                SoundManager.setBg(step2SoundtrackValues[which]);
                SoundManager.playBg();
            }
        });
    }

    @OnClick(R.id.gameWinHolder)
    void onGameWinClicked() {
        // The preference keeps the gameWinValues entry, while the preview plays the gameWinRes
        // resource at the same index.
        showSoundTrackDialog(PrefUtils.getGameWinSound(getContext()), gameWinValues, gameWinNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                PrefUtils.setGameWinSound(getContext(), gameWinValues[which]);
                setupData();
                SoundManager.setBg(gameWinRes[which]);
                SoundManager.playBg();
            }
        });
    }

    @OnClick(R.id.gameLoseHolder)
    void onGameLoseClicked() {
        // As with the win sound, the stored value and the previewed resource come from separate
        // arrays at the same index.
        showSoundTrackDialog(PrefUtils.getGameLoseSound(getContext()), gameLoseValues, gameLoseNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                PrefUtils.setGameLoseSound(getContext(), gameLoseValues[which]);
                setupData();
                SoundManager.setBg(gameLoseRes[which]);
                SoundManager.playBg();
            }
        });
    }

    @OnClick(R.id.modeHolder)
    void onModeClicked() {
        // Flips the stored rental mode and refreshes its label.
        PrefUtils.setRentalMode(getContext(), !PrefUtils.isRentalMode(getContext()));
        setupData();
    }

    /**
     * Each of buttons 1 to 3 cancels both timers and restarts the manual timer at its own step, so
     * a press mid-sequence starts over from that step.
     */
    @OnClick(R.id.button_1)
    void onButton1Clicked() {
        stopAutoTimer();
        stopManualTimer();
        startManualTimer(0);
    }

    @OnClick(R.id.button_2)
    void onButton2Clicked() {
        stopAutoTimer();
        stopManualTimer();
        startManualTimer(1);
    }

    @OnClick(R.id.button_3)
    void onButton3Clicked() {
        stopAutoTimer();
        stopManualTimer();
        startManualTimer(2);
    }

    @OnClick(R.id.button_4)
    void onButton4Clicked() {
        // Button 4 uses no announcement timer: it highlights the last button and asks the
        // controller to start.
        stopAutoTimer();
        stopManualTimer();
        highlightButton(3);
        startMission();
    }

    @OnClick(R.id.autoButton)
    public void onAutoClicked() {
        // The auto timer always begins at step 0, whatever step the manual timer had reached.
        stopManualTimer();
        startAutoTimer();
    }

    @OnClick(R.id.stopButton)
    public void onStopClicked() {
        stopManualTimer();
        stopAutoTimer();
        SoundManager.stopBg();
        highlightButton(-1);
        // Passing -1 clears all highlights; the game is stopped only when the controller reports
        // that a stop is available.
        if (mGameController != null && mGameController.isStopAvailable())
            mGameController.stop();
    }

    // Plays the announcement sound for the given step
    void playSound(int step) {
        // Step 2 depends on mWaitBase, step 3 is played only by startMission, and any other step
        // plays nothing.
        switch (step) {
            case 0:
                SoundManager.play(SoundManager.SOUND_MISSION_WARNING_GOGGLES_ON);
                break;
            case 1:
                SoundManager.play(SoundManager.SOUND_MISSION_TEAMS_GET_READY);
                break;
            case 2:
                SoundManager.play(mWaitBase ? SoundManager.SOUND_MISSION_WAIT_SECOND_BASE : SoundManager.SOUND_MISSION_TO_START_PRESS_BASE);
                break;
            case 3:
                SoundManager.play(SoundManager.SOUND_MISSION_WILL_START_IN);
                break;
        }
    }

    /**
     * Step 0 uses the step 1 sound setting, step 1 the step 2 setting and step 2 the pre-game
     * setting; any other step leaves the background as it is.
     */
    void startBg(int step) {
        switch (step) {
            case 0:
                SoundManager.setBg(PrefUtils.getBgStep1Sound(getContext()));
                SoundManager.playBg();
                break;
            case 1:
                SoundManager.setBg(PrefUtils.getBgStep2Sound(getContext()));
                SoundManager.playBg();
                break;
            case 2:
                SoundManager.setBg(PrefUtils.getBgPreSound(getContext()));
                SoundManager.playBg();
                break;
        }
    }

    /**
     * Announces one step every 5000 ms. The first run starts the step's background and highlight.
     * Step 1 plays twice and steps 0 and 2 three times, then the timer stops itself, so for step 0
     * the plays fall at 0, 5 and 10 seconds.
     */
    void startManualTimer(int step) {
        mManualCallback = new Runnable() {
            @Override
            public void run() {
                if (mRepeat == 0) {
                    startBg(mStep);
                    highlightButton(mStep);
                }
                playSound(mStep);
                mRepeat++;
                if (mRepeat >= (mStep == 1 ? 2 : 3)) {
                    stopManualTimer();
                    return;
                }
                mManualHandler.postDelayed(mManualCallback, 5000);
            }
        };
        // The counters are set before posting because the runnable reads them on its first run.
        mStep = step;
        mRepeat = 0;
        mManualHandler = new Handler();
        mManualHandler.post(mManualCallback);
    }

    /**
     * Activates only the button matching step; any value outside 0 to 3 deactivates all four.
     */
    private void highlightButton(int step) {
        button1.setActivated(step == 0 ? true : false);
        button2.setActivated(step == 1 ? true : false);
        button3.setActivated(step == 2 ? true : false);
        button4.setActivated(step == 3 ? true : false);
    }

    /**
     * Runs steps 0, 1 and 2 in turn on 5000 ms ticks, moving on once a step reaches its repeat
     * count (2 for step 1, 3 otherwise). From 0 s: step 0 at 0, 5 and 10; step 1 at 15 and 20;
     * step 2 at 25, 30 and 35; at 40 s mStep reaches 3, is set back to 2 and the timer stops
     * silently, leaving the pre-game background playing.
     */
    void startAutoTimer() {
        mAutoCallback = new Runnable() {
            @Override
            public void run() {
                if (mRepeat >= (mStep == 1 ? 2 : 3)) {
                    mStep++;
                    mRepeat = 0;
                }
                if (mStep == 3) {
                    mStep = 2;
                    stopAutoTimer();
                    return;
                }
                if (mRepeat == 0) {
                    startBg(mStep);
                    highlightButton(mStep);
                }
                playSound(mStep);
                mRepeat++;
                // A cleared handler means the timer was stopped, so nothing is rescheduled.
                if (mAutoHandler != null)
                    mAutoHandler.postDelayed(mAutoCallback, 5000);
            }
        };
        mStep = 0;
        mRepeat = 0;
        mAutoHandler = new Handler();
        mAutoHandler.post(mAutoCallback);
    }

    /**
     * Clearing mWaitBase makes later step 2 announcements ask to press the base again. The start
     * announcement plays only when the controller allows a start, and a game in its BREAK period
     * gets its break time set to 10.
     */
    private void startMission() {
        mWaitBase = false;
        if (mGameController != null) {
            if (mGameController.isStartAvailable()) {
                playSound(3);
                mGameController.start(3000);
            }
            if (mGameController.getPeriod() == IGameController.Period.BREAK)
                mGameController.setCurrentBrakeTime(10);
        }
    }

    /**
     * removeCallbacks drops any pending tick, and nulling the handler marks the timer as stopped,
     * so a repeated call does nothing.
     */
    void stopManualTimer() {
        if (mManualHandler != null) {
            mManualHandler.removeCallbacks(mManualCallback);
            mManualHandler = null;
        }
    }

    void stopAutoTimer() {
        if (mAutoHandler != null) {
            mAutoHandler.removeCallbacks(mAutoCallback);
            mAutoHandler = null;
        }
    }

    /**
     * Creates the shared dialog on first use; the language picker reopens the dialog through here.
     */
    public static RentalDialog getInstance() {
        if (instance == null)
            instance = new RentalDialog();
        return instance;
    }

    /**
     * Receives game events while the dialog holds a controller.
     */
    private class GameListener extends SimpleGameListener {
        /**
         * Readiness sets mWaitBase. Ready starts the mission as button 4 does, which clears
         * mWaitBase again. Not ready replays step 2 as button 3 does, now with the
         * wait-for-second-base announcement.
         */
        @Override
        public void onTeamReady(boolean ready) {
            super.onTeamReady(ready);
            mWaitBase = true;
            if (ready) {
                onButton4Clicked();
            }
            else
                onButton3Clicked();
        }

        /**
         * The dialog closes itself once the GAME period begins; the state-loss variant lets this
         * happen after the activity has saved its state, and isAdded skips it when the fragment is
         * detached.
         */
        @Override
        public void onPeriodChange(IGameController.Period period, IGameController.State state) {
            super.onPeriodChange(period, state);
            if (period == IGameController.Period.GAME && isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Returns the step shared by both timers; after a finished auto run it reads 2.
     */
    public int getStep() {
        return mStep;
    }
}
