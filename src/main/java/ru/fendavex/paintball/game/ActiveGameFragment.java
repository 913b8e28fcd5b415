/*
 * A fragment that runs the live scoring screen for one game: two team panels, a game timer and a
 * break timer, and buttons for start and stop, penalties, bases, timeouts and score decisions.
 * Taps and PC receiver command events are forwarded to a GameController. The controller answers
 * through listener callbacks that set button enabled state, visibility and text. The controller
 * must be set with setGameController before the view is created, because onCreateView calls
 * startGame, which registers this fragment as a listener. onDestroyView unregisters it again, and
 * every state change is saved to preferences.
 */
package ru.fendavex.paintball.game;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.dao.RequestCacheDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.dialogs.GameHistoryDialog;
import ru.fendavex.paintball.dialogs.GameLogDialog;
import ru.fendavex.paintball.dialogs.GameStateDialog;
import ru.fendavex.paintball.dialogs.RentalDialog;
import ru.fendavex.paintball.dialogs.RosterDialog;
import ru.fendavex.paintball.dialogs.TimeDialog;
import ru.fendavex.paintball.events.ModelChangedEvent;
import ru.fendavex.paintball.events.PcReceiverCommandEvent;
import ru.fendavex.paintball.fragments.BaseEventFragment;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.rest.RestManager;
import ru.fendavex.paintball.rest.RestService;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.RosterModel;
import ru.fendavex.paintball.sound.SoundManager;
import ru.fendavex.paintball.widgets.UpdatedTeamView;

