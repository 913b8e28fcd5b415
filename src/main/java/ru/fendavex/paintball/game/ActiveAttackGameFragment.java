/*
 * Runs the operator screen for an attack-mode paintball game. It sends on-screen buttons, menu
 * items and PC receiver commands to an AttackGameController, and shows the controller's listener
 * callbacks in the views. setGameController must be called before the view is created, because
 * onCreateView calls startGame, which uses the controller straight away. startGame registers this
 * fragment as game, availability and timer listener and asks the controller to replay its current
 * callbacks so the views start in sync; onDestroyView unregisters all three. Each state change
 * writes the game bundle to preferences, and reaching END also saves the game history.
 */
package ru.fendavex.paintball.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.FormatUtils;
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
 * Implements four listener interfaces; many GameListener callbacks are empty, so those controller
 * events change nothing on this screen.
 */
public class ActiveAttackGameFragment extends BaseEventFragment implements IGameController.GameListener,
        IGameController.AvailableListener, IGameController.TimerListener, GameStateDialog.OnResultListener {

    private static final Logger log = Logger.get(ActiveAttackGameFragment.class);
    
    @BindView(R.id.approve)
    Button approveButton;

    @BindView(R.id.startButton)
    Button startButton;

    @BindView(R.id.stopButton)
    Button stopButton;

    @BindView(R.id.base1)
    Button base1Button;

    @BindView(R.id.base2)
    Button base2Button;

    @BindView(R.id.switchSide)
    Button switchSideButton;

    @BindView(R.id.switchSideLabel)
    View switchSideLabel;

    @BindView(R.id.teamView1)
    UpdatedTeamView teamView1;

    @BindView(R.id.teamView2)
    UpdatedTeamView teamView2;

    @BindView(R.id.teamContainer1)
    LinearLayout teamContainer1;

    @BindView(R.id.teamContainer2)
    LinearLayout teamContainer2;

    @BindView(R.id.team1Timer)
    TextView team1TimerView;

    @BindView(R.id.team2Timer)
    TextView team2TimerView;

    @BindView(R.id.team1Attack)
    View team1Attack;

    @BindView(R.id.team2Attack)
    View team2Attack;

    @BindView(R.id.gameTimeTimer)
    TextView gameTimeView;

    @BindView(R.id.brakeTimeTimer)
    TextView brakeTimeView;

    @BindView(R.id.serverUrl)
    TextView serverUrlView;

    @BindView(R.id.jumpContainer)
    View jumpContainer;

    /**
     * Stays null until setGameController is called; only onBrakeTimeClick checks for null, and
     * every other path dereferences it directly.
     */
    private AttackGameController mGameController;

    /**
     * Must run before onCreateView, since startGame registers listeners on this controller and
     * reads names, flags and period from it.
     */
    public void setGameController(AttackGameController gameController) {
        mGameController = gameController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_attack_game, container, false);

        // Binding must come first: every @BindView field is null until here, and setEnable and
        // startGame below touch them.
        ButterKnife.bind(this, view);

        // Disables the controls first; startGame then enables all of them again or leaves them off
        // according to isStartAvailable.
        setEnable(false);

        startGame();

        teamView1.showOnlyScore();
        teamView2.showOnlyScore();

        // Shows the server's IP address on screen while only the full URL goes to the log.
        serverUrlView.setText(PaintBallApp.getServer().getIpAddress());
        log.info(PaintBallApp.getServer().getUrl());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the three add calls in startGame; without these the controller would keep
        // calling into views that no longer exist.
        mGameController.removeGameListener(this);
        mGameController.removeAvailableListener(this);
        mGameController.removeTimerListener(this);
    }

    /**
     * Shared by both team views, so a name click on either side opens the same dialog; all other
     * actions are no-ops because the views only show the score.
     */
    UpdatedTeamView.OnActionListener onActionListener = new UpdatedTeamView.OnActionListener() {
        @Override
        public void onNameClick() {
            GameStateDialog stateDialog = GameStateDialog.start(getFragmentManager(),
                    mGameController.getGameState());
            // Makes this fragment the dialog's target, so the state the user picks can reach
            // onGameStateResult.
            stateDialog.setTargetFragment(ActiveAttackGameFragment.this, 0);
        }

        @Override
        public void onMinusClick(UpdatedTeamView teamView) {

        }

        @Override
        public void onPlusClick(UpdatedTeamView teamView) {

        }

        @Override
        public void onPenaltyIncClick(Penalty penalty) {

        }

        @Override
        public void onPenaltyDecClick(Penalty penalty) {

        }

        @Override
        public void onScoreClick() {

        }

        @Override
        public void onPenaltyClick(Penalty penalty) {

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_active_game, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

        MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider)
                MenuItemCompat.getActionProvider(mediaRouteMenuItem);

        // Casts the host to ActivityMain, so this fragment only works inside that activity; the
        // cast route button offers routes matching its Chromecast selector.
        mediaRouteActionProvider.setRouteSelector(((ActivityMain)getActivity()).getChromecast().getMediaRouteSelector());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_game_log: {
                GameLogDialog.start(getFragmentManager(), mGameController.getGameHistory());
                return true;
            }
            // Opens the rental dialog only outside the GAME period; the isAdded check stops the
            // shared instance being shown twice. The item is reported as handled even when nothing
            // opens.
            case R.id.menu_game_rental: {
                if (mGameController.getPeriod() != IGameController.Period.GAME) {
                    RentalDialog rentalDialog = RentalDialog.getInstance();
                    if (!rentalDialog.isAdded()) {
                        rentalDialog.show(getChildFragmentManager(), "rental_dialog");
                    }
                }
                return true;
            }
            case R.id.menu_game_history: {
                // Saves the current history before opening the dialog, which is given only the id
                // and not the object.
                GameHistory gameHistory = mGameController.getGameHistory();
                new GameHistoryDao().save(gameHistory, null);
                GameHistoryDialog.start(getFragmentManager(), gameHistory.getId());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGameStateResult(GameState state) {
        mGameController.setGameState(state);
    }

    /**
     * Called on every controller state change, so the preferences always hold the game manager's
     * latest bundle.
     */
    void persistCurrentState() {
        PrefUtils.setActiveGameState(getContext(), PaintBallApp.getInstance().getGameManager().getGameBundle());
    }

    /**
     * Takes a changed history only if it has the same id as the game's one and differs from it.
     * For example, an event for history 5 while the game holds history 7 is ignored, and an equal
     * copy of history 7 is ignored as well.
     */
    public void onEventMainThread(ModelChangedEvent<GameHistory> event) {
        if (event != null && event.getElement() instanceof GameHistory) {
            GameHistory eventHistory = event.getElement();
            GameHistory history = mGameController.getGameHistory();
            if (eventHistory.getId() == history.getId() && !eventHistory.equals(history)) {
                mGameController.setGameHistory(eventHistory);
            }
        }
    }

    /**
     * Maps hardware receiver commands onto the same actions as the on-screen controls and drops
     * every command while the controller is disabled.
     */
    public void onEventMainThread(PcReceiverCommandEvent event) {
        if (!mGameController.isEnable()) return;

        switch (event.getCommand()) {
            case PCReceiver.COMMAND_START: {
                // Start and stop obey the button's enabled state; while the rental dialog is
                // showing, the command goes to that dialog instead of the game.
                if (startButton.isEnabled()) {
                    if (RentalDialog.getInstance().isAdded()) {
                        RentalDialog.getInstance().onAutoClicked();
                    } else {
                        startButtonClick();
                    }
                }
                break;
            }
            case PCReceiver.COMMAND_STOP: {
                if (stopButton.isEnabled()) {
                    if (RentalDialog.getInstance().isAdded()) {
                        RentalDialog.getInstance().onStopClicked();
                    } else {
                        stopButtonClick();
                    }
                }
                break;
            }
            case PCReceiver.COMMAND_BASE_A:
            case PCReceiver.COMMAND_BUTTON1: {
                // Two receiver codes map to each base, and a base press is also accepted while the
                // controller reports ready as available, even if the button is disabled.
                if (base1Button.isEnabled() || mGameController.isReadyAvailable()) {
                    base1ButtonClick();
                }
                break;
            }
            case PCReceiver.COMMAND_BASE_B:
            case PCReceiver.COMMAND_BUTTON2: {
                if (base2Button.isEnabled() || mGameController.isReadyAvailable()) {
                    base2ButtonClick();
                }
                break;
            }
            // Penalty and approve commands skip the button-state checks.
            case PCReceiver.COMMAND_PENALTY_A_MINOR: {
                mGameController.onPenaltyAClick(Penalty.Type.MINOR);
                break;
            }
            case PCReceiver.COMMAND_PENALTY_A_MAJOR: {
                mGameController.onPenaltyAClick(Penalty.Type.MAJOR);
                break;
            }
            case PCReceiver.COMMAND_PENALTY_A_GROSS: {
                mGameController.onPenaltyAClick(Penalty.Type.GROSS);
                break;
            }
            case PCReceiver.COMMAND_PENALTY_B_MINOR: {
                mGameController.onPenaltyBClick(Penalty.Type.MINOR);
                break;
            }
            case PCReceiver.COMMAND_PENALTY_B_MAJOR: {
                mGameController.onPenaltyBClick(Penalty.Type.MAJOR);
                break;
            }
            case PCReceiver.COMMAND_PENALTY_B_GROSS: {
                mGameController.onPenaltyBClick(Penalty.Type.GROSS);
                break;
            }
            case PCReceiver.COMMAND_APPROVE: {
                mGameController.approve();
                break;
            }
        }
    }

    /**
     * The order matters: listeners are registered, then the controller replays the timer, game and
     * availability callbacks so labels, scores and buttons match the current state. setEnable runs
     * after that replay, so its single flag overrides the enabled state the start and stop
     * callbacks set, while their visibility stays as the callbacks left it.
     */
    public void startGame() {
        log.debug("startGame");

        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());

        teamView1.setOnActionListener(onActionListener);
        teamView2.setOnActionListener(onActionListener);

        mGameController.addGameListener(this);
        mGameController.addAvailableListener(this);
        mGameController.addTimerListener(this);

        mGameController.callTimerCallbacks(this);
        mGameController.callGameCallbacks(this);
        mGameController.callAvailableCallbacks(this);

        actualizeRole(mGameController.isAttackSwitched());
        actualizeSide(mGameController.isSideSwitched());

        actualizePenalty();

        setEnable(mGameController.isStartAvailable());

        // Calls both penalty handlers with empty lists; both handlers are empty, so this changes
        // no view.
        onPenaltyASetChanged(new ArrayList<Penalty>());
        onPenaltyBSetChanged(new ArrayList<Penalty>());
    }

    /**
     * Covers five controls; approve is left alone and is driven only by onApproveAvailable.
     */
    private void setEnable(boolean enable) {
        startButton.setEnabled(enable);
        stopButton.setEnabled(enable);
        base1Button.setEnabled(enable);
        base2Button.setEnabled(enable);
        switchSideButton.setEnabled(enable);
    }

    @Override
    public void onInnerStateChanged() {
        log.debug("onInnerStateChanged");

        actualizeSide(mGameController.isSideSwitched());

        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());

        team1TimerView.setText(FormatUtils.formatTime(mGameController.getTeamAAttackTimer()));
        team2TimerView.setText(FormatUtils.formatTime(mGameController.getTeamBAttackTimer()));
    }

    @Override
    public void onStateChange(IGameController.State state, IGameController.Period period) {

        // In rental mode, entering a break that is not the end of the game opens the rental dialog
        // automatically.
        if (period == IGameController.Period.BREAK && mGameController.getState() != IGameController.State.END
                && PrefUtils.isRentalMode(getContext())) {

            RentalDialog rentalDialog = RentalDialog.getInstance();
            // show() throws IllegalStateException if the fragment's state is already saved; the
            // exception is swallowed, so the dialog is simply not shown then.
            try {
                if (!rentalDialog.isAdded()) {
                    rentalDialog.show(getChildFragmentManager(), "rental_dialog");
                }
            } catch (IllegalStateException e) {
                // skip
            }
        }

        // Only the END state writes the history to the database; persisting the bundle below
        // happens on every change.
        if (state == IGameController.State.END) {
            new GameHistoryDao().save(mGameController.getGameHistory(), null);
        }

        persistCurrentState();
    }

    @Override
    public void onPeriodChange(IGameController.Period period, IGameController.State state) {
        // The break timer turns red during BREAK and black otherwise; the penalty buttons are
        // shown or hidden in the same step.
        brakeTimeView.setTextColor(getResources().getColor(period == IGameController.Period.BREAK ? R.color.teamRed : android.R.color.black));
        actualizePenalty();
    }

    @Override
    public void onStartAvailable(boolean enable) {
        startButton.setEnabled(enable);
        // GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
        startButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStopAvailable(boolean enable) {
        stopButton.setEnabled(enable);
        stopButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onApproveAvailable(boolean enable) {
        approveButton.setEnabled(enable);
        approveButton.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    // TimerListener methods ===================================
    @Override
    public void onGameTimeChange(int gameTime) {
        // Splits seconds into minutes and seconds, e.g. 125 gives "02:05"; 6000 or more widens the
        // minutes past two digits, e.g. "100:00".
        gameTimeView.setText(String.format("%02d:%02d", gameTime / 60, gameTime % 60));
    }

    @Override
    public void onBrakeTimeChange(int brakeSeconds) {
        brakeTimeView.setText(String.format("%02d:%02d", brakeSeconds / 60, brakeSeconds % 60));
    }

    // Button click methods ========================================
    @OnClick(R.id.startButton)
    void startButtonClick() {
        // In GAME the start button is disabled at once, so a second press or a receiver
        // COMMAND_START, which checks isEnabled(), is ignored until availability callbacks turn it
        // back on. BREAK calls start with 0 and keeps the button as it is; any other period does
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
        mGameController.stop();
    }

    @OnClick(R.id.base1)
    void base1ButtonClick() {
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

    /**
     * All three jump buttons give team A a penalty, with types MINOR, MAJOR and GROSS; their
     * container is visible only during BREAK.
     */
    @OnClick(R.id.jump1)
    void onJump1Click() {
        mGameController.onPenaltyAClick(Penalty.Type.MINOR);
    }

    @OnClick(R.id.jump2)
    void onJump2Click() {
        mGameController.onPenaltyAClick(Penalty.Type.MAJOR);
    }

    @OnClick(R.id.jump3)
    void onJump3Click() {
        mGameController.onPenaltyAClick(Penalty.Type.GROSS);
    }

    @OnClick(R.id.brakeTimeTimer)
    void onBrakeTimeClick() {
        // The only controller access guarded against null; the dialog opens pre-filled with the
        // current break length, and the chosen seconds are written back to the controller.
        if (mGameController != null) {
            final TimeDialog timeDialog = TimeDialog.getInstance(mGameController.getCurrentBrakeTime());
            timeDialog.show(getFragmentManager(), "timeDialog");
            timeDialog.setTimeListener(new TimeDialog.OnSetTimeListener() {
                @Override
                public void onSetTime(int seconds) {
                    mGameController.setCurrentBrakeTime(seconds);
                }
            });
        }
    }

    @OnClick(R.id.switchSide)
    public void onSwitchSideClick() {
        // Only asks the controller; the label changes when the controller reports back through
        // onSideSwitched.
        mGameController.onSwitchSide();
    }

    @OnClick(R.id.switchRole)
    public void onSwitchRoleClick() {
        // Timer colours change only when the controller calls onRoleSwitched.
        mGameController.onSwitchRole();
    }

    @OnClick(R.id.goggles)
    public void onGogglesClick() {
        SoundManager.play(SoundManager.SOUND_MISSION_LIVE_FIELD);
    }

    private void actualizeSide(boolean switchSide) {
        // INVISIBLE keeps the label's space, so the layout does not shift when sides are switched.
        switchSideLabel.setVisibility(switchSide ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * When true, team 1's timer is black and team 2's light gray; when false, the colours swap.
     */
    private void actualizeRole(boolean switchRole) {
        team1TimerView.setTextColor(getResources().getColor(switchRole ? R.color.black : R.color.teamGrayLight) );
        team2TimerView.setTextColor(getResources().getColor(switchRole ? R.color.teamGrayLight : R.color.black) );
    }

    void actualizePenalty() {
        // Shows the penalty jump buttons only in the BREAK period; called from startGame and from
        // every period change.
        jumpContainer.setVisibility(mGameController.getPeriod() == IGameController.Period.BREAK ? View.VISIBLE : View.GONE);
    }

    // UNUSED
    @Override
    public void onFieldAClick() {
    }

    @Override
    public void onFieldBClick() {
    }

    @Override
    public void onRoundEnd(int round, int time, int scoreA, int scoreB) {
    }

    @Override
    public void onBaseAvailable(boolean enable) {

    }

    @Override
    public void onNoPointsAvailable(boolean enable) {
    }

    @Override
    public void onReverseAvailable(boolean enable) {
    }

    @Override
    public void onTowelAvailable(boolean enable) {
    }

    @Override
    public void onTimeoutAAvailable(boolean enable) {

    }

    @Override
    public void onTimeoutBAvailable(boolean enable) {
    }

    @Override
    public void onPenaltyAvailable(boolean enable) {
    }

    @Override
    public void onSwitchSideAvailable(boolean enable) {
    }

    @Override
    public void onNoPointsClick() {

    }

    @Override
    public void onTimeoutAClick() {

    }

    @Override
    public void onTimeoutBClick() {
    }

    @Override
    public void onReverseClick() {

    }

    @Override
    public void onStartClick() {

    }

    @Override
    public void onApproveClick() {

    }

    @Override
    public void onScoreChange() {
        // Both scores are read again from the controller on every change, so the two team views
        // never drift apart.
        teamView1.setScore(mGameController.getScoreA());
        teamView2.setScore(mGameController.getScoreB());

    }

    @Override
    public void onTeamReady(boolean ready) {
    }

    @Override
    public void onTagsChanged() {

    }

    @Override
    public void onSideSwitched(boolean switched) {
        // Same label update as onInnerStateChanged, here driven by the value the controller passes
        // in.
        actualizeSide(switched);
    }

    @Override
    public void onRoleSwitched(boolean switched) {
        actualizeRole(switched);
    }

    @Override
    public void onOverTime() {

    }

    @Override
    public void onPenaltyASetChanged(List<Penalty> penaltySet) {
    }

    @Override
    public void onPenaltyBSetChanged(List<Penalty> penaltySet) {
    }

    @Override
    public void onPenaltyBoxAvailable(boolean enable) {

    }

    @Override
    public void onEndAvailable(boolean enable) {

    }

    @Override
    public void onPenaltyTimeChangeA(List<Penalty> penaltySet) {

    }

    @Override
    public void onPenaltyTimeChangeB(List<Penalty> penaltySet) {
    }
}
