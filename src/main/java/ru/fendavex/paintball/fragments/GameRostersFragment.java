package ru.fendavex.paintball.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.GamePlayerDao;
import ru.fendavex.paintball.database.models.GameRoster;
import ru.fendavex.paintball.rest.models.MatchRosterModel;
import ru.fendavex.paintball.ui.GameRosterSearchView;

/**
 * One page of RosterContainer's pager: two teams side by side, teams 1 and 2, or 3 and 4 on the
 * second page of a dual game. Each player row sets play, pit and captain through the container,
 * and each team's save button stores and uploads that team's roster.
 */
public class GameRostersFragment extends Fragment {

    private RosterContainer mContainer;
    private boolean mDualGame;

    public void setContainer(RosterContainer container) {
        mContainer = container;
    }

    /**
     * The container calls this after setContainer each time it shows the page. A page the fragment
     * manager restored already has a view, which is filled here.
     */
    public void setDualGame(boolean dualGame) {
        mDualGame = dualGame;
        if (getView() != null) {
            showTeams(getView());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_rosters, container, false);
        // A restored page has no container until the pager shows it again.
        if (mContainer != null) {
            showTeams(view);
        }
        return view;
    }

    private void showTeams(View view) {
        int firstTeam = mDualGame ? 3 : 1;
        showTeam(view.findViewById(R.id.game_rosters_team1), firstTeam);
        showTeam(view.findViewById(R.id.game_rosters_team2), firstTeam + 1);
    }

    /**
     * A team missing from the loaded roster shows an empty column. Changes are allowed only while
     * the team is not locked and the game is not in history.
     */
    private void showTeam(View view, final int teamNumber) {
        TextView nameView = (TextView) view.findViewById(R.id.game_rosters_team_name);
        final TextView countsView = (TextView) view.findViewById(R.id.game_rosters_counts);
        View saveButton = view.findViewById(R.id.game_rosters_save);
        final GameRosterSearchView searchView = (GameRosterSearchView) view.findViewById(R.id.game_rosters_search);
        ListView listView = (ListView) view.findViewById(R.id.game_rosters_list);

        final MatchRosterModel.TeamRoster team = mContainer.getTeam(teamNumber);
        if (team == null) {
            nameView.setText("");
            countsView.setText("");
            saveButton.setEnabled(false);
            searchView.setVisibility(View.GONE);
            listView.setAdapter(null);
            return;
        }

        boolean editable = !team.isLocked() && !mContainer.isGameInHistory();
        nameView.setText(team.getName());
        saveButton.setEnabled(editable);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainer.saveGameRosters(teamNumber);
            }
        });

        final PlayerAdapter adapter = new PlayerAdapter(getActivity(), team, teamNumber,
                mContainer.getParticipans(teamNumber), countsView);
        listView.setAdapter(adapter);
        adapter.refresh();

        // A player found by the search joins the team's list and its pit. It is stored locally
        // too, because a reloaded roster finds pit players that are not team members there.
        searchView.setVisibility(editable ? View.VISIBLE : View.GONE);
        searchView.setTournamentCode(mContainer.getGame().getTournamentCode());
        searchView.getTextView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MatchRosterModel.Player player = (MatchRosterModel.Player) parent.getItemAtPosition(position);
                new GamePlayerDao().sync(Collections.singletonList(player));
                mContainer.addPlayer(teamNumber, player);
                setInPit(teamNumber, player, true);
                searchView.getTextView().setText("");
                adapter.refresh();
            }
        });
    }

    /**
     * A player is either in play or in the pit, never both.
     */
    private void setInPlay(int teamNumber, MatchRosterModel.Player player, boolean inPlay) {
        GameRoster.Players players = mContainer.getActivePlayers(teamNumber, false);
        players.remove(player.getId());
        if (inPlay) {
            players.add(player.getId());
            mContainer.getActivePlayers(teamNumber, true).remove(player.getId());
        }
    }

    private void setInPit(int teamNumber, MatchRosterModel.Player player, boolean inPit) {
        GameRoster.Players pit = mContainer.getActivePlayers(teamNumber, true);
        pit.remove(player.getId());
        if (inPit) {
            pit.add(player.getId());
            mContainer.getActivePlayers(teamNumber, false).remove(player.getId());
        }
    }

    /**
     * Rows of one team. The checkboxes show the container's state and change it on tap; every
     * change refreshes the list and the counts, so the other boxes (and a former captain) follow.
     */
    class PlayerAdapter extends ArrayAdapter<MatchRosterModel.Player> {

        private final MatchRosterModel.TeamRoster mTeam;
        private final int mTeamNumber;
        private final TextView mCountsView;

        public PlayerAdapter(Context context, MatchRosterModel.TeamRoster team, int teamNumber,
                             List<MatchRosterModel.Player> players, TextView countsView) {
            super(context, R.layout.list_item_game_roster, players);
            mTeam = team;
            mTeamNumber = teamNumber;
            mCountsView = countsView;
        }

        public void refresh() {
            notifyDataSetChanged();
            mCountsView.setText(getString(R.string.game_rosters_counts,
                    mContainer.getActivePlayers(mTeamNumber, false).size(), mTeam.getMaxPlayersInGameRoster(),
                    mContainer.getActivePlayers(mTeamNumber, true).size(), mTeam.getMaxPitCrewInGameRoster()));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_game_roster, parent, false);
            }

            final MatchRosterModel.Player player = getItem(position);
            ((TextView) convertView.findViewById(R.id.game_roster_player_name)).setText(
                    player.getName() + " " + player.getSurname());
            ((TextView) convertView.findViewById(R.id.game_roster_player_card)).setText(player.getCardNumber());

            final CheckBox playBox = (CheckBox) convertView.findViewById(R.id.game_roster_play);
            playBox.setChecked(mContainer.isPlayBtnActive(mTeamNumber, player));
            playBox.setEnabled(mContainer.isPlayBtnEnabled(mTeamNumber, player));
            playBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setInPlay(mTeamNumber, player, playBox.isChecked());
                    refresh();
                }
            });

            final CheckBox pitBox = (CheckBox) convertView.findViewById(R.id.game_roster_pit);
            pitBox.setChecked(mContainer.isPitBtnActive(mTeamNumber, player));
            pitBox.setEnabled(mContainer.isPitBtnEnabled(mTeamNumber, player));
            pitBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setInPit(mTeamNumber, player, pitBox.isChecked());
                    refresh();
                }
            });

            final CheckBox captainBox = (CheckBox) convertView.findViewById(R.id.game_roster_captain);
            captainBox.setChecked(player.getId().equals(mContainer.getCaptain(mTeamNumber)));
            captainBox.setEnabled(mContainer.isPitBtnEnabled(mTeamNumber, player));
            captainBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContainer.setCaptain(mTeamNumber, captainBox.isChecked() ? player.getId() : null);
                    refresh();
                }
            });

            return convertView;
        }
    }
}
