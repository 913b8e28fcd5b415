/*
 * Runs the on-screen referee console for a classic paintball game. It binds the layout's buttons
 * and counters and forwards taps and remote control-panel commands to a ClassicGameController. It
 * redraws the views when the controller reports timer, score, penalty, state and availability
 * changes through listener callbacks. The controller has to be set with setGameController before
 * the view is created: onCreateView calls startGame, which registers this fragment as game,
 * availability and timer listener and replays the current values, and onDestroyView unregisters
 * it. Approval checks flags, bodies alive and both team signatures before it asks the controller
 * to approve and uploads the game history when the controller requests it.
 */
package ru.fendavex.paintball.game;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.dialogs.ClassicGameHistoryDialog;
import ru.fendavex.paintball.dialogs.GameHistoryDialog;
import ru.fendavex.paintball.dialogs.GameStateDialog;
import ru.fendavex.paintball.dialogs.RentalDialog;
import ru.fendavex.paintball.dialogs.SignatureDialog;
import ru.fendavex.paintball.dialogs.TimeDialog;
import ru.fendavex.paintball.events.ModelChangedEvent;
import ru.fendavex.paintball.events.PcReceiverCommandEvent;
import ru.fendavex.paintball.fragments.BaseEventFragment;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.rest.RestManager;
import ru.fendavex.paintball.sound.SoundManager;
import ru.fendavex.paintball.widgets.UpdatedTeamView;

/**
 * Acts as its own listener for the controller's game, availability and timer callbacks, as the
 * result target of GameStateDialog and as the delegate of SignatureDialog, so all UI updates
 * arrive through the overrides below.
 */
