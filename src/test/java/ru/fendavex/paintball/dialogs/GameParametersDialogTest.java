/*
 * Tests the xball screen's new-game parameters dialog. Settings stored with the save button must
 * show again when the menu item reopens the dialog. Team names typed after reopening, and a rule
 * picked there, must survive the activity going to the background and back while the dialog
 * reloads its rules. openNewGameDialog opens the dialog and waits until the rule spinner has an
 * adapter, so later reads and selections act on loaded rules. setTeams and assertTeams work on one
 * team block, either singleParam or dualParam.
 */
package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.models.GameRule;

@RunWith(RobolectricTestRunner.class)
public class GameParametersDialogTest {
    @Test
    public void savedDualGameIsThereWhenTheDialogOpensAgain() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);

        Dialog dialog = openNewGameDialog(activity);
        // Choosing dual game shows the second block, dualParam, which the asserts below expect to
        // be visible.
        dialog.findViewById(R.id.rbDualGame).performClick();
        setTeams(dialog.findViewById(R.id.singleParam), "REDS", "BLUES");
        setTeams(dialog.findViewById(R.id.dualParam), "GREENS", "BLACKS");
        // Save stores the entered values so the reopened dialog can fill them in again.
        dialog.findViewById(R.id.save_button).performClick();
        TestSupport.idle();

        dialog = openNewGameDialog(activity);
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbDualGame)).isChecked());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dualParam).getVisibility());
        // assertTeams also expects the rule DEMO to be selected in each block, though no rule is
        // picked here.
        assertTeams(dialog.findViewById(R.id.singleParam), "REDS", "BLUES");
        assertTeams(dialog.findViewById(R.id.dualParam), "GREENS", "BLACKS");
    }

    /**
     * Team names typed and a rule picked over a saved game are kept when the app goes to the
     * background and comes back, although the dialog then loads its rules again.
     */
    @Test
    public void editsAreKeptWhenTheAppComesBack() {
        ActivityMain activity = TestSupport.startMain();
        // Demo mode is switched off and the rules ALPHA and BETA are stored, so that position 1 of
        // the rule spinner can be BETA, as the last assert expects.
        PrefUtils.setDemoMode(activity, false);
        for (String name : new String[]{"ALPHA", "BETA"}) {
            GameRule rule = new GameRule();
            rule.setName(name);
            new GameRuleDao().save(rule, null);
        }
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        Dialog dialog = openNewGameDialog(activity);
        setTeams(dialog.findViewById(R.id.singleParam), "REDS", "BLUES");
        dialog.findViewById(R.id.save_button).performClick();
        TestSupport.idle();

        // The reopened dialog's single block holds the saved REDS and BLUES until setTeams
        // overwrites them.
        View game = openNewGameDialog(activity).findViewById(R.id.singleParam);
        setTeams(game, "GREENS", "BLACKS");
        ((Spinner) game.findViewById(R.id.gameRule)).setSelection(1);
        // The dialog loads its rules again after the round trip, and the asserts must not read
        // before that has finished.
        TestSupport.toBackgroundAndBack();
        DialogFragment parameters = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("game_parameters");
        // The wait lasts until the dialog fragment has no running loader, so the asserts see the
        // state after the reload.
        TestSupport.waitFor("rules loaded again", () -> !LoaderManager.getInstance(parameters).hasRunningLoaders());
        // game was looked up before the round trip, so the same view is read afterwards.
        assertEquals("GREENS", ((TextView) game.findViewById(R.id.team1Name)).getText().toString());
        assertEquals("BETA", String.valueOf(((Spinner) game.findViewById(R.id.gameRule)).getSelectedItem()));
    }

    /** The xball screen's "new game" item; returns once the dialog has loaded its rules. */
    private static Dialog openNewGameDialog(ActivityMain activity) {
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_new_game);
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dualParam spinner is the one waited on even when only singleParam is used; its
        // adapter being set marks the rules as loaded.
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
        // Every block checked here must have the rule DEMO selected.
        assertEquals("DEMO", ((Spinner) game.findViewById(R.id.gameRule)).getSelectedItem().toString());
    }
}
