/*
 * Starts ActivityMain through TestSupport.startMain and checks the first screen: the toolbar
 * title, the drawer rows in the order DrawerItem.getList gives, the version line and demo mode.
 */
package ru.fendavex.paintball.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    /** The app starts in demo mode, shows the game history and lists the game screens, then the rest, in the drawer. */
    @Test
    public void startsAndListsTheDrawerItems() {
        ActivityMain main = TestSupport.startMain();

        assertEquals("Game history", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        ListView drawer = main.findViewById(R.id.list_drawer);
        ActivityMain.DrawerItem[] expected = ActivityMain.DrawerItem.getList();
        // The row count is compared first, so a missing or extra row fails here and not later as
        // an index error.
        assertEquals(expected.length, drawer.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], drawer.getItemAtPosition(i));
        }
        // The loop only ties the drawer to getList; this line also fixes the Xball game screen as
        // the top row.
        assertEquals(ActivityMain.DrawerItem.GAME_SCREEN_XBALL, drawer.getItemAtPosition(0));
        // contains is used because this view carries more text than the version, such as the
        // device-code line.
        assertTrue(((TextView) main.findViewById(R.id.version)).getText().toString().contains("v2.0.0"));
        assertTrue(PrefUtils.isDemoMode(PaintBallApp.getContext()));
    }
}
