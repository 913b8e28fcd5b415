/*
 * Hosts classic paintball games in a view pager. On view creation it takes the game bundle held by
 * the app-wide classic game manager; if there is none, it starts a demo game from the first
 * non-deleted rule, or asks the user for parameters. Starting a game builds a bundle with one
 * controller per parameter set, hands the bundle to the manager, and rebuilds the pager, whose
 * pages each receive the controller at their position. The next-game action fetches the
 * tournament's game list, caches it, and reads that cache back to find the game after the current
 * one, which prefills the parameters dialog.
 */
package ru.fendavex.paintball.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.ClassicGameRuleDao;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.dao.RequestCacheDao;
import ru.fendavex.paintball.database.models.ClassicGameRule;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.RequestCache;
import ru.fendavex.paintball.dialogs.ClassicGameParametersDialog;
import ru.fendavex.paintball.dialogs.ClassicGameRuleListDialog;
import ru.fendavex.paintball.game.ActiveClassicGameFragment;
import ru.fendavex.paintball.game.ClassicGameController;
import ru.fendavex.paintball.game.ClassicGameManager;
import ru.fendavex.paintball.game.ClassicGameParameters;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.GameParameters;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.rest.RestService;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.GameInfoModel;

public class ClassicGameContainer extends Fragment implements GameManager.GameManagerListener {
	private final static Logger log = Logger.get(ClassicGameContainer.class);

	@BindView(R.id.pager)
	ViewPager mGamePager;

	@BindView(R.id.pagerTitleStrip)
	PagerTitleStrip mPagerTitleStrip;

