/*
 * Hosts the flag game screen: a ViewPager holding one ActiveFlagGameFragment per game in a
 * GameBundle owned by the app-wide FlagGameManager. When its view is created it attaches to the
 * manager's current bundle. Without one, it builds a bundle from the first non-deleted rule with
 * two default team names, or else asks for parameters in FlagGameParametersDialog. Every new
 * bundle is stored both here and in the manager before init rebuilds the pager. Manager callbacks
 * move the pager to a started game, and once all games have ended they start another round with
 * the same parameters until a rule's repeat limit is reached.
 */
package ru.fendavex.paintball.fragments;

import android.app.AlertDialog;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.FlagGameRuleDao;
import ru.fendavex.paintball.database.models.FlagGameRule;
import ru.fendavex.paintball.dialogs.FlagGameParametersDialog;
import ru.fendavex.paintball.dialogs.FlagGameRuleListDialog;
import ru.fendavex.paintball.game.ActiveFlagGameFragment;
import ru.fendavex.paintball.game.FlagGameController;
import ru.fendavex.paintball.game.FlagGameManager;
import ru.fendavex.paintball.game.FlagGameParameters;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.rest.models.GameInfoModel;

public class FlagGameContainer extends Fragment implements GameManager.GameManagerListener {

    private static final Logger log = Logger.get(FlagGameContainer.class);

    @BindView(R.id.pager) ViewPager mGamePager;
    @BindView(R.id.pagerTitleStrip) PagerTitleStrip mPagerTitleStrip;

    /**
     * The manager keeps the game state beyond this fragment's lifetime. mGameBundle mirrors the
     * manager's current bundle, and each start path replaces both together.
     */
    private FlagGameManager mGameManager;

