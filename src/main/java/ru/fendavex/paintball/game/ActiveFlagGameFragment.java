/*
 * Runs the flag-game control screen. It binds the timer views, team views and control buttons from
 * a layout, registers itself on a FlagGameController as game, availability and timer listener, and
 * turns the controller's callbacks into view updates: times, scores, which buttons are enabled or
 * shown, and the side-switch label. Taps on the buttons and commands from PCReceiver, which arrive
 * as PcReceiverCommandEvent, both lead to the same click methods, and those forward to the
 * controller. The controller must be set with setGameController before the view is created. Every
 * state change writes the game bundle to preferences.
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
import android.widget.TextView;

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
import ru.fendavex.paintball.dialogs.GameHistoryDialog;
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
 * Because it implements the listener interfaces, the controller can call back into this fragment
 * directly. Many of those callbacks are empty here because this screen only shows scores, times
 * and the main controls.
 */
public class ActiveFlagGameFragment extends BaseEventFragment implements IGameController.GameListener,
        IGameController.AvailableListener, IGameController.TimerListener, GameStateDialog.OnResultListener {

    private final static Logger log = Logger.get(ActiveFlagGameFragment.class);

    private boolean isDualGame;

    //game time
    @BindView(R.id.gameTimeTimer)
    TextView gameTimeView;

    @BindView(R.id.brakeTimeTimer)
    TextView brakeTimeView;

    @BindView(R.id.teamView1)
    UpdatedTeamView teamView1;

    @BindView(R.id.teamView2)
    UpdatedTeamView teamView2;

    @BindView(R.id.switchSideLabel)
    View switchSideLabel;

    //game control
    @BindView(R.id.startButton)
    Button startButton;
    @BindView(R.id.stopButton)
    Button stopButton;
    @BindView(R.id.endButton)
    Button endButton;
    @BindView(R.id.field1Button)
    Button field1Button;
    @BindView(R.id.field2Button)
    Button field2Button;
    @BindView(R.id.base1)
    Button base1Button;
    @BindView(R.id.base2)
    Button base2Button;
    @BindView(R.id.approve)
    Button approveButton;
    @BindView(R.id.noPoints)
    Button noPointsButton;
    @BindView(R.id.switchSide)
    Button switchSideButton;

    @BindView(R.id.serverUrl)
    TextView serverUrlView;

    /**
     * Set from outside and never null-checked on most paths. onCreateView calls startGame, which
     * dereferences it, so it has to be assigned before the view is inflated.
     */
    private FlagGameController mGameController;

    public void setGameController(FlagGameController controller) {
        mGameController = controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework would not invoke onCreateOptionsMenu, and the history,
        // rental and media-route items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_flag_game, container, false);
        ButterKnife.bind(this, root);
        teamView1.showOnlyScore();
        teamView2.showOnlyScore();
        // All controls start disabled. startGame then replays the availability callbacks, so a
        // button becomes usable only when the controller reports that it is available.
        setEnable(false);
        startGame();
        serverUrlView.setText(PaintBallApp.getServer().getIpAddress());
        log.info(PaintBallApp.getServer().getUrl());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the three listeners that startGame added. After this the controller no longer
        // calls into views that belong to a destroyed view hierarchy.
        mGameController.removeGameListener(this);
        mGameController.removeAvailableListener(this);
        mGameController.removeTimerListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_active_game, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem menuItem = menu.findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menuItem);
        // The cast requires the host activity to be ActivityMain; any other host throws
        // ClassCastException here. The route selector comes from that activity's Chromecast
        // helper.
        mediaRouteActionProvider.setRouteSelector(((ActivityMain) getActivity()).getChromecast().getMediaRouteSelector());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_game_history:
                GameHistory gameHistory = mGameController.getGameHistory();
                // The history is saved before the dialog opens because the dialog receives only
                // the id. The record it loads then matches the controller's current history.
                new GameHistoryDao().save(gameHistory, null);
                GameHistoryDialog.start(getFragmentManager(),
                        gameHistory.getId());
                return true;
            case R.id.menu_game_rental:
                RentalDialog rentalDialog = RentalDialog.getInstance();
                // RentalDialog.getInstance is used as a shared instance, and showing a fragment
                // that is already added throws IllegalStateException, so the dialog is only shown
                // when it is not added yet.
                if (!rentalDialog.isAdded()) {
                    rentalDialog.show(getChildFragmentManager(), "rental_dialog");
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGameStateResult(GameState state) {
        // Receives the state chosen in GameStateDialog. onNameClick opens that dialog with this
        // fragment as its target.
        mGameController.setGameState(state);
    }

    /**
     * Applies a GameHistory that was changed elsewhere, but only when it has the same id as the
     * controller's current history and differs from it. Equal copies are ignored, so the
     * controller is not reset for no reason. Generics are erased at runtime, so events carrying
     * other model types can reach this method; the instanceof check filters them out.
     */
    public void onEventMainThread(ModelChangedEvent<GameHistory> event) {
        if (event == null || !(event.getElement() instanceof GameHistory)) {
            return;
        }

        GameHistory current = event.getElement();
        GameHistory history = mGameController.getGameHistory();
        if (current.getId() == history.getId() && !current.equals(history)) {
            boolean needUpdateBackUp = true;
            // Passing true asks the controller to refresh its backup together with the new
            // history.
            mGameController.setGameHistory(current, needUpdateBackUp);
        }
    }

    public void onEventMainThread(PcReceiverCommandEvent event) {
        // if the game is not active we ignore all keys from receivers
        if (!mGameController.isEnable()) {
            return;
        }
        // receiver command codes
        switch (event.getCommand()) {
            // COMMAND_PENALTY_A_GROSS and COMMAND_BUTTON3 both act as field A, and
            // COMMAND_PENALTY_B_GROSS and COMMAND_BUTTON4 both act as field B. Keep each pair in
            // step when changing either one.
            case PCReceiver.COMMAND_PENALTY_A_GROSS:
                // Each command acts only when the matching on-screen button is enabled. That way
                // receiver input follows the same availability rules as a tap.
                if (field1Button.isEnabled()) {
                    field1ButtonClick();
                }
                break;
            case PCReceiver.COMMAND_PENALTY_B_GROSS:
                if (field2Button.isEnabled()) {
                    field2ButtonClick();
                }
                break;
            case PCReceiver.COMMAND_BUTTON3:
                if (field1Button.isEnabled()) {
                    field1ButtonClick();
                }
                break;
            case PCReceiver.COMMAND_BUTTON4:
                if (field2Button.isEnabled()) {
                    field2ButtonClick();
                }
                break;
            case PCReceiver.COMMAND_BASE_A:
                // Base commands also fire while the controller reports isReadyAvailable, even when
                // the base button itself is disabled.
                if (base1Button.isEnabled() || (mGameController.isReadyAvailable())) {
                    base1ButtonClick();
                }
                break;
            case PCReceiver.COMMAND_BUTTON1:
                if (base1Button.isEnabled() || (mGameController.isReadyAvailable())) {
                    base1ButtonClick();
                }
                break;
            case PCReceiver.COMMAND_BASE_B:
                if (base2Button.isEnabled() || (mGameController.isReadyAvailable())) {
                    base2ButtonClick();
                }
                break;
            case PCReceiver.COMMAND_BUTTON2:
                if (base2Button.isEnabled() || (mGameController.isReadyAvailable())) {
                    base2ButtonClick();
                }
                break;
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
            case PCReceiver.COMMAND_START:
                if (startButton.isEnabled()) {
                    // While the rental dialog is showing, START drives the dialog's auto action
                    // instead of starting the game. STOP below works the same way with the
                    // dialog's stop action.
                    if (RentalDialog.getInstance().isAdded()) {
                        RentalDialog.getInstance().onAutoClicked();
                    } else {
                        startButtonClick();
                    }
                }
                break;
            case PCReceiver.COMMAND_STOP:
                if (stopButton.isEnabled()) {
                    if (RentalDialog.getInstance().isAdded()) {
                        RentalDialog.getInstance().onStopClicked();
                    } else {
                        stopButtonClick();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Names and the action listener are set first. Then the listeners are registered, and only
     * after that are the call*Callbacks methods run. Those replay the controller's current timers,
     * state and availability into this fragment, so the screen shows an ongoing game at once and
     * not just later events.
     */
    public void startGame() {
        log.debug("startGame");
        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());
        teamView1.setOnActionListener(mOnActionListener);
        teamView2.setOnActionListener(mOnActionListener);
        mGameController.addGameListener(this);
        mGameController.addAvailableListener(this);
        mGameController.addTimerListener(this);
        mGameController.callTimerCallbacks(this);
        mGameController.callGameCallbacks(this);
        mGameController.callAvailableCallbacks(this);
        actualizeSide(mGameController.isSideSwitched());

        // Empty lists are passed to the penalty callbacks, which do nothing in this class.
        onPenaltyASetChanged(new ArrayList<Penalty>());
        onPenaltyBSetChanged(new ArrayList<Penalty>());
    }

    /**
     * Changes only the enabled flag, not visibility. The availability callbacks set visibility
     * separately.
     */
    private void setEnable(boolean enable) {
        startButton.setEnabled(enable);
        stopButton.setEnabled(enable);
        endButton.setEnabled(enable);
        field1Button.setEnabled(enable);
        field2Button.setEnabled(enable);
        base1Button.setEnabled(enable);
        base2Button.setEnabled(enable);
        approveButton.setEnabled(enable);
        noPointsButton.setEnabled(enable);
        switchSideButton.setEnabled(enable);
    }

    /*package*/ void persistCurrentState() {
        // Stores the game manager's current game bundle in preferences. onStateChange calls this
        // after every state change.
        PrefUtils.setActiveGameState(getContext(), PaintBallApp.getInstance().getGameManager().getGameBundle());
    }

    @OnClick(R.id.startButton)
    void startButtonClick() {
        // In GAME the start button is disabled straight away, so a second tap or a receiver START
        // (which checks isEnabled) cannot start the game twice before the controller reports
        // availability again. The controller is started with 1000 in GAME and with 0 in BREAK. Any
        // other period does nothing.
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
        mGameController.stop();
    }

    @OnClick(R.id.endButton)
    void endButtonClick() {
        mGameController.end();
    }

    @OnClick(R.id.field1Button)
    void field1ButtonClick() {
        mGameController.onFieldAClick();
    }

    @OnClick(R.id.field2Button)
    void field2ButtonClick() {
        mGameController.onFieldBClick();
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

    @OnClick(R.id.noPoints)
    void noPointsButtonClick() {
        mGameController.noPoints();
    }

    @OnClick(R.id.gameTimeTimer)
    void onGameTimeClick() {
        if (mGameController != null) {
            // Opens the time editor with the current game time. The chosen value comes back in
            // seconds and goes straight to the controller. The listener is attached after show,
            // and the null check guards against taps before a controller is set.
            TimeDialog dialog = TimeDialog.getInstance(mGameController.getCurrentGameTime());
            dialog.show(getFragmentManager(), "timeDialog");
            dialog.setTimeListener(new TimeDialog.OnSetTimeListener() {
                @Override
                public void onSetTime(int seconds) {
                    mGameController.setCurrentGameTime(seconds);
                }
            });
        }
    }

    @OnClick(R.id.brakeTimeTimer)
    void onBrakeTimeClick() {
        if (mGameController != null) {
            // Works like onGameTimeClick, but for the break timer. Both dialogs use the same
            // "timeDialog" tag.
            TimeDialog dialog = TimeDialog.getInstance(mGameController.getCurrentBrakeTime());
            dialog.show(getFragmentManager(), "timeDialog");
            dialog.setTimeListener(new TimeDialog.OnSetTimeListener() {
                @Override
                public void onSetTime(int seconds) {
                    mGameController.setCurrentBrakeTime(seconds);
                }
            });
        }
    }

    @OnClick(R.id.switchSide)
    public void onSwitchSideClick() {
        mGameController.onSwitchSide();
    }

    @OnClick(R.id.goggles)
    public void onGogglesClick() {
        SoundManager.play(SoundManager.SOUND_MISSION_LIVE_FIELD);
    }

    // region GameListener

    @Override
    public void onGameTimeChange(int seconds) {
        // Formats seconds as minutes and seconds. For example, 125 gives 125/60 = 2 and 125%60 =
        // 5, which is "02:05". Values of 100 minutes or more widen past two digits, so 6000 gives
        // "100:00".
        gameTimeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onBrakeTimeChange(int seconds) {
        brakeTimeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onInnerStateChanged() {
        log.debug("onInnerStateChanged");
        actualizeSide(mGameController.isSideSwitched());
        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());
    }

    @Override
    public void onStateChange(IGameController.State state, IGameController.Period period) {
        // In rental mode, entering a break shows the rental dialog unless the game has ended. show
        // can throw IllegalStateException when the fragment manager cannot commit, for example
        // after the state has been saved. That exception is swallowed, so the dialog is simply
        // skipped.
        if (period == IGameController.Period.BREAK && (mGameController.getState() != IGameController.State.END)
                && PrefUtils.isRentalMode(getContext())) {
            RentalDialog rentalDialog = RentalDialog.getInstance();
            try {
                if (!rentalDialog.isAdded()) {
                    rentalDialog.show(getChildFragmentManager(), "rental_dialog");
                }
            } catch (IllegalStateException e) {
                // ignored
            }
        }
        // The states map across teams: teamView1 animates on BASE2 or TOWEL2, and teamView2
        // animates on BASE1 or TOWEL1.
        teamView1.animate(state == IGameController.State.BASE2 || state == IGameController.State.TOWEL2);
        teamView2.animate(state == IGameController.State.BASE1 || state == IGameController.State.TOWEL1);

        if (state == IGameController.State.END) {
            // When the game ends, the final history is saved without a callback.
            new GameHistoryDao().save(mGameController.getGameHistory(), null);
        }
        persistCurrentState();
    }

    @Override
    public void onPeriodChange(IGameController.Period period, IGameController.State state) {
        // The timer for the running period is drawn in the team red colour and the other one in
        // black. In GAME, for example, the game timer is red and the break timer is black.
        gameTimeView.setTextColor(
                getResources()
                        .getColor(period == IGameController.Period.GAME ? R.color.teamRed : android.R.color.black));

        brakeTimeView.setTextColor(
                getResources()
                        .getColor(period == IGameController.Period.BREAK ? R.color.teamRed : android.R.color.black));
    }

    // endregion GameListener

    //region AvailableListener

    @Override
    public void onReverseAvailable(boolean value) {
    }

    @Override
    public void onTimeoutAAvailable(boolean value) {
        // The passed value is ignored. Both field buttons take their state from the controller's
        // single isFieldAvailable flag, so this method and onTimeoutBAvailable always agree.
        field1Button.setEnabled(mGameController.isFieldAvailable());
    }

    @Override
    public void onTimeoutBAvailable(boolean value) {
        field2Button.setEnabled(mGameController.isFieldAvailable());
    }

    @Override
    public void onBaseAvailable(boolean value) {
        // One flag controls both base buttons together.
        base1Button.setEnabled(value);
        base2Button.setEnabled(value);
    }

    @Override
    public void onStartAvailable(boolean value) {
        startButton.setEnabled(value);
        // Hiding uses GONE, so the start, stop, no-points and approve buttons give up their layout
        // space when unavailable.
        startButton.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStopAvailable(boolean value) {
        stopButton.setEnabled(value);
        stopButton.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEndAvailable(boolean value) {
        endButton.setEnabled(value);
        // The end button uses INVISIBLE instead, which keeps its space so the surrounding layout
        // does not shift.
        endButton.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPenaltyAvailable(boolean value) {
    }

    @Override
    public void onNoPointsAvailable(boolean value) {
        noPointsButton.setEnabled(value);
        noPointsButton.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onApproveAvailable(boolean value) {
        approveButton.setEnabled(value);
        approveButton.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTeamReady(boolean ready) {
    }

    @Override
    public void onPenaltyBoxAvailable(boolean available) {
    }

    @Override
    public void onTowelAvailable(boolean available) {
    }

    @Override
    public void onTagsChanged() {
    }

    @Override
    public void onScoreChange() {
        // Both scores are read again from the controller on every change, whichever team scored.
        teamView1.setScore(mGameController.getScoreA());
        teamView2.setScore(mGameController.getScoreB());
    }

    @Override
    public void onSideSwitched(boolean isSwitched) {
        actualizeSide(isSwitched);
    }

    private void actualizeSide(boolean isSwitched) {
        // INVISIBLE keeps the label's space in the layout while sides are not switched.
        switchSideLabel.setVisibility(isSwitched ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSwitchSideAvailable(boolean available) {
        // Only the enabled state changes here; the switch-side button stays visible at all times.
        switchSideButton.setEnabled(available);
    }

    @Override
    public void onRoleSwitched(boolean isSwitched) {
    }

    @Override
    public void onTimeoutAClick() {
    }

    @Override
    public void onApproveClick() {
    }

    @Override
    public void onNoPointsClick() {
    }

    //endregion AvailableListener

    @Override
    public void onFieldAClick() {

    }

    @Override
    public void onOverTime() {

    }

    @Override
    public void onPenaltyASetChanged(List<Penalty> penaltyList) {

    }

    @Override
    public void onPenaltyBSetChanged(List<Penalty> penaltyList) {

    }

    @Override
    public void onFieldBClick() {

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
    public void onRoundEnd(int round, int time, int scoreA, int scoreB) {

    }

    @Override
    public void onPenaltyTimeChangeA(List<Penalty> penaltyList) {

    }

    @Override
    public void onPenaltyTimeChangeB(List<Penalty> penaltyList) {

    }

    /**
     * The only listener method that acts is onNameClick; the score and penalty actions of the team
     * views do nothing on this screen.
     */
    UpdatedTeamView.OnActionListener mOnActionListener  = new UpdatedTeamView.OnActionListener() {

        @Override
        public void onPlusClick(UpdatedTeamView teamView) {

        }

        @Override
        public void onPenaltyClick(Penalty penalty) {

        }

        @Override
        public void onPenaltyDecClick(Penalty penalty) {

        }

        @Override
        public void onPenaltyIncClick(Penalty penalty) {

        }

        @Override
        public void onMinusClick(UpdatedTeamView teamView) {

        }

        @Override
        public void onScoreClick() {

        }

        @Override
        public void onNameClick() {
            // The target fragment is set so that the chosen state comes back through
            // onGameStateResult and into the controller.
            GameStateDialog.start(getFragmentManager(), mGameController.getGameState())
                    .setTargetFragment(ActiveFlagGameFragment.this, 0);
        }
    };
}
