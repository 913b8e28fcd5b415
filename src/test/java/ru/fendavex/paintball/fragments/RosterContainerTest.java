package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;

/** The game rosters screen: a game's team lists, sent to the tournament server. */
@RunWith(RobolectricTestRunner.class)
public class RosterContainerTest {

    @Test
    public void team1sCaptainIsNotSentAsTeam2sCaptain() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        // the date filter the game dialog keeps from an earlier use (Robolectric's spinner reports
        // the "no stored filter" position -1 as a selection, which a device does not)
        PrefUtils.setTournamentDateFilter(activity, activity.getString(R.string.dialog_tournament_any_date));
        TestSupport.open(ActivityMain.DrawerItem.GAME_ROSTERS);
        // the game dialog: tournament PB1, game 101 (WLV - BRS)
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("tournament_dialog").requireView();
        dialog.<EditText>findViewById(R.id.etTournamentId).setText("PB1");
        dialog.findViewById(R.id.btnRefresh).performClick();
        ListView games = dialog.findViewById(R.id.lvGameList);
        TestSupport.waitFor("the games", () -> games.getAdapter().getCount() > 1);
        games.performItemClick(null, 1, games.getItemIdAtPosition(1));
        dialog.findViewById(R.id.btnChoose).performClick();
        TestSupport.idle();
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        TestSupport.waitFor("the rosters", () -> activity.findViewById(R.id.game_rosters_team1) != null
                && list(activity, R.id.game_rosters_team1).getAdapter() != null);

        // Janis Berzins (id 1) made WLV's captain, then BRS's roster saved
        ListView wlv = list(activity, R.id.game_rosters_team1);
        wlv.getAdapter().getView(0, null, wlv).findViewById(R.id.game_roster_captain).performClick();
        int sent = rosterUploads().size();
        activity.findViewById(R.id.game_rosters_team2).findViewById(R.id.game_rosters_save).performClick();
        TestSupport.waitFor("the upload", () -> rosterUploads().size() > sent);

        JSONObject upload = rosterUploads().get(sent);
        assertEquals("B", upload.getString("team"));
        assertFalse(upload.toString(), upload.has("participants[1][coach]"));
    }

    private static ListView list(ActivityMain activity, int team) {
        return activity.findViewById(team).findViewById(R.id.game_rosters_list);
    }

    /** The rosters the tournament server has received, oldest first. */
    private static List<JSONObject> rosterUploads() {
        try {
            JSONArray uploads = new JSONArray(TestSupport.standIn("/standin/uploads"));
            List<JSONObject> rosters = new ArrayList<>();
            for (int i = 0; i < uploads.length(); i++) {
                if (uploads.getJSONObject(i).getString("kind").equals("roster")) {
                    rosters.add(uploads.getJSONObject(i));
                }
            }
            return rosters;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
