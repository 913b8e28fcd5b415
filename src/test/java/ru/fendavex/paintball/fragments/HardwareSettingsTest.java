/*
 * Checks under Robolectric that once the Ultimate page has been opened, the hardware screen shows
 * a fifth pairing button. It also checks that with no receiver connected, both the fifth and the
 * fourth buttons stay disabled.
 */
package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;

/** The hardware screen: pairing the receiver's buttons. */
@RunWith(RobolectricTestRunner.class)
public class HardwareSettingsTest {

    @Test
    public void withNoReceiverConnectedNoButtonCanBePairedNotEvenUltimatesFifth() {
        ActivityMain activity = TestSupport.startMain();
        // opening the Ultimate page (it stays locked) switches the app to Ultimate mode
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_ULTIMATE);
        TestSupport.open(ActivityMain.DrawerItem.HARDWARE);

        View fifth = activity.findViewById(R.id.pushButton5);
        // Visibility proves the Ultimate switch took effect, so the disabled checks below show
        // that pairing is blocked even though the fifth button is present.
        assertEquals(View.VISIBLE, fifth.getVisibility());
        assertFalse(activity.findViewById(R.id.pushButton4).isEnabled());
        assertFalse(fifth.isEnabled());
    }
}
