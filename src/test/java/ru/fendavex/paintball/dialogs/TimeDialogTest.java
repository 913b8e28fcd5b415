package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.game.GameController;

@RunWith(RobolectricTestRunner.class)
public class TimeDialogTest {

    /** Tapping the break timer of an xball game page and setting 2:05 sets the controller's break. */
    @Test
    public void breakTimeSetFromGamePage() {
        ActivityMain activity = TestSupport.startMain();
        GameRule rule = new GameRule();
        rule.setName("Race to 3");
        rule.setGameTime(600);
        rule.setBreakTime(60);
        rule.setScoreToWin(3);
        new GameRuleDao().save(rule, null);
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);

        Fragment container = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment page = container.getChildFragmentManager().getFragments().get(0);
        page.getView().findViewById(R.id.brakeTimeTimer).performClick();
        TestSupport.idle();

        TimeDialog dialog = (TimeDialog) page.getFragmentManager().findFragmentByTag("timeDialog");
        View dialogView = dialog.getView();
        ((NumberPicker) dialogView.findViewById(R.id.time_minutes)).setValue(2);
        ((NumberPicker) dialogView.findViewById(R.id.time_seconds)).setValue(5);
        dialogView.findViewById(R.id.ok_button).performClick();
        TestSupport.idle();

        GameController controller = PaintBallApp.getInstance().getGameManager().getGameBundle().getCurrentController();
        assertEquals(125, controller.getCurrentBrakeTime());
        assertEquals("02:05", ((TextView) page.getView().findViewById(R.id.brakeTimeTimer)).getText().toString());
    }
}
