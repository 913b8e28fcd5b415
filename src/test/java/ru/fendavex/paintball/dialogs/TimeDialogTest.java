/*
 * Checks that tapping the break timer on a new xball game's page opens TimeDialog. A time of 2
 * minutes 5 seconds set there must reach the running controller as 125 seconds and the timer text
 * as 02:05. startNewGame, which SignatureDialogTest also uses, opens the new-game dialog from the
 * toolbar, enters two teams, presses OK and confirms replacing the current game.
 */
package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.game.GameController;

@RunWith(RobolectricTestRunner.class)
public class TimeDialogTest {

    /** Tapping the break timer of a new xball game's page and setting 2:05 sets the game's break. */
    @Test
    public void breakTimeSetFromGamePage() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        startNewGame(activity);

        Fragment container = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The first child of the screen container is the page of the game just started.
        Fragment page = container.getChildFragmentManager().getFragments().get(0);
        page.getView().findViewById(R.id.brakeTimeTimer).performClick();
        TestSupport.idle();

        // TimeDialog is added to the page's fragment manager under the tag timeDialog.
        TimeDialog dialog = (TimeDialog) page.getFragmentManager().findFragmentByTag("timeDialog");
        View dialogView = dialog.getView();
        ((NumberPicker) dialogView.findViewById(R.id.time_minutes)).setValue(2);
        ((NumberPicker) dialogView.findViewById(R.id.time_seconds)).setValue(5);
        dialogView.findViewById(R.id.ok_button).performClick();
        TestSupport.idle();

        GameController controller = PaintBallApp.getInstance().getGameManager().getGameBundle().getCurrentController();
        // The controller keeps the break in seconds: 125.
        assertEquals(125, controller.getCurrentBrakeTime());
        // The timer shows the same value as mm:ss with leading zeros.
        assertEquals("02:05", ((TextView) page.getView().findViewById(R.id.brakeTimeTimer)).getText().toString());
    }

    /**
     * New game from the toolbar: two teams, the first rule, OK, and yes to replacing the game the
     * screen runs (the game managers live as long as the process, so one is always there).
     */
    static void startNewGame(ActivityMain activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the item as a tap would, without the menu having to be
        // open.
        toolbar.getMenu().performIdentifierAction(R.id.menu_new_game, 0);
        TestSupport.idle();
        DialogFragment parameters = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("game_parameters");
        View single = parameters.getView().findViewById(R.id.singleParam);
        ((TextView) single.findViewById(R.id.team1Name)).setText("Wolves");
        ((TextView) single.findViewById(R.id.team2Name)).setText("Bears");
        parameters.getView().findViewById(R.id.ok_button).performClick();
        TestSupport.idle();
        // The newest AlertDialog is the replace question, and its positive button answers yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }
}
