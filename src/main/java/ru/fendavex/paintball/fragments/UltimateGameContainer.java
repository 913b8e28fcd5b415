/*
 * Runs the ultimate game screen, with one ActiveUltimateGameFragment page for each game in the
 * UltimateGameManager's bundle. It follows started games through the listener. Without a bundle in
 * the manager, it restores one saved in PrefUtils. Failing that, an unlocked app starts a demo
 * game or opens the parameters dialog, and a locked app shows the unlock screen, which opens the
 * dialog once unlocked. New bundles start with current game -1 and go to the manager before init
 * rebuilds the pager. While locked, every menu item is hidden.
 */
package ru.fendavex.paintball.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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
import ru.fendavex.paintball.database.dao.UltimateGameRuleDao;
import ru.fendavex.paintball.database.models.UltimateGameRule;
import ru.fendavex.paintball.dialogs.UltimateGameParametersDialog;
import ru.fendavex.paintball.dialogs.UltimateGameRuleListDialog;
import ru.fendavex.paintball.game.ActiveUltimateGameFragment;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.UltimateGameController;
import ru.fendavex.paintball.game.UltimateGameManager;
import ru.fendavex.paintball.game.UltimateGameParameters;
import ru.fendavex.paintball.rest.models.GameInfoModel;
import ru.fendavex.paintball.ui.UnlockScreenView;

public class UltimateGameContainer extends Fragment implements GameManager.GameManagerListener {
    private static final Logger log = Logger.get(UltimateGameContainer.class);

    private UltimateGameManager mGameManager;
    private GameBundle<UltimateGameParameters, UltimateGameController> mGameBundle;

    @BindView(R.id.pager)
    ViewPager mGamePager;
    @BindView(R.id.pagerTitleStrip)
    PagerTitleStrip mPagerTitleStrip;
    @BindView(R.id.unlockScreen)
    UnlockScreenView mUnlockScreenView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roster_container, container, false);
        ButterKnife.bind(this, view);
        // Keeps up to five neighbouring game pages alive while swiping.
        mGamePager.setOffscreenPageLimit(5);
        mGameManager = PaintBallApp.getInstance().getUltimateGameManager();
        // Undone in onDestroyView.
        mGameManager.setListener(this);

        mGameBundle = mGameManager.getGameBundle();
        if (mGameBundle == null) {
            // A restored bundle is handed to the manager too, so later code reading the manager
            // sees the same games.
            mGameBundle = PrefUtils.getActiveUltimateGameState(getContext());
            if (mGameBundle != null) {
                mGameManager.setGameBundle(mGameBundle);
                init();
            } else if (PrefUtils.isUnlocked(getContext())) {
                if (!createDemoGame())
                    showNewGameDialog();
            } else {
                mUnlockScreenView.setVisibility(View.VISIBLE);
                // After unlocking, the menu is invalidated so onPrepareOptionsMenu shows the
                // items, then the parameters dialog opens and the unlock screen is hidden.
                mUnlockScreenView.setDelegate(new UnlockScreenView.UnlockScreenViewDelegate() {
                    @Override
                    public void onUnlocked() {
                        getActivity().invalidateOptionsMenu();
                        showNewGameDialog();
                        mUnlockScreenView.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            init();
        }

        return view;
    }

    /**
     * Returns true only if the DAO returns at least one rule for deleted = 0. It then starts one
     * game of the first rule between "Team 1" and "Team 2".
     */
    private boolean createDemoGame() {
        List<UltimateGameRule> templates = new UltimateGameRuleDao().getList("deleted = 0", "game_rule_name");

        if (templates.size() > 0) {
            List<UltimateGameParameters> parameters = new ArrayList<>();
            parameters.add(new UltimateGameParameters(templates.get(0), "Team 1", "Team 2"));
            startNewGame(parameters);
            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stores ultimate mode and tells the host when another mode was stored. The host must be
        // ActivityMain.
        if (!PrefUtils.isUltimateMode(getContext())) {
            PrefUtils.setGameMode(getContext(), PrefUtils.Mode.Ultimate.getCode());
            ((ActivityMain) getActivity()).setGameMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.activity_game_ultimate);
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
        if (mGameManager.getGameCount() < 2) {
            menu.removeItem(R.id.menu_switch_game);
        }
        // getNextGame here always returns null, so the next-game item is always removed.
        if (getNextGame() == null) {
            menu.removeItem(R.id.menu_next_game);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs after onCreateOptionsMenu, so any item left after the removals is shown only while the
     * app is unlocked.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        boolean unlocked = PrefUtils.isUnlocked(getContext());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(unlocked);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids without a case, such as menu_switch_game, go to super.
        switch (item.getItemId()) {
            case R.id.menu_new_game:
                showNewGameDialog();
                return true;
            case R.id.menu_settings:
                UltimateGameRuleListDialog dialog = new UltimateGameRuleListDialog();
                dialog.show(getFragmentManager(), "game_dialog");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showNewGameDialog() {
        final UltimateGameParametersDialog dialog = new UltimateGameParametersDialog();
        dialog.show(getFragmentManager(), "game_parameters");
        dialog.setOnSetParametersListener(new UltimateGameParametersDialog.OnSetParametersListener() {
            @Override
            public void onSetParameters(final List<UltimateGameParameters> parameters) {
                // Asks before replacing a running bundle, since starting discards it.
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
        });
    }

    /**
     * One controller per parameter in list order, so page i shows parameters.get(i).
     */
    private void startNewGame(List<UltimateGameParameters> parameters) {
        mGameBundle = new GameBundle<>();
        for (UltimateGameParameters parameter : parameters) {
            mGameBundle.addGame(parameter, new UltimateGameController(parameter, false));
        }
        // Marks no game as current before the bundle reaches the manager, whose current game init
        // uses for the pager position.
        mGameBundle.setCurrentGame(-1);
        mGameManager.setGameBundle(mGameBundle);
        init();
    }


    private void init() {

        log.warn("startGame %s", mGameBundle);
        // A new adapter rebinds every page to the current bundle.
        GamePagerAdapter mGamePagerAdapter = new GamePagerAdapter(getChildFragmentManager());
        mGamePager.setAdapter(mGamePagerAdapter);
        mPagerTitleStrip.setVisibility(View.GONE);
        mGamePager.setCurrentItem(mGameManager.getCurrentGame(), true);
    }

    @Override
    public void onGameStarted(int index) {
        mGamePager.setCurrentItem(index, true);
    }

    @Override
    public void onGameEnded(int index) {
        // After 500 ms it returns if detached and otherwise takes no further action.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
            }
        }, 500);
    }

    private GameInfoModel getNextGame() {
        return null;
    }

    /**
     * Count comes from the manager, while controllers and titles come from mGameBundle.
     */
    class GamePagerAdapter extends FragmentPagerAdapter {
        public GamePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new ActiveUltimateGameFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The child FragmentManager may return an existing fragment without calling getItem,
            // so the controller is set on each instantiation.
            ActiveUltimateGameFragment fragment = (ActiveUltimateGameFragment) super.instantiateItem(container, position);
            fragment.setGameController(mGameBundle.getGameController(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return mGameManager.getGameCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title is "<team1> - <team2>", though the strip stays hidden.
            return mGameBundle.getGameParameters().get(position).getTeam1Name() + " - " + mGameBundle.getGameParameters().get(position).getTeam2Name();
        }
    }
}
