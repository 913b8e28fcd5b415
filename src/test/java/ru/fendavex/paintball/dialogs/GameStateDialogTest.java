/*
 * Checks that renaming team 1 on a running xball game, after sides were switched, shows the new
 * name while the switched-side label stays visible.
 */
package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;

@RunWith(RobolectricTestRunner.class)
public class GameStateDialogTest {
    @Test
    public void renamingATeamKeepsTheSidesSwitched() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.startXballGame(activity, "REDS", "BLUES");
        // Switching sides shows switchSideLabel, and the first assert confirms the switch before
        // the rename.
        activity.findViewById(R.id.switchSide).performClick();
        TestSupport.idle();
        View switchedLabel = activity.findViewById(R.id.switchSideLabel);
        assertEquals(View.VISIBLE, switchedLabel.getVisibility());

        // Tapping team 1's name opens an AlertDialog with the name field teamAName.
        activity.findViewById(R.id.teamView1).findViewById(R.id.name).performClick();
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.teamAName)).setText("GREENS");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertEquals("GREENS", ((TextView) activity.findViewById(R.id.teamView1).findViewById(R.id.name)).getText().toString());
        // switchedLabel was looked up before the rename, so this checks that the same view is
        // still visible.
        assertEquals(View.VISIBLE, switchedLabel.getVisibility());
    }
}
