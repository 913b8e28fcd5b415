/*
 * Drives the Time trial screen's settings menu to open the rule list dialog. The test opens the
 * rule editor from the list's neutral button, fills it in and confirms it, then checks the new
 * rule in the database through TrialGameRuleDao and in the list's adapter. The ListView is
 * captured before the editor opens and is read again afterwards, so the last check relies on that
 * same list refreshing its adapter.
 */
package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.TrialGameRuleDao;
import ru.fendavex.paintball.database.models.TrialGameRule;

/** Game rules of the Time trial page: the rule list and its editor. */
@RunWith(RobolectricTestRunner.class)
public class TrialGameRuleListDialogTest {
    @Test
    public void addedRuleIsSavedAndListed() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_TIMETRIAL);
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        TestSupport.idle();
        AlertDialog rules = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = rules.findViewById(R.id.list);
        // The adapter can still be null right after the dialog opens, so the test waits for it
        // before opening the editor.
        TestSupport.waitFor("the rule list", () -> list.getAdapter() != null);

        rules.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) editor.findViewById(R.id.name)).setText("Sprint");
        ((TextView) editor.findViewById(R.id.gameTime)).setText("2");
        ((TextView) editor.findViewById(R.id.gameBreak)).setText("30");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        TrialGameRule saved = new TrialGameRuleDao().findByName("Sprint");
        assertNotNull(saved);
        // The game time typed as 2 is expected back as 120, sixty times the entry, while the break
        // of 30 is stored unchanged.
        assertEquals(120, saved.getGameTime());
        assertEquals(30, saved.getGameBreak());
        TestSupport.waitFor("the new rule in the list", () -> listed(list).contains("Sprint"));
    }

    /**
     * Reads the adapter afresh on each call and casts every item to TrialGameRule, so the waitFor
     * lambda sees items added after the editor closes.
     */
    private static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TrialGameRule) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
