/*
 * Runs the operator screen for a game driven by an UltimateGameController. It sends button taps,
 * option menu picks and PC receiver commands to the controller. It redraws timers, scores,
 * penalties, timeouts and field buttons when the controller calls back through its game,
 * availability and timer listener interfaces. The controller has to be set through
 * setGameController before the view is built: onCreateView calls startGame, which registers this
 * fragment as a listener and replays the controller's current state. The listeners are removed
 * again in onDestroyView. Each state change is written to preferences, and the game history is
 * saved once the state reaches END.
 */
package ru.fendavex.paintball.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.dialogs.GameHistoryDialog;
import ru.fendavex.paintball.dialogs.GameLogDialog;
import ru.fendavex.paintball.dialogs.GameStateDialog;
import ru.fendavex.paintball.dialogs.RentalDialog;
import ru.fendavex.paintball.dialogs.TimeDialog;
import ru.fendavex.paintball.events.ModelChangedEvent;
import ru.fendavex.paintball.events.PcReceiverCommandEvent;
import ru.fendavex.paintball.fragments.BaseEventFragment;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.sound.SoundManager;
import ru.fendavex.paintball.widgets.UpdatedTeamView;

/**
 * One object both drives the controller and mirrors it: it implements the game, availability and
 * timer listeners, plus GameStateDialog's result callback for the name dialog.
 */
