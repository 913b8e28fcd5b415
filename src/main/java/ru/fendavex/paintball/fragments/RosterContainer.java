/*
 * Lets the user pick a game from a tournament dialog and then edit, team by team, which players
 * are in play, who is in the pit and who is captain. Choosing a game sets mGame, loads its stored
 * GameRoster and the tournament's team rosters from the request cache, then rebuilds the pager.
 * The refresh item fetches the game roster from the REST service instead, falling back to the
 * cache on failure. Each pager page is a GameRostersFragment that calls back into the protected
 * methods here, where team numbers 1 to 4 map to teams A to D. Those methods read mGame, mPlayers
 * and mGameRoster, so a game must be chosen first.
 */
package ru.fendavex.paintball.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.dao.GamePlayerDao;
import ru.fendavex.paintball.database.dao.GameRosterDao;
import ru.fendavex.paintball.database.dao.RequestCacheDao;
import ru.fendavex.paintball.database.models.GameRoster;
import ru.fendavex.paintball.database.models.RequestCache;
import ru.fendavex.paintball.dialogs.TournamentDialog;
import ru.fendavex.paintball.rest.RestManager;
import ru.fendavex.paintball.rest.RestService;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.GameInfoModel;
import ru.fendavex.paintball.rest.models.MatchRosterModel;

public class RosterContainer extends Fragment {

