package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameRosterDao;
import ru.fendavex.paintball.database.dao.RequestCacheDao;
import ru.fendavex.paintball.database.models.GameRoster;
import ru.fendavex.paintball.dialogs.TournamentDialog;
import ru.fendavex.paintball.rest.ServiceFactory;

@RunWith(RobolectricTestRunner.class)
public class GameRostersFragmentTest {

    /**
     * Match 101 of tournament PB1 is chosen on the Game rosters screen and its rosters loaded; each
     * team gets its own captain (team 2's first, then team 1's) and both rosters are saved: the
     * stored roster and the uploads name each team's captain. Fails while RosterContainer.setCaptain
     * lets team 1's captain fall through to teams 2-4, or while the answer to team 1's upload writes
     * the roster it sent back over team 2's later save.
     */
    @Test
    public void captainsAreSetAndRostersSaved() throws Exception {
        ActivityMain main = chooseGame101();

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_refresh, 0);
        Fragment container = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        TestSupport.waitFor("the match rosters", () -> !container.getChildFragmentManager().getFragments().isEmpty());
        TestSupport.idle();
        View page = container.getChildFragmentManager().getFragments().get(0).getView();
        View team1 = page.findViewById(R.id.game_rosters_team1);
        View team2 = page.findViewById(R.id.game_rosters_team2);
        assertEquals("WLV", ((TextView) team1.findViewById(R.id.game_rosters_team_name)).getText().toString());

        int uploadsBefore = TestSupport.uploads(0, "roster").size();
        click(row(team2, 0).findViewById(R.id.game_roster_captain)); // Oleg Ivanov, id 4
        click(row(team1, 0).findViewById(R.id.game_roster_captain)); // Janis Berzins, id 1
        click(team1.findViewById(R.id.game_rosters_save));
        click(team2.findViewById(R.id.game_rosters_save));

        GameRoster saved = new GameRosterDao().findByGameId("101");
        assertEquals("PB1", saved.getTournamentCode());
        assertEquals("1", saved.getTeam1Captain());
        assertEquals("4", saved.getTeam2Captain());
        TestSupport.waitFor("both roster uploads", () -> TestSupport.uploads(0, "roster").size() == uploadsBefore + 2);
        List<JSONObject> uploads = TestSupport.uploads(0, "roster").subList(uploadsBefore, uploadsBefore + 2);
        JSONObject teamA = teamUpload(uploads, "A");
        JSONObject teamB = teamUpload(uploads, "B");
        assertEquals("101", teamA.getString("matchId"));
        assertEquals("1", teamA.getString("participants[1][coach]"));
        assertEquals("1", teamB.getString("participants[4][coach]"));
        assertFalse(teamB.has("participants[1][coach]"));
    }

    /**
     * With the tournament's games, the dialog also loads its rosters for use offline: a chosen game
     * shows them at once, before (or without) the match's own roster is fetched.
     */
    @Test
    public void chosenGameShowsTheTournamentsStoredRosters() {
        ActivityMain main = chooseGame101();
        View team1 = main.findViewById(R.id.game_rosters_team1);
        assertEquals("WLV", ((TextView) team1.findViewById(R.id.game_rosters_team_name)).getText().toString());
        assertEquals(3, ((ListView) team1.findViewById(R.id.game_rosters_list)).getCount());
    }

    /**
     * Another game chosen while no rosters of its tournament are stored (their load failed, or has
     * not come yet) shows empty teams that cannot be saved, not the teams of the game before.
     */
    @Test
    public void gameChosenWithoutStoredRostersShowsNoTeams() {
        ActivityMain main = chooseGame101();
        RequestCacheDao cache = new RequestCacheDao();
        String rosters = ServiceFactory.getTournamentRosterUrl("PB1");
        cache.delete(cache.findByRequest(rosters));
        TestSupport.clickMenu(main, R.id.menu_choose_game);
        // The dialog loads PB1 again, rosters last; they are dropped once stored
        TestSupport.waitFor("the tournament's rosters", () -> cache.findByRequest(rosters) != null);
        cache.delete(cache.findByRequest(rosters));
        View dialogView = main.getSupportFragmentManager().findFragmentByTag("tournament_dialog").getView();
        ListView games = dialogView.findViewById(R.id.lvGameList);
        games.performItemClick(games.getChildAt(2), 2, games.getItemIdAtPosition(2)); // match 102
        click(dialogView.findViewById(R.id.btnChoose));

        View team1 = main.findViewById(R.id.game_rosters_team1);
        assertEquals("", ((TextView) team1.findViewById(R.id.game_rosters_team_name)).getText().toString());
        assertFalse(team1.findViewById(R.id.game_rosters_save).isEnabled());
    }

    /** Match 101 of tournament PB1 chosen in the Game rosters screen's tournament dialog. */
    private static ActivityMain chooseGame101() {
        ActivityMain main = TestSupport.startMain();
        // The date filter the tournament dialog stores when it closes, as after an earlier use. On a first use the
        // dialog selects no date (-1); a device's spinner then falls back to row 0 at layout, while Robolectric's
        // spinner reports -1 to the dialog's item-selected handler at once, which has no date to read.
        PrefUtils.setTournamentDateFilter(main, main.getString(R.string.dialog_tournament_any_date));
        TestSupport.open(ActivityMain.DrawerItem.GAME_ROSTERS);
        TournamentDialog tournament = (TournamentDialog) main.getSupportFragmentManager().findFragmentByTag("tournament_dialog");
        View dialogView = tournament.getView();
        ((TextView) dialogView.findViewById(R.id.etTournamentId)).setText("PB1");
        click(dialogView.findViewById(R.id.btnRefresh));
        ListView games = dialogView.findViewById(R.id.lvGameList);
        TestSupport.waitFor("the tournament's games", () -> games.getCount() == 1 + 3);
        TestSupport.waitFor("the tournament's rosters",
                () -> new RequestCacheDao().findByRequest(ServiceFactory.getTournamentRosterUrl("PB1")) != null);
        games.performItemClick(games.getChildAt(1), 1, games.getItemIdAtPosition(1)); // match 101, under the header row
        click(dialogView.findViewById(R.id.btnChoose));

        return main;
    }

    private static void click(View view) {
        view.performClick();
        TestSupport.idle();
    }

    /** A player row of a team column. */
    private static View row(View team, int position) {
        ListView list = team.findViewById(R.id.game_rosters_list);
        return list.getChildAt(position);
    }

    /** The two posts run in parallel, so they are told apart by team. */
    private static JSONObject teamUpload(List<JSONObject> uploads, String team) throws Exception {
        for (JSONObject upload : uploads) {
            if (upload.getString("team").equals(team)) {
                return upload;
            }
        }
        throw new AssertionError("no roster upload for team " + team);
    }
}
