/*
 * Drives the Flag game screen through its new-game dialog, using rules saved directly through
 * FlagGameRuleDao. startGame fills in the team names, picks a rule with chooseInSpinner, and
 * confirms both the form and the alert about replacing the current game. chooseInSpinner finds the
 * drop-down list in the newest window held by Robolectric's window manager. One test checks that
 * the chosen rule's time reaches the timer and that the new-rule row opens the rule editor; the
 * other scores points under a rule that has no score to win.
 */
package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.FlagGameRuleDao;
import ru.fendavex.paintball.database.models.FlagGameRule;

/** Flag game screen, new game: the rule chosen in the dialog's spinner runs the game; "new rule" opens the rule dialog. */
@RunWith(RobolectricTestRunner.class)
public class FlagGameParametersDialogTest {

    @Test
    public void chosenRuleStartsTheGameAndNewRuleRowOpensRuleDialog() {
        ActivityMain activity = TestSupport.startMain();
        // The two rules have different times (600 s and 420 s), so the timer shows which one was
        // picked.
        saveRule("Cup", 600);
        saveRule("Training", 420);
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_FLAG);

        startGame(activity, "Training");

        // 420 s is 7 minutes, shown as "07:00"; the team name "Reds" is shown in upper case.
        assertEquals("07:00", ((TextView) activity.findViewById(R.id.gameTimeTimer)).getText().toString());
        assertEquals("REDS", ((TextView) activity.findViewById(R.id.teamView1).findViewById(R.id.name)).getText().toString());

        TestSupport.clickMenu(activity, R.id.menu_new_game);
        View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("game_parameters")).requireView();
        // The new-rule row is an entry of the same spinner; choosing it opens the rule edit
        // dialog.
        chooseInSpinner(activity, form.findViewById(R.id.gameRule), activity.getString(R.string.classes_new_rule));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("game_rule_edit_dialog"));
    }

    /** A rule with no score to win (0, no limit) still scores the field and the base: 1 + 3 points. */
    @Test
    public void ruleWithoutScoreToWinGivesFieldAndBasePoints() {
        ActivityMain activity = TestSupport.startMain();
        // setScoreToWin is never called here, so the rule keeps its default value.
        FlagGameRule rule = new FlagGameRule();
        rule.setName("Open");
        rule.setGameTime(600);
        rule.setGameBreak(60);
        rule.setRounds(2);
        // These two values give the expected score: 1 for the field plus 3 for the base makes 4.
        rule.setBasePoints(3);
        rule.setFieldPoints(1);
        new FlagGameRuleDao().save(rule, null);
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_FLAG);
        startGame(activity, "Open");

        // The break runs out; team 2 takes the field, then reaches team 1's base and the referee approves.
        activity.findViewById(R.id.startButton).performClick();
        // idleFor advances the main looper's clock and runs what falls due, reaching 2 s past the
        // 60 s break.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        // The buttons must be tapped in this order: the field is taken, then the base is reached,
        // then the referee approves.
        for (int button : new int[]{R.id.field2Button, R.id.base1, R.id.approve}) {
            activity.findViewById(button).performClick();
            // Idling after each tap lets the work that the click posted finish before the next
            // button is pressed.
            TestSupport.idle();
        }

        // Team 2 made the captures, so its score view shows 4.
        assertEquals("4", ((TextView) activity.findViewById(R.id.teamView2).findViewById(R.id.score)).getText().toString());
    }

    /** Reds v Blues on the named rule, through the new-game dialog and its confirmation. */
    private static void startGame(ActivityMain activity, String rule) {
        // The menu item opens the form as a DialogFragment tagged "game_parameters".
        TestSupport.clickMenu(activity, R.id.menu_new_game);
        View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("game_parameters")).requireView();
        ((EditText) form.findViewById(R.id.team1Name)).setText("Reds");
        ((EditText) form.findViewById(R.id.team2Name)).setText("Blues");
        // The rule is picked last, just before OK, after the team names are filled in.
        chooseInSpinner(activity, form.findViewById(R.id.gameRule), rule);
        form.findViewById(R.id.ok_button).performClick();
        TestSupport.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed game load its rule, so the timer and team views are updated
        // before the test reads them.
        TestSupport.idle();
    }

    private static void saveRule(String name, int gameTime) {
        FlagGameRule rule = new FlagGameRule();
        rule.setName(name);
        rule.setGameTime(gameTime);
        rule.setGameBreak(60);
        rule.setRounds(1);
        rule.setScoreToWin(100);
        new FlagGameRuleDao().save(rule, null);
    }

    /** Opens the spinner's drop-down and taps the row with the given text. */
    private static void chooseInSpinner(ActivityMain activity, Spinner spinner, String text) {
        // Clicking the spinner opens its drop-down as a separate popup window.
        spinner.performClick();
        TestSupport.idle();
        // The newest window, the last in the list, is the popup that just opened.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView rows = findListView(windows.get(windows.size() - 1));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows are matched by exact text, so the name passed in must equal the row's caption.
            if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
                // performClick returns false when the row has no click listener; the list's item
                // click is then used, with position counted from the first visible row.
                if (!row.performClick()) {
                    rows.performItemClick(row, rows.getFirstVisiblePosition() + i, rows.getItemIdAtPosition(i));
                }
                TestSupport.idle();
                return;
            }
        }
        // Only rows laid out in the popup are searched, so a row outside the visible part is
        // reported as missing.
        throw new AssertionError("no row " + text);
    }

    /**
     * Searches the view tree depth first and returns the first ListView found, or null if there is
     * none.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
