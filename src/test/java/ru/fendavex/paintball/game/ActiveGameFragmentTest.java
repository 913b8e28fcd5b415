package ru.fendavex.paintball.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;

/** The Xball game page and the dialogs it opens: score, team names, game log. */
@RunWith(RobolectricTestRunner.class)
public class ActiveGameFragmentTest {
    private ActivityMain activity;

    @Test
    public void demoGameScoresAPoint() {
        startGame("Reds", "Blues");

        scorePointForTeam2();

        assertEquals("0", teamText(R.id.teamView1, R.id.score));
        assertEquals("1", teamText(R.id.teamView2, R.id.score));
    }

    @Test
    public void renamedTeamsShowOnThePage() {
        startGame("Reds", "Blues");

        activity.findViewById(R.id.teamView1).findViewById(R.id.editIcon).performClick();
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.teamAName)).setText("Wolves");
        ((TextView) dialog.findViewById(R.id.teamBName)).setText("Hawks");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertEquals("Wolves", teamText(R.id.teamView1, R.id.name));
        assertEquals("Hawks", teamText(R.id.teamView2, R.id.name));
    }

    /** After a point, so the log shows whether it is keyed to log entries or (GAPS D12) to rounds. */
    @Test
    public void gameLogListsTheRunningGame() {
        startGame("Reds", "Blues");
        scorePointForTeam2();

        shadowOf(activity).clickMenuItem(R.id.menu_game_log);
        TestSupport.idle();

        Dialog log = ShadowDialog.getLatestDialog();
        ListView list = log.findViewById(R.id.list);
        assertTrue(list.isShown());
        ListAdapter rows = list.getAdapter();
        assertEquals("Game started between REDS and BLUES", ((GameLogEntity) rows.getItem(0)).getAction());
        boolean pointLogged = false;
        for (int i = 0; i < rows.getCount(); i++) {
            pointLogged |= "Team BLUES got a point".equals(((GameLogEntity) rows.getItem(i)).getAction());
        }
        assertTrue(pointLogged);
    }

    /** Opens the Xball page and starts a game through its New game menu, as a referee does. */
    private void startGame(String team1, String team2) {
        activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        shadowOf(activity).clickMenuItem(R.id.menu_new_game);
        TestSupport.idle();
        Dialog parameters = ShadowDialog.getLatestDialog();
        View single = parameters.findViewById(R.id.singleParam);
        ((TextView) single.findViewById(R.id.team1Name)).setText(team1);
        ((TextView) single.findViewById(R.id.team2Name)).setText(team2);
        parameters.findViewById(R.id.ok_button).performClick();
        TestSupport.idle();
        // The page already holds a game (the demo game), so the app asks before replacing it.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Start, let the break run out, then team 2 reaches base A and the referee approves. */
    private void scorePointForTeam2() {
        activity.findViewById(R.id.startButton).performClick();
        TestSupport.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        activity.findViewById(R.id.base1).performClick();
        TestSupport.idle();
        activity.findViewById(R.id.approve).performClick();
        TestSupport.idle();
    }

    private String teamText(int teamView, int id) {
        return ((TextView) activity.findViewById(teamView).findViewById(id)).getText().toString();
    }
}
