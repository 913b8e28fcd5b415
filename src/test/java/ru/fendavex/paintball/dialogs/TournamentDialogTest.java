package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.dao.RequestCacheDao;
import ru.fendavex.paintball.rest.ServiceFactory;

/** The Xball screen's tournament path: a game of tournament PB1 chosen from the server's list, its roster and logos. */
@RunWith(RobolectricTestRunner.class)
public class TournamentDialogTest {

    @Test
    public void chosenTournamentGameStartsWithItsTeams() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        int uploadsBefore = TestSupport.uploads(0, null).size();
        View tournament = listPb1Games(activity);
        View parameters = activity.getSupportFragmentManager().findFragmentByTag("game_parameters").getView();
        ListView games = tournament.findViewById(R.id.lvGameList);
        List<String> rows = new ArrayList<>();
        for (int i = games.getHeaderViewsCount(); i < games.getAdapter().getCount(); i++) {
            rows.add(games.getAdapter().getItem(i).toString().trim());
        }
        assertEquals(List.of("101 WLV BRS", "102 FOX OWL", "103 WLV FOX"), rows);

        Shadows.shadowOf(games).performItemClick(games.getHeaderViewsCount());
        click(tournament, R.id.btnChoose);
        assertEquals("WLV", ((TextView) parameters.findViewById(R.id.team1Name)).getText().toString());
        assertEquals("BRS", ((TextView) parameters.findViewById(R.id.team2Name)).getText().toString());

        click(parameters, R.id.ok_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("WLV", ((TextView) activity.findViewById(R.id.teamView1).findViewById(R.id.name)).getText().toString());
        assertEquals("BRS", ((TextView) activity.findViewById(R.id.teamView2).findViewById(R.id.name)).getText().toString());
        // The game reports itself to the tournament server under its code and id
        TestSupport.waitFor("a match update", () -> !TestSupport.uploads(uploadsBefore, "matchUpdate").isEmpty());
        JSONObject update = TestSupport.uploads(uploadsBefore, "matchUpdate").get(0);
        assertEquals("PB1", update.getString("code"));
        assertEquals("101", update.getString("id"));
    }

    /** The match roster (menu "roster") of PB1's game 101 lists each team's players by the team's full name. */
    @Test
    public void rosterOfTheTournamentGameListsBothTeams() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        View tournament = listPb1Games(activity);
        ListView games = tournament.findViewById(R.id.lvGameList);
        Shadows.shadowOf(games).performItemClick(games.getHeaderViewsCount());
        click(tournament, R.id.btnChoose);
        click(activity.getSupportFragmentManager().findFragmentByTag("game_parameters").getView(), R.id.ok_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new game fetches its roster; the dialog shows the stored copy
        TestSupport.waitFor("the roster of game 101",
                () -> new RequestCacheDao().findByRequest(ServiceFactory.getRosterUrl("PB1", "101")) != null);

        TestSupport.clickMenu(activity, R.id.menu_game_roster);
        // shown by the game page, a page of the screen's pager
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView players = screen.getChildFragmentManager().findFragmentByTag("dialog_game_log").requireView().findViewById(R.id.lvGameList);
        assertEquals(players.getHeaderViewsCount() + 2, players.getAdapter().getCount());
        View first = players.getAdapter().getView(players.getHeaderViewsCount(), null, players);
        assertEquals("Janis Berzins", ((TextView) first.findViewById(R.id.player1Name)).getText().toString());
        assertEquals("Oleg Ivanov", ((TextView) first.findViewById(R.id.player2Name)).getText().toString());
    }

    /**
     * Listing PB1's games loads their teams' logos into the app's web server: a scoreboard client
     * hears a logo event and gets the logo from the app's own address.
     */
    @Test
    public void tournamentGamesLoadTheirTeamsLogos() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        HttpURLConnection events = TestSupport.openAppServer("/events");
        JSONObject logo = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(events.getInputStream(), StandardCharsets.UTF_8))) {
            listPb1Games(activity);
            for (int i = 0; i < 10 && logo == null; i++) {
                String line = reader.readLine();
                JSONObject event = new JSONObject(line.substring("data: ".length()));
                logo = event.getString("action").equals("logo") ? event : null;
            }
        } finally {
            events.disconnect();
        }
        assertNotNull("no logo event", logo);

        HttpURLConnection served = TestSupport.openAppServer(new URL(logo.getString("logo")).getPath());
        assertEquals(200, served.getResponseCode());
        assertEquals("image/png", served.getContentType());
        String file = logo.getString("url").substring(logo.getString("url").lastIndexOf('/') + 1);
        try (InputStream in = served.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/logos", file)), in.readAllBytes());
        }
    }

    /**
     * The date filter stored by an earlier visit is a day none of PB1's games is on (another
     * tournament's): the dialog falls back to any date and lists all three games.
     */
    @Test
    public void gamesAreListedWhenTheStoredDateIsNotAmongTheirs() {
        ActivityMain activity = TestSupport.startMain();
        PrefUtils.setTournamentDateFilter(activity, "1 Jan 1999");
        ListView games = listPb1Games(activity).findViewById(R.id.lvGameList);
        assertEquals(games.getHeaderViewsCount() + 3, games.getAdapter().getCount());
    }

    /** The game rules list refreshes PB1's rules and is closed before they arrive: they are still stored. */
    @Test
    public void ruleListClosedBeforePb1sRulesArriveStoresThem() {
        ActivityMain activity = TestSupport.startMain();
        PrefUtils.setDemoMode(activity, false);
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_settings);
        TestSupport.idle();
        DialogFragment rules = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("game_dialog");
        ((TextView) rules.getDialog().findViewById(R.id.etTournamentId)).setText("PB1");
        // closed as the refresh goes out: the dialog is gone before any reply can come
        View list = rules.getDialog().getWindow().getDecorView();
        rules.dismiss();
        click(list, R.id.btnRefresh);

        TestSupport.waitFor("PB1's rule D1", () -> new GameRuleDao().findByName("D1") != null);
    }

    /**
     * The Xball screen's new-game dialog, its tournament dialog on PB1 with the games listed; returns
     * the latter. The date filter is whatever the test stored, none on a first use.
     */
    private static View listPb1Games(ActivityMain activity) {
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_new_game);
        TestSupport.idle();
        click(activity.getSupportFragmentManager().findFragmentByTag("game_parameters").getView(), R.id.choose_button);

        View tournament = activity.getSupportFragmentManager().findFragmentByTag("tournament_dialog").getView();
        ((TextView) tournament.findViewById(R.id.etTournamentId)).setText("PB1");
        click(tournament, R.id.btnRefresh);
        ListView games = tournament.findViewById(R.id.lvGameList);
        TestSupport.waitFor("the games of PB1", () -> games.getAdapter().getCount() > games.getHeaderViewsCount());
        return tournament;
    }

    private static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
        TestSupport.idle();
    }
}
