/*
 * Runs the time-trial game screen. It takes the TrialGameManager from PaintBallApp, registers
 * itself as its listener, and shows one ActiveTrialGameFragment page for each game in the
 * manager's GameBundle. When the manager has no bundle, it starts a one-game demo from the first
 * stored rule, or opens the parameters dialog if there are no rules. Games picked in that dialog,
 * or the next schedule entry, replace the bundle (after a yes/no prompt if one exists) and rebuild
 * the pager through init. Once every controller reaches END and repeats remain, a new bundle with
 * incremented repeat counters replaces the old one after a 500 ms delay.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.TrialGameRuleDao;
import ru.fendavex.paintball.database.models.TrialGameRule;
import ru.fendavex.paintball.dialogs.TrialGameParametersDialog;
import ru.fendavex.paintball.dialogs.TrialGameRuleListDialog;
import ru.fendavex.paintball.game.ActiveTrialGameFragment;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.TrialGameController;
import ru.fendavex.paintball.game.TrialGameManager;
import ru.fendavex.paintball.game.TrialGameParameters;
import ru.fendavex.paintball.hardware.PCReceiver;

/**
 * Listens to the manager, so the pager follows game starts, and a game end can trigger a repeat.
 */
public class TrialGameContainer extends Fragment implements GameManager.GameManagerListener {
    private static final Logger log = Logger.get(TrialGameContainer.class);

    private TrialGameManager mGameManager;
    /**
     * Replaced together with the manager's bundle in startNewGame and tryRepeatGame, because the
     * adapter reads controllers from this field but reads its page count from the manager.
     */
    private GameBundle<TrialGameParameters, TrialGameController> mGameBundle;

