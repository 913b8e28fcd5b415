package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

/** The Xball screen's tournament path: a game of tournament PB1 chosen from the server's list. */
@RunWith(RobolectricTestRunner.class)
public class TournamentDialogTest {

    @Test
    public void chosenTournamentGameStartsWithItsTeams() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        int uploadsBefore = TestSupport.uploads(0, null).size();
        // The date filter a former visit leaves ("any date"). Without one the dialog selects
        // position -1 in its date spinner; Robolectric's spinner reports that as an item selected
        // (and onDateSelected fails on the missing item), a device's spinner does not.
        PrefUtils.setTournamentDateFilter(activity, activity.getString(R.string.dialog_tournament_any_date));
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_new_game);
        TestSupport.idle();
        View parameters = activity.getSupportFragmentManager().findFragmentByTag("game_parameters").getView();
        click(parameters, R.id.choose_button);

        View tournament = activity.getSupportFragmentManager().findFragmentByTag("tournament_dialog").getView();
        ((TextView) tournament.findViewById(R.id.etTournamentId)).setText("PB1");
        click(tournament, R.id.btnRefresh);
        ListView games = tournament.findViewById(R.id.lvGameList);
        TestSupport.waitFor("the games of PB1", () -> games.getAdapter().getCount() > games.getHeaderViewsCount());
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

    private static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
        TestSupport.idle();
    }
}
