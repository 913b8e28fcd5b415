/*
 * Hosts the attack games as ViewPager pages, one ActiveAttackGameFragment per game in the
 * GameBundle held by the app-wide AttackGameManager. When its view is created, it reuses the
 * manager's bundle, or builds a demo game from the first stored rule, or asks for parameters in a
 * dialog. Each path ends in init, which rebuilds the pager. As the manager's listener, it moves to
 * a started game's page. Once every game has ended, it starts another round while the rules allow
 * repeats. The host activity must be ActivityMain.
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
import ru.fendavex.paintball.database.dao.AttackGameRuleDao;
import ru.fendavex.paintball.database.models.AttackGameRule;
import ru.fendavex.paintball.dialogs.AttackGameParametersDialog;
import ru.fendavex.paintball.dialogs.AttackGameRuleListDialog;
import ru.fendavex.paintball.game.ActiveAttackGameFragment;
import ru.fendavex.paintball.game.AttackGameController;
import ru.fendavex.paintball.game.AttackGameManager;
import ru.fendavex.paintball.game.AttackGameParameters;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.rest.models.GameInfoModel;

public class AttackGameContainer extends Fragment implements GameManager.GameManagerListener {
    private static final Logger log = Logger.get(AttackGameContainer.class);
    private AttackGameManager mGameManager;
    private GameBundle<AttackGameParameters, AttackGameController> mGameBundle;

    @BindView(R.id.pager)
    ViewPager mGamePager;
    @BindView(R.id.pagerTitleStrip)
    PagerTitleStrip mPagerTitleStrip;

    public AttackGameContainer() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_roster_container, container, false);
        ButterKnife.bind(this, rootView);

        // Keeps up to five pages on each side of the current one alive, so game fragments are not
        // destroyed while the user switches pages.
        mGamePager.setOffscreenPageLimit(5);

        mGameManager = PaintBallApp.getInstance().getAttackGameManager();
        // This listener is removed in onDestroyView, so manager callbacks cannot reach mGamePager
        // after the view is gone.
        mGameManager.setListener(this);

        mGameBundle = mGameManager.getGameBundle();
        // isDemo stays false. Without a bundle, the code tries createDemoGame and shows the
        // parameters dialog only when no rule is found. With a bundle, it just rebuilds the pager.
        boolean isDemo = false;
        if (mGameBundle == null) {
            mGameBundle = null;
            isDemo = false;
            if (isDemo) {
                mGameManager.setGameBundle(null);
                init();
            } else {
                if (!createDemoGame()) {
                    showNewGameDialog();
                }
            }
        } else {
            init();
        }

        return rootView;
    }

    private boolean createDemoGame() {
        // Takes the first rule the DAO returns for "deleted = 0" and "game_rule_name", and pairs
        // it with fixed team names. An empty list returns false, and the caller then opens the
        // dialog.
        List<AttackGameRule> gameRuleList = new AttackGameRuleDao().getList("deleted = 0", "game_rule_name");
        if (gameRuleList.size() > 0) {
            List<AttackGameParameters> gameParametersList = new ArrayList<>();
            gameParametersList.add(new AttackGameParameters(gameRuleList.get(0), "Team 1", "Team 2"));
            startNewGame(gameParametersList);
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores attack as the game mode when another mode is set, then asks the host to update.
        // The cast fails unless the host is ActivityMain.
        if (!PrefUtils.isAttackMode(getContext())) {
            PrefUtils.setGameMode(getContext(), PrefUtils.Mode.Attack.getCode());
            ActivityMain activity = (ActivityMain) getActivity();
            activity.setGameMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.activity_game_attack);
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

        // The switch item needs at least two games. Because getNextGame returns null, the
        // next-game item is always removed.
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

            case R.id.menu_settings:
                AttackGameRuleListDialog rulesDialog = new AttackGameRuleListDialog();
                rulesDialog.show(getFragmentManager(), "game_dialog");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showDebug() {
        // Joins the PCReceiver.debug lines with newlines and shows them in an OK-only dialog.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_debug, null);
        ((TextView) view.findViewById(R.id.text)).setText(TextUtils.join("\n", PCReceiver.debug));
        new AlertDialog.Builder(getActivity()).setTitle(R.string.debug).setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }

    public void showNewGameDialog() {
        AttackGameParametersDialog parametersDialog = new AttackGameParametersDialog();
        parametersDialog.show(getFragmentManager(), "game_parameters");
        // show only commits a fragment transaction, so this listener is in place before the user
        // can confirm any parameters.
        parametersDialog.setOnSetParametersListener(new AttackGameParametersDialog.OnSetParametersListener() {
            @Override
            public void onSetParameters(final List<AttackGameParameters> parameter) {
                // Replacing an existing bundle needs a yes in a confirmation dialog. Without a
                // bundle, the games start at once.
                if (mGameBundle != null) {
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_new_game_alert_title).
                            setMessage(R.string.dialog_new_game_alert_message).
                            setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    startNewAttackGame(parameter);
                                }
                            }).
                            setNegativeButton(android.R.string.no, null).create().show();
                } else {
                    startNewAttackGame(parameter);
                }
            }
        });
    }

    /**
     * Uses the two-argument AttackGameController constructor with false, while startNewAttackGame
     * uses the one-argument constructor. Both store the bundle in the manager before init, because
     * the pager takes its page count from the manager.
     */
    private void startNewGame(List<AttackGameParameters> gameParametersList) {
        mGameBundle = new GameBundle<>();
        for (AttackGameParameters parameter : gameParametersList) {
            AttackGameController gameController = new AttackGameController(parameter, false);
            mGameBundle.addGame(parameter, gameController);
        }
        mGameManager.setGameBundle(mGameBundle);

        init();
    }

    private void startNewAttackGame(List<AttackGameParameters> gameParametersList) {
        mGameBundle = new GameBundle<>();
        for (AttackGameParameters parameter : gameParametersList) {
            AttackGameController gameController = new AttackGameController(parameter);
            mGameBundle.addGame(parameter, gameController);
        }
        mGameManager.setGameBundle(mGameBundle);

        init();
    }

    /**
     * A new adapter makes the pager ask again for its page count and controllers. The title strip
     * is hidden, and the pager scrolls to the manager's current game.
     */
    private void init() {
        log.warn("startGame %s", mGameBundle);
        GamePagerAdapter mGamePagerAdapter = new GamePagerAdapter(getChildFragmentManager());
        mGamePager.setAdapter(mGamePagerAdapter);
        mPagerTitleStrip.setVisibility(View.GONE);
        mGamePager.setCurrentItem(mGameManager.getCurrentGame(), true);
    }

    @Override
    public void onGameStarted(int position) {
        mGamePager.setCurrentItem(position, true);
    }

    @Override
    public void onGameEnded(int position) {
        // The Handler posts to the calling thread's looper and runs after 500 ms. isAdded stops
        // the check if the fragment was detached in the meantime.
        new Handler().postDelayed(new Runnable() {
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
        // Returns while any controller is not in END, so a new round starts only after the
        // bundle's last game ends.
        for (AttackGameController controller : mGameBundle.getGameControllerList()) {
            if (controller.getState() != IGameController.State.END) {
                return;
            }
        }

        GameBundle<AttackGameParameters, AttackGameController> newGameBundle = new GameBundle<>();
        for (AttackGameParameters parameter : mGameBundle.getGameParameters()) {
            // The same parameter objects are reused: each counter is raised by one and paired with
            // a new controller. If any counter has reached its rule's repeat value, the method
            // returns before the bundle is replaced. With a rule repeat of 2 and a counter of 0,
            // two more rounds follow (0 to 1, then 1 to 2), and the third end stops.
            if(parameter.getRepeat() >= parameter.getRule().getRepeat()) {
                return;
            }

            parameter.setRepeat(parameter.getRepeat() + 1);
            newGameBundle.addGame(parameter, new AttackGameController(parameter));
        }

        mGameBundle = newGameBundle;

        mGameManager.setGameBundle(mGameBundle);
        init();
    }

    private GameInfoModel getNextGame() {
        return null;
    }

    class GamePagerAdapter extends FragmentPagerAdapter {
        public GamePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs only when the FragmentManager holds no fragment for the position, so
            // the controller is attached in instantiateItem instead.
            return new ActiveAttackGameFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The controller is set on new fragments and on fragments the FragmentManager kept
            // from an earlier adapter, so those pages get the current bundle's controllers.
            ActiveAttackGameFragment fragment = (ActiveAttackGameFragment) super.instantiateItem(container, position);
            fragment.setGameController(mGameBundle.getGameController(position));
            return fragment;
        }

        @Override
        public int getCount() {
            // The count comes from the manager, so the manager's bundle and mGameBundle must hold
            // the same games. Otherwise instantiateItem and getPageTitle index out of range.
            return mGameManager.getGameCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles read "team1 - team2", although init hides the title strip.
            return mGameBundle.getGameParameters().get(position).getTeam1Name() + " - " + mGameBundle.getGameParameters().get(position).getTeam2Name();
        }
    }
}
