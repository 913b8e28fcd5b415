/*
 * Shows the players of two teams for one game side by side in a dialog. start builds the fragment
 * with the game id and both team names as arguments, and onCreate reads them back. onCreateView
 * binds the layout, adds a header row and an empty adapter, then asks RestManager for a cached
 * roster. That load, or a reload through btnRefresh, hands its result to setRosterList, which
 * sorts each team and zips the two lists into rows keyed by team name for RosterAdapter. mTeamA
 * and mTeamB are thus both lookup keys into the roster result and keys in every row map.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.rest.RestManager;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.GameInfoModel;
import ru.fendavex.paintball.rest.models.RosterModel;

public class RosterDialog extends DialogFragment {
  private static final Logger log = Logger.get(RosterDialog.class);

  /**
   * Bundle keys shared by getInstance and onCreate. The values travel in the fragment arguments,
   * so they survive the fragment being recreated by the system.
   */
  private static final String ARG_ITEM_ID = "id";

  private static final String ARG_TEAM_A = "teamA";

  private static final String ARG_TEAM_B = "teamB";

  @BindView(R.id.lvGameList)
  ListView lvGameList;

  @BindView(R.id.loadProgress)
  View pbTournamentLoadProgress;

  @BindView(R.id.tvEmptyList)
  TextView tvEmptyList;

  RosterAdapter mAdapter;

  String mGameId;

  String mTeamA;

  String mTeamB;

  // checked-in players first, then by last name and first name
  private Comparator<RosterModel> mComparator = new Comparator<RosterModel>() {
    @Override
    public int compare(RosterModel lhs, RosterModel rhs) {
      // Name comparisons ignore case, so "smith" and "Smith" tie on last name and the first name
      // decides. Players equal on all three keys compare as 0 and keep their input order, because
      // Collections.sort is stable.
      if (lhs.isCheckedIn() == rhs.isCheckedIn()) {
        int lastName = lhs.getLastName().compareToIgnoreCase(rhs.getLastName());
        if (lastName == 0)
          return lhs.getFirstName().compareToIgnoreCase(rhs.getFirstName());
        else
          return lastName;
      } else {
        // Returning -1 when only lhs is checked in places it first. A checked-in player whose last
        // name starts with Z sorts before an absent one whose last name starts with A.
        return lhs.isCheckedIn() ? -1 : 1;
      }
    }
  };

  /**
   * Builds the dialog through setArguments so that onCreate can read the three values back from
   * the arguments bundle.
   */
  static RosterDialog getInstance(String gameId, String teamA, String teamB) {
    Bundle bundle = new Bundle();
    bundle.putString(ARG_ITEM_ID, gameId);
    bundle.putString(ARG_TEAM_A, teamA);
    bundle.putString(ARG_TEAM_B, teamB);
    RosterDialog dialog = new RosterDialog();
    dialog.setArguments(bundle);
    return dialog;
  }

  public static RosterDialog start(FragmentManager fm, String gameId, String teamA, String teamB) {
    RosterDialog dialog = getInstance(gameId, teamA, teamB);
    // show commits the fragment through fm under the tag dialog_game_log.
    dialog.show(fm, "dialog_game_log");
    return dialog;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Reads back the values written by getInstance. A key that was never put yields null.
    Bundle arguments = getArguments();
    mGameId = arguments.getString(ARG_ITEM_ID);
    mTeamA = arguments.getString(ARG_TEAM_A);
    mTeamB = arguments.getString(ARG_TEAM_B);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.dialog_roster, container, false);
    ButterKnife.bind(this, rootView);

    // The header is added before setAdapter, which ListView requires on older platform versions.
    lvGameList.setEmptyView(tvEmptyList);
    lvGameList.addHeaderView(getHeaderView());
    mAdapter = new RosterAdapter(getActivity(), R.layout.list_item_roster2, new ArrayList<>());
    lvGameList.setAdapter(mAdapter);

    // On success the cached roster fills the list. On failure the rows are cleared and the
    // progress indicator is hidden so it does not stay visible.
    String tournamentId = PrefUtils.getTournamentCode(getContext());
    RestManager.getDefault().loadCachedRoster(ServiceFactory.getRosterUrl(tournamentId, mGameId),
      new RestManager.LoadCallback<HashMap<String, HashMap<String, RosterModel>>>() {
        @Override
        public void success(HashMap<String, HashMap<String, RosterModel>> result) {
          setRosterList(result);
        }

        @Override
        public void failure() {
          clearRosterList();
        }
      });

    return rootView;
  }

  /**
   * The header reuses the row layout with both status icons removed, so its columns line up with
   * the player rows. The name texts keep whatever the layout defines.
   */
  private View getHeaderView() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_roster2, lvGameList, false);
    view.findViewById(R.id.player1Status).setVisibility(View.GONE);
    view.findViewById(R.id.player2Status).setVisibility(View.GONE);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // The result of super is not used. The returned AppCompatDialog uses DialogFragmentStyle, has
    // no title bar, and ignores touches outside so a stray tap does not close it.
    super.onCreateDialog(savedInstanceState);
    AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle(null);
    dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    DialogUtils.styleDialog(getActivity(), dialog);
    return dialog;
  }

  @OnClick(R.id.btnClose)
  void onCloseClicked() {
    // dismissAllowingStateLoss still closes the dialog after the activity has saved its state,
    // where a plain dismiss, as in onCancelClick, would throw.
    dismissAllowingStateLoss();
  }

  @OnClick(R.id.btnRefresh)
  void onRefreshClicked() {
    String tournamentId = PrefUtils.getTournamentCode(getContext());
    // A refresh calls loadRoster instead of the cached loader. On failure the current rows and the
    // progress state are left as they are.
    RestManager.getDefault().loadRoster(tournamentId, mGameId, new RestManager.LoadCallback<HashMap<String, HashMap<String, RosterModel>>>() {
      @Override
      public void success(HashMap<String, HashMap<String, RosterModel>> result) {
        setRosterList(result);
      }

      @Override
      public void failure() {

      }
    });

    // prefetch the roster of the next game
    GameInfoModel nextGame = RestManager.getDefault().getNextGame(tournamentId, mGameId);
    // Both callbacks below are empty, so nothing in this dialog changes whatever the outcome of
    // the next-game load.
    if (nextGame != null) {
      RestManager.getDefault().loadRoster(nextGame.getTournamentCode(), nextGame.getGameId(), new RestManager.LoadCallback<HashMap<String, HashMap<String, RosterModel>>>() {
        @Override
        public void success(HashMap<String, HashMap<String, RosterModel>> result) {

        }

        @Override
        public void failure() {

        }
      });
    }
  }

  /**
   * result maps a team name to that team's players, keyed by string. Only the entries for mTeamA
   * and mTeamB are read, and any other team is ignored.
   */
  private void setRosterList(HashMap<String, HashMap<String, RosterModel>> result) {
    // hide load progress
    pbTournamentLoadProgress.setVisibility(View.INVISIBLE);

    List<HashMap<String, RosterModel>> rosterList = new ArrayList<>();

    HashMap<String, RosterModel> teamA = result.get(mTeamA);
    HashMap<String, RosterModel> teamB = result.get(mTeamB);
    // A team absent from result becomes an empty list, so the other team is still shown.
    List<RosterModel> teamAList = teamA != null ? new ArrayList<>(teamA.values()) : new ArrayList<>();
    List<RosterModel> teamBList = teamB != null ? new ArrayList<>(teamB.values()) : new ArrayList<>();
    Collections.sort(teamAList, mComparator);
    Collections.sort(teamBList, mComparator);

    // Rows are zipped by index. With 5 players in team A and 3 in team B, count is 5: rows 0 to 2
    // hold both teams, and rows 3 and 4 hold only team A, which the adapter shows with a blank
    // right column.
    int count = Math.max(teamAList.size(), teamBList.size());
    for (int i = 0; i < count; i++) {
      HashMap<String, RosterModel> map = new HashMap<>();
      if (teamAList.size() > i) {
        map.put(mTeamA, teamAList.get(i));
      }
      if (teamBList.size() > i) {
        map.put(mTeamB, teamBList.get(i));
      }
      rosterList.add(map);
    }

    mAdapter.clear();
    mAdapter.addAll(rosterList);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Hides the progress indicator and empties the rows. It is called only when the cached load
   * fails.
   */
  private void clearRosterList() {
    // hide load progress
    pbTournamentLoadProgress.setVisibility(View.INVISIBLE);
    mAdapter.clear();
  }

  @OnClick(R.id.btnCancel)
  void onCancelClick() {
    dismiss();
  }

  /**
   * Each item is one row map. Players are looked up by the dialog's mTeamA and mTeamB, the same
   * keys setRosterList writes with.
   */
  private class RosterAdapter extends ArrayAdapter<HashMap<String, RosterModel>> {
    public RosterAdapter(Context context, int resource, List<HashMap<String, RosterModel>> objects) {
      super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows come back with their old contents, so each branch below sets visibility
      // explicitly. This prevents a reused row from showing a stale name in an empty slot.
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_roster2, parent, false);
      }

      HashMap<String, RosterModel> rosterMap = getItem(position);
      RosterModel playerA = rosterMap.get(mTeamA);
      RosterModel playerB = rosterMap.get(mTeamB);

      IconTextView tvPlayer1Status = (IconTextView) convertView.findViewById(R.id.player1Status);
      IconTextView tvPlayer2Status = (IconTextView) convertView.findViewById(R.id.player2Status);
      TextView tvPlayer1Name = (TextView) convertView.findViewById(R.id.player1Name);
      TextView tvPlayer2Name = (TextView) convertView.findViewById(R.id.player2Name);
      if (playerA != null) {
        tvPlayer1Status.setVisibility(View.VISIBLE);
        // The status icon colour shows check-in: green when checked in, red otherwise.
        tvPlayer1Status.setTextColor(getResources().getColor(playerA.isCheckedIn() ? R.color.green : R.color.red));
        tvPlayer1Name.setVisibility(View.VISIBLE);
        tvPlayer1Name.setText(playerA.getFirstName() + " " + playerA.getLastName());
      } else {
        // INVISIBLE rather than GONE keeps the space for an empty slot, so the other team's column
        // stays in place.
        tvPlayer1Status.setVisibility(View.INVISIBLE);
        tvPlayer1Name.setVisibility(View.INVISIBLE);
      }
      if (playerB != null) {
        tvPlayer2Status.setVisibility(View.VISIBLE);
        tvPlayer2Status.setTextColor(getResources().getColor(playerB.isCheckedIn() ? R.color.green : R.color.red));
        tvPlayer2Name.setVisibility(View.VISIBLE);
        tvPlayer2Name.setText(playerB.getFirstName() + " " + playerB.getLastName());
      } else {
        tvPlayer2Status.setVisibility(View.INVISIBLE);
        tvPlayer2Name.setVisibility(View.INVISIBLE);
      }

      return convertView;
    }
  }
}
