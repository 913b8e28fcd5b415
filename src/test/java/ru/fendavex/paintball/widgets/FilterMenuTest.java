package ru.fendavex.paintball.widgets;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;

@RunWith(RobolectricTestRunner.class)
public class FilterMenuTest {
    @Test
    public void chosenSortIsCheckedWhenTheMenuOpensAgain() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.INVENTORY);

        ListView sorts = openSortMenu(activity);
        assertEquals(0, sorts.getCheckedItemPosition());
        sorts.performItemClick(sorts.getAdapter().getView(3, null, sorts), 3, sorts.getItemIdAtPosition(3));   // by price
        TestSupport.idle();

        assertEquals(3, openSortMenu(activity).getCheckedItemPosition());
    }

    /** The inventory's filter action: a drop-down whose third child is the list of sorts. */
    private static ListView openSortMenu(ActivityMain activity) {
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_filter);
        TestSupport.idle();
        FilterMenu menu = (FilterMenu) Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        return (ListView) ((ViewGroup) menu.getContentView()).getChildAt(2);
    }
}