public class ActiveGameFragment extends BaseEventFragment implements
        IGameController.GameListener,
        IGameController.AvailableListener,
        IGameController.TimerListener,
        GameStateDialog.OnResultListener {

    private static final Logger log = Logger.get(ActiveGameFragment.class);

    /**
     * Every handler below uses this controller. Only startGame, onDestroyView and the two timer
     * clicks check it for null, so events that arrive before setGameController throw
     * NullPointerException.
     */
    private GameController mGameController;
    private RentalDialog mRentalDialog;
    private boolean isDualGame;

    @BindView(R.id.gameTimeTimer)
    TextView gameTimeView;

    @BindView(R.id.brakeTimeTimer)
    TextView brakeTimeView;

    @BindView(R.id.minor1)
    Button minor1Button;

    @BindView(R.id.minor2)
    Button minor2Button;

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

    @BindView(R.id.major1)
    Button major1Button;

    @BindView(R.id.major2)
    Button major2Button;

    @BindView(R.id.gross1)
    Button gross1Button;

    @BindView(R.id.gross2)
    Button gross2Button;

    @BindView(R.id.reverse)
    Button reverseButton;

    @BindView(R.id.approve)
    Button approveButton;

    @BindView(R.id.noPoints)
    Button noPointsButton;

    @BindView(R.id.startButton)
    Button startButton;

    @BindView(R.id.stopButton)
    Button stopButton;

    @BindView(R.id.endButton)
    Button endButton;

    @BindView(R.id.timeout1Button)
    Button timeout1Button;

    @BindView(R.id.timeout2Button)
    Button timeout2Button;

    @BindView(R.id.base1)
    Button base1Button;

    @BindView(R.id.base2)
    Button base2Button;

    @BindView(R.id.teamView1)
    UpdatedTeamView teamView1;

    @BindView(R.id.teamView2)
    UpdatedTeamView teamView2;

    @BindView(R.id.switchSide)
    Button switchSideButton;

    @BindView(R.id.switchSideLabel)
    View switchSideLabel;

    @BindView(R.id.refApproveButton)
    Button refApproveButton;

    @BindView(R.id.penaltyPanel1)
    View controlPanel1;

    @BindView(R.id.serverUrl)
    TextView serverUrlView;

    @BindView(R.id.penaltyPanel2)
    View controlPanel2;

    @BindView(R.id.jumpContainer)
    View jumpContainer;

    @BindView(R.id.penaltyBox1Button)
    View penaltyBox1Button;

    @BindView(R.id.penaltyBox2Button)
    View penaltyBox2Button;

    /**
     * Android recreates fragments through a public no-argument constructor. After such a
     * recreation mGameController stays null until setGameController is called again.
     */
    public ActiveGameFragment() {

    }

    /**
     * This has to run before onCreateView, or startGame returns early and the screen stays fully
     * disabled with no listeners registered.
     */
    public void setGameController(GameController gameController) {
        mGameController = gameController;
    }

    /**
     * Handles actions from the two team panels. Only the penalty step buttons and the name tap do
     * anything; the other callbacks have empty bodies.
     */
    UpdatedTeamView.OnActionListener mOnActionListener = new UpdatedTeamView.OnActionListener() {
        @Override
        public void onPenaltyClick(Penalty penalty) {
        }

        @Override
        public void onPenaltyIncClick(Penalty penalty) {
            // Raises the penalty to the next type of Penalty.Type. What next() returns at the top
            // of the range is decided by that enum.
            mGameController.setPenaltyType(penalty, penalty.getType().next());
        }

        @Override
        public void onPenaltyDecClick(Penalty penalty) {
            // Lowering a MINOR penalty deletes it, because nothing lies below MINOR here. Any
            // other type steps down one with prev().
            if (penalty.getType() == Penalty.Type.MINOR) {
                mGameController.deletePenalty(penalty);
            } else {
                mGameController.setPenaltyType(penalty, penalty.getType().prev());
            }
        }

        @Override
        public void onPlusClick(UpdatedTeamView teamView) {
        }

        @Override
        public void onMinusClick(UpdatedTeamView teamView) {
        }

        @Override
        public void onScoreClick() {
        }

        @Override
        public void onNameClick() {
            // Making this fragment the dialog's target is what routes the chosen state back into
            // onGameStateResult.
            GameStateDialog.start(getFragmentManager(), mGameController.getGameState())
                    .setTargetFragment(ActiveGameFragment.this, 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu, and the history, log,
        // rental, roster and media-route items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_game, container, false);
        ButterKnife.bind(this, view);
        // Everything is disabled first. The availability callbacks that startGame replays then
        // switch on only the controls the controller allows, so no button is briefly usable in the
        // wrong state.
        setEnable(false);
        startGame();
        serverUrlView.setText(PaintBallApp.getServer().getIpAddress());
        log.info(PaintBallApp.getServer().getUrl());
        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check matches startGame, which registers nothing when no controller was set.
        super.onDestroyView();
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
        MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider)
                MenuItemCompat.getActionProvider(menu.findItem(R.id.media_route_menu_item));

        // The cast requires the host activity to be ActivityMain, or it throws ClassCastException.
        // The menu must also contain media_route_menu_item, or the action provider lookup fails.
        mediaRouteActionProvider.setRouteSelector(((ActivityMain) getActivity()).getChromecast().getMediaRouteSelector());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_game_history:
                // The dialog gets only the id, so the current history is saved first for the
                // dialog to find by that id.
                GameHistory gameHistory = mGameController.getGameHistory();
                new GameHistoryDao().save(gameHistory, null);
                GameHistoryDialog.start(getFragmentManager(), gameHistory.getId());
                return true;
            case R.id.menu_game_log:
                GameLogDialog.start(getFragmentManager(), mGameController.getGameHistory());
                return true;
            case R.id.menu_game_rental:
                RentalDialog dialog = RentalDialog.getInstance();
                // RentalDialog.getInstance() is shared with onStateChange and the PC receiver
                // handler. The isAdded check stops a second show of a dialog that is already
                // attached.
                if (!dialog.isAdded()) {
                    dialog.show(getChildFragmentManager(), "rental_dialog");
                }
                return true;
            case R.id.menu_game_roster:
                RosterDialog.start(getFragmentManager(),
                        mGameController.getGameParameters().getGameId(),
                        mGameController.getGameParameters().getTeam1FullName(),
                        mGameController.getGameParameters().getTeam2FullName());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onGameStateResult(GameState state) {
        mGameController.setGameState(state);
    }

    public void onEventMainThread(ModelChangedEvent<GameHistory> event) {
        // The instanceof test also rejects a null element. A change is taken over only when the
        // ids match and the contents differ, so an event caused by this controller's own unchanged
        // history does nothing.
        if (event != null && event.getElement() instanceof GameHistory) {
            GameHistory gameHistory = event.getElement();
            GameHistory myGameHistory = mGameController.getGameHistory();
            // Take over a changed copy of the current game history
            if (gameHistory.getId() == myGameHistory.getId() && !gameHistory.equals(myGameHistory)) {
                mGameController.setGameHistory(gameHistory, true);
            }
        }
    }

    // Handles command codes sent by the PC receiver
    public void onEventMainThread(PcReceiverCommandEvent event) {
        // While the controller is disabled every command is dropped, including the tag, player and
        // jersey commands that carry data.
        if (!mGameController.isEnable()) {
            return;
        }
        // Approve, no points, start, stop and reverse only act when their on-screen button is
        // enabled, so the receiver can press only what the referee could press. Penalty, base and
        // timeout commands go straight to the controller, which decides for itself.
        switch (event.getCommand()) {
            case PCReceiver.COMMAND_PENALTY_A_MINOR:
                minor1ButtonClick();
                break;
            case PCReceiver.COMMAND_PENALTY_A_MAJOR:
                major1ButtonClick();
                break;
            case PCReceiver.COMMAND_PENALTY_A_GROSS:
                gross1ButtonClick();
                break;
            case PCReceiver.COMMAND_PENALTY_B_MINOR:
                minor2ButtonClick();
                break;
            case PCReceiver.COMMAND_PENALTY_B_MAJOR:
                major2ButtonClick();
                break;
            case PCReceiver.COMMAND_PENALTY_B_GROSS:
                gross2ButtonClick();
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
                    // While the rental dialog is showing, START is passed to the dialog's auto
                    // action instead of starting the game. STOP below does the same with the
                    // dialog's stop action.
                    RentalDialog rentalDialog = RentalDialog.getInstance();
                    if (rentalDialog.isAdded()) {
                        rentalDialog.onAutoClicked();
                    } else {
                        startButtonClick();
                    }
                }
                break;
            case PCReceiver.COMMAND_STOP:
                if (stopButton.isEnabled()) {
                    RentalDialog rentalDialog = RentalDialog.getInstance();
                    if (rentalDialog.isAdded()) {
                        rentalDialog.onStopClicked();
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
            // COMMAND_BASE_A and COMMAND_BUTTON1, like COMMAND_BASE_B and COMMAND_BUTTON2, are two
            // codes for the same base action.
            case PCReceiver.COMMAND_BASE_A:
            case PCReceiver.COMMAND_BUTTON1:
                base1ButtonClick();
                break;
            case PCReceiver.COMMAND_BASE_B:
            case PCReceiver.COMMAND_BUTTON2:
                base2ButtonClick();
                break;
            case PCReceiver.COMMAND_BUTTON3:
                timeout1ButtonClick();
                break;
            case PCReceiver.COMMAND_BUTTON4:
                timeout2ButtonClick();
                break;
            case PCReceiver.COMMAND_BASE_A_TAGS:
                baseATags(event.getData());
                break;
            case PCReceiver.COMMAND_BASE_B_TAGS:
                baseBTags(event.getData());
                break;
            case PCReceiver.COMMAND_TAG_DEAD:
                // COMMAND_TAG_DEAD and COMMAND_PLAYERS_ALIVE_A/B read data[0], and
                // COMMAND_PLAYERS_JERSEY reads data[0..2] as team name, player id and jersey. A
                // shorter array throws ArrayIndexOutOfBoundsException on the main thread.
                tagDead(event.getData()[0]);
                break;
            case PCReceiver.COMMAND_PLAYERS_ALIVE_A:
                mGameController.toggleRoundPlayer(mGameController.getRoundPlayersA(), event.getData()[0]);
                break;
            case PCReceiver.COMMAND_PLAYERS_ALIVE_B:
                mGameController.toggleRoundPlayer(mGameController.getRoundPlayersB(), event.getData()[0]);
                break;
            case PCReceiver.COMMAND_PLAYERS_JERSEY:
                updateJersey(event.getData()[0], event.getData()[1], event.getData()[2]);
                break;
        }
    }

    private void updateJersey(final String teamName, final String playerId, final String jersey) {
        // The roster URL is built from the tour and game ids. It is the key under which the roster
        // response is cached, and the success path rewrites that cached copy.
        final String rosterUrl = ServiceFactory.getRosterUrl(mGameController.getGameParameters().getTourId(),
                mGameController.getGameParameters().getGameId());
        RestService service = ServiceFactory.createService(RestService.class, mGameController.getGameParameters().getTourId());

        Callback<HashMap<String, String>> callback = new Callback<HashMap<String, String>>() {
            @Override
            public void success(HashMap<String, String> map, Response response) {
                // Update roster cache
                RestManager.getDefault().loadCachedRoster(rosterUrl,
                        new RestManager.LoadCallback<HashMap<String, HashMap<String, RosterModel>>>() {
                            @Override
                            public void success(HashMap<String, HashMap<String, RosterModel>> model) {
                                // The cache maps team name to player id to RosterModel. If either
                                // key is missing, the cache is left untouched and no change is
                                // reported. A cache load failure is also ignored.
                                if (model.containsKey(teamName) && model.get(teamName).containsKey(playerId)) {
                                    model.get(teamName).get(playerId).setJerseyNumber(jersey);
                                    new RequestCacheDao().sync(rosterUrl, model);
                                    mGameController.onInnerStateChanged();
                                }
                            }

                            @Override
                            public void failure() {

                            }
                        });
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request is sent again with the same arguments after 5000 ms. Each new
                // failure schedules another attempt, with no limit on their number. new Handler()
                // binds to the looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        updateJersey(teamName, playerId, jersey);
                    }
                }, 5000L);
            }
        };
        service.updateGameJersey(mGameController.getGameParameters().getTourId(), teamName, playerId, jersey, callback);
    }

    public void startGame() {
        log.debug("startGame");
        // Returns early when no controller was set, which leaves every control disabled from
        // onCreateView.
        if (mGameController == null) {
            return;
        }

        teamView1.setName(mGameController.getTeamAName());
        teamView2.setName(mGameController.getTeamBName());

        // With the penalty box rule on, the live (time-based) penalty table is used and the
        // per-round table is off. With the rule off it is the other way round.
        boolean penalty = mGameController.getGameRule().isPenaltyBoxEnabled();
        teamView1.setLifePenaltyDisabled(!penalty);
        teamView1.setRoundPenaltyDisabled(penalty);
        teamView2.setLifePenaltyDisabled(!penalty);
        teamView2.setRoundPenaltyDisabled(penalty);

        teamView1.setOnActionListener(mOnActionListener);
        teamView2.setOnActionListener(mOnActionListener);

        mGameController.addGameListener(this);
        mGameController.addAvailableListener(this);
        mGameController.addTimerListener(this);
        // Registering listeners reports only later changes. These three calls push the
        // controller's current timers, game state and availability to this fragment right away, so
        // a view built in the middle of a game shows the correct state.
        mGameController.callTimerCallbacks(this);
        mGameController.callGameCallbacks(this);
        mGameController.callAvailableCallbacks(this);

        actualizeSide(mGameController.isSideSwitched());

        actualizePenalty();

        // The empty lists clear the live penalty tables. The per-round tables and counters are
        // still rebuilt from the controller, because these handlers read round penalties from it.
        onPenaltyASetChanged(new ArrayList<Penalty>());
        onPenaltyBSetChanged(new ArrayList<Penalty>());
    }

    /**
     * Used only with false, from onCreateView. The refApproveButton is left out; onStateChange
     * sets its visibility.
     */
    private void setEnable(boolean enable) {
        startButton.setEnabled(enable);
        stopButton.setEnabled(enable);
        endButton.setEnabled(enable);

        timeout1Button.setEnabled(enable);
        timeout2Button.setEnabled(enable);

        base1Button.setEnabled(enable);
        base2Button.setEnabled(enable);

        minor1Button.setEnabled(enable);
        minor2Button.setEnabled(enable);
        major1Button.setEnabled(enable);
        major2Button.setEnabled(enable);
        gross1Button.setEnabled(enable);
        gross2Button.setEnabled(enable);

        penaltyBox1Button.setEnabled(enable);
        penaltyBox2Button.setEnabled(enable);

        reverseButton.setEnabled(enable);
        approveButton.setEnabled(enable);
        noPointsButton.setEnabled(enable);

        switchSideButton.setEnabled(enable);
    }

    void persistCurrentState() {
        // The game manager's whole game bundle is stored in preferences. onStateChange calls this
        // after every state change, so the latest state can be read back from there.
        PrefUtils.setActiveGameState(getContext(), PaintBallApp.getInstance().getGameManager().getGameBundle());
    }

    @OnClick(R.id.startButton)
    void startButtonClick() {
        // In GAME the start button is disabled at once, so a second tap or START command cannot
        // call start again before the availability callbacks react. GAME passes 1000 to start and
        // BREAK passes 0; other periods do nothing.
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

    @OnClick(R.id.refApproveButton)
    void refApproveButtonClick() {
        GameHistoryDialog.start(getFragmentManager(), mGameController.getGameHistory().getId());
    }

    @OnClick(R.id.endButton)
    void endButtonClick() {
        mGameController.end();
    }

    @OnClick(R.id.timeout1Button)
    void timeout1ButtonClick() {
        // During a BREAK the button asks for a timeout; in any other period it calls the towel
        // action, which onPeriodChange labels as concede in GAME. A false return means the request
        // was refused, and a toast names the team.
        if (mGameController.getPeriod() == IGameController.Period.BREAK
                ? !mGameController.onTimeoutAClick()
                : !mGameController.onTowelAClick()) {
            Toast.makeText(getActivity(), getString(R.string.activity_game_error_timeout, mGameController.getTeamAName()), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.timeout2Button)
    void timeout2ButtonClick() {
        if (mGameController.getPeriod() == IGameController.Period.BREAK
                ? !mGameController.onTimeoutBClick()
                : !mGameController.onTowelBClick()) {
            Toast.makeText(getActivity(), getString(R.string.activity_game_error_timeout, mGameController.getTeamBName()), Toast.LENGTH_SHORT).show();
        }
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

    @OnClick(R.id.reverse)
    void reverseButtonClick() {
        mGameController.reverse();
    }

    @OnClick({R.id.minor1, 2131362138})
    void minor1ButtonClick() {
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
        mGameController.onPenaltyBoxAClick();
    }

    @OnClick(R.id.penaltyBox2Button)
    void penaltyBox2Click() {
        mGameController.onPenaltyBoxBClick();
    }

    @OnClick(R.id.gameTimeTimer)
    void onGameTimeClick() {
        if (mGameController != null) {
            // The dialog opens at the current game time. The listener is attached after show, and
            // its value is written back through setCurrentGameTime. The break timer below works
            // the same way with the break time.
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

    @OnClick(R.id.switchSide)
    public void onSwitchSideClick() {
        mGameController.onSwitchSide();
    }

    @OnClick(R.id.goggles)
    public void onGogglesClick() {
        SoundManager.play(SoundManager.SOUND_MISSION_LIVE_FIELD);
    }

    private void tagDead(String number) {
        mGameController.tagDead(number);
    }

    private void baseATags(String[] tags) {
        mGameController.baseATags(tags);
    }

    private void baseBTags(String[] tags) {
        mGameController.baseBTags(tags);
    }

    @Override
    public void onGameTimeChange(int time) {
        // The time is split into minutes and seconds, for example 754 gives 12 and 34, shown as
        // "12:34". Minutes are not capped, so 6000 shows "100:00".
        gameTimeView.setText(String.format("%02d:%02d",
                time / 60,
                time % 60));
    }

    @Override
    public void onBrakeTimeChange(int time) {
        brakeTimeView.setText(String.format("%02d:%02d",
                time / 60,
                time % 60));
    }

    @Override
    public void onPenaltyTimeChangeA(List<Penalty> list) {
        teamView1.setLifePenaltyTable(list);
    }

    @Override
    public void onPenaltyTimeChangeB(List<Penalty> list) {
        teamView2.setLifePenaltyTable(list);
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

        // The rental dialog opens automatically only when all three hold: the period is BREAK, the
        // game has not ended, and rental mode is switched on in preferences.
        if (period == IGameController.Period.BREAK && mGameController.getState() != IGameController.State.END && PrefUtils.isRentalMode(getContext())) {
            RentalDialog rentalDialog = RentalDialog.getInstance();
            if (!rentalDialog.isAdded()) {
                rentalDialog.show(getChildFragmentManager(), "rental_dialog");
            }
        }

        // Each panel animates when the opposing team's state is active: team 1's view for BASE2 or
        // TOWEL2, team 2's view for BASE1 or TOWEL1.
        teamView1.animate(state == IGameController.State.BASE2 || state == IGameController.State.TOWEL2);
        teamView2.animate(state == IGameController.State.BASE1 || state == IGameController.State.TOWEL1);

        // Reaching END saves the game history, the same save the history menu item does before it
        // opens its dialog.
        if (state == IGameController.State.END) {
            new GameHistoryDao().save(mGameController.getGameHistory(), null);
        }
        // The referee approve button is shown only for a game with a tournament code that has
        // ended. Otherwise it is GONE, so it takes no space.
        refApproveButton.setVisibility(mGameController.getGameHistory().getTournamentCode() != null && mGameController.getState() == IGameController.State.END ? View.VISIBLE : View.GONE);
        persistCurrentState();
    }

    @Override
    public void onPeriodChange(IGameController.Period period, IGameController.State currentState) {
        // The running period's timer is drawn in the team red color and the other one in black.
        // GAME and BREAK are the two cases compared.
        gameTimeView.setTextColor(getResources().getColor(period == IGameController.Period.GAME ? R.color.teamRed : android.R.color.black));
        brakeTimeView.setTextColor(getResources().getColor(period == IGameController.Period.BREAK ? R.color.teamRed : android.R.color.black));

        // In GAME both team buttons read as concede, and in any other period as towel timeout.
        // This matches the branch in timeout1ButtonClick and timeout2ButtonClick.
        timeout1Button.setText(period == IGameController.Period.GAME ? R.string.activity_game_concede : R.string.activity_game_towel_timeout);
        timeout2Button.setText(period == IGameController.Period.GAME ? R.string.activity_game_concede : R.string.activity_game_towel_timeout);

        actualizePenalty();
    }

    @Override
    public void onTimeoutAAvailable(boolean available) {
        // The passed flag is ignored and availability is read again from the controller. The
        // button counts as usable when either the towel or team A's timeout is available.
        // INVISIBLE keeps its space in the layout, unlike the GONE used for start and stop.
        teamView1.setTimeoutAvailable(mGameController.getTimeoutACount() > 0);
        timeout1Button.setEnabled(mGameController.isTowelAvailable() || mGameController.isTimeoutAAvailable());
        timeout1Button.setVisibility((mGameController.isTowelAvailable() || mGameController.isTimeoutAAvailable()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onTimeoutBAvailable(boolean available) {
        teamView2.setTimeoutAvailable(mGameController.getTimeoutBCount() > 0);
        timeout2Button.setEnabled(mGameController.isTowelAvailable() || mGameController.isTimeoutBAvailable());
        timeout2Button.setVisibility((mGameController.isTowelAvailable() || mGameController.isTimeoutBAvailable()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBaseAvailable(boolean available) {
        base1Button.setEnabled(available);
        base2Button.setEnabled(available);
    }

    @Override
    public void onPenaltyAvailable(boolean available) {
        minor1Button.setEnabled(available);
        major1Button.setEnabled(available);
        gross1Button.setEnabled(available);
        minor2Button.setEnabled(available);
        major2Button.setEnabled(available);
        gross2Button.setEnabled(available);
    }

    @Override
    public void onStartAvailable(boolean available) {
        startButton.setEnabled(available);
        // Start, stop, no points, approve, reverse and switch side collapse with GONE when
        // unavailable. End uses INVISIBLE and keeps its place.
        startButton.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStopAvailable(boolean available) {
        stopButton.setEnabled(available);
        stopButton.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEndAvailable(boolean available) {
        endButton.setEnabled(available);
        endButton.setVisibility(available ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onNoPointsAvailable(boolean available) {
        noPointsButton.setEnabled(available);
        noPointsButton.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onApproveAvailable(boolean available) {
        approveButton.setEnabled(available);
        approveButton.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReverseAvailable(boolean available) {
        reverseButton.setEnabled(available);
        reverseButton.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScoreChange() {
        teamView1.setScore(mGameController.getScoreA());
        teamView2.setScore(mGameController.getScoreB());
    }

    @Override
    public void onTagsChanged() {
    }

    @Override
    public void onTowelAvailable(boolean available) {
        timeout1Button.setEnabled(mGameController.isTowelAvailable() || mGameController.isTimeoutAAvailable());
        timeout1Button.setVisibility((mGameController.isTowelAvailable() || mGameController.isTimeoutAAvailable()) ? View.VISIBLE : View.INVISIBLE);
        timeout2Button.setEnabled(mGameController.isTowelAvailable() || mGameController.isTimeoutBAvailable());
        timeout2Button.setVisibility((mGameController.isTowelAvailable() || mGameController.isTimeoutBAvailable()) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPenaltyASetChanged(List<Penalty> penaltySet) {
        List<RoundPenalty> penaltyMap = new ArrayList<>();
        // One RoundPenalty is built for each round from 1 up to the current round, so a current
        // round of 0 gives an empty list and the counters show blank.
        for (int i = 1; i <= mGameController.getCurrentRound(); i++) {
            penaltyMap.add(new RoundPenalty(i, mGameController.getPenaltyAInRound(i).toArray(new Penalty[]{})));
        }
        teamView1.setLifePenaltyTable(penaltySet);
        teamView1.setRoundPenaltyTable(penaltyMap);
        updatePenaltyCount(minor1View, major1View, gross1View, penaltyMap);
    }

    @Override
    public void onPenaltyBSetChanged(List<Penalty> penaltySet) {
        List<RoundPenalty> penaltyMap = new ArrayList<>();
        for (int i = 1; i <= mGameController.getCurrentRound(); i++) {
            penaltyMap.add(new RoundPenalty(i, mGameController.getPenaltyBInRound(i).toArray(new Penalty[]{})));
        }
        teamView2.setLifePenaltyTable(penaltySet);
        teamView2.setRoundPenaltyTable(penaltyMap);
        updatePenaltyCount(minor2View, major2View, gross2View, penaltyMap);
    }

    /**
     * Counts penalties by type over all rounds. For example, round 1 with MINOR and MAJOR plus
     * round 2 with MINOR shows minor "2", major "1" and gross blank.
     */
    private void updatePenaltyCount(TextView minor, TextView major, TextView gross, List<RoundPenalty> map) {
        int minorCount = 0;
        int majorCount = 0;
        int grossCount = 0;
        for (RoundPenalty round : map) {
            for (Penalty penalty : round.getPenaltyList()) {
                if (penalty.getType() == Penalty.Type.MINOR) {
                    minorCount++;
                }
                if (penalty.getType() == Penalty.Type.MAJOR) {
                    majorCount++;
                }
                if (penalty.getType() == Penalty.Type.GROSS) {
                    grossCount++;
                }
            }
        }
        // A count of zero is shown as an empty string, not "0".
        minor.setText(minorCount > 0 ? String.valueOf(minorCount) : "");
        major.setText(majorCount > 0 ? String.valueOf(majorCount) : "");
        gross.setText(grossCount > 0 ? String.valueOf(grossCount) : "");
    }

    /**
     * These GameListener callbacks have empty bodies, so the click, readiness, round end, overtime
     * and role events they report change nothing on this screen.
     */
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
    public void onTeamReady(boolean ready) {

    }

    @Override
    public void onRoundEnd(int round, int time, int scoreA, int scoreB) {

    }

    @Override
    public void onOverTime() {

    }

    @Override
    public void onRoleSwitched(boolean isGuest) {

    }

    @Override
    public void onSideSwitched(boolean side) {
        actualizeSide(side);
    }

    @Override
    public void onSwitchSideAvailable(boolean available) {
        switchSideButton.setEnabled(available);
        switchSideButton.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    private void actualizeSide(boolean side) {
        // The side-switched label uses INVISIBLE rather than GONE, so showing or hiding it does
        // not move the surrounding layout.
        switchSideLabel.setVisibility(side ? View.VISIBLE : View.INVISIBLE);
    }

    // Set view properties for current period
    void actualizePenalty() {
        jumpContainer.setVisibility(mGameController.getPeriod() == IGameController.Period.BREAK ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPenaltyBoxAvailable(boolean available) {
        // Both teams' penalty box buttons share one availability flag, like the base buttons in
        // onBaseAvailable.
        penaltyBox1Button.setEnabled(available);
        penaltyBox2Button.setEnabled(available);
    }
}