    /**
     * Both views are filled by ButterKnife.bind in onViewCreated, so they are null before that.
     */
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.pagerTitleStrip)
    PagerTitleStrip mPagerTitleStrip;

    /**
     * Null until a game is picked in the tournament dialog; loadGameRosters returns early while it
     * is null.
     */
    private GameInfoModel mGame;

    private RosterPagerAdapter mAdapter;
    /**
     * Team rosters from the server or the cache. Null when neither has data, in which case getTeam
     * returns null for every team.
     */
    private MatchRosterModel mPlayers;
    /**
     * The user's edits for the current game: per team, the players in play, the pit and the
     * captain. It is written to the database only through saveGameRosters.
     */
    private GameRoster mGameRoster;
    /**
     * Read once per created view, so a game added to history later counts only after the view is
     * recreated. A game in this list has its play and pit buttons disabled.
     */
    private List<String> mGameInHistory;

    public GameInfoModel getGame() {
        return mGame;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's menu, with the choose-game and refresh items, is not added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roster_container, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The dialog opens on every view creation, so the pager stays empty until a game is
        // chosen.
        mGameInHistory = new GameHistoryDao().getGameIds();
        showTournamentDialog();
    }

    private void init() {
        // drawRoster can run from a network callback; with no activity the pager is left
        // untouched.
        if (getActivity() == null) {
            return;
        }
        // A fresh adapter is made on each redraw so the page count (one or two, from isDualGame)
        // and the page titles follow the current game.
        mAdapter = new RosterPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_rosters, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_choose_game:
                showTournamentDialog();
                return true;
            case R.id.menu_refresh:
                loadGameRosters();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_game_rosters);
    }

    protected boolean isGameInHistory() {
        // True when the chosen game's id is among the history ids read at view creation.
        return mGameInHistory.contains(mGame.getGameId());
    }

    protected void saveGameRosters(int teamNumber) {
        // The record is read again from the database and only the saved team's fields are
        // overwritten. For example, saving team 2 copies the team 2 players, pit and captain from
        // mGameRoster while keeping whatever is stored for teams 1, 3 and 4. Any number outside 1
        // to 4 changes nothing but is still uploaded and saved. The toast needs getTeam to return
        // a roster, so team rosters must be loaded.
        GameRoster gameRoster = new GameRosterDao().findByGameId(mGame.getGameId());
        if (gameRoster == null) {
            gameRoster = new GameRoster();
            gameRoster.setTournamentCode(mGame.getTournamentCode());
            gameRoster.setGameId(mGame.getGameId());
        }

        switch (teamNumber) {
            case 1:
                gameRoster.setTeam1Players(mGameRoster.getTeam1Players());
                gameRoster.setTeam1Pit(mGameRoster.getTeam1Pit());
                gameRoster.setTeam1Captain(mGameRoster.getTeam1Captain());
                break;
            case 2:
                gameRoster.setTeam2Players(mGameRoster.getTeam2Players());
                gameRoster.setTeam2Pit(mGameRoster.getTeam2Pit());
                gameRoster.setTeam2Captain(mGameRoster.getTeam2Captain());
                break;
            case 3:
                gameRoster.setTeam3Players(mGameRoster.getTeam3Players());
                gameRoster.setTeam3Pit(mGameRoster.getTeam3Pit());
                gameRoster.setTeam3Captain(mGameRoster.getTeam3Captain());
                break;
            case 4:
                gameRoster.setTeam4Players(mGameRoster.getTeam4Players());
                gameRoster.setTeam4Pit(mGameRoster.getTeam4Pit());
                gameRoster.setTeam4Captain(mGameRoster.getTeam4Captain());
                break;
        }

        // The upload is requested before the local save and does not gate it.
        sendRoster(gameRoster, teamNumber);

        // сохраняем всегда
        new GameRosterDao().saveSilence(gameRoster);

        Toast.makeText(getActivity(), getString(R.string.rosters_saved, getTeam(teamNumber).getName()), Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the record and the team number to RestManager's uploadRoster.
     */
    private void sendRoster(GameRoster gameRoster, int teamId) {
        RestManager.getDefault().uploadRoster(gameRoster, teamId);
    }

    /**
     * Makes this the current game and reuses its stored roster, or starts an empty one tagged with
     * its tournament code and game id. Then shows whatever roster data is cached for the
     * tournament, or empty teams when none is.
     */
    private void loadCachedRosters(GameInfoModel gameInfo) {
        mGame = gameInfo;
        mGameRoster = new GameRosterDao().findByGameId(mGame.getGameId());
        if (mGameRoster == null) {
            mGameRoster = new GameRoster();
            mGameRoster.setTournamentCode(mGame.getTournamentCode());
            mGameRoster.setGameId(mGame.getGameId());
        }
        // Cleared so teams from the previous game are never shown. On a cache hit the inner call
        // draws and sets mPlayers, so the check below draws only on a miss; either way the pager
        // is rebuilt exactly once.
        mPlayers = null;
        loadCachedRosters(ServiceFactory.getTournamentRosterUrl(mGame.getTournamentCode()));
        if (mPlayers == null) {
            drawRoster();
        }
    }

    public boolean isDualGame() {
        // A game with a third team is a dual game with four teams and two pager pages.
        return mGame.getTeamC() != null;
    }

    private void loadCachedRosters(String url) {
        // Cached responses are stored under the tournament roster URL.
        RequestCache rc = new RequestCacheDao().findByRequest(url);
        if (rc != null) {
            // The cached JSON is a map of TeamRoster objects, keyed by the same values that the
            // game model returns for its teams.
            HashMap<String, MatchRosterModel.TeamRoster> players = new Gson().fromJson(rc.getData(), new TypeToken<HashMap<String, MatchRosterModel.TeamRoster>>() {
            }.getType());
            mPlayers = getMatchRosterFromMap(players);
            drawRoster();
        }
    }

    private void loadGameRosters() {
        if (mGame == null) {
            return;
        }
        RestService service =
                ServiceFactory.createService(RestService.class, mGame.getTournamentCode());
        // The call is asynchronous, so mPlayers and the pager change only when a callback runs.
        service.getGameRoster(mGame.getTournamentCode(), mGame.getGameId(), new Callback<MatchRosterModel>() {
            @Override
            public void success(MatchRosterModel model, Response response) {
                mPlayers = model;

                GamePlayerDao dao = new GamePlayerDao();

                // Every team's participants are synced into the local player store with the team
                // name, so getParticipans can later resolve pit player ids through findByPlayerId.
                dao.sync(mPlayers.getTeamA().getParticipants(), mPlayers.getTeamA().getName());
                dao.sync(mPlayers.getTeamB().getParticipants(), mPlayers.getTeamB().getName());

                // Teams C and D are present only in dual games.
                if (mPlayers.getTeamC() != null) {
                    dao.sync(mPlayers.getTeamC().getParticipants(), mPlayers.getTeamC().getName());
                    dao.sync(mPlayers.getTeamD().getParticipants(), mPlayers.getTeamD().getName());
                }

                drawRoster();
            }

            @Override
            public void failure(RetrofitError error) {
                // Falls back to the cache. If the cache holds nothing, mPlayers and the pager keep
                // their current content.
                loadCachedRosters(ServiceFactory.getTournamentRosterUrl(mGame.getTournamentCode()));
            }
        });
    }

    /**
     * Builds a MatchRosterModel by looking up each of the game's teams in the map. A team missing
     * from the map becomes null, so getTeam returns null for it, its buttons are disabled and its
     * page title is empty.
     */
    private MatchRosterModel getMatchRosterFromMap(HashMap<String, MatchRosterModel.TeamRoster> roster) {
        MatchRosterModel mr = new MatchRosterModel();
        mr.setTeamA(roster.get(mGame.getTeamA()));
        mr.setTeamB(roster.get(mGame.getTeamB()));
        if (mGame.getTeamC() != null) {
            mr.setTeamC(roster.get(mGame.getTeamC()));
            mr.setTeamD(roster.get(mGame.getTeamD()));
        }
        return mr;
    }

    /**
     * Adds a player unless a participant with the same id is already there. The team must be
     * loaded, because getTeam can return null.
     */
    protected void addPlayer(int teamNumber, MatchRosterModel.Player player) {
        MatchRosterModel.TeamRoster roster = getTeam(teamNumber);
        for (MatchRosterModel.Player item : roster.getParticipants()) {
            if (item.getId().equals(player.getId())) {
                return;
            }
        }
        roster.getParticipants().add(player);
    }

    /**
     * Maps 1 to 4 onto teams A to D. Other numbers, or no loaded rosters, give null.
     */
    protected MatchRosterModel.TeamRoster getTeam(int teamNumber) {
        if (mPlayers == null) {
            return null;
        }

        MatchRosterModel.TeamRoster roster = null;

        switch (teamNumber) {
            case 1:
                roster = mPlayers.getTeamA();
                break;
            case 2:
                roster = mPlayers.getTeamB();
                break;
            case 3:
                roster = mPlayers.getTeamC();
                break;
            case 4:
                roster = mPlayers.getTeamD();
                break;
        }
        return roster;
    }

    /**
     * inPit chooses between the pit list and the in-play list. For numbers outside 1 to 4 a new
     * empty Players is returned, so membership checks on it find nothing.
     */
    protected GameRoster.Players getActivePlayers(int teamNumber, boolean inPit) {
        if (!inPit) {
            if (teamNumber == 1) {
                return mGameRoster.getTeam1Players();
            } else if (teamNumber == 2) {
                return mGameRoster.getTeam2Players();
            } else if (teamNumber == 3) {
                return mGameRoster.getTeam3Players();
            } else if (teamNumber == 4) {
                return mGameRoster.getTeam4Players();
            }
        } else {
            if (teamNumber == 1) {
                return mGameRoster.getTeam1Pit();
            } else if (teamNumber == 2) {
                return mGameRoster.getTeam2Pit();
            } else if (teamNumber == 3) {
                return mGameRoster.getTeam3Pit();
            } else if (teamNumber == 4) {
                return mGameRoster.getTeam4Pit();
            }
        }

        return new GameRoster.Players();
    }

    /**
     * Null for a number outside 1 to 4 or a team without a captain.
     */
    protected String getCaptain(int teamNumber) {
        String captain = null;
        switch (teamNumber) {
            case 1:
                captain = mGameRoster.getTeam1Captain();
                break;
            case 2:
                captain = mGameRoster.getTeam2Captain();
                break;
            case 3:
                captain = mGameRoster.getTeam3Captain();
                break;
            case 4:
                captain = mGameRoster.getTeam4Captain();
                break;
        }

        return captain;
    }

    /**
     * Numbers outside 1 to 4 are ignored. The change lives in mGameRoster until saveGameRosters
     * stores it.
     */
    protected void setCaptain(int teamNumber, String captain) {
        switch (teamNumber) {
            case 1:
                mGameRoster.setTeam1Captain(captain);
                break;
            case 2:
                mGameRoster.setTeam2Captain(captain);
                break;
            case 3:
                mGameRoster.setTeam3Captain(captain);
                break;
            case 4:
                mGameRoster.setTeam4Captain(captain);
                break;
        }
    }

    boolean isPlayerInPlay(int teamNumber, MatchRosterModel.Player player) {
        // Membership is checked by player id, not by object.
        return getActivePlayers(teamNumber, false).contains(player.getId());
    }

    protected boolean isPlayerInPit(int teamNumber, MatchRosterModel.Player player) {
        return getActivePlayers(teamNumber, true).contains(player.getId());
    }

    /**
     * Play is allowed only when the team is loaded and unlocked, the game is not in history, and
     * the player is not pit crew. The pit button below uses the same rules without the pit crew
     * check.
     */
    protected boolean isPlayBtnEnabled(int teamNumber, MatchRosterModel.Player player) {
        MatchRosterModel.TeamRoster team = getTeam(teamNumber);
        return team != null &&
                !team.isLocked() &&
                !mGameInHistory.contains(mGame.getGameId()) &&
                !player.isPitCrew();
    }

    protected boolean isPlayBtnActive(int teamNumber, MatchRosterModel.Player player) {
        return isPlayerInPlay(teamNumber, player);
    }

    protected boolean isPitBtnEnabled(int teamNumber, MatchRosterModel.Player player) {
        MatchRosterModel.TeamRoster team = getTeam(teamNumber);
        return team != null && !team.isLocked() && !mGameInHistory.contains(mGame.getGameId());
    }

    protected boolean isPitBtnActive(int teamNumber, MatchRosterModel.Player player) {
        return isPlayerInPit(teamNumber, player);
    }

    // Возвращает список всех участников команды + игроков, которые были добавлены в "pit" из других команд
    protected List<MatchRosterModel.Player> getParticipans(int teamNumber) {
        // getTeam must return a roster here. Pit players added to the list below are appended to
        // the list that getParticipants returned.
        List<MatchRosterModel.Player> players = getTeam(teamNumber).getParticipants();

        List<String> gamePlayers = new ArrayList<>();
        for (MatchRosterModel.Player item : players) {
            gamePlayers.add(item.getId());
        }
        GamePlayerDao dao = new GamePlayerDao();
        // проверяем, есть ли в "pit" еще игроки, которые не были объявлены раньше
        for (String item : getActivePlayers(teamNumber, true)) {
            if (!gamePlayers.contains(item)) {
                gamePlayers.add(item);
                players.add(dao.findByPlayerId(item).toPlayer());
            }
        }

        return players;
    }

    private void drawRoster() {
        // Drawing rebuilds the pager adapter; each page then reads its data through the container
        // methods.
        init();
    }

    private void showTournamentDialog() {
        TournamentDialog fragment = new TournamentDialog();
        // Both listener callbacks handle a chosen game the same way, so the start button is
        // hidden.
        fragment.setShowStartGameBtn(false);
        fragment.setOnSelectListener(onTournamentSelectListener);
        fragment.show(getFragmentManager(), "tournament_dialog");
    }

    class RosterPagerAdapter extends FragmentPagerAdapter {

        public RosterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Wiring happens in instantiateItem rather than here, because FragmentPagerAdapter can
            // return a fragment that already exists in the child manager without calling getItem.
            return new GameRostersFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GameRostersFragment roster = (GameRostersFragment) super.instantiateItem(container, position);

            roster.setContainer(RosterContainer.this);
            // Page 0 handles teams 1 and 2; page 1 handles teams 3 and 4 and is flagged as the
            // dual part.
            roster.setDualGame(position == 1);

            return roster;
        }

        @Override
        public int getCount() {
            return isDualGame() ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page 0 pairs teams 1 and 2, page 1 pairs teams 3 and 4. The title stays empty until
            // both teams of the pair are loaded.
            final int start = position * 2;
            final MatchRosterModel.TeamRoster teamA = getTeam(start + 1);
            final MatchRosterModel.TeamRoster teamB = getTeam(start + 2);

            return teamA != null && teamB != null ? teamA.getName() + " - " + teamB.getName() : "";
        }
    }

    /**
     * Choosing a game and starting a game both just load that game's rosters from storage and the
     * cache.
     */
    private TournamentDialog.OnSelectListener onTournamentSelectListener =
            new TournamentDialog.OnSelectListener() {
                @Override
                public void onChooseGame(GameInfoModel gameInfo) {
                    loadCachedRosters(gameInfo);
                }

                @Override
                public void onStartGame(GameInfoModel gameInfo) {
                    loadCachedRosters(gameInfo);
                }
            };
}
