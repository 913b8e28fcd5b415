package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;

@RunWith(RobolectricTestRunner.class)
public class GameParametersDialogTest {
    @Test
    public void savedDualGameIsThereWhenTheDialogOpensAgain() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);

        Dialog dialog = openNewGameDialog(activity);
        dialog.findViewById(R.id.rbDualGame).performClick();
        setTeams(dialog.findViewById(R.id.singleParam), "REDS", "BLUES");
        setTeams(dialog.findViewById(R.id.dualParam), "GREENS", "BLACKS");
        dialog.findViewById(R.id.save_button).performClick();
        TestSupport.idle();

        dialog = openNewGameDialog(activity);
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbDualGame)).isChecked());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dualParam).getVisibility());
        assertTeams(dialog.findViewById(R.id.singleParam), "REDS", "BLUES");
        assertTeams(dialog.findViewById(R.id.dualParam), "GREENS", "BLACKS");
    }

    /** The xball screen's "new game" item; returns once the dialog has loaded its rules. */
    private static Dialog openNewGameDialog(ActivityMain activity) {
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_new_game);
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner rules = dialog.findViewById(R.id.dualParam).findViewById(R.id.gameRule);
        TestSupport.waitFor("rules loaded", () -> rules.getAdapter() != null);
        return dialog;
    }

    private static void setTeams(View game, String team1, String team2) {
        ((TextView) game.findViewById(R.id.team1Name)).setText(team1);
        ((TextView) game.findViewById(R.id.team2Name)).setText(team2);
    }

    private static void assertTeams(View game, String team1, String team2) {
        assertEquals(team1, ((TextView) game.findViewById(R.id.team1Name)).getText().toString());
        assertEquals(team2, ((TextView) game.findViewById(R.id.team2Name)).getText().toString());
        assertEquals("DEMO", ((Spinner) game.findViewById(R.id.gameRule)).getSelectedItem().toString());
    }
}
