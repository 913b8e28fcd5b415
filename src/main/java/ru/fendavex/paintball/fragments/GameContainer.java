/*
 * Hosts the active paintball game screen, where a ViewPager shows one ActiveGameFragment per game
 * in a GameBundle that is shared with the app-wide GameManager. On view creation the bundle comes
 * from the manager first. If the manager has none, it is restored from preferences, then a demo
 * game is built from the first non-deleted rule, and failing that the new-game dialog opens.
 * Whenever the bundle is replaced (restore, startNewGame, tryRepeatGame), it is handed to the
 * manager before init runs, because the adapter reads its page count from the manager and its
 * controllers from the local field. As the manager's listener, the fragment pages to a started
 * game and, once all games end, starts a repeat round.
 */
package ru.fendavex.paintball.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.dao.RequestCacheDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.dialogs.GameParametersDialog;
import ru.fendavex.paintball.dialogs.GameRuleListDialog;
import ru.fendavex.paintball.game.ActiveGameFragment;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameController;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.GameParameters;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.rest.RestManager;
import ru.fendavex.paintball.rest.RestService;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.GameInfoModel;
import ru.fendavex.paintball.rest.models.RosterModel;

public class GameContainer extends Fragment implements GameManager.GameManagerListener {
    private static final Logger log = Logger.get(GameContainer.class);

    @BindView(R.id.pager) ViewPager mGamePager;
    @BindView(R.id.pagerTitleStrip) PagerTitleStrip mPagerTitleStrip;

    private GameManager mGameManager;
    /**
     * Local reference to the same bundle the manager holds. It is kept in step by calling
     * setGameBundle whenever it is replaced, since the pager adapter reads controllers and titles
     * from here but its count from the manager.
     */
    private GameBundle<GameParameters, GameController> mGameBundle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the new-game, settings and
        // next-game items do not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_roster_container, container, false);
        ButterKnife.bind(this, view);

        // Keeps up to five pages on each side of the current one alive, so game fragments are not
        // destroyed while swiping between games.
        mGamePager.setOffscreenPageLimit(5);
        mGameManager = PaintBallApp.getInstance().getGameManager();
        // Registers for onGameStarted and onGameEnded; onDestroyView removes the listener again so
        // the manager stops calling into a destroyed view.
        mGameManager.setListener(this);

        mGameBundle = mGameManager.getGameBundle();

        // The restored bundle is pushed into the manager before init so that getCount, which asks
        // the manager, matches the controllers read from mGameBundle.
        if(mGameBundle == null) {
            mGameBundle = PrefUtils.getActiveGameState(getContext());
            if(mGameBundle != null) {
                mGameManager.setGameBundle(mGameBundle);
                init();
            } else {
                if(!createDemoGame()) {
                    showNewGameDialog();
                }
            }
        } else {
            init();
        }