public class ActiveClassicGameFragment extends BaseEventFragment implements IGameController.GameListener, IGameController.AvailableListener
        , IGameController.TimerListener, GameStateDialog.OnResultListener, SignatureDialog.OnSignatureSaved {

    @BindView(R.id.startButton) Button startButton;
    @BindView(R.id.stopButton) Button stopButton;

    /**
     * Penalty buttons for team 1 (controller side A) and team 2 (side B); onPenaltyAvailable
     * enables or disables all six together, and the remote penalty commands fire only while the
     * matching button is enabled.
     */
    @BindView(R.id.gross1) Button gross1Button;
    @BindView(R.id.major1) Button major1Button;
    @BindView(R.id.minor1) Button minor1Button;
    @BindView(R.id.gross2) Button gross2Button;
    @BindView(R.id.major2) Button major2Button;
    @BindView(R.id.minor2) Button minor2Button;

    @BindView(R.id.gross1Count) TextView gross1View;
    @BindView(R.id.major1Count) TextView major1View;
    @BindView(R.id.minor1Count) TextView minor1View;
    @BindView(R.id.gross2Count) TextView gross2View;
    @BindView(R.id.major2Count) TextView major2View;
    @BindView(R.id.minor2Count) TextView minor2View;

    /**
     * Each signature image is visible only while the game history holds bytes for that team;
     * updateSignature disables the matching button once a signature exists.
     */
    @BindView(R.id.team1SignatureImage) ImageView mTeam1SignatureImage;
    @BindView(R.id.team2SignatureImage) ImageView mTeam2SignatureImage;
    @BindView(R.id.team1SignatureBtn) Button mTeam1SignatureBtn;
    @BindView(R.id.team2SignatureBtn) Button mTeam2SignatureBtn;

    /**
     * The activated state of each flag button mirrors the controller's flag flags in
     * updateButtons, and enablement comes from onBaseAvailable.
     */
    @BindView(R.id.flagPull1) Button pull1Button;
    @BindView(R.id.flagPull2) Button pull2Button;
    @BindView(R.id.flagHang1) Button hang1Button;
    @BindView(R.id.flagHang2) Button hang2Button;

    /**
     * Each dot copies the activated state of its flag button, so the two always light together.
     */
    @BindView(R.id.flagPull1Dot) View pull1DotView;
    @BindView(R.id.flagPull2Dot) View pull2DotView;
    @BindView(R.id.flagHang1Dot) View hang1DotView;
    @BindView(R.id.flagHang2Dot) View hang2DotView;

    @BindView(R.id.bodiesAlive1) Button bodies1Button;
    @BindView(R.id.bodiesAlive2) Button bodies2Button;
    @BindView(R.id.bodiesAlive1Count) TextView bodies1View;
    @BindView(R.id.bodiesAlive2Count) TextView bodies2View;

    /**
     * Both timers are shown as mm:ss, and tapping either one opens a TimeDialog to edit the
     * current value.
     */
    @BindView(R.id.gameTimeTimer) TextView gameTimeView;
    @BindView(R.id.brakeTimeTimer) TextView brakeTimeView;

    @BindView(R.id.serverUrl) TextView serverUrlView;

    /**
     * The activated state of noHang and noPull exists only in these views; approveButtonClick
     * reads it as the operator's explicit choice that no team pulled or hung the flag.
     */
    @BindView(R.id.noHang) Button noHangButton;
    @BindView(R.id.noPull) Button noPullButton;
    @BindView(R.id.refApproveButton) Button refApproveButton;
    @BindView(R.id.approve) Button approveButton;

    @BindView(R.id.teamView1) UpdatedTeamView teamView1;
    @BindView(R.id.teamView2) UpdatedTeamView teamView2;

    /**
     * Enabled together by onPenaltyBoxAvailable.
     */
    @BindView(R.id.penaltyBox1Button) View penaltyBox1Button;
    @BindView(R.id.penaltyBox2Button) View penaltyBox2Button;

    /**
     * Visible only while the period is BREAK (see actualizePenalty).
     */
    @BindView(R.id.jumpContainer) View jumpContainer;

    @BindView(R.id.penaltyPanel1) View controlPanel1;
    @BindView(R.id.penaltyPanel2) View controlPanel2;

    /**
     * Keys passed to SignatureDialog and returned in onSignature to choose which team's signature
     * slot in GameHistory receives the bytes.
     */
    private static final String TEAM_A_ID = "A";
    private static final String TEAM_B_ID = "B";

    private static final Logger log = Logger.get(ActiveClassicGameFragment.class);
    private boolean isDualGame;


    /**
     * Null until setGameController runs; startGame, onDestroyView and the timer clicks check for
     * null, but the other handlers dereference it directly.
     */
    private ClassicGameController mGameController;

    /**
     * Must be called before onCreateView, otherwise startGame returns early and no listeners are
     * registered.
     */
    public void setGameController(ClassicGameController gameController) {
        mGameController = gameController;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_classic_game, container, false);
        ButterKnife.bind(this, view);
        // Order matters: every control is disabled first, and startGame then replays the
        // availability callbacks that re-enable only what the controller allows; swapping the two
        // calls would leave everything disabled.
        setEnable(false);
        startGame();
        // Shows the embedded server's address so other devices can connect; the full URL only goes
        // to the log.
        serverUrlView.setText(PaintBallApp.getServer().getIpAddress());
        log.info(PaintBallApp.getServer().getUrl());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the null guard in startGame, so listeners are removed only when they could have
        // been added.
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

        // Removes the history and log entries that the shared menu resource contains from this
        // screen's menu.
        menu.removeItem(R.id.menu_game_history);
        menu.removeItem(R.id.menu_game_log);

        // Show the media route menu item.
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        // Set the MediaRouteActionProvider selector for device discovery.
        ActivityMain activity = (ActivityMain) getActivity();
        mediaRouteActionProvider.setRouteSelector(activity.getChromecast().getMediaRouteSelector());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_game_history:
                GameHistory gameHistory = mGameController.getGameHistory();
                // The history is saved before the dialog opens, because the dialog receives only
                // the id and loads the record itself.
                new GameHistoryDao().save(gameHistory, null);
                ClassicGameHistoryDialog.start(getFragmentManager(), gameHistory.getId());
                return true;
            case R.id.menu_game_rental:
                // Rental can be opened only outside the GAME period; getInstance returns a shared
                // dialog, and the isAdded check keeps it from being shown twice.
                if (mGameController.getPeriod() != IGameController.Period.GAME) {
                    RentalDialog rentalDialog = RentalDialog.getInstance();
                    if (!rentalDialog.isAdded()) {
                        rentalDialog.show(getChildFragmentManager(), "rental_dialog");
                    }
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGameStateResult(GameState gameState) {
        // Result of the GameStateDialog opened from onNameClick, which sets this fragment as its
        // target.
        mGameController.setGameState(gameState);
    }

    /**
     * Reloads the controller's history only when the event carries the same record id with
     * different content. For example, if id 7 arrives with a team 2 signature added elsewhere,
     * setGameHistory replaces it and updateSignature shows the new image; an event equal to the
     * current history is ignored.
     */
    public void onEventMainThread(ModelChangedEvent<GameHistory> event) {
        if (event == null || !(event.getElement() instanceof GameHistory)) {
            return;
        }
        GameHistory gameHistory = event.getElement();
        GameHistory currentGameHistory = mGameController.getGameHistory();

        if ((gameHistory.getId() == currentGameHistory.getId()) && !gameHistory.equals(currentGameHistory)) {
            mGameController.setGameHistory(gameHistory, true);
            updateSignature();
        }
    }

    public void onEventMainThread(PcReceiverCommandEvent event) {
        // Remote commands are dropped while the controller is disabled; each case also checks that
        // the on-screen button is enabled, so the remote cannot bypass availability.
        if (!mGameController.isEnable()) {
            return;
        }
        switch (event.getCommand()) {
            case PCReceiver.COMMAND_PENALTY_A_MINOR: // control panel team 1 minor
                if (minor1Button.isEnabled()) minor1ButtonClick();
                break;
            case PCReceiver.COMMAND_PENALTY_A_MAJOR: // control panel team 1 major
                if (major1Button.isEnabled()) major1ButtonClick();
                break;
            case PCReceiver.COMMAND_PENALTY_A_GROSS: // control panel team 1 gross
                if (gross1Button.isEnabled()) gross1ButtonClick();
                break;
            case PCReceiver.COMMAND_PENALTY_B_MINOR: // control panel team 2 minor
                if (minor2Button.isEnabled()) minor2ButtonClick();
                break;
            case PCReceiver.COMMAND_PENALTY_B_MAJOR: // control panel team 2 major
                if (major2Button.isEnabled()) major2ButtonClick();
                break;
            case PCReceiver.COMMAND_PENALTY_B_GROSS: // control panel team 2 gross
                if (gross2Button.isEnabled()) gross2ButtonClick();
                break;
            case PCReceiver.COMMAND_APPROVE: // control panel approve
                if (approveButton.isEnabled()) approveButtonClick();
                break;
            case PCReceiver.COMMAND_FLAG_PULL_A: // flag pull team 1
                if (pull1Button.isEnabled()) flagPull1ButtonClick();
                break;
            case PCReceiver.COMMAND_FLAG_PULL_B: // flag pull team 2
                if (pull2Button.isEnabled()) flagPull2ButtonClick();
                break;
            case PCReceiver.COMMAND_START: // start, handled by the rental dialog when it is shown
                if (startButton.isEnabled()) {
                    if (RentalDialog.getInstance().isAdded()) {
                        RentalDialog.getInstance().onAutoClicked();
                    } else {
                        startButtonClick();
                    }
                }
                break;
            case PCReceiver.COMMAND_STOP: // stop, handled by the rental dialog when it is shown
                if (stopButton.isEnabled()) {
                    if (RentalDialog.getInstance().isAdded()) {
                        RentalDialog.getInstance().onStopClicked();
                    } else {
                        stopButtonClick();
                    }
                }
                break;
            case PCReceiver.COMMAND_BODIES_ALIVE_A: // bodies alive for team A
                // -1 is the value used when the command carries no data, and approveButtonClick
                // treats it as bodies not entered. Integer.valueOf throws NumberFormatException if
                // the first data item is not a number. Unlike the other cases, the bodies commands
                // do not check whether the bodies button is enabled.
                int players = -1;
                if (event.getData() != null && event.getData().length > 0) {
                    players = Integer.valueOf(event.getData()[0]);
                }
                mGameController.setTeamAPlayers(players);
                break;
            case PCReceiver.COMMAND_BODIES_ALIVE_B: // bodies alive for team B
                // Reuses the players variable declared in the team A case, because all cases share
                // one switch scope; it is reset to -1 so a missing value is not carried over.
                players = -1;
                if (event.getData() != null && event.getData().length > 0) {
                    players = Integer.valueOf(event.getData()[0]);
                }
                mGameController.setTeamBPlayers(players);
                break;
        }
    }

    public void startGame() {
        log.debug("startGame");
        // Does nothing until a controller is set; onCreateView calls this once the views are
        // bound.
        if (mGameController == null) {
            return;
        }
        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());

        // With a penalty box, the per-team life penalty table is shown and the round penalty table
        // disabled; without one, the reverse.
        boolean isPenaltyTable = mGameController.getGameRule().isPenaltyBoxEnabled();
        teamView1.setLifePenaltyDisabled(!isPenaltyTable);
        teamView1.setRoundPenaltyDisabled(isPenaltyTable);
        teamView2.setLifePenaltyDisabled(!isPenaltyTable);
        teamView2.setRoundPenaltyDisabled(isPenaltyTable);

        teamView1.setOnActionListener(mOnActionListener);
        teamView2.setOnActionListener(mOnActionListener);

        // The listeners are registered first, and the call*Callbacks methods then push the
        // controller's current timers, game state and availability into this fragment immediately,
        // so the screen matches the game without waiting for the next change.
        mGameController.addGameListener(this);
        mGameController.addAvailableListener(this);
        mGameController.addTimerListener(this);

        mGameController.callTimerCallbacks(this);
        mGameController.callGameCallbacks(this);
        mGameController.callAvailableCallbacks(this);

        actualizeSide(mGameController.isSideSwitched());
        actualizePenalty();

        // start with empty life penalty tables
        onPenaltyASetChanged(new ArrayList<>());
        onPenaltyBSetChanged(new ArrayList<>());

        updateSignature();
    }


    /**
     * Switches every interactive control at once; onCreateView uses it with false as the baseline
     * before the availability callbacks enable individual controls.
     */
    private void setEnable(boolean enable) {
        startButton.setEnabled(enable);
        stopButton.setEnabled(enable);
        bodies1Button.setEnabled(enable);
        bodies2Button.setEnabled(enable);
        pull1Button.setEnabled(enable);
        pull2Button.setEnabled(enable);
        hang1Button.setEnabled(enable);
        hang2Button.setEnabled(enable);
        minor1Button.setEnabled(enable);
        minor2Button.setEnabled(enable);
        major1Button.setEnabled(enable);
        major2Button.setEnabled(enable);
        gross1Button.setEnabled(enable);
        gross2Button.setEnabled(enable);
        penaltyBox1Button.setEnabled(enable);
        penaltyBox2Button.setEnabled(enable);
        approveButton.setEnabled(enable);
        noHangButton.setEnabled(enable);
        noPullButton.setEnabled(enable);
        mTeam1SignatureBtn.setEnabled(enable);
        mTeam2SignatureBtn.setEnabled(enable);
    }

    /**
     * Called from onScoreChange; the activated state of each flag button and its dot come from the
     * controller's flag flags.
     */
    void updateButtons() {
        pull1Button.setActivated(mGameController.isTeamAFlagPull());
        pull1DotView.setActivated(pull1Button.isActivated());
        pull2Button.setActivated(mGameController.isTeamBFlagPull());
        pull2DotView.setActivated(pull2Button.isActivated());
        hang1Button.setActivated(mGameController.isTeamAFlagHang());
        hang1DotView.setActivated(hang1Button.isActivated());
        hang2Button.setActivated(mGameController.isTeamBFlagHang());
        hang2DotView.setActivated(hang2Button.isActivated());

        // A recorded pull or hang clears the operator's matching "no pull" or "no hang" choice, so
        // approval then depends on the recorded flag; nothing in this method sets those choices
        // back to true.
        if (pull1Button.isActivated() || pull2Button.isActivated()) {
            noPullButton.setActivated(false);
        }

        if (hang1Button.isActivated() || hang2Button.isActivated()) {
            noHangButton.setActivated(false);
        }

        // Counts of zero or below are shown blank. For example, 3 shows "3", while both 0 and the
        // -1 "not entered" value show "".
        bodies1View.setText(mGameController.getTeamAPlayersAlive() > 0 ? String.valueOf(mGameController.getTeamAPlayersAlive()) : "");
        bodies2View.setText(mGameController.getTeamBPlayersAlive() > 0 ? String.valueOf(mGameController.getTeamBPlayersAlive()) : "");
    }

    /**
     * Decodes the stored signature bytes to a bitmap; decodeByteArray yields null for undecodable
     * data, which leaves the image empty. A present signature disables its button, while an absent
     * one only hides the image and leaves the button state to the availability callbacks.
     */
    private void updateSignature() {
        if (mGameController.getGameHistory().getTeam1Signature() != null) {
            mTeam1SignatureImage.setVisibility(View.VISIBLE);
            mTeam1SignatureImage.setImageBitmap(BitmapFactory.decodeByteArray(
                    mGameController.getGameHistory().getTeam1Signature(), 0,
                    mGameController.getGameHistory().getTeam1Signature().length));
            mTeam1SignatureBtn.setEnabled(false);
        } else {
            mTeam1SignatureImage.setVisibility(View.GONE);
        }
        if (mGameController.getGameHistory().getTeam2Signature() != null) {
            mTeam2SignatureImage.setVisibility(View.VISIBLE);
            mTeam2SignatureImage.setImageBitmap(BitmapFactory.decodeByteArray(
                    mGameController.getGameHistory().getTeam2Signature(), 0,
                    mGameController.getGameHistory().getTeam2Signature().length));
            mTeam2SignatureBtn.setEnabled(false);
        } else {
            mTeam2SignatureImage.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.startButton)
    void startButtonClick() {
        // Start behaves differently per period. In GAME the button is disabled before starting, so
        // a second tap or a remote COMMAND_START (which checks isEnabled) cannot start again. In
        // BREAK it is left as is, and in any other period nothing happens.
        switch (mGameController.getPeriod()) {
            case GAME:
                startButton.setEnabled(false);
                mGameController.start(1000);
                break;
            case BREAK:
                mGameController.start(0);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.stopButton)
    void stopButtonClick() {
        // Stopping and any further state changes are left to the controller, which reports back
        // through onStateChange and the availability callbacks.
        mGameController.stop();
    }

    @OnClick(R.id.refApproveButton)
    void refApproveButtonClick() {
        // Opens the history dialog by id; onStateChange shows this button only at END and only for
        // a game with a tournament code.
        GameHistoryDialog.start(getFragmentManager(), mGameController.getGameHistory().getId());
    }

    @OnClick(R.id.bodiesAlive1)
    void bodies1ButtonClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_gamerule_bodies_alive);
        // The list holds "0" up to the rule's player count, so item index equals player count. The
        // current count preselects the matching item, and -1 preselects none. For example, with 5
        // players the choices are "0" to "5", and tapping "3" calls setTeamAPlayers(3).
        builder.setSingleChoiceItems(new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_list_item_single_choice, getAvailablePlayersList())
                , mGameController.getTeamAPlayers(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mGameController.setTeamAPlayers(which);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @OnClick(R.id.bodiesAlive2)
    void bodies2ButtonClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_gamerule_bodies_alive);
        // Same as bodies1ButtonClick but reads and writes team B's count.
        builder.setSingleChoiceItems(new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_list_item_single_choice, getAvailablePlayersList())
                , mGameController.getTeamBPlayers(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mGameController.setTeamBPlayers(which);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private List<String> getAvailablePlayersList() {
        List<String> result = new ArrayList<>();
        // The bound is inclusive, so the list has players + 1 entries; a rule with 0 players
        // yields just "0".
        for (int i = 0; i <= mGameController.getGameParameters().getRule().getPlayers(); i++) {
            result.add(String.valueOf(i));
        }
        return result;
    }

    @OnClick(R.id.flagPull1)
    void flagPull1ButtonClick() {
        mGameController.onFlagPullAClick();
    }

    @OnClick(R.id.flagPull2)
    void flagPull2ButtonClick() {
        mGameController.onFlagPullBClick();
    }

    @OnClick(R.id.flagHang1)
    void flagHang1ButtonClick() {
        mGameController.onFlagHangAClick();
    }

    @OnClick(R.id.flagHang2)
    void flagHang2ButtonClick() {
        mGameController.onFlagHangBClick();
    }

    @OnClick(R.id.approve)
    void approveButtonClick() {
        // The checks run in order, and the first one that fails shows a toast and returns without
        // approving. For example, if team A pulled, nobody hung and "no hang" is not activated,
        // the operator sees "Flag hang is not selected".
        if (!mGameController.isTeamAFlagPull() && !mGameController.isTeamBFlagPull()) {
            if (!noPullButton.isActivated()) {
                Toast.makeText(getContext(), "Flag pull is not selected", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (!mGameController.isTeamAFlagHang() && !mGameController.isTeamBFlagHang()) {
            if (!noHangButton.isActivated()) {
                Toast.makeText(getContext(), "Flag hang is not selected", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Zero is a valid count here; only the negative "not entered" value blocks approval.
        if (mGameController.getTeamAPlayers() < 0 || mGameController.getTeamBPlayers() < 0) {
            Toast.makeText(getContext(), "Bodies alive not entered", Toast.LENGTH_LONG).show();
            return;
        }
        // Both teams must have signed; the signatures are captured through
        // onChangeSignatureClicked and onSignature.
        if (mGameController.getGameHistory().getTeam1Signature() == null
                || mGameController.getGameHistory().getTeam2Signature() == null) {
            Toast.makeText(getContext(), "No signature", Toast.LENGTH_LONG).show();
            return;
        }
        // The controller decides whether the approved game needs uploading, and the current
        // history is then sent through the default RestManager.
        boolean needUpload = mGameController.approve();
        if (needUpload) {
            RestManager.getDefault().uploadGame(mGameController.getGameHistory());
        }
    }

    @OnClick(R.id.noHang)
    void noHangButtonClick() {
        // The view is marked before the controller is told; the mark stays until updateButtons
        // clears it when a real hang is recorded.
        noHangButton.setActivated(true);
        mGameController.noHang();
    }

    @OnClick(R.id.noPull)
    void noPullButtonClick() {
        // Same as noHangButtonClick, for the flag pull.
        noPullButton.setActivated(true);
        mGameController.noPull();
    }

    @OnClick({R.id.minor1, 2131362138})
    void minor1ButtonClick() {
        // Adds a MINOR penalty for team A through the controller; PcReceiverCommandEvent calls
        // these handlers directly for remote penalty commands.
        mGameController.onPenaltyAClick(Penalty.Type.MINOR);
    }

    @OnClick({R.id.major1, 2131362139})
    void major1ButtonClick() {
        mGameController.onPenaltyAClick(Penalty.Type.MAJOR);
    }

    @OnClick({R.id.gross1, 2131362140})
    void gross1ButtonClick() {
        mGameController.onPenaltyAClick(Penalty.Type.GROSS);
    }

    @OnClick({R.id.minor2, 2131362138})
    void minor2ButtonClick() {
        // Penalty handlers for team B, mirroring the team A trio above.
        mGameController.onPenaltyBClick(Penalty.Type.MINOR);
    }

    @OnClick({R.id.major2, 2131362139})
    void major2ButtonClick() {
        mGameController.onPenaltyBClick(Penalty.Type.MAJOR);
    }

    @OnClick({R.id.gross2, 2131362140})
    void gross2ButtonClick() {
        mGameController.onPenaltyBClick(Penalty.Type.GROSS);
    }

    @OnClick(R.id.penaltyBox1Button)
    void penaltyBox1Click() {
        // The penalty-box action itself is left to the controller, and availability is set in
        // onPenaltyBoxAvailable.
        mGameController.onPenaltyBoxAClick();
    }

    @OnClick(R.id.penaltyBox2Button)
    void penaltyBox2Click() {
        mGameController.onPenaltyBoxBClick();
    }

    @OnClick(R.id.gameTimeTimer)
    void onGameTimeClick() {
        if (mGameController != null) {
            // The dialog starts at the current game time and writes the edited value back to the
            // controller; the display then updates through onGameTimeChange.
            TimeDialog dialog = TimeDialog.getInstance(mGameController.getCurrentGameTime());
            dialog.show(getFragmentManager(), "timeDialog");
            dialog.setTimeListener(new TimeDialog.OnSetTimeListener() {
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
            // Same flow as onGameTimeClick, but for the break timer.
            TimeDialog dialog = TimeDialog.getInstance(mGameController.getCurrentBrakeTime());
            dialog.show(getFragmentManager(), "timeDialog");
            dialog.setTimeListener(new TimeDialog.OnSetTimeListener() {
                @Override
                public void onSetTime(int time) {
                    mGameController.setCurrentBrakeTime(time);
                }
            });
        }
    }

    @OnClick({R.id.team1SignatureBtn, R.id.team2SignatureBtn})
    public void onChangeSignatureClicked(View view) {
        String team = null;
        // Maps the tapped button to the team key that SignatureDialog later passes back to
        // onSignature; any other id leaves team null and returns.
        switch (view.getId()) {
            case R.id.team1SignatureBtn:
                team = TEAM_A_ID;
                break;
            case R.id.team2SignatureBtn:
                team = TEAM_B_ID;
                break;
        }
        if (team == null) return;
        SignatureDialog signatureDialog = SignatureDialog.getInstance(team);
        // This fragment receives the captured bytes through onSignature.
        signatureDialog.setDelegate(this);
        signatureDialog.show(getFragmentManager(), "dialog_signature");
    }

    @OnClick(R.id.gogglesBtn)
    public void onGogglesClick() {
        // Plays the sound clip and does nothing else.
        SoundManager.play(SoundManager.SOUND_MISSION_LIVE_FIELD);
    }

    @Override
    public void onSignature(String team, byte[] bytes) {
        // The team key picks the signature slot; an unknown key changes nothing, but the history
        // is still saved and the views are still refreshed.
        switch (team) {
            case TEAM_A_ID:
                mGameController.getGameHistory().setTeam1Signature(bytes);
                break;
            case TEAM_B_ID:
                mGameController.getGameHistory().setTeam2Signature(bytes);
                break;
        }
        // The history is saved immediately, and updateSignature then shows the image and disables
        // that team's signature button.
        new GameHistoryDao().save(mGameController.getGameHistory(), null);
        updateSignature();
    }

    // region Updated Team support methods
    UpdatedTeamView.OnActionListener mOnActionListener = new UpdatedTeamView.OnActionListener() {

        @Override
        public void onScoreClick() {

        }

        @Override
        public void onPlusClick(UpdatedTeamView origin) {

        }

        @Override
        public void onMinusClick(UpdatedTeamView origin) {

        }

        @Override
        public void onNameClick() {
            GameStateDialog gameStateDialog = GameStateDialog.start(getFragmentManager(), mGameController.getGameState());
            // Setting the target fragment lets the dialog deliver its result to onGameStateResult.
            gameStateDialog.setTargetFragment(ActiveClassicGameFragment.this, 0);
        }

        @Override
        public void onPenaltyClick(Penalty penalty) {

        }

        @Override
        public void onPenaltyIncClick(Penalty penalty) {
            // Raises the penalty to the next severity as defined by Penalty.Type.next().
            mGameController.setPenaltyType(penalty, penalty.getType().next());
        }

        @Override
        public void onPenaltyDecClick(Penalty penalty) {
            // MINOR is the lowest type here, so lowering a MINOR deletes the penalty instead; for
            // example MAJOR lowers to MINOR, and MINOR is removed.
            if (penalty.getType() == Penalty.Type.MINOR) {
                mGameController.deletePenalty(penalty);
            } else {
                mGameController.setPenaltyType(penalty, penalty.getType().prev());
            }
        }

    };

    // endregion

    // region Game Callbacks

    @Override
    public void onGameTimeChange(int gameTime) {
        // Seconds are formatted as mm:ss, for example 125 becomes "02:05"; minutes are not capped,
        // so 6000 becomes "100:00".
        gameTimeView.setText(String.format("%02d:%02d", gameTime / 60, gameTime % 60));
    }

    @Override
    public void onBrakeTimeChange(int brakeTime) {
        brakeTimeView.setText(String.format("%02d:%02d", brakeTime / 60, brakeTime % 60));
    }

    @Override
    public void onPenaltyTimeChangeA(List<Penalty> aPenalties) {
        // Refreshes team 1's life penalty table as the controller updates it.
        teamView1.setLifePenaltyTable(aPenalties);
    }

    @Override
    public void onPenaltyTimeChangeB(List<Penalty> bPenalties) {
        teamView2.setLifePenaltyTable(bPenalties);
    }

    @Override
    public void onInnerStateChanged() {
        log.debug("onInnerStateChanged");
        // The side state and both team names are refreshed whenever the controller reports an
        // inner state change.
        actualizeSide(mGameController.isSideSwitched());
        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());
    }

    @Override
    public void onStateChange(IGameController.State state, IGameController.Period period) {
        // In rental mode, the shared rental dialog pops up automatically in each BREAK that is not
        // the end of the game. The IllegalStateException catch covers show() being called after
        // the fragment's state has been saved, so the pop-up is simply skipped.
        if (period == IGameController.Period.BREAK && mGameController.getState() != IGameController.State.END
                && PrefUtils.isRentalMode(getContext())) {
            RentalDialog rentalDialog = RentalDialog.getInstance();
            try {
                if (!rentalDialog.isAdded()) {
                    rentalDialog.show(getChildFragmentManager(), "rental_dialog");
                }
            } catch (IllegalStateException e) {
                // do nothing
            }
        }
        // Team 1's view animates in the BASE2 and TOWEL2 states, and team 2's view in BASE1 and
        // TOWEL1.
        teamView1.animate(state == IGameController.State.BASE2 || state == IGameController.State.TOWEL2);
        teamView2.animate(state == IGameController.State.BASE1 || state == IGameController.State.TOWEL1);

        if (state == IGameController.State.END) {
            // The history is persisted when the game reaches END, before the ref-approve button's
            // visibility is decided.
            new GameHistoryDao().save(mGameController.getGameHistory(), null);
        }

        refApproveButton.setVisibility(
                mGameController.getGameHistory().getTournamentCode() != null
                        && mGameController.getState() == IGameController.State.END
                        ? View.VISIBLE : View.GONE);
        persistCurrentState();
    }

    @Override
    public void onRoundEnd(int round, int time, int scoreA, int scoreB) {
    }

    void persistCurrentState() {

    }

    @Override
    public void onTagsChanged() {
    }

    @Override
    public void onRoleSwitched(boolean switched) {
    }

    @Override
    public void onPeriodChange(IGameController.Period period, IGameController.State state) {
        // The timer for the running period is drawn in the team red colour and the other in black.
        gameTimeView.setTextColor(getResources().getColor(period == IGameController.Period.GAME ? R.color.teamRed : android.R.color.black));
        brakeTimeView.setTextColor(getResources().getColor(period == IGameController.Period.BREAK ? R.color.teamRed : android.R.color.black));
        // The jump container's visibility is updated on every period change, since it depends on
        // BREAK.
        actualizePenalty();
    }

    @Override
    public void onBaseAvailable(boolean availability) {
        // Shares the noPull and noHang visibility with onApproveAvailable; whichever of the two
        // callbacks runs last decides whether those buttons are shown.
        noPullButton.setEnabled(availability);
        noPullButton.setVisibility(availability ? View.VISIBLE : View.GONE);
        noHangButton.setEnabled(availability);
        noHangButton.setVisibility(availability ? View.VISIBLE : View.GONE);
        pull1Button.setEnabled(availability);
        pull1DotView.setEnabled(availability);
        pull2Button.setEnabled(availability);
        pull2DotView.setEnabled(availability);
        hang1Button.setEnabled(availability);
        hang1DotView.setEnabled(availability);
        hang2Button.setEnabled(availability);
        hang2DotView.setEnabled(availability);
        bodies1Button.setEnabled(availability);
        bodies2Button.setEnabled(availability);
    }

    @Override
    public void onPenaltyAvailable(boolean availability) {
        // All six penalty buttons switch together, which also controls whether the remote penalty
        // commands take effect.
        minor1Button.setEnabled(availability);
        major1Button.setEnabled(availability);
        gross1Button.setEnabled(availability);
        minor2Button.setEnabled(availability);
        major2Button.setEnabled(availability);
        gross2Button.setEnabled(availability);
    }

    @Override
    public void onStartAvailable(boolean availability) {
        startButton.setEnabled(availability);
        // Availability also hides the button, not just greys it out; the stop button below is
        // handled the same way.
        startButton.setVisibility(availability ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStopAvailable(boolean availability) {
        stopButton.setEnabled(availability);
        stopButton.setVisibility(availability ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEndAvailable(boolean availability) {
    }

    @Override
    public void onSwitchSideAvailable(boolean availability) {
    }

    @Override
    public void onReverseAvailable(boolean availability) {

    }

    @Override
    public void onTimeoutAAvailable(boolean availability) {

    }

    @Override
    public void onTimeoutBAvailable(boolean availability) {

    }

    @Override
    public void onTowelAvailable(boolean availability) {

    }

    @Override
    public void onNoPointsAvailable(boolean availability) {

    }

    @Override
    public void onApproveAvailable(boolean availability) {
        // Also enables both signature buttons; updateSignature disables a signed team's button, so
        // whichever of the two runs last decides the state.
        approveButton.setEnabled(availability);
        approveButton.setVisibility(availability ? View.VISIBLE : View.GONE);
        noPullButton.setVisibility(availability ? View.VISIBLE : View.GONE);
        noHangButton.setVisibility(availability ? View.VISIBLE : View.GONE);
        mTeam1SignatureBtn.setEnabled(availability);
        mTeam2SignatureBtn.setEnabled(availability);
    }

    @Override
    public void onScoreChange() {
        // Flag and bodies-alive indicators are refreshed together with the score, so any
        // controller change reported through onScoreChange redraws them.
        teamView1.setScore(mGameController.getScoreA());
        teamView2.setScore(mGameController.getScoreB());

        updateButtons();
    }

    @Override
    public void onTeamReady(boolean ready) {

    }

    @Override
    public void onFieldAClick() {

    }

    @Override
    public void onFieldBClick() {

    }

    @Override
    public void onTimeoutAClick() {

    }

    @Override
    public void onTimeoutBClick() {

    }

    @Override
    public void onStartClick() {

    }

    @Override
    public void onReverseClick() {

    }

    @Override
    public void onNoPointsClick() {

    }

    @Override
    public void onApproveClick() {

    }

    @Override
    public void onOverTime() {

    }

    @Override
    public void onPenaltyBoxAvailable(boolean availability) {
        penaltyBox1Button.setEnabled(availability);
        penaltyBox2Button.setEnabled(availability);
    }

    @Override
    public void onPenaltyASetChanged(List<Penalty> set) {
        // The life table takes the reported set as given, while the round table is rebuilt each
        // time with only round 1, taken from the controller. For example, two current round-1
        // penalties produce one RoundPenalty(1, [p1, p2]).
        List<RoundPenalty> penalties = new ArrayList<>();
        penalties.add(new RoundPenalty(1, mGameController.getPenaltyAInRound(1).toArray(new Penalty[0])));
        teamView1.setLifePenaltyTable(set);
        teamView1.setRoundPenaltyTable(penalties);
    }

    @Override
    public void onPenaltyBSetChanged(List<Penalty> set) {
        // Same rebuild for team B's views.
        List<RoundPenalty> penalties = new ArrayList<>();
        penalties.add(new RoundPenalty(1, mGameController.getPenaltyBInRound(1).toArray(new Penalty[0])));
        teamView2.setLifePenaltyTable(set);
        teamView2.setRoundPenaltyTable(penalties);
    }

    @Override
    public void onSideSwitched(boolean switched) {
        actualizeSide(switched);
    }

    void actualizePenalty() {
        // The jump container is visible only during BREAK; startGame and onPeriodChange keep it in
        // sync.
        jumpContainer.setVisibility(mGameController.getPeriod() == IGameController.Period.BREAK ? View.VISIBLE : View.GONE);
    }

    private void actualizeSide(boolean switched) {
    }
// endregion
}