public class ActiveUltimateGameFragment extends BaseEventFragment implements IGameController.GameListener,
        IGameController.AvailableListener, IGameController.TimerListener, GameStateDialog.OnResultListener {

    private static final Logger log = Logger.get(ActiveUltimateGameFragment.class);

    @BindView(R.id.startButton)
    Button startButton;
    @BindView(R.id.stopButton)
    Button stopButton;
    /**
     * Field buttons: a "1" suffix goes to the controller's team A field handler and a "2" suffix
     * to the team B handler, each passing the letter A, B or C as the field name.
     */
    @BindView(R.id.buttonA1)
    MaterialButton buttonA1;
    @BindView(R.id.buttonA2)
    MaterialButton buttonA2;
    @BindView(R.id.buttonB1)
    MaterialButton buttonB1;
    @BindView(R.id.buttonB2)
    MaterialButton buttonB2;
    @BindView(R.id.buttonC1)
    MaterialButton buttonC1;
    @BindView(R.id.buttonC2)
    MaterialButton buttonC2;
    /**
     * Base buttons for the two teams; their enabled state follows onBaseAvailable, and
     * actualizeButtons resets their tint on each refresh.
     */
    @BindView(R.id.base1)
    MaterialButton base1Button;
    @BindView(R.id.base2)
    MaterialButton base2Button;
    @BindView(R.id.approve)
    Button approveButton;
    @BindView(R.id.reverse)
    Button reverseButton;
    @BindView(R.id.noPoints)
    Button noPointsButton;
    @BindView(R.id.cancelBuzzer)
    Button cancelBuzzerButton;
    /**
     * Container for team A's timeout controls; it is shown or hidden together with timeout1Button,
     * according to the controller's timeout availability.
     */
    @BindView(R.id.timeout1)
    View timeout1;
    @BindView(R.id.timeout1Button)
    Button timeout1Button;
    @BindView(R.id.timeout1Count)
    TextView timeout1Count;
    @BindView(R.id.timeout2)
    View timeout2;
    @BindView(R.id.timeout2Button)
    Button timeout2Button;
    @BindView(R.id.timeout2Count)
    TextView timeout2Count;
    @BindView(R.id.techTimeout1Count)
    TextView techTimeout1Count;
    @BindView(R.id.techTimeout2Count)
    TextView techTimeout2Count;
    @BindView(R.id.minor1)
    Button minor1Button;
    @BindView(R.id.false1)
    Button false1Button;
    @BindView(R.id.major1)
    Button major1Button;
    @BindView(R.id.gross1)
    Button gross1Button;
    @BindView(R.id.minor2)
    Button minor2Button;
    @BindView(R.id.false2)
    Button false2Button;
    @BindView(R.id.major2)
    Button major2Button;
    @BindView(R.id.gross2)
    Button gross2Button;

    /**
     * Per-team counts of minor, major and gross penalties summed over all rounds so far;
     * updatePenaltyCount leaves them empty when the count is zero.
     */
    @BindView(R.id.minor1Count)
    TextView minor1View;
    @BindView(R.id.minor2Count)
    TextView minor2View;
    @BindView(R.id.major1Count)
    TextView major1View;
    @BindView(R.id.major2Count)
    TextView major2View;
    @BindView(R.id.gross1Count)
    TextView gross1View;
    @BindView(R.id.gross2Count)
    TextView gross2View;

    @BindView(R.id.teamView1)
    UpdatedTeamView teamView1;
    @BindView(R.id.teamView2)
    UpdatedTeamView teamView2;

    @BindView(R.id.killStreak1)
    TextView streakA;
    @BindView(R.id.killStreak2)
    TextView streakB;

    /**
     * Undo views for the last penalty of each type; each is visible only while its team has at
     * least one penalty of that type, and a click deletes the first one found.
     */
    @BindView(R.id.reverseMinor1)
    View reverseMinor1;
    @BindView(R.id.reverseMinor2)
    View reverseMinor2;
    @BindView(R.id.reverseMajor1)
    View reverseMajor1;
    @BindView(R.id.reverseMajor2)
    View reverseMajor2;
    @BindView(R.id.reverseGross1)
    View reverseGross1;
    @BindView(R.id.reverseGross2)
    View reverseGross2;

    @BindView(R.id.gameTimeTimer)
    TextView gameTimeView;
    @BindView(R.id.elapsedTimeTimer)
    TextView elapsedTimeView;
    @BindView(R.id.brakeTimeTimer)
    TextView brakeTimeView;

    /**
     * Bonus markers: both stars for a letter are visible only while the controller's bonus field
     * equals that letter, so at most one pair shows.
     */
    @BindView(R.id.starA1)
    AppCompatImageView starA1;
    @BindView(R.id.starB1)
    AppCompatImageView starB1;
    @BindView(R.id.starC1)
    AppCompatImageView starC1;
    @BindView(R.id.starA2)
    AppCompatImageView starA2;
    @BindView(R.id.starB2)
    AppCompatImageView starB2;
    @BindView(R.id.starC2)
    AppCompatImageView starC2;

    @BindView(R.id.serverUrl)
    TextView serverUrlView;

    @BindView(R.id.switchSide)
    Button switchSideButton;

    /**
     * Visible only while the controller reports the sides as switched, so the operator can tell
     * that remote commands are being mirrored.
     */
    @BindView(R.id.switchSideLabel)
    View switchSideLabel;

    /**
     * Supplied from outside by setGameController. startGame, onDestroyView and the two time
     * dialogs check it for null, but the click, event and listener handlers use it directly, so it
     * must be set before the view exists.
     */
    private UltimateGameController mGameController;
    private RentalDialog mRentalDialog;

    private boolean isDualGame;

    public void setGameController(UltimateGameController controller) {
        this.mGameController = controller;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor. Nothing is restored
     * here, so after re-creation the controller must be supplied again with setGameController.
     */
    public ActiveUltimateGameFragment() {

    }

    /**
     * One blink animation shared by all six field buttons; actualizeButtons starts it on each
     * button that should blink and clears it on the others.
     */
    private Animation mAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);

        // Fades from fully opaque to fully transparent in 100 ms, then plays back in reverse and
        // repeats forever. Each full blink therefore takes 200 ms.
        mAnimation = new AlphaAnimation(1, 0);
        mAnimation.setDuration(100L);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the container is passed only so the layout parameters are
        // resolved.
        View v = inflater.inflate(R.layout.activity_ultimate_game, container, false);

        // Binding must come before setEnable and startGame, since both write to the bound view
        // fields.
        ButterKnife.bind(this, v);

        // Turns off the buttons listed in setEnable. When startGame replays the availability
        // callbacks, it turns back on those the controller allows; without a controller they stay
        // disabled.
        setEnable(false);

        startGame();

        // Shows the embedded server's IP address on screen; the full URL goes only to the log.
        serverUrlView.setText(PaintBallApp.getServer().getIpAddress());
        log.info(PaintBallApp.getServer().getUrl());

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners were registered only if startGame ran with a controller, and this check
        // matches that.
        if (mGameController != null) {
            mGameController.removeGameListener(this);
            mGameController.removeAvailableListener(this);
            mGameController.removeTimerListener(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_active_game, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // The cast assumes the hosting activity is ActivityMain and that the menu holds the media
        // route item. The cast button gets its route selector from the activity's Chromecast
        // helper.
        MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider)
                MenuItemCompat.getActionProvider(menu.findItem(R.id.media_route_menu_item));
        mediaRouteActionProvider.setRouteSelector(((ActivityMain) getActivity()).getChromecast().getMediaRouteSelector());

        // The roster entry is inflated with the shared menu and then removed, so this screen does
        // not offer it.
        menu.removeItem(R.id.menu_game_roster);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_game_history: {
                // The current history is saved first. The dialog is then opened with only the id,
                // not with the object.
                GameHistory gameHistory = mGameController.getGameHistory();
                GameHistoryDao gameHistoryDao = new GameHistoryDao();
                gameHistoryDao.save(gameHistory, null);
                GameHistoryDialog.start(getFragmentManager(), gameHistory.getId());
                return true;
            }
            case R.id.menu_game_log: {
                GameLogDialog.start(getFragmentManager(), mGameController.getGameHistory());
                return true;
            }
            case R.id.menu_game_rental: {
                // The isAdded check skips show when the dialog instance returned is already
                // attached, so the menu cannot stack a second copy.
                RentalDialog rentalDialog = RentalDialog.getInstance();
                if (!rentalDialog.isAdded()) {
                    rentalDialog.show(getChildFragmentManager(), "rental_dialog");
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGameStateResult(GameState state) {
        // Receives the result of the GameStateDialog opened from onNameClick, because that
        // dialog's target fragment is set to this fragment.
        mGameController.setGameState(state);
    }

    /**
     * Handles the team views' callbacks. Plus and minus change the score correction of the team
     * whose view was tapped, by one point each. The penalty and score callbacks do nothing.
     */
    UpdatedTeamView.OnActionListener mOnActionListener = new UpdatedTeamView.OnActionListener() {
        @Override
        public void onPenaltyClick(Penalty roundPenalty) {

        }

        @Override
        public void onPenaltyIncClick(Penalty roundPenalty) {

        }

        @Override
        public void onPenaltyDecClick(Penalty roundPenalty) {

        }

        @Override
        public void onPlusClick(UpdatedTeamView teamView) {
            // The comparison is by reference: only teamView1 counts as team A, and any other view
            // is treated as team B.
            if (teamView == teamView1) {
                mGameController.updateCorrectionA(1);
            } else {
                mGameController.updateCorrectionB(1);
            }
        }

        @Override
        public void onMinusClick(UpdatedTeamView teamView) {
            if (teamView == teamView1) {
                mGameController.updateCorrectionA(-1);
            } else {
                mGameController.updateCorrectionB(-1);
            }
        }

        @Override
        public void onNameClick() {
            // Opens the state dialog pre-filled with the controller's state. setTargetFragment
            // routes the chosen state back to onGameStateResult.
            GameStateDialog.start(getFragmentManager(), mGameController.getGameState(), false, true)
                    .setTargetFragment(ActiveUltimateGameFragment.this, 0);
        }

        @Override
        public void onScoreClick() {

        }
    };

    /**
     * Takes in a history that was changed elsewhere. It acts only when the id matches the
     * controller's current history and the content is not equal, so an identical copy is never
     * pushed back into the controller.
     */
    public void onEventMainThread(ModelChangedEvent<GameHistory> modelChangedEvent) {
        if (modelChangedEvent != null && modelChangedEvent.getElement() instanceof GameHistory) {
            GameHistory gameHistory = modelChangedEvent.getElement();
            GameHistory current = mGameController.getGameHistory();
            if (gameHistory.getId() == current.getId() && !gameHistory.equals(current)) {
                mGameController.setGameHistory(gameHistory, true);
            }
        }
    }

    // Remote commands from the PC receiver
    public void onEventMainThread(PcReceiverCommandEvent event) {
        // Commands arriving while the controller is disabled are dropped. The COMMAND_PENALTY_A_*
        // codes belong to team A and the COMMAND_PENALTY_B_* codes to team B, with minor, major
        // and gross standing for fields A, B and C. Each one first claims its field when that
        // field is active and the period is not BREAK. Otherwise it falls back to the matching
        // minor, major or gross penalty.
        if(!mGameController.isEnable()) {
            return;
        }
        switch (event.getCommand()) {
            case PCReceiver.COMMAND_PENALTY_A_MINOR:
                // Example: in the GAME period with "A" in the active fields, this command claims
                // field A for team A. During BREAK the same command falls through to the minor
                // penalty.
                if (mGameController.getActiveField().contains("A") && mGameController.getPeriod() != IGameController.Period.BREAK) {
                    mGameController.onFieldAClick("A");
                } else {
                    // The penalty fallback needs the penalty button enabled, and it never fires
                    // while the GAME period is RUNNING. With sides switched, the command lands on
                    // the other team's penalty, so COMMAND_PENALTY_A_MINOR becomes minor2 after a
                    // switch.
                    if (minor1Button.isEnabled() && (mGameController.getPeriod() != IGameController.Period.GAME || mGameController.getState() != IGameController.State.RUNNING)) {
                        if (!mGameController.isSideSwitched()) {
                            minor1ButtonClick();
                        } else {
                            minor2ButtonClick();
                        }
                    }
                }
                break;
            case PCReceiver.COMMAND_PENALTY_A_MAJOR:
                if (mGameController.getActiveField().contains("B") && mGameController.getPeriod() != IGameController.Period.BREAK) {
                    mGameController.onFieldAClick("B");
                } else {
                    if (major1Button.isEnabled() && (mGameController.getPeriod() != IGameController.Period.GAME || mGameController.getState() != IGameController.State.RUNNING)) {
                        if (!mGameController.isSideSwitched()) {
                            major1ButtonClick();
                        } else {
                            major2ButtonClick();
                        }
                    }
                }
                break;
            case PCReceiver.COMMAND_PENALTY_A_GROSS:
                if (mGameController.getActiveField().contains("C") && mGameController.getPeriod() != IGameController.Period.BREAK) {
                    mGameController.onFieldAClick("C");
                } else {
                    if (gross1Button.isEnabled() && (mGameController.getPeriod() != IGameController.Period.GAME || mGameController.getState() != IGameController.State.RUNNING)) {
                        if (!mGameController.isSideSwitched()) {
                            gross1ButtonClick();
                        } else {
                            gross2ButtonClick();
                        }
                    }
                }
                break;
            // Team B codes mirror the team A branches: they claim fields through onFieldBClick,
            // and the penalty fallback picks the "2" buttons unless the sides are switched.
            case PCReceiver.COMMAND_PENALTY_B_MINOR:
                if (mGameController.getActiveField().contains("A") && mGameController.getPeriod() != IGameController.Period.BREAK) {
                    mGameController.onFieldBClick("A");
                } else {
                    if (minor2Button.isEnabled() && (mGameController.getPeriod() != IGameController.Period.GAME || mGameController.getState() != IGameController.State.RUNNING)) {
                        if (!mGameController.isSideSwitched()) {
                            minor2ButtonClick();
                        } else {
                            minor1ButtonClick();
                        }
                    }
                }
                break;
            case PCReceiver.COMMAND_PENALTY_B_MAJOR:
                if (mGameController.getActiveField().contains("B") && mGameController.getPeriod() != IGameController.Period.BREAK) {
                    mGameController.onFieldBClick("B");
                } else {
                    if (major2Button.isEnabled() && (mGameController.getPeriod() != IGameController.Period.GAME || mGameController.getState() != IGameController.State.RUNNING)) {
                        if (!mGameController.isSideSwitched()) {
                            major2ButtonClick();
                        } else {
                            major1ButtonClick();
                        }
                    }
                }
                break;
            case PCReceiver.COMMAND_PENALTY_B_GROSS:
                if (mGameController.getActiveField().contains("C") && mGameController.getPeriod() != IGameController.Period.BREAK) {
                    mGameController.onFieldBClick("C");
                } else {
                    if (gross2Button.isEnabled() && (mGameController.getPeriod() != IGameController.Period.GAME || mGameController.getState() != IGameController.State.RUNNING)) {
                        if (!mGameController.isSideSwitched()) {
                            gross2ButtonClick();
                        } else {
                            gross1ButtonClick();
                        }
                    }
                }
                break;
            // Approve, no points and reverse follow their buttons' enabled state, which the
            // matching availability callbacks keep in step with the controller.
            case PCReceiver.COMMAND_APPROVE:
                if (approveButton.isEnabled()) {
                    approveButtonClick();
                }
                break;
            case PCReceiver.COMMAND_NO_POINTS:
                if (noPointsButton.isEnabled()) {
                    noPointsButtonClick();
                }
                break;
            // While the rental dialog is shown, START triggers the dialog's auto action instead of
            // starting the game, but only if the start button is enabled.
            case PCReceiver.COMMAND_START:
                if (startButton.isEnabled()) {
                    if (RentalDialog.getInstance().isAdded()) {
                        RentalDialog.getInstance().onAutoClicked();
                    } else {
                        startButtonClick();
                    }
                }
                break;
            // STOP follows the same rule: with the rental dialog up it goes to the dialog's stop
            // action, otherwise to stopButtonClick.
            case PCReceiver.COMMAND_STOP:
                if (stopButton.isEnabled()) {
                    if (RentalDialog.getInstance().isAdded()) {
                        RentalDialog.getInstance().onStopClicked();
                    } else {
                        stopButtonClick();
                    }
                }
                break;
            case PCReceiver.COMMAND_REVERSE:
                if (reverseButton.isEnabled()) {
                    reverseButtonClick();
                }
                break;
            // Unlike the penalty codes, the base codes call the handlers without checking whether
            // the base buttons are enabled.
            case PCReceiver.COMMAND_BASE_A:
                // COMMAND_BASE_A and COMMAND_BASE_B swap bases when the sides are switched, like
                // the field codes.
                if (!mGameController.isSideSwitched()) {
                    base1ButtonClick();
                } else {
                    base2ButtonClick();
                }
                break;
            case PCReceiver.COMMAND_BASE_B:
                if (!mGameController.isSideSwitched()) {
                    base2ButtonClick();
                } else {
                    base1ButtonClick();
                }
                break;
            case PCReceiver.COMMAND_BUTTON1:
                // COMMAND_BUTTON1, COMMAND_BUTTON2 and COMMAND_BUTTON5 always go through team A's
                // handler. They do nothing when that field is already active, so repeating one has
                // no further effect.
                if (!mGameController.getActiveField().contains("A")) {
                    mGameController.onFieldAClick("A");
                }
                break;
            case PCReceiver.COMMAND_BUTTON2:
                if (!mGameController.getActiveField().contains("B")) {
                    mGameController.onFieldAClick("B");
                }
                break;
            case PCReceiver.COMMAND_BUTTON3:
                // COMMAND_BUTTON3 and COMMAND_BUTTON4 skip any enabled check, and the click
                // handlers report a refusal with a toast.
                timeout1ButtonClick();
                break;
            case PCReceiver.COMMAND_BUTTON4:
                timeout2ButtonClick();
                break;
            case PCReceiver.COMMAND_BUTTON5:
                if (!mGameController.getActiveField().contains("C")) {
                    mGameController.onFieldAClick("C");
                }
                break;
        }
    }

    /**
     * Wires the screen to the controller. It sets names and team view modes, registers the three
     * listeners, and replays the controller's current values into them so the screen fills at
     * once. It then refreshes the side label, the field buttons and the penalty tables. It returns
     * at once when no controller is set, leaving the controls disabled.
     */
    public void startGame() {
        log.debug("startGame");
        if (mGameController == null) {
            return;
        }

        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());
        // Both team views hide the life penalty table's controls, keep round penalties on, and
        // show the plus and minus buttons that drive the score correction.
        teamView1.setLifePenaltyDisabled(true);
        teamView1.setRoundPenaltyDisabled(false);
        teamView1.togglePlusMinus(true);
        teamView2.setLifePenaltyDisabled(true);
        teamView2.setRoundPenaltyDisabled(false);
        teamView2.togglePlusMinus(true);
        teamView1.setOnActionListener(mOnActionListener);
        teamView2.setOnActionListener(mOnActionListener);

        mGameController.addGameListener(this);
        mGameController.addAvailableListener(this);
        mGameController.addTimerListener(this);

        // The listeners are registered first, then the current timer, game and availability values
        // are pushed, so nothing waits for the next real change.
        mGameController.callTimerCallbacks(this);
        mGameController.callGameCallbacks(this);
        mGameController.callAvailableCallbacks(this);

        actualizeSide(mGameController.isSideSwitched());
        actualizeButtons();

        // Passing empty lists clears the life penalty tables. The round tables and counts are
        // still rebuilt from the controller's per-round penalties.
        onPenaltyASetChanged(new ArrayList<Penalty>());
        onPenaltyBSetChanged(new ArrayList<Penalty>());
        onInnerStateChanged();
    }

    /**
     * Turns on or off the start, stop, timeout, base, penalty, false start and switch side buttons
     * together. Approve, reverse, no points, cancel buzzer and the six field buttons are not
     * affected.
     */
    private void setEnable(boolean editable) {
        startButton.setEnabled(editable);
        stopButton.setEnabled(editable);
        timeout1Button.setEnabled(editable);
        timeout2Button.setEnabled(editable);
        base1Button.setEnabled(editable);
        base2Button.setEnabled(editable);
        minor1Button.setEnabled(editable);
        minor2Button.setEnabled(editable);
        major1Button.setEnabled(editable);
        major2Button.setEnabled(editable);
        gross1Button.setEnabled(editable);
        gross2Button.setEnabled(editable);
        false1Button.setEnabled(editable);
        false2Button.setEnabled(editable);
        switchSideButton.setEnabled(editable);
    }

    /**
     * Stores the bundle taken from the app-wide ultimate game manager, not from this fragment's
     * controller. onStateChange calls this after each state change.
     */
    void persistCurrentState() {
        PrefUtils.setActiveUltimateGameState(getContext(), PaintBallApp.getInstance().getUltimateGameManager().getGameBundle());
    }

    /* button click */

    @OnClick(R.id.startButton)
    void startButtonClick() {
        // In the GAME period the start button is disabled before starting, so a second tap or a
        // remote START, which checks isEnabled, is ignored until onStartAvailable turns it on
        // again. In BREAK the controller is started with 0 instead of 1000. Any other period does
        // nothing.
        switch (mGameController.getPeriod()) {
            case GAME:
                startButton.setEnabled(false);
                mGameController.start(1000);
                break;
            case BREAK:
                mGameController.start(0);
                break;
        }
    }

    @OnClick(R.id.stopButton)
    void stopButtonClick() {
        // Stop is forwarded as is; whether it applies is up to the controller.
        mGameController.stop();
    }

    @OnClick(R.id.timeout1Button)
    void timeout1ButtonClick() {
        // During BREAK the button asks for a timeout; in any other period it asks for a towel.
        // Example: in GAME a tap calls onTowelAClick, and if that returns false a short toast
        // names team A.
        boolean success;
        if (mGameController.getPeriod() == IGameController.Period.BREAK) {
            success = mGameController.onTimeoutAClick();
        } else {
            success = mGameController.onTowelAClick();
        }
        if (!success) {
            Toast errorToast = Toast.makeText(getActivity(), getString(R.string.activity_game_error_timeout, mGameController.getTeamAName()), Toast.LENGTH_SHORT);
            errorToast.show();
        }
    }

    @OnClick(R.id.timeout2Button)
    void timeout2ButtonClick() {
        // Same as timeout1ButtonClick, for team B and with team B's name in the toast.
        boolean success;
        if (mGameController.getPeriod() == IGameController.Period.BREAK) {
            success = mGameController.onTimeoutBClick();
        } else {
            success = mGameController.onTowelBClick();
        }
        if (!success) {
            Toast errorToast = Toast.makeText(getActivity(), getString(R.string.activity_game_error_timeout, mGameController.getTeamBName()), Toast.LENGTH_SHORT);
            errorToast.show();
        }
    }

    @OnClick(R.id.base1)
    void base1ButtonClick() {
        // Passed to the controller without checks; the remote base commands arrive here as well.
        mGameController.onBaseAClick();
    }

    @OnClick(R.id.base2)
    void base2ButtonClick() {
        mGameController.onBaseBClick();
    }

    @OnClick(R.id.approve)
    void approveButtonClick() {
        mGameController.approve();
    }

    @OnClick(R.id.noPoints)
    void noPointsButtonClick() {
        mGameController.noPoints();
    }

    @OnClick(R.id.reverse)
    void reverseButtonClick() {
        mGameController.reverse();
    }

    @OnClick(R.id.cancelBuzzer)
    void cancelBuzzerButtonClick() {
        mGameController.cancelBuzzer();
    }

    @OnClick(R.id.minor1)
    void minor1ButtonClick() {
        // Each penalty button passes its type to the team handler: the "1" buttons to team A, the
        // "2" buttons to team B.
        mGameController.onPenaltyAClick(Penalty.Type.MINOR);
    }

    @OnClick(R.id.major1)
    void major1ButtonClick() {
        mGameController.onPenaltyAClick(Penalty.Type.MAJOR);
    }

    @OnClick(R.id.gross1)
    void gross1ButtonClick() {
        mGameController.onPenaltyAClick(Penalty.Type.GROSS);
    }

    @OnClick(R.id.false1)
    void false1ButtonClick() {
        // A false start needs confirmation. Only the positive button calls onFalseAClick; the
        // negative button has no listener and just closes the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_false_start_alert_title)
                .setMessage(R.string.dialog_false_start_alert_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mGameController.onFalseAClick();
                    }
                }).setNegativeButton(android.R.string.no, null).create();
        alertDialog.show();
    }

    @OnClick(R.id.minor2)
    void minor2ButtonClick() {
        mGameController.onPenaltyBClick(Penalty.Type.MINOR);
    }

    @OnClick(R.id.major2)
    void major2ButtonClick() {
        mGameController.onPenaltyBClick(Penalty.Type.MAJOR);
    }

    @OnClick(R.id.gross2)
    void gross2ButtonClick() {
        mGameController.onPenaltyBClick(Penalty.Type.GROSS);
    }

    @OnClick(R.id.false2)
    void false2ButtonClick() {
        // Same confirmation as false1ButtonClick, but the positive button calls onFalseBClick for
        // team B.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_false_start_alert_title)
                .setMessage(R.string.dialog_false_start_alert_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mGameController.onFalseBClick();
                    }
                }).setNegativeButton(android.R.string.no, null).create();
        alertDialog.show();
    }

    /**
     * Scans the list in order and returns the first penalty of the given type. It returns null for
     * an empty list or when no penalty matches.
     */
    private Penalty getPenalty(Penalty.Type type, List<Penalty> penalties) {
        for (Penalty penalty : penalties) {
            if (penalty.getType() == type) {
                return penalty;
            }
        }
        return null;
    }

    @OnClick(R.id.reverseMinor1)
    void reverseMinor1Click() {
        // Removes team A's first minor penalty from the controller's penalty list; the other undo
        // handlers do the same for their team and type.
        mGameController.deletePenalty(getPenalty(Penalty.Type.MINOR, mGameController.getPenaltyAEntities()));
    }

    @OnClick(R.id.reverseMinor2)
    void reverseMinor2Click() {
        mGameController.deletePenalty(getPenalty(Penalty.Type.MINOR, mGameController.getPenaltyBEntities()));
    }

    @OnClick(R.id.reverseMajor1)
    void reverseMajor1Click() {
        mGameController.deletePenalty(getPenalty(Penalty.Type.MAJOR, mGameController.getPenaltyAEntities()));
    }

    @OnClick(R.id.reverseMajor2)
    void reverseMajor2Click() {
        mGameController.deletePenalty(getPenalty(Penalty.Type.MAJOR, mGameController.getPenaltyBEntities()));
    }

    @OnClick(R.id.reverseGross1)
    void reverseGross1Click() {
        mGameController.deletePenalty(getPenalty(Penalty.Type.GROSS, mGameController.getPenaltyAEntities()));
    }

    @OnClick(R.id.reverseGross2)
    void reverseGross2Click() {
        mGameController.deletePenalty(getPenalty(Penalty.Type.GROSS, mGameController.getPenaltyBEntities()));
    }

    @OnClick(R.id.gameTimeTimer)
    void onGameTimeClick() {
        if (mGameController != null) {
            // Opens the time dialog pre-filled with the current game time and writes the chosen
            // value back. The listener is set right after show, before the user can pick a value,
            // since show only commits a fragment transaction.
            TimeDialog timeDialog = TimeDialog.getInstance(mGameController.getCurrentGameTime());
            timeDialog.show(getFragmentManager(), "timeDialog");
            timeDialog.setTimeListener(new TimeDialog.OnSetTimeListener() {
                @Override
                public void onSetTime(int time) {
                    mGameController.setCurrentGameTime(time);
                }
            });
        }
    }

    @OnClick(R.id.brakeTimeTimer)
    void onBrakeTimeClick() {
        if (mGameController != null) {
            // Same as the game time dialog, but it reads and writes the current break time.
            TimeDialog timeDialog = TimeDialog.getInstance(mGameController.getCurrentBrakeTime());
            timeDialog.show(getFragmentManager(), "timeDialog");
            timeDialog.setTimeListener(new TimeDialog.OnSetTimeListener() {
                @Override
                public void onSetTime(int time) {
                    mGameController.setCurrentBrakeTime(time);
                }
            });
        }
    }

    @OnClick(R.id.switchSide)
    public void onSwitchSideClick() {
        // The controller toggles the sides; the screen is updated when it calls back
        // onSideSwitched.
        mGameController.onSwitchSide();
    }

    @OnClick(R.id.goggles)
    public void onGogglesClick() {
        // Plays the field sound only; the controller is not involved.
        SoundManager.play(SoundManager.SOUND_MISSION_LIVE_FIELD);
    }

    @OnClick({R.id.buttonA1, R.id.buttonA2, R.id.buttonB1, R.id.buttonB2, R.id.buttonC1, R.id.buttonC2})
    public void onFieldClick(View view) {
        // Example: buttonB2 calls onFieldBClick("B"), which means team B claims field B.
        switch (view.getId()) {
            case R.id.buttonA1:
                mGameController.onFieldAClick("A");
                break;
            case R.id.buttonA2:
                mGameController.onFieldBClick("A");
                break;
            case R.id.buttonB1:
                mGameController.onFieldAClick("B");
                break;
            case R.id.buttonB2:
                mGameController.onFieldBClick("B");
                break;
            case R.id.buttonC1:
                mGameController.onFieldAClick("C");
                break;
            case R.id.buttonC2:
                mGameController.onFieldBClick("C");
                break;
        }
    }

    @Override
    public void onTeamReady(boolean ready) {
        // ignore
    }

    @Override
    public void onGameTimeChange(int seconds) {
        // Formats seconds as mm:ss. Example: 125 gives 125 / 60 = 2 and 125 % 60 = 5, so "02:05".
        // Minutes are not capped, so 3600 shows "60:00".
        gameTimeView.setText(String.format("%02d:%02d", seconds / 60, (seconds % 60)));
    }

    @Override
    public void onBrakeTimeChange(int seconds) {
        // Same mm:ss format for the break clock.
        brakeTimeView.setText(String.format("%02d:%02d", seconds / 60, (seconds % 60)));
    }

    @Override
    public void onPenaltyTimeChangeA(List<Penalty> penaltyList) {
        // Replaces team A's life penalty table with the list the controller passes.
        teamView1.setLifePenaltyTable(penaltyList);
    }

    @Override
    public void onPenaltyTimeChangeB(List<Penalty> penaltyList) {
        teamView2.setLifePenaltyTable(penaltyList);
    }

    @Override
    public void onInnerStateChanged() {
        // Re-reads everything that has no dedicated callback: side label, team names, elapsed game
        // time and field button colors.
        log.debug("onInnerStateChanged");

        actualizeSide(mGameController.isSideSwitched());

        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());

        int elapsedGame = mGameController.getElapsedGameTime();
        // The elapsed time uses the same mm:ss format as the timers and is placed into the string
        // resource.
        elapsedTimeView.setText(getString(R.string.activity_game_elapsed, String.format("%02d:%02d", elapsedGame / 60, (elapsedGame % 60))));

        actualizeButtons();
    }

    @Override
    public void onTagsChanged() {

    }


    @Override
    public void onStateChange(IGameController.State state, IGameController.Period period) {
        // Opens the rental dialog only in the BREAK period, with rental mode on in preferences and
        // the controller's own state, not the passed one, other than END. The isAdded check keeps
        // it from being shown twice.
        if (period == IGameController.Period.BREAK && mGameController.getState() != IGameController.State.END
                && PrefUtils.isRentalMode(getContext())) {
            RentalDialog rentalDialog = RentalDialog.getInstance();
            if (!rentalDialog.isAdded()) {
                rentalDialog.show(getChildFragmentManager(), "rental_dialog");
            }
        }

        // A team view animates while the state is that team's base or towel state: BASE1 or TOWEL1
        // for the first view, BASE2 or TOWEL2 for the second.
        teamView1.animate(state == IGameController.State.BASE1 || state == IGameController.State.TOWEL1);
        teamView2.animate(state == IGameController.State.BASE2 || state == IGameController.State.TOWEL2);

        // Reaching END saves the controller's game history to the database.
        if (state == IGameController.State.END) {
            GameHistoryDao gameHistoryDao = new GameHistoryDao();
            gameHistoryDao.save(mGameController.getGameHistory(), null);
        }

        actualizeButtons();

        // Persisting after the button refresh stores the bundle for every state change, END
        // included.
        persistCurrentState();
    }

    @Override
    public void onPeriodChange(IGameController.Period period, IGameController.State state) {

        // The clock of the current period turns red and the other one black. Any period other than
        // GAME or BREAK leaves both clocks black.
        int gameColor = getResources()
                .getColor(period == IGameController.Period.GAME ? R.color.teamRed : android.R.color.black);
        gameTimeView.setTextColor(gameColor);

        int brakeColor = getResources()
                .getColor(period == IGameController.Period.BREAK ? R.color.teamRed : android.R.color.black);
        brakeTimeView.setTextColor(brakeColor);
    }

    @Override
    public void onStartAvailable(boolean startButtonAvailable) {
        // Enabled state and visibility move together, and GONE takes the button out of the layout.
        // The stop, reverse, approve, no points and switch side callbacks follow the same pattern.
        startButton.setEnabled(startButtonAvailable);
        startButton.setVisibility(startButtonAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStopAvailable(boolean stopButtonAvailable) {
        stopButton.setEnabled(stopButtonAvailable);
        stopButton.setVisibility(stopButtonAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTimeoutAAvailable(boolean timeoutAButtonAvailable) {
        // The passed flag is not used; availability and counts are read from the controller. The
        // team view's timeout marker depends only on the remaining count being above zero, apart
        // from whether the button is available.
        teamView1.setTimeoutAvailable(mGameController.getTimeoutACount() > 0);
        timeout1Button.setEnabled(mGameController.isTimeoutAAvailable());
        // INVISIBLE, unlike GONE, keeps the space, so the layout does not shift when timeouts come
        // and go.
        timeout1Button.setVisibility(mGameController.isTimeoutAAvailable() ? View.VISIBLE : View.INVISIBLE);
        timeout1.setVisibility(mGameController.isTimeoutAAvailable() ? View.VISIBLE : View.INVISIBLE);
        timeout1Count.setText(String.valueOf(mGameController.getTimeoutACount()));
        techTimeout1Count.setText((String.valueOf(mGameController.getTechTimeoutACount())));
    }

    @Override
    public void onTimeoutBAvailable(boolean timeoutBButtonAvailable) {
        // Same as the team A callback, but for team B's count, button and tech timeout count.
        teamView2.setTimeoutAvailable(mGameController.getTimeoutBCount() > 0);
        timeout2Button.setEnabled(mGameController.isTimeoutBAvailable());
        timeout2Button.setVisibility(mGameController.isTimeoutBAvailable() ? View.VISIBLE : View.INVISIBLE);
        timeout2.setVisibility(mGameController.isTimeoutBAvailable() ? View.VISIBLE : View.INVISIBLE);
        timeout2Count.setText(String.valueOf(mGameController.getTimeoutBCount()));
        techTimeout2Count.setText((String.valueOf(mGameController.getTechTimeoutBCount())));
    }

    @Override
    public void onReverseAvailable(boolean reverseButtonAvailable) {
        reverseButton.setEnabled(reverseButtonAvailable);
        reverseButton.setVisibility(reverseButtonAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onApproveAvailable(boolean approveButtonAvailable) {
        approveButton.setEnabled(approveButtonAvailable);
        approveButton.setVisibility(approveButtonAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNoPointsAvailable(boolean noPointsButtonAvailable) {
        noPointsButton.setEnabled(noPointsButtonAvailable);
        noPointsButton.setVisibility(noPointsButtonAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPenaltyAvailable(boolean penaltyButtonsAvailable) {
        // One flag covers all eight penalty and false start buttons of both teams. The remote
        // penalty fallback checks these enabled states.
        minor1Button.setEnabled(penaltyButtonsAvailable);
        major1Button.setEnabled(penaltyButtonsAvailable);
        gross1Button.setEnabled(penaltyButtonsAvailable);
        false1Button.setEnabled(penaltyButtonsAvailable);
        minor2Button.setEnabled(penaltyButtonsAvailable);
        major2Button.setEnabled(penaltyButtonsAvailable);
        gross2Button.setEnabled(penaltyButtonsAvailable);
        false2Button.setEnabled(penaltyButtonsAvailable);
    }

    @Override
    public void onPenaltyBoxAvailable(boolean penaltyBoxAvailable) {

    }

    @Override
    public void onBaseAvailable(boolean baseButtonsAvailable) {
        // Base buttons follow the passed flag, while the six field buttons follow the controller's
        // isFieldAvailable.
        base1Button.setEnabled(baseButtonsAvailable);
        base2Button.setEnabled(baseButtonsAvailable);
        buttonA1.setEnabled(mGameController.isFieldAvailable());
        buttonA2.setEnabled(mGameController.isFieldAvailable());
        buttonB1.setEnabled(mGameController.isFieldAvailable());
        buttonB2.setEnabled(mGameController.isFieldAvailable());
        buttonC1.setEnabled(mGameController.isFieldAvailable());
        buttonC2.setEnabled(mGameController.isFieldAvailable());
    }

    @Override
    public void onEndAvailable(boolean endGameAvailable) {

    }

    @Override
    public void onTowelAvailable(boolean towelButtonAvailable) {

    }


    @Override
    public void onOverTime() {

    }

    @Override
    public void onStartClick() {

    }

    @Override
    public void onTimeoutAClick() {

    }

    @Override
    public void onTimeoutBClick() {

    }

    @Override
    public void onFieldAClick() {

    }

    @Override
    public void onFieldBClick() {

    }

    @Override
    public void onApproveClick() {

    }

    @Override
    public void onNoPointsClick() {

    }

    @Override
    public void onReverseClick() {

    }

    @Override
    public void onRoundEnd(int round, int time, int scoreA, int scoreB) {

    }

    @Override
    public void onSwitchSideAvailable(boolean switchSideButtonAvailable) {
        switchSideButton.setEnabled(switchSideButtonAvailable);
        switchSideButton.setVisibility(switchSideButtonAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRoleSwitched(boolean switched) {

    }

    @Override
    public void onSideSwitched(boolean isSideReversed) {
        // The label is refreshed first, then the field buttons, because the controller's field
        // lists can change with the side.
        actualizeSide(isSideReversed);
        actualizeButtons();
    }

    private void actualizeSide(boolean isSideReversed) {
        // INVISIBLE keeps the label's space, so toggling it does not move the controls around it.
        switchSideLabel.setVisibility(isSideReversed ? View.VISIBLE : View.INVISIBLE);
    }

    private void actualizeButtons() {
        // Cancel buzzer is shown only while at least one field is active.
        cancelBuzzerButton.setVisibility(mGameController.getActiveField().size() > 0 ? View.VISIBLE : View.GONE);
        base1Button.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.drawable.orange_button_selector));
        base2Button.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.drawable.deep_blue_button_selector));
        // The bonus field is compared with equals on the controller's value, so only an exact "A",
        // "B" or "C" shows a pair of stars.
        starA1.setVisibility(mGameController.getBonusField().equals("A") ? View.VISIBLE : View.INVISIBLE);
        starA2.setVisibility(mGameController.getBonusField().equals("A") ? View.VISIBLE : View.INVISIBLE);
        starB1.setVisibility(mGameController.getBonusField().equals("B") ? View.VISIBLE : View.INVISIBLE);
        starB2.setVisibility(mGameController.getBonusField().equals("B") ? View.VISIBLE : View.INVISIBLE);
        starC1.setVisibility(mGameController.getBonusField().equals("C") ? View.VISIBLE : View.INVISIBLE);
        starC2.setVisibility(mGameController.getBonusField().equals("C") ? View.VISIBLE : View.INVISIBLE);

        // fieldsA feeds the "1" buttons and fieldsB the "2" buttons, in both the colors and the
        // blink checks below.
        List<String> fieldsA = mGameController.getFieldButtonsA();
        List<String> fieldsB = mGameController.getFieldButtonsB();
        buttonA1.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), getButtonColor(fieldsA, true, "A")));
        buttonA2.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), getButtonColor(fieldsB, false, "A")));
        buttonB1.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), getButtonColor(fieldsA, true, "B")));
        buttonB2.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), getButtonColor(fieldsB, false, "B")));
        buttonC1.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), getButtonColor(fieldsA, true, "C")));
        buttonC2.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), getButtonColor(fieldsB, false, "C")));

        // A button blinks while its field is active and that side has not claimed it yet. Example:
        // active fields ["A"], fieldsA ["A"] and fieldsB [] make buttonA1 steady dark orange while
        // buttonA2 turns yellow and blinks.
        if (mGameController.getActiveField().contains("A") && !fieldsA.contains("A")) {
            buttonA1.startAnimation(mAnimation);
        } else {
            buttonA1.clearAnimation();
        }
        if (mGameController.getActiveField().contains("A") && !fieldsB.contains("A")) {
            buttonA2.startAnimation(mAnimation);
        } else {
            buttonA2.clearAnimation();
        }
        if (mGameController.getActiveField().contains("B") && !fieldsA.contains("B")) {
            buttonB1.startAnimation(mAnimation);
        } else {
            buttonB1.clearAnimation();
        }
        if (mGameController.getActiveField().contains("B") && !fieldsB.contains("B")) {
            buttonB2.startAnimation(mAnimation);
        } else {
            buttonB2.clearAnimation();
        }
        if (mGameController.getActiveField().contains("C") && !fieldsA.contains("C")) {
            buttonC1.startAnimation(mAnimation);
        } else {
            buttonC1.clearAnimation();
        }
        if (mGameController.getActiveField().contains("C") && !fieldsB.contains("C")) {
            buttonC2.startAnimation(mAnimation);
        } else {
            buttonC2.clearAnimation();
        }
    }

    /**
     * Picks a tint resource by precedence. A field claimed by this side gets the darker team
     * color, an active field yellow, and any other field the team's normal selector. Example:
     * field "C" neither claimed nor active on the orange side gives orange_button_selector.
     */
    private int getButtonColor(List<String> fieldButtons, boolean isOrange, String field) {
        return fieldButtons.contains(field) ?
                (isOrange ? R.color.teamOrangeDarker : R.color.teamDeepBlueDarker) :
                (mGameController.getActiveField().contains(field) ? R.color.teamYellow :
                        (isOrange ? R.drawable.orange_button_selector : R.drawable.deep_blue_button_selector));
    }

    @Override
    public void onScoreChange() {
        // Redraws both scores and both streak labels, then the field buttons, since a score change
        // can alter claimed or active fields.
        teamView1.setScore(mGameController.getScoreA());
        teamView2.setScore(mGameController.getScoreB());

        streakA.setText(getString(R.string.activity_game_kill_streak, mGameController.getStreakA()));
        streakB.setText(getString(R.string.activity_game_kill_streak, mGameController.getStreakB()));
        // A streak label shows once the streak reaches the rule's kill streak. Example: with a
        // rule of 3, a streak of 2 is hidden and 3 is shown.
        streakA.setVisibility(mGameController.getStreakA() >= mGameController.getGameRule().getKillStreak()
                ? View.VISIBLE : View.INVISIBLE);
        streakB.setVisibility(mGameController.getStreakB() >= mGameController.getGameRule().getKillStreak()
                ? View.VISIBLE : View.INVISIBLE);

        actualizeButtons();
    }

    @Override
    public void onPenaltyASetChanged(List<Penalty> lifePenaltyList) {
        // Builds one RoundPenalty for each round from 1 up to and including the current round.
        // With a current round of 0 the list is empty and every count is zero.
        List<RoundPenalty> roundPenalties = new ArrayList<>();
        for (int i = 1; i <= mGameController.getCurrentRound(); i++) {
            roundPenalties.add(new RoundPenalty(i, mGameController.getPenaltyAInRound(i).toArray(new Penalty[0])));
        }

        teamView1.setLifePenaltyTable(lifePenaltyList);
        teamView1.setRoundPenaltyTable(roundPenalties);

        updatePenaltyCount(minor1View, major1View, gross1View, reverseMinor1, reverseMajor1, reverseGross1, roundPenalties);
    }

    @Override
    public void onPenaltyBSetChanged(List<Penalty> lifePenaltyList) {
        // Same rebuild as for team A, but from team B's per-round penalties and into teamView2 and
        // the "2" count views.
        List<RoundPenalty> roundPenalties = new ArrayList<>();
        for (int i = 1; i <= mGameController.getCurrentRound(); i++) {
            roundPenalties.add(new RoundPenalty(i, mGameController.getPenaltyBInRound(i).toArray(new Penalty[0])));
        }

        teamView2.setLifePenaltyTable(lifePenaltyList);
        teamView2.setRoundPenaltyTable(roundPenalties);

        updatePenaltyCount(minor2View, major2View, gross2View, reverseMinor2, reverseMajor2, reverseGross2, roundPenalties);
    }

    /**
     * Counts each penalty type across all the rounds. Example: MINOR and MINOR in round 1 and
     * GROSS in round 2 give "2", an empty major text and "1", with only the minor and gross undo
     * views visible.
     */
    private void updatePenaltyCount(TextView minorView, TextView majorView, TextView grossView, View minorReverse, View majorReverse, View grossReverse, List<RoundPenalty> roundPenalties) {
        int minor = 0, major = 0, gross = 0;
        for (RoundPenalty roundPenalty : roundPenalties) {
            for (Penalty penalty : roundPenalty.getPenaltyList()) {
                if (penalty.getType() == Penalty.Type.MINOR) {
                    minor++;
                }
                if (penalty.getType() == Penalty.Type.MAJOR) {
                    major++;
                }
                if (penalty.getType() == Penalty.Type.GROSS) {
                    gross++;
                }
            }
        }
        minorView.setText(minor > 0 ? String.valueOf(minor) : "");
        majorView.setText(major > 0 ? String.valueOf(major) : "");
        grossView.setText(gross > 0 ? String.valueOf(gross) : "");

        minorReverse.setVisibility(minor > 0 ? View.VISIBLE : View.INVISIBLE);
        majorReverse.setVisibility(major > 0 ? View.VISIBLE : View.INVISIBLE);
        grossReverse.setVisibility(gross > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
