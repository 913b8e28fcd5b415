package ru.fendavex.paintball.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;

/** The Ultimate screen stays locked when the device server refuses the entered code. */
@RunWith(RobolectricTestRunner.class)
public class UnlockScreenViewTest {

    @Test
    public void refusedCodeShowsTheErrorAndKeepsUltimateLocked() throws Exception {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_ULTIMATE);
        UnlockScreenView unlock = activity.findViewById(R.id.unlockScreen);
        assertEquals(View.VISIBLE, unlock.getVisibility());

        unlock.getCodeEt().setText("ULT-42");
        assertTrue(unlock.findViewById(R.id.action).performClick());
        TestSupport.idle();
        TestSupport.waitFor("the error", () -> unlock.getCodeEt().getError() != null);
        // The device server got the code and refused it
        assertTrue(TestSupport.standIn("/standin/uploads").contains("{\"code\":\"ULT-42\",\"kind\":\"unlock\"}"));

        assertEquals(activity.getString(R.string.error), unlock.getCodeEt().getError().toString());
        assertFalse(PrefUtils.isUnlocked(activity));
        assertEquals(View.VISIBLE, unlock.getVisibility());
    }
}