        return view;
    }

    /**
     * Starts one game with the first non-deleted rule, ordered by game_rule_name, and placeholder
     * team names. It returns false when no rule exists so the caller can open the new-game dialog
     * instead.
     */
    private boolean createDemoGame() {
        GameRuleDao dao = new GameRuleDao();
        List<GameRule> list = dao.getList("deleted = 0", "game_rule_name");
        if(list.size() > 0) {

            List<GameParameters> parameters = new ArrayList<>();
            parameters.add(new GameParameters(list.get(0), "Team 1", "Team 2"));
            startNewGame(parameters);
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Entering this screen forces Xball mode, switching the preference and telling the
        // activity to update only when the mode was not already set.
        if(!PrefUtils.isXballMode(getContext())) {
            PrefUtils.setGameMode(getContext(), PrefUtils.Mode.Xball.getCode());
            ((ActivityMain)getActivity()).setGameMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.activity_game_xball);
    }

    @Override
    public void onDestroyView() {
        if(mGameManager != null) {
            mGameManager.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_new_game, menu);
        // Switching only makes sense with two or more games in the bundle, such as a dual-division
        // pair.
        if(mGameManager.getGameCount() < 2) {
            menu.removeItem(R.id.menu_switch_game);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_game:
                showNewGameDialog();
                return true;
            case R.id.menu_settings:
                GameRuleListDialog dialog = new GameRuleListDialog();
                dialog.show(getFragmentManager(), "game_dialog");
                return true;
            case R.id.menu_next_game:
                clickNextGame();
                return true;
            case R.id.menu_switch_game:
                mGameManager.toNextGame();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Joins the lines held in PCReceiver.debug, one per line, and shows them in a plain alert.
     */
    private void showDebug() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_debug, null);
        TextView text = (TextView)view.findViewById(R.id.text);
        text.setText(TextUtils.join("\n", PCReceiver.debug));

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.debug)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Uses the first game only, and returns its tour id only when both game id and tour id are
     * set, the same condition getNextGame checks; otherwise it returns null.
     */
    private String getCurrentTournamentId() {
        if(mGameBundle == null)
            return null;

        GameParameters gameParameters = mGameBundle.getGameParameters().get(0);
        if(gameParameters.getGameId() == null || gameParameters.getTourId() == null) {
            return null;
        }
        return gameParameters.getTourId();
    }

    /**
     * Asks RestManager for the game after the first game of the bundle. A null result is what
     * makes confirmNextGame fetch the tournament's game list from the server.
     */
    private GameInfoModel getNextGame() {
        if(mGameBundle == null)
            return null;

        GameParameters gameParameters = mGameBundle.getGameParameters().get(0);
        if(gameParameters.getGameId() != null && gameParameters.getTourId() != null)
            return RestManager.getDefault().getNextGame(gameParameters.getTourId(), gameParameters.getGameId());
        else
            return null;
    }

    /**
     * Before moving on, this checks whether the current game's history record has a pdf. If it
     * does not, the user must confirm leaving the game. A missing bundle, history or stored record
     * skips the check and goes straight on.
     */
    private void clickNextGame() {
        if(mGameBundle == null) {
            confirmNextGame();
            return;
        }

        GameHistory gameHistory = mGameBundle.getCurrentController().getGameHistory();
        if (gameHistory == null) {
            confirmNextGame();
            return;
        }

        GameHistoryDao dao = new GameHistoryDao();
        // The record is reloaded by id so the pdf field is read from what is stored, not from the
        // copy the controller holds.
        gameHistory = dao.getItem(gameHistory.getId());
        if (gameHistory == null) {
            confirmNextGame();
            return;
        }

        String pdf = gameHistory.getPdf();
        if(pdf == null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_confirm_game_alert_title)
                    .setMessage(R.string.dialog_confirm_game_alert_message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            confirmNextGame();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .create()
                    .show();
        } else {
            confirmNextGame();
        }
    }

    private void confirmNextGame() {
        // The spinner is non-cancelable, so every branch below dismisses it, including callbacks
        // that arrive after the fragment has been detached.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "Loading games", true, false);

        GameInfoModel nextGame = getNextGame();
        // A known next game opens the dialog at once. Otherwise the dialog opens only after the
        // fetch ends, on success or failure, and it calls getNextGame again itself.
        if(nextGame != null) {
            showNextGameDialog();
            progressDialog.dismiss();
        }
        else {
            // This is null when the current game has no tournament ids. The same key is passed
            // both to the service factory and as the request argument.
            final String key = getCurrentTournamentId();
            RestService service = ServiceFactory.createService(RestService.class, key);
            service.getGames(key, new Callback<List<GameInfoModel>>() {
                @Override
                public void success(List<GameInfoModel> games, Response response) {
                    if(!isAdded()) {
                        progressDialog.dismiss();
                        return;
                    }
                    if(games == null) {
                        progressDialog.dismiss();
                        return;
                    }

                    // Each fetched game is tagged with the tournament code it was requested for,
                    // before the list is stored in the request cache under the response URL.
                    for(GameInfoModel model : games) {
                        model.setTournamentCode(key);
                    }
                    RequestCacheDao requestCacheDao = new RequestCacheDao();
                    requestCacheDao.sync(response.getUrl(), games);

                    progressDialog.dismiss();
                    showNextGameDialog();
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    if(!isAdded()) {
                        return;
                    }
                    showNextGameDialog();
                }
            });
        }
    }

    /**
     * Builds one game from teams A and B of the next game, and adds a second from teams C and D
     * when the model has a dual division. Both use the rule of the current first game. The dual
     * game has its own id, division and round but shares the field and tournament code.
     */
    private void startNextGame() {
        GameInfoModel model = getNextGame();

        List<GameParameters> list = new ArrayList<>();
        GameParameters parameters = new GameParameters(mGameBundle.getGameParameters(0).getRule(), model.getTeamA(), model.getTeamB(),
                model.getTeamAFullName(), model.getTeamBFullName());
        parameters.setGameId(model.getGameId());
        parameters.setTourId(model.getTournamentCode());
        parameters.setDivisionName(model.getDivision());
        parameters.setFieldName(model.getField());
        parameters.setRoundName(model.getRound());
        list.add(parameters);
        if(model.getDual_division() != null) {
            parameters = new GameParameters(mGameBundle.getGameParameters(0).getRule(), model.getTeamC(), model.getTeamD(),
                    model.getTeamCFullName(), model.getTeamDFullName());
            parameters.setGameId(model.getDualId());
            parameters.setTourId(model.getTournamentCode());
            parameters.setDivisionName(model.getDual_division());
            parameters.setFieldName(model.getField());
            parameters.setRoundName(model.getDual_round());
            list.add(parameters);
        }
        startNewGame(list);
    }

    /**
     * The model may be null. Parameters from this dialog go straight to startNewGame, without the
     * replace confirmation that showNewGameDialog asks for.
     */
    public void showNextGameDialog() {
        GameInfoModel model = getNextGame();

        GameParametersDialog dialog = new GameParametersDialog();
        dialog.setGameModel(model);
        dialog.show(getFragmentManager(), "game_parameters");
        dialog.setOnSetParametersListener(new GameParametersDialog.OnSetParametersListener() {
            @Override
            public void onSetParameters(List<GameParameters> parameters) {
                startNewGame(parameters);
            }
        });
    }

    public void showNewGameDialog() {
        final GameParametersDialog dialog = new GameParametersDialog();
        dialog.show(getFragmentManager(), "game_parameters");
        dialog.setOnSetParametersListener(new GameParametersDialog.OnSetParametersListener() {
            @Override
            public void onSetParameters(final List<GameParameters> parameter) {
                // Asks before discarding an existing bundle; with no bundle the game starts
                // immediately.
                if (mGameBundle != null) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dialog_new_game_alert_title)
                            .setMessage(R.string.dialog_new_game_alert_message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startNewGame(parameter);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .create()
                            .show();
                } else {
                    startNewGame(parameter);
                }
            }
        });
    }

    /**
     * Replaces the bundle with fresh controllers, one per parameter set, in list order. For each
     * game linked to a tournament, it loads that game's roster and, when RestManager knows a next
     * game, that game's roster too. On success the current controller's brake time is set again to
     * its own current value. Failures are ignored.
     */
    private void startNewGame(final List<GameParameters> list) {
        mGameBundle = new GameBundle<>();

        for(GameParameters parameters : list) {
            mGameBundle.addGame(parameters, new GameController(parameters, false));
            // A null or empty game id, as in the demo game, skips all roster loading for that
            // game.
            if (parameters.getGameId() != null && parameters.getGameId().length() > 0) {
                RestManager.getDefault().loadRoster(parameters.getTourId(), parameters.getGameId(), new RestManager.LoadCallback<HashMap<String, HashMap<String, RosterModel>>>() {
                    @Override
                    public void success(HashMap<String, HashMap<String, RosterModel>> response) {
                        mGameBundle.getCurrentController().setCurrentBrakeTime(mGameBundle.getCurrentController().getCurrentBrakeTime());
                    }

                    @Override
                    public void failure() {
                    }
                });

                GameInfoModel model = RestManager.getDefault().getNextGame(parameters.getTourId(), parameters.getGameId());
                if (model != null) {
                    RestManager.getDefault().loadRoster(model.getTournamentCode(), model.getGameId(), new RestManager.LoadCallback<HashMap<String, HashMap<String, RosterModel>>>() {
                        @Override
                        public void success(HashMap<String, HashMap<String, RosterModel>> response) {
                            mGameBundle.getCurrentController().setCurrentBrakeTime(mGameBundle.getCurrentController().getCurrentBrakeTime());
                        }

                        @Override
                        public void failure() {
                        }
                    });
                }
            }
        }
        mGameBundle.setCurrentGame(-1);
        mGameManager.setGameBundle(mGameBundle);

        init();
    }

    /**
     * Rebuilds the pager with a new adapter on the child fragment manager, hides the title strip
     * and scrolls to the manager's current game. It must run after the manager holds mGameBundle,
     * since getCount reads the manager while instantiateItem reads the local field.
     */
    private void init() {
        log.warn("startGame %s", mGameBundle);
        GamePagerAdapter adapter = new GamePagerAdapter(getChildFragmentManager());
        mGamePager.setAdapter(adapter);
        mPagerTitleStrip.setVisibility(View.GONE);
        mGamePager.setCurrentItem(mGameManager.getCurrentGame(), true);

    }

    @Override
    public void onGameStarted(int game) {
        mGamePager.setCurrentItem(game, true);
    }

    @Override
    public void onGameEnded(int game) {
        // Waits 500 ms before checking for a repeat round, and skips the check if the fragment was
        // detached in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded())
                    return;

                tryRepeatGame();
            }
        }, 500);
    }

    /**
     * A new round starts only once every controller is in the END state. Each game's repeat
     * counter is compared with its rule's repeat limit. For example, with a limit of 2, counters 0
     * and 1 lead to rounds 1 and 2, and at 2 the method returns without replacing the bundle. The
     * same parameter objects are reused with their counter raised by one.
     */
    private void tryRepeatGame() {
        for(GameController controller : mGameBundle.getGameControllerList()) {
            if(controller.getState() != IGameController.State.END)
                return;
        }

        GameBundle gameBundle = new GameBundle<>();
        for(GameParameters parameters : mGameBundle.getGameParameters()) {
            if(parameters.getRepeat() >= parameters.getRule().getRepeat())
                return;
            parameters.setRepeat(parameters.getRepeat() + 1);
            gameBundle.addGame(parameters, new GameController(parameters));
        }
        mGameBundle = gameBundle;
        mGameManager.setGameBundle(mGameBundle);

        init();
    }

    /**
     * Pages are plain ActiveGameFragments. The controller is attached in instantiateItem rather
     * than getItem because FragmentPagerAdapter can hand back an existing fragment there without
     * calling getItem, for example after the pager is rebuilt.
     */
    class GamePagerAdapter extends FragmentPagerAdapter {

        public GamePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new ActiveGameFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ActiveGameFragment item = (ActiveGameFragment) super.instantiateItem(container, position);
            item.setGameController(mGameBundle.getGameController(position));
            return item;
        }

        @Override
        public int getCount() {
            // The count comes from the manager, not mGameBundle; the two match because the bundle
            // is set on the manager before each init.
            return mGameManager.getGameCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Gives titles such as "Team 1 - Team 2" for the demo game, though the strip itself is
            // hidden by init.
            return (mGameBundle.getGameParameters().get(position).getTeam1Name() +
                    " - " + mGameBundle.getGameParameters().get(position).getTeam2Name()
            );
        }

    }
}