    @BindView(R.id.pager)
    ViewPager mGamePager;
    @BindView(R.id.pagerTitleStrip)
    PagerTitleStrip mPagerTitleStrip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roster_container, container, false);
        ButterKnife.bind(this, view);
        // Keeps up to five pages on each side of the current one alive, so nearby game fragments
        // survive swiping.
        mGamePager.setOffscreenPageLimit(5);
        mGameManager = PaintBallApp.getInstance().getTrialGameManager();
        // Registration here is undone in onDestroyView, so a destroyed view gets no game
        // callbacks.
        mGameManager.setListener(this);

        mGameBundle = mGameManager.getGameBundle();

        // A bundle already held by the manager, for example after this view is recreated, is shown
        // as is instead of starting a new game.
        if (mGameBundle == null) {
            if (!createDemoGame())
                showNewGameDialog();
        } else {
            init();
        }

        return view;
    }

    /**
     * Returns true only when the DAO finds at least one rule for the selection deleted = 0. With
     * rules A and B in the returned order, it starts a single game of A between "Team 1" and "Team
     * 2".
     */
    private boolean createDemoGame() {
        List<TrialGameRule> templates = new TrialGameRuleDao().getList("deleted = 0", "game_rule_name");

        if (templates.size() > 0) {
            List<TrialGameParameters> parameters = new ArrayList<>();
            parameters.add(new TrialGameParameters(templates.get(0), "Team 1", "Team 2"));
            startNewGame(parameters);
            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If another mode is stored when the fragment attaches, it stores time trial and lets the
        // host update. The cast requires the host to be ActivityMain.
        if (!PrefUtils.isTrialMode(getContext())) {
            PrefUtils.setGameMode(getContext(), PrefUtils.Mode.Timetrial.getCode());
            ((ActivityMain) getActivity()).setGameMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.activity_game_timetrial);
        // Rebuilds the menu, so onCreateOptionsMenu re-checks the game count and the next
        // scheduled game.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        if (mGameManager != null) {
            mGameManager.removeListener(this);
        }
        super.onDestroyView();
    }

    Menu mMenu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_new_game, menu);
        // The switch-game item needs two or more games, and the next-game item appears only when
        // getNextGame finds an entry.
        if (mGameManager.getGameCount() < 2) {
            menu.removeItem(R.id.menu_switch_game);
        }
        if (getNextGame() == null) {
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
            case R.id.menu_next_game:
                confirmNextGame();
                return true;
            case R.id.menu_settings:
                TrialGameRuleListDialog dialog = new TrialGameRuleListDialog();
                dialog.show(getFragmentManager(), "game_dialog");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins the lines in PCReceiver.debug with newlines and shows them in an alert with a single
     * OK button.
     */
    private void showDebug() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_debug, null);
        TextView mText = inflate.findViewById(R.id.text);
        mText.setText(TextUtils.join("\n", PCReceiver.debug));
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.debug)
                .setView(inflate)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Returns the schedule entry after the bundle's first game, matched by id, in the Set's
     * iteration order. Example: schedule [A, B, C] with current A gives B, and current C gives
     * null. With no bundle, a null first game, or an id not in the schedule, it falls back to the
     * first entry, or to null for an empty schedule.
     */
    private TrialGameParameters getNextGame() {
        Set<TrialGameParameters> games = PaintBallApp.getInstance().getTrialGameManager().getSchedule();

        if (mGameBundle != null) {
            TrialGameParameters last = mGameBundle.getGameParameters().get(0);

            if (last != null)
                for (Iterator<TrialGameParameters> iterator = games.iterator(); iterator.hasNext(); ) {
                    TrialGameParameters parameters = iterator.next();
                    if (parameters.getId().equals(last.getId())) {
                        TrialGameParameters nextGame = null;
                        if (iterator.hasNext())
                            nextGame = iterator.next();
                        return nextGame;
                    }
                }
        }

        return games.size() > 0 ? games.iterator().next() : null;
    }

    public void showNewGameDialog() {
        final TrialGameParametersDialog dialog = new TrialGameParametersDialog();
        dialog.show(getFragmentManager(), "game_parameters");
        // The listener is attached right after show, so it is in place before the user can confirm
        // the dialog.
        dialog.setOnSetParametersListener(new TrialGameParametersDialog.OnSetParametersListener() {
            @Override
            public void onSetParameters(final List<TrialGameParameters> parameters) {
                // An existing bundle is replaced only after a yes/no prompt, because starting
                // discards the running games.
                if (mGameBundle != null) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dialog_new_game_alert_title)
                            .setMessage(R.string.dialog_new_game_alert_message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    startNewGame(parameters);
                                }})
                            .setNegativeButton(android.R.string.no, null).create().show();
                } else {
                    startNewGame(parameters);
                }
            }

            @Override
            public void onSaveParameters(List<TrialGameParameters> parameters) {
                // Saving only refreshes the menu, whose next-game item depends on the schedule.
                getActivity().supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Does nothing when there is no next entry. Otherwise it starts that single game, asking first
     * if a bundle is running.
     */
    private void confirmNextGame() {
        TrialGameParameters parameter = getNextGame();
        if (parameter == null) return;

        final List<TrialGameParameters> parameters = new ArrayList<>();
        parameters.add(parameter);

        if (mGameBundle != null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_new_game_alert_title)
                    .setMessage(R.string.dialog_new_game_alert_message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startNewGame(parameters);
                        }})
                    .setNegativeButton(android.R.string.no, null).create().show();
        } else {
            startNewGame(parameters);
        }
    }

    /**
     * Adds one controller per parameter in list order, so pager position i maps to
     * parameters.get(i). The bundle reaches the manager before init, because init and getCount
     * read the manager.
     */
    private void startNewGame(List<TrialGameParameters> parameters) {
        mGameBundle = new GameBundle<>();
        for (TrialGameParameters parameter : parameters) {
            mGameBundle.addGame(parameter, new TrialGameController(parameter));
        }
        mGameManager.setGameBundle(mGameBundle);
        getActivity().supportInvalidateOptionsMenu();
        init();
    }


    private void init() {

        log.warn("startGame %s", mGameBundle);
        // A new adapter is set on each call, so the pager re-queries the count and rebinds every
        // page to the current bundle.
        GamePagerAdapter mGamePagerAdapter = new GamePagerAdapter(getChildFragmentManager());
        mGamePager.setAdapter(mGamePagerAdapter);
        mPagerTitleStrip.setVisibility(View.GONE);
        // Moves to the manager's current game index with a smooth scroll.
        mGamePager.setCurrentItem(mGameManager.getCurrentGame(), true);
    }

    @Override
    public void onGameStarted(int index) {
        mGamePager.setCurrentItem(index, true);
    }

    @Override
    public void onGameEnded(int index) {
        // The no-argument Handler posts to the current thread's looper. The isAdded check skips
        // the repeat if the fragment was detached during the 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                tryRepeatGame();
            }
        }, 500);
    }

    /**
     * Returns at the first controller not in END. Then each game's repeat counter is checked
     * against its rule's limit. With a limit of 2 and a counter of 1, the counter becomes 2 and a
     * fresh controller is added. A counter of 2 returns without replacing the bundle.
     */
    private void tryRepeatGame() {
        // If all games ended
        for (TrialGameController controller : mGameBundle.getGameControllerList()) {
            if (controller.getState() != IGameController.State.END)
                return;
        }

        GameBundle<TrialGameParameters, TrialGameController> gameBundle = new GameBundle<>();
        // and repeat is possible
        for (TrialGameParameters parameters : mGameBundle.getGameParameters()) {
            if (parameters.getRepeat() >= parameters.getRule().getRepeat())
                return;

            parameters.setRepeat(parameters.getRepeat() + 1);
            gameBundle.addGame(parameters, new TrialGameController(parameters));
        }

        mGameBundle = gameBundle;
        mGameManager.setGameBundle(gameBundle);
        init();
    }

    /**
     * Page count comes from the manager, but controllers and titles come from mGameBundle, so both
     * must hold the same bundle.
     */
    class GamePagerAdapter extends FragmentPagerAdapter {
        public GamePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new ActiveTrialGameFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment the child FragmentManager already holds
            // for this position without calling getItem. For that reason the controller is
            // assigned here on every instantiation.
            ActiveTrialGameFragment fragment = (ActiveTrialGameFragment) super.instantiateItem(container, position);
            fragment.setGameController(mGameBundle.getGameController(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return mGameManager.getGameCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Builds "<team1> - <team2>", for example "Team 1 - Team 2". The strip is hidden in
            // init.
            return mGameBundle.getGameParameters().get(position).getTeam1Name() + " - " + mGameBundle.getGameParameters().get(position).getTeam2Name();
        }
    }
}
