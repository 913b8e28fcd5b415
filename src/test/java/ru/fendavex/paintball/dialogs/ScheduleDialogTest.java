/*
 * Tests the time-trial schedule. Two games saved from the new-game parameters dialog must appear
 * in the schedule list. An item click fills the parameters dialog, and a row's start button starts
 * that game once the replace question is confirmed. The next-game toolbar item then starts the
 * following entry. The helpers open dialogs through toolbar actions, look fragments up by tag and
 * read the running game from the app's TrialGameManager. List positions are offset by alpha, the
 * schedule size before this test saved anything.
 */
package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.game.TrialGameParameters;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDialogTest {

    /**
     * Two trial games saved from the parameters dialog are listed by Schedule: choosing one fills
     * the dialog, starting one starts it, and "next game" then starts the one after it.
     */
    @Test
    public void scheduledTrialIsChosenStartedAndFollowedByTheNext() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_TIMETRIAL);
        // The schedule belongs to the process-wide TrialGameManager: games saved by earlier tests come first.
        int alpha = PaintBallApp.getInstance().getTrialGameManager().getSchedule().size();
        // These games land at positions alpha (Alpha/Bravo) and alpha + 1 (Charlie/Delta).
        saveGame(activity, "Alpha", "Bravo");
        saveGame(activity, "Charlie", "Delta");

        TrialGameParametersDialog dialog = showNewGameDialog(activity);
        ListView list = showSchedule(activity, dialog);
        // The two games saved above are added to whatever the schedule already held.
        assertEquals(alpha + 2, list.getCount());
        // Clicking position alpha + 1 chooses the Charlie/Delta game.
        list.performItemClick(list.getChildAt(alpha + 1), alpha + 1, alpha + 1);
        TestSupport.idle();
        // The names come back upper-cased: Charlie was typed and CHARLIE is shown.
        assertEquals("CHARLIE", ((TextView) dialog.getView().findViewById(R.id.team1Name)).getText().toString());
        assertEquals("DELTA", ((TextView) dialog.getView().findViewById(R.id.team2Name)).getText().toString());

        // A freshly opened schedule list; start is tapped on row alpha, the Alpha/Bravo game.
        showSchedule(activity, dialog).getChildAt(alpha).findViewById(R.id.schedule_start_button).performClick();
        TestSupport.idle();
        // Starting replaces the running game, so the confirmation is answered before the check.
        confirmNewGame();
        assertEquals("ALPHA", currentGame().getTeam1Name());

        // Next game after ALPHA is the schedule's following entry, CHARLIE against DELTA.
        menuItem(activity, R.id.menu_next_game);
        confirmNewGame();
        assertEquals("CHARLIE", currentGame().getTeam1Name());
        assertEquals("DELTA", currentGame().getTeam2Name());
    }

    private static void saveGame(ActivityMain activity, String team1, String team2) {
        TrialGameParametersDialog dialog = showNewGameDialog(activity);
        ((TextView) dialog.getView().findViewById(R.id.team1Name)).setText(team1);
        ((TextView) dialog.getView().findViewById(R.id.team2Name)).setText(team2);
        dialog.getView().findViewById(R.id.save_button).performClick();
        TestSupport.idle();
    }

    private static TrialGameParametersDialog showNewGameDialog(ActivityMain activity) {
        menuItem(activity, R.id.menu_new_game);
        // After the menu item shows it, the parameters dialog is found by its tag game_parameters.
        return (TrialGameParametersDialog) activity.getSupportFragmentManager().findFragmentByTag("game_parameters");
    }

    private static ListView showSchedule(ActivityMain activity, TrialGameParametersDialog dialog) {
        dialog.getView().findViewById(R.id.schedule_button).performClick();
        TestSupport.idle();
        DialogFragment schedule = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("schedule_dialog");
        // The schedule dialog is found by its tag, and its list is returned.
        return (ListView) schedule.getView().findViewById(R.id.schedule_list);
    }

    /** A toolbar action, as the user taps it; it must be on the menu. */
    private static void menuItem(ActivityMain activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The test fails if the item is not on the toolbar menu, rather than
        // performIdentifierAction just finding nothing to do.
        assertNotNull(toolbar.getMenu().findItem(id));
        toolbar.getMenu().performIdentifierAction(id, 0);
        TestSupport.idle();
    }

    /** The container asks before a new game replaces the running one. */
    private static void confirmNewGame() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private static TrialGameParameters currentGame() {
        // The running game is the first entry of the current bundle's game parameters, cast to
        // TrialGameParameters.
        return (TrialGameParameters) PaintBallApp.getInstance().getTrialGameManager().getGameBundle().getGameParameters().get(0);
    }
}
