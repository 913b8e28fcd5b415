/*
 * Shows a timed trial game for one or two teams and turns on-screen clicks and PC receiver
 * commands into calls on a TrialGameController. startGame registers the fragment as game,
 * availability and timer listener, then has the controller replay its current state so names,
 * timers and buttons are filled before any live change arrives; onDestroyView removes those
 * listeners. The enabled state of the start and stop buttons comes from the availability
 * callbacks, and the receiver handler reads it to decide which click to simulate. On every state
 * change both timers are redrawn and the game bundle is written to preferences, and reaching END
 * also saves the game history.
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

import ru.fendavex.paintball.FormatUtils;
import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.dialogs.GameHistoryDialog;
import ru.fendavex.paintball.dialogs.GameStateDialog;
import ru.fendavex.paintball.dialogs.TimeDialog;
import ru.fendavex.paintball.events.ModelChangedEvent;
import ru.fendavex.paintball.events.PcReceiverCommandEvent;
import ru.fendavex.paintball.fragments.BaseEventFragment;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.sound.SoundManager;
import ru.fendavex.paintball.widgets.UpdatedTeamView;

public class ActiveTrialGameFragment extends BaseEventFragment implements IGameController.GameListener,
        IGameController.AvailableListener, IGameController.TimerListener, GameStateDialog.OnResultListener {

    private static final Logger log = Logger.get(ActiveTrialGameFragment.class);

    @BindView(R.id.teamView1)
    UpdatedTeamView teamView1;
    @BindView(R.id.teamView2)
    UpdatedTeamView teamView2;
    @BindView(R.id.team1Start)
    Button start1Button;
    @BindView(R.id.team2Start)
    Button start2Button;
    @BindView(R.id.team1Stop)
    Button stop1Button;
    @BindView(R.id.team2Stop)
    Button stop2Button;
    @BindView(R.id.team1Timer)
    TextView team1TimerView;
    @BindView(R.id.team2Timer)
    TextView team2TimerView;
    @BindView(R.id.brakeTimeTimer)
    TextView brakeTimeView;
    @BindView(R.id.serverUrl)
    TextView serverUrlView;

    private boolean isDualGame;

    /**
     * Set through setGameController before the view is created: onCreateView calls startGame,
     * which reads it without a null check.
     */
    private TrialGameController mGameController;
    /**
     * Only the name tap does anything: it opens the game state dialog with this fragment as its
     * target, so the chosen state comes back through onGameStateResult; the score, plus, minus and
     * penalty actions are left empty on this screen.
     */
    UpdatedTeamView.OnActionListener mOnActionListener = new UpdatedTeamView.OnActionListener() {
        @Override
        public void onNameClick() {
            GameStateDialog dialog = GameStateDialog.start(getFragmentManager(), mGameController.getGameState());
            dialog.setTargetFragment(ActiveTrialGameFragment.this, 0);
        }

        @Override
        public void onMinusClick(UpdatedTeamView view) {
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
        public void onPlusClick(UpdatedTeamView view) {
        }

        @Override
        public void onScoreClick() {
        }
    };

    public void setGameController(TrialGameController game){
        mGameController = game;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Without this flag onCreateOptionsMenu is not called, so the history and media route
        // items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_trial_game, container ,false);
        ButterKnife.bind(this, view);

        // Both start buttons begin disabled; startGame then enables them only if the controller
        // reports that ready is available.
        setEnable(false);
        startGame();

        // Only the server's IP address is shown; the full URL goes to the log.
        serverUrlView.setText(PaintBallApp.getServer().getIpAddress());
        log.info(PaintBallApp.getServer().getUrl());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the three registrations in startGame, so the controller stops calling into a
        // fragment whose bound views are gone.
        mGameController.removeGameListener(this);
        mGameController.removeAvailableListener(this);
        mGameController.removeTimerListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_active_game, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // Drops the rental item from the shared active-game menu.
        menu.removeItem(R.id.menu_game_rental);
        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider)
                MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        // The cast button takes its route selector from the host activity's getChromecast()
        // object, so the cast to ActivityMain requires this fragment to be hosted there.
        mediaRouteActionProvider
                .setRouteSelector(((ActivityMain) getActivity()).getChromecast().getMediaRouteSelector());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_game_history) {
            // The running history is saved first because the dialog receives only its id, so the
            // stored record must reflect the current game.
            final GameHistory game = mGameController.getGameHistory();
            GameHistoryDao gameHistoryDao = new GameHistoryDao();
            gameHistoryDao.save(game, null);
            GameHistoryDialog.start(getFragmentManager(), game.getId());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGameStateResult(GameState gameState) {
        mGameController.setGameState(gameState);
    }

    /**
     * Accepts history changes made elsewhere: when the changed record has the controller's history
     * id but is not equal to it, the controller takes the new record; an equal record or another
     * id is ignored.
     */
    public void onEventMainThread(ModelChangedEvent<GameHistory> event) {
        if (event == null) {
            return;
        }
        if (event.getElement() instanceof GameHistory) {
            GameHistory e = event.getElement();
            GameHistory g = mGameController.getGameHistory();
            if (e.getId() == g.getId() && !e.equals(g)) {
                mGameController.setGameHistory(e);
            }
        }
    }

    /**
     * Maps receiver commands onto the same handlers as the on-screen buttons, gated by each
     * button's enabled flag, and ignores every command while the controller is disabled. For
     * example BUTTON1 or BASE_A starts team A when its start button is enabled or ready is
     * available, and in a dual game with dual switch on also stops team B if stop B is enabled.
     */
    public void onEventMainThread(PcReceiverCommandEvent event) {
        if (!mGameController.isEnable()) return;
        switch (event.getCommand()) {
            // STOP and START act on both teams, each only where that team's button is enabled.
            case PCReceiver.COMMAND_STOP: {
                if (stop1Button.isEnabled()) stop1ButtonClick();
                if (stop2Button.isEnabled()) stop2ButtonClick();
                return;
            }
            case PCReceiver.COMMAND_START: {
                if (start1Button.isEnabled()) start1ButtonClick();
                if (start2Button.isEnabled()) start2ButtonClick();
                return;
            }
            case PCReceiver.COMMAND_BASE_B:
            case PCReceiver.COMMAND_BUTTON2: {
                // Ready availability lets the start through even while the start button is
                // disabled.
                if (start2Button.isEnabled() || mGameController.isReadyAvailable()) start2ButtonClick();
                if (mGameController.isDual() && mGameController.isDualSwitch()) {
                    if (stop1Button.isEnabled()) stop1ButtonClick();
                }
                return;
            }
            case PCReceiver.COMMAND_BASE_A:
            case PCReceiver.COMMAND_BUTTON1: {
                if (start1Button.isEnabled() || mGameController.isReadyAvailable()) start1ButtonClick();
                if (mGameController.isDual() && mGameController.isDualSwitch()) {
                    if (stop2Button.isEnabled()) stop2ButtonClick();
                }
                return;
            }
            // BUTTON3 stops team A and BUTTON4 stops team B, each only when that stop button is
            // enabled.
            case PCReceiver.COMMAND_BUTTON3: {
                if (stop1Button.isEnabled()) stop1ButtonClick();
                return;
            }
            case PCReceiver.COMMAND_BUTTON4: {
                if (stop2Button.isEnabled()) stop2ButtonClick();
            }
        }
    }

    /**
     * Called from onCreateView once the views are bound. Both team views show only the score, and
     * listeners are added before the call*Callbacks replays so the current values reach this
     * fragment at once.
     */
    public void startGame() {
        log.debug("startGame");

        teamView1.showOnlyScore();
        teamView2.showOnlyScore();
        teamView1.setOnActionListener(mOnActionListener);
        teamView2.setOnActionListener(mOnActionListener);

        // A null or empty team B name hides the second view, leaving a single-team layout.
        teamView2.setVisibility(mGameController.getTeamBName() == null
                || mGameController.getTeamBName().length() == 0 ? View.GONE : View.VISIBLE);

        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());

        mGameController.addGameListener(this);
        mGameController.addAvailableListener(this);
        mGameController.addTimerListener(this);

        // Replays the current timer, game and availability values to this listener so the screen
        // is filled without waiting for the next change.
        mGameController.callTimerCallbacks(this);
        mGameController.callGameCallbacks(this);
        mGameController.callAvailableCallbacks(this);

        // Runs after the availability replay and so overrides the start states set by
        // onStartAvailable with the ready flag alone.
        setEnable(mGameController.isReadyAvailable());

        onPenaltyASetChanged(new ArrayList<Penalty>());
        onPenaltyBSetChanged(new ArrayList<Penalty>());
    }

    /**
     * Touches only the two start buttons; the stop buttons follow onTimeoutAAvailable and
     * onTimeoutBAvailable.
     */
    private void setEnable(boolean enable) {
        start1Button.setEnabled(enable);
        start2Button.setEnabled(enable);
    }

    void persistCurrentState() {
        // Stores the game manager's bundle as the active game state in preferences; called on
        // every state change.
        PrefUtils.setActiveGameState(getContext(), PaintBallApp.getInstance().getGameManager().getGameBundle());
    }

    /**
     * These handlers serve both the buttons and the receiver path, so each only forwards to the
     * controller.
     */
    @OnClick(R.id.team1Stop)
    void stop1ButtonClick() {
        mGameController.onStopAClick();
    }

    @OnClick(R.id.team2Stop)
    void stop2ButtonClick() {
        mGameController.onStopBClick();
    }

    @OnClick(R.id.team1Start)
    void start1ButtonClick() {
        mGameController.onStartAClick();
    }

    @OnClick(R.id.team2Start)
    void start2ButtonClick() {
        mGameController.onStartBClick();
    }

    @OnClick(R.id.brakeTimeTimer)
    void onBrakeTimeClick() {
        // Opens a dialog preset with the current break time and passes the chosen seconds back to
        // the controller.
        if (mGameController != null) {
            TimeDialog newFragment = TimeDialog.getInstance(mGameController.getCurrentBrakeTime());
            newFragment.show(getFragmentManager(), "timeDialog");
            newFragment.setTimeListener(new TimeDialog.OnSetTimeListener() {
                @Override
                public void onSetTime(int seconds) {
                    mGameController.setCurrentBrakeTime(seconds);
                }
            });
        }
    }

    @Override
    public void onGameTimeChange(int time) {
        updateTimers();
    }

    /**
     * Formats both team times and shows a running team in black and any other state in light gray;
     * called on each tick and each state change so the colors follow the state.
     */
    private void updateTimers() {
        int teamATime = mGameController.getTeamATime();
        team1TimerView.setText(FormatUtils.formatTime(teamATime));
        team1TimerView.setTextColor(getResources().getColor(
                mGameController.getStateA() == IGameController.State.RUNNING ? R.color.black : R.color.teamGrayLight));
        int teamBTime = mGameController.getTeamBTime();
        team2TimerView.setText(FormatUtils.formatTime(teamBTime));
        team2TimerView.setTextColor(getResources().getColor(
                mGameController.getStateB() == IGameController.State.RUNNING ? R.color.black : R.color.teamGrayLight));
    }

    @Override
    public void onBrakeTimeChange(int time) {
        // Shows whole minutes and the remaining seconds, both padded to two digits: 125 gives
        // 02:05, and 3600 gives 60:00 since minutes are not capped.
        brakeTimeView.setText(String.format("%02d:%02d", time / 60, time % 60));
    }

    @OnClick(R.id.gogglesButton)
    public void onGogglesClick() {
        SoundManager.play(SoundManager.SOUND_MISSION_LIVE_FIELD);
    }

    @Override
    public void onScoreChange() {
    }

    @Override
    public void onInnerStateChanged() {
        log.debug("onInnerStateChanged");

        // Only the names are refreshed; team B's visibility is set once in startGame.
        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());
    }

    @Override
    public void onStateChange(IGameController.State state, IGameController.Period period) {
        // The history is saved only on END, while timers and the persisted state are refreshed for
        // every state.
        if (state == IGameController.State.END) {
            GameHistoryDao gameHistoryDao = new GameHistoryDao();
            gameHistoryDao.save(mGameController.getGameHistory(), null);
        }

        updateTimers();

        persistCurrentState();
    }

    @Override
    public void onPeriodChange(IGameController.Period period, IGameController.State state) {
        // The break timer turns red during the BREAK period and black in any other.
        brakeTimeView.setTextColor(getResources().getColor(period == IGameController.Period.BREAK
                ? R.color.red : android.R.color.black));
    }

    /**
     * This and the other empty callbacks below take no action: the trial screen shows only names,
     * timers and the start and stop controls.
     */
    @Override
    public void onReverseClick() {
    }

    @Override
    public void onApproveClick() {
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
    public void onNoPointsClick() {
    }

    @Override
    public void onStartClick() {
    }

    @Override
    public void onTimeoutAAvailable(boolean enable) {
        // Each stop button follows its own team's timeout availability.
        stop1Button.setEnabled(enable);
    }

    @Override
    public void onTimeoutBAvailable(boolean enable) {
        stop2Button.setEnabled(enable);
    }

    @Override
    public void onStartAvailable(boolean enable) {
        // A team whose own state is END keeps its start button disabled even when start is
        // available.
        start1Button.setEnabled(enable && mGameController.getStateA() != IGameController.State.END);
        start2Button.setEnabled(enable && mGameController.getStateB() != IGameController.State.END);
    }

    @Override
    public void onPenaltyBoxAvailable(boolean available) {
    }

    @Override
    public void onReverseAvailable(boolean available) {
    }

    @Override
    public void onApproveAvailable(boolean available) {
    }

    @Override
    public void onBaseAvailable(boolean available) {
    }

    @Override
    public void onTowelAvailable(boolean available) {
    }

    @Override
    public void onSwitchSideAvailable(boolean available) {
    }

    @Override
    public void onPenaltyAvailable(boolean available) {
    }

    @Override
    public void onNoPointsAvailable(boolean available) {
    }

    @Override
    public void onEndAvailable(boolean available) {
    }

    @Override
    public void onStopAvailable(boolean available) {
    }

    @Override
    public void onPenaltyASetChanged(List<Penalty> penalties) {
    }

    @Override
    public void onPenaltyBSetChanged(List<Penalty> penalties) {
    }

    @Override
    public void onPenaltyTimeChangeA(List<Penalty> penalties) {
    }

    @Override
    public void onPenaltyTimeChangeB(List<Penalty> penalties) {
    }

    @Override
    public void onOverTime() {
    }

    @Override
    public void onSideSwitched(boolean periodSwitched) {
    }

    @Override
    public void onRoleSwitched(boolean roleSwitched) {
    }

    @Override
    public void onRoundEnd(int round, int time, int scoreA, int scoreB) {
    }

    @Override
    public void onTagsChanged() {
    }

    @Override
    public void onTeamReady(boolean bothReady) {
    }
}