	private ClassicGameManager mGameManager;
	/**
	 * Null until a bundle is taken from the manager or started here; the tournament lookups return
	 * null while it is null, and the new-game dialog asks for confirmation only once it is set.
	 */
	private GameBundle<ClassicGameParameters, ClassicGameController> mGameBundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_roster_container, container, false);
		ButterKnife.bind(this, view);

		// Keeps up to five pages on each side of the visible one alive, so nearby game fragments
		// and their controllers survive swiping.
		mGamePager.setOffscreenPageLimit(5);

		mGameManager = PaintBallApp.getInstance().getClassicGameManager();
		// Registered before any game is started, so onGameStarted can move the pager for games
		// begun after this point.
		mGameManager.setListener(this);
		mGameBundle = mGameManager.getGameBundle();

		if (mGameBundle == null) {
			mGameBundle = null;
			if (mGameBundle != null) {
				mGameManager.setGameBundle(null);
				init();
			} else {
				// The parameters dialog appears only when no rule exists to build a demo game
				// from.
				boolean isDemo = createDemoGame();
				if(!isDemo) {
					showNewGameDialog();
				}
			}
		} else {
			init();
		}

		return view;
	}

	/**
	 * Uses the first rule the DAO returns for the non-deleted filter, with placeholder team names,
	 * as a single game; returns false when no such rule exists, leaving the caller to ask the
	 * user.
	 */
	private boolean createDemoGame() {
		ClassicGameRuleDao gameRuleDao = new ClassicGameRuleDao();
		List<ClassicGameRule> rules = gameRuleDao.getList("deleted = 0", "game_rule_name");
		if(rules.size() > 0) {
			List<ClassicGameParameters> parametersList = new ArrayList<>();
			parametersList.add(new ClassicGameParameters(rules.get(0), "Team 1", "Team 2"));
			startNewGame(parametersList);
			return true;
		}
		return false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Switches the stored mode to Classic and refreshes the activity only when it differs, so
		// re-attaching does not repeat the switch.
		if (!PrefUtils.isClassicMode(getContext())) {
			PrefUtils.setGameMode(getContext(), PrefUtils.Mode.Classic.getCode());
			((ActivityMain) getActivity()).setGameMode();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.activity_game_classic);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The manager outlives this view, so it must stop calling back into it.
		mGameManager.removeListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_new_game, menu);

		// The menu reflects state when it is built: switching needs at least two games, and the
		// next-game item needs a following game in the cached schedule.
		if(mGameManager.getGameCount() < 2) {
			menu.removeItem(R.id.menu_switch_game);
		}
		if(getNextGame() == null) {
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
				clickNextGame();
				return true;
			case R.id.menu_settings:
				ClassicGameRuleListDialog dialog = new ClassicGameRuleListDialog();
				dialog.show(getFragmentManager(), "game_dialog");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void clickNextGame() {
		if(mGameBundle == null) {
			confirmNextGame();
			return;
		}
		GameHistory gameHistory = mGameBundle.getCurrentController().getGameHistory();
		if(gameHistory == null) {
			confirmNextGame();
			return;
		}
		GameHistoryDao dao = new GameHistoryDao();
		GameHistory gameHistory1 = dao.getItem(gameHistory.getId());
		if(gameHistory1 == null) {
			confirmNextGame();
			return;
		}
		confirmNextGame();
	}

	/**
	 * Returns the tour id only when the first game carries both a game id and a tour id, the same
	 * condition getNextGame requires; otherwise null.
	 */
	private String getCurrentTournamentId() {
		if(mGameBundle == null) return null;
		ClassicGameParameters parameters = mGameBundle.getGameParameters().get(0);
		if(parameters.getGameId() == null || parameters.getTourId() == null) {
			return null;
		}
		return parameters.getTourId();
	}

	/**
	 * Requests the tournament's games, tags each with the tournament code and stores the list in
	 * the request cache before showing the dialog; on failure the dialog still opens, using
	 * whatever the cache already holds. The isAdded checks stop the callbacks from touching the
	 * fragment manager after detach.
	 */
	private void confirmNextGame() {
		final String key = getCurrentTournamentId();
		RestService restService = ServiceFactory.createService(RestService.class, key);
		restService.getGames(key, new Callback<List<GameInfoModel>> () {
			@Override
			public void success(final List<GameInfoModel> gameInfoModels, Response response) {
				if(!isAdded()) return;
				if(gameInfoModels == null) return;
				for(GameInfoModel model : gameInfoModels) {
					model.setTournamentCode(key);
				}
				RequestCacheDao requestCacheDao = new RequestCacheDao();
				// The cache is keyed by the response URL, while getNextGame looks it up with
				// ServiceFactory.getConfigUrl(tourId); the lookup finds this entry only when the
				// two strings match.
				requestCacheDao.sync(response.getUrl(), gameInfoModels);
				showNextGameDialog();
			}

			@Override
			public void failure(RetrofitError err) {
				if(!isAdded()) return;
				showNextGameDialog();
			}
		});
	}

	/**
	 * Prefills the dialog with the next game, which may be null; unlike showNewGameDialog,
	 * accepting replaces the current bundle without a confirmation prompt.
	 */
	public void showNextGameDialog() {
		GameInfoModel gameInfoModel = getNextGame();
		ClassicGameParametersDialog dialog = new ClassicGameParametersDialog();
		dialog.setGameModel(gameInfoModel);
		dialog.show(getFragmentManager(), "game_parameters");
		dialog.setOnSetParametersListener(new ClassicGameParametersDialog.OnSetParametersListener() {
			@Override
			public void onSetParameters(List<ClassicGameParameters> parameters) {
				startNewGame(parameters);
			}
		});
	}

	private void showDebug() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_debug, null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(TextUtils.join("\n", PCReceiver.debug));
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.debug)
				.setView(view)
				.setPositiveButton(android.R.string.ok, null)
				.create()
				.show();
	}

	// Finds the game following the current one in the cached tournament schedule
	private GameInfoModel getNextGame() {
		if(mGameBundle == null) return null;
		List<ClassicGameParameters> parameters = mGameBundle.getGameParameters();
		ClassicGameParameters gameParameters = parameters.get(0);
		if(gameParameters.getGameId() == null || gameParameters.getTourId() == null) {
			return null;
		}
		RequestCacheDao requestCacheDao = new RequestCacheDao();
		RequestCache requestCache = requestCacheDao.findByRequest(ServiceFactory.getConfigUrl(gameParameters.getTourId()));
		if(requestCache == null) return null;
        String filterStr = PrefUtils.getTournamentFieldFilter(getContext());

		Gson gson = new Gson();
		List<GameInfoModel> gameInfoModels = gson.fromJson(requestCache.getData(), new TypeToken<ArrayList<GameInfoModel>>(){}.getType());
		// Keeps only games whose field contains the filter, ignoring case, so the next game is
		// taken from the same field: a filter of "b" keeps "Field B" and "b2" and drops "Field A".
		if(filterStr != null && filterStr.length() > 0) {
			Iterator<GameInfoModel> it = gameInfoModels.iterator();
			filterStr = filterStr.toUpperCase();
			while(it.hasNext()) {
				GameInfoModel model = it.next();
				if(!model.getField().toUpperCase().contains(filterStr)) {
					it.remove();
				}
			}
		}

		// Index becomes the position after the match. With game ids [7, 9, 12] and current 9,
		// index is 2 and game 12 is returned; with current 12, index 3 is not below the size 3, so
		// the result is null; with no match it stays -1 and the result is null.
		int index = -1;
		for(int i = 0; i < gameInfoModels.size(); ++i) {
			if(gameInfoModels.get(i).getGameId().equals(gameParameters.getGameId())) {
				index = i + 1;
				break;
			}
		}
		if(index > -1 && gameInfoModels.size() > index) {
			return gameInfoModels.get(index);
		}
		return null;
	}

	public interface OnSetParametersListener {
		void onSetParameters(List<GameParameters> parameters);
	}

	public void showNewGameDialog() {
		ClassicGameParametersDialog dialog = new ClassicGameParametersDialog();
		dialog.show(getFragmentManager(), "game_parameters");
		dialog.setOnSetParametersListener(new ClassicGameParametersDialog.OnSetParametersListener() {
			@Override
			public void onSetParameters(final List<ClassicGameParameters> parameters) {
				// Confirmation is asked only when a bundle exists, because startNewGame replaces
				// it.
				if(mGameBundle != null) {
					new AlertDialog.Builder(getActivity())
							.setTitle(R.string.dialog_new_game_alert_title)
							.setMessage(R.string.dialog_new_game_alert_message)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startNewGame(parameters);
								}
							})
							.setNegativeButton(android.R.string.no, null)
							.create()
							.show();
				} else {
					startNewGame(parameters);
				}

			}
		});
	}

	/**
	 * Builds controllers in parameter order so pager position i maps to parameters i, and hands
	 * the bundle to the manager before init, because the adapter's count and the starting page
	 * come from the manager.
	 */
	private void startNewGame(List<ClassicGameParameters> parameters) {
		mGameBundle = new GameBundle<>();
		for(ClassicGameParameters params : parameters) {
			ClassicGameController controller = new ClassicGameController(params);
			mGameBundle.addGame(params, controller);
		}
		mGameManager.setGameBundle(mGameBundle);
		init();
	}

	private void init() {
		log.warn("startGame %s", mGameBundle);

		// A fresh adapter is set each time; because instantiateItem rebinds controllers, fragments
		// the child manager reuses still get the new bundle's controllers.
		GamePagerAdapter gamePagerAdapter = new GamePagerAdapter(getChildFragmentManager());
		mGamePager.setAdapter(gamePagerAdapter);
		// The strip is hidden, so getPageTitle has no visible effect here.
		mPagerTitleStrip.setVisibility(View.GONE);
		mGamePager.setCurrentItem(mGameManager.getCurrentGame(), true);
	}

	@Override
	public void onGameStarted(int index) {
		mGamePager.setCurrentItem(index, true);
	}

	@Override
	public void onGameEnded(int index) {

	}
	
	class GamePagerAdapter extends FragmentPagerAdapter {
		public GamePagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			return new ActiveClassicGameFragment();
		}

		/**
		 * Super may return a fragment already held by the fragment manager instead of calling
		 * getItem, so the controller is assigned here, where both new and reused fragments receive
		 * it.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ActiveClassicGameFragment fragment = (ActiveClassicGameFragment) super.instantiateItem(container, position);
			fragment.setGameController(mGameBundle.getGameController(position));
			return fragment;
		}

		@Override
		public int getCount() {
			// The count comes from the manager while controllers and titles come from mGameBundle,
			// so this relies on the manager holding the same bundle this fragment set.
			return mGameManager.getGameCount();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mGameBundle.getGameParameters().get(position).getTeam1Name()
					+ " - "
					+ mGameBundle.getGameParameters().get(position).getTeam2Name();
		}
	}
}
