/*
 * Checks that the game log menu item on a started xball game opens a dialog that shows its
 * content, hides its empty view and has as its first row the start entry naming both teams, before
 * any round has ended.
 */
package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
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
public class GameLogDialogTest {
    @Test
    public void logOfAStartedGameIsShownBeforeAnyRoundEnds() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.startXballGame(activity, "REDS", "BLUES");
        // Pressing start writes the game-start entry, and no round ends before the log opens.
        activity.findViewById(R.id.startButton).performClick();
        TestSupport.idle();

        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_game_log);
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // A visible content view and a hidden empty view mean the dialog took the log as
        // non-empty.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.empty).getVisibility());
        ListView list = dialog.findViewById(R.id.list);
        // getView(0) renders the first entry so its action text can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Game started between REDS and BLUES", ((TextView) row.findViewById(R.id.action)).getText().toString());
    }
}