    private GameBundle<FlagGameParameters, FlagGameController> mGameBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_roster_container, container, false);
        ButterKnife.bind(FlagGameContainer.this, v);
        // Up to five pages on each side of the current one stay alive instead of being torn down
        // while swiping.
        mGamePager.setOffscreenPageLimit(5);

        mGameManager = PaintBallApp.getInstance().getFlagGameManager();
        // The listener is registered before any game is started so that onGameStarted and
        // onGameEnded reach this fragment. onDestroyView removes it.
        mGameManager.setListener(this);

        // Attach to an ongoing game
        mGameBundle = mGameManager.getGameBundle();

        // No ongoing game: start a demo game or ask for the game parameters
        if (mGameBundle == null) {
            mGameBundle = null;
            boolean demoGame = false;

            if (demoGame) {
                mGameManager.setGameBundle(null);
                init();
            } else if (!createDemoGame()){
                showNewGameDialog();
            }
        } else {
            init();
        }

        return v;
    }

    private boolean createDemoGame() {
        FlagGameRuleDao mGameRuleDao = new FlagGameRuleDao();
        // Rules are ordered by game_rule_name, so the first rule by name is used. With no rules
        // this returns false and the caller shows the parameters dialog instead.
        List<FlagGameRule> rules = mGameRuleDao.getList("deleted = 0", "game_rule_name");
        if (rules.size() > 0) {
            List<FlagGameParameters> gameParameters = new ArrayList<>();
            gameParameters.add(new FlagGameParameters(rules.get(0), "Team 1", "Team 2"));
            startNewGame(gameParameters);
            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Opening this screen switches the stored game mode to Flag and tells ActivityMain, which
        // the cast requires as the host activity.
        if (!PrefUtils.isFlagMode(getContext())) {
            PrefUtils.setGameMode(getContext(), PrefUtils.Mode.Flag.getCode());
            ((ActivityMain) getActivity()).setGameMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.activity_game_flag);
    }

    @Override
    public void onDestroyView() {
        if (mGameManager != null) {
            mGameManager.removeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_new_game, menu);

        // Hide menu items
        if (mGameManager.getGameCount() < 2) {
            menu.removeItem(R.id.menu_switch_game);
        }

        GameInfoModel nextGame = getNextGame();
        if (nextGame == null) {
            menu.removeItem(R.id.menu_next_game);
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
                FlagGameRuleListDialog rules = new FlagGameRuleListDialog();
                rules.show(getFragmentManager(), "game_dialog");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showDebug() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_debug, null, false);
        ((TextView) dialogView.findViewById(R.id.text)).setText(TextUtils.join("\n", PCReceiver.debug));
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.debug)
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }

    public void showNewGameDialog() {

        final FlagGameParametersDialog dialog = new FlagGameParametersDialog();
        dialog.show(getFragmentManager(), "game_parameters");
        dialog.setOnSetParametersListener(new FlagGameParametersDialog.OnSetParametersListener() {
            @Override
            public void onSetParameters(final List<FlagGameParameters> parameter) {
                // If a bundle already exists, the user must confirm before it is replaced. Yes
                // starts the new games; no keeps the current ones.
                if (mGameBundle != null) {

                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dialog_new_game_alert_title)
                            .setMessage(R.string.dialog_new_game_alert_message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    startNewFlagGame(parameter);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .create()
                            .show();

                } else {
                    startNewFlagGame(parameter);
                }
            }
        });
    }

    /**
     * Each parameter set gets its own FlagGameController, and its list order becomes its pager
     * position.
     */
    private void startNewGame(List<FlagGameParameters> gameParameters) {
        mGameBundle = new GameBundle<>();
        for (FlagGameParameters gameParameter : gameParameters) {
            mGameBundle.addGame(gameParameter, new FlagGameController(gameParameter));
        }

        mGameManager.setGameBundle(mGameBundle);

        init();
    }

    private void startNewFlagGame(List<FlagGameParameters> gameParameters) {
        mGameBundle = new GameBundle<>();
        for (FlagGameParameters gameParameter : gameParameters) {
            mGameBundle.addGame(gameParameter, new FlagGameController(gameParameter));
        }

        mGameManager.setGameBundle(mGameBundle);

        init();
    }

    private void init() {
        log.warn("startGame %s", mGameBundle);
        // A new adapter is set for every bundle; see instantiateItem for how old pages receive the
        // new controllers.
        GamePagerAdapter adapter = new GamePagerAdapter(getChildFragmentManager());
        mGamePager.setAdapter(adapter);
        mPagerTitleStrip.setVisibility(View.GONE);

        // The pager jumps, with smooth scrolling, to the game the manager reports as current.
        mGamePager.setCurrentItem(mGameManager.getCurrentGame(), true);
    }

    private GameInfoModel getNextGame() {
        return null;
    }

    @Override
    public void onGameStarted(int index) {
        mGamePager.setCurrentItem(index, true);
    }

    @Override
    public void onGameEnded(int index) {
        // The check runs 500 ms later on the looper of the thread that created the Handler. It is
        // skipped if the fragment was removed in the meantime.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                tryRepeatGame();
            }
        }, 500);
    }

    private void tryRepeatGame() {
        // A new round needs every controller in END. If one is still running this returns, and a
        // later onGameEnded checks again.
        for (IGameController gameController : mGameBundle.getGameControllerList()) {
            if (gameController.getState() != IGameController.State.END) {
                return;
            }
        }

        GameBundle<FlagGameParameters, FlagGameController> gameBundle = new GameBundle<>();
        for (FlagGameParameters gameParameters : mGameBundle.getGameParameters()) {
            // One game that has reached its rule's limit stops the whole round. With a limit of 2,
            // a game at repeat 1 is raised to 2 and played again, but a game at repeat 2 ends the
            // chain.
            if (gameParameters.getRepeat() >= gameParameters.getRule().getRepeat()) {
                return;
            }
            gameParameters.setRepeat(gameParameters.getRepeat() + 1);

            // The same parameter objects are reused with fresh controllers, so teams, rule and the
            // raised repeat count carry over to the next round.
            gameBundle.addGame(gameParameters, new FlagGameController(gameParameters));
        }

        mGameBundle = gameBundle;
        mGameManager.setGameBundle(gameBundle);

        init();
    }

    class GamePagerAdapter extends FragmentPagerAdapter {

        public GamePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new ActiveFlagGameFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns the already created fragment for a position it has seen
            // before and skips getItem. Setting the controller here is therefore the only way
            // every page, old or new, gets the controller from the current bundle.
            ActiveFlagGameFragment fragment = (ActiveFlagGameFragment) super.instantiateItem(container, position);
            fragment.setGameController(mGameBundle.getGameController(position));
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the manager while pages and titles index mGameBundle. They
            // agree because every path sets both to the same bundle.
            return mGameManager.getGameCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title reads "team1 - team2" for that position; init hides the title strip.
            return mGameBundle.getGameParameters().get(position).getTeam1Name() + " - " + mGameBundle.getGameParameters().get(position).getTeam2Name();
        }
    }
}
