package ru.fendavex.paintball.widgets;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;

/** The sort menu of a club list opens with the sort in force checked (Live games: Date, then Balance once chosen). */
@RunWith(RobolectricTestRunner.class)
public class FilterMenuTest {

    @Test
    public void menuOpensWithTheChosenSortChecked() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.LIVE_GAMES);

        ListView sorts = openSortMenu(activity);
        assertEquals(activity.getString(R.string.game_sort_by_date), checked(sorts));
        sorts.performItemClick(sorts.getChildAt(1), 1, sorts.getAdapter().getItemId(1));
        TestSupport.idle();

        assertEquals(activity.getString(R.string.game_sort_by_balance), checked(openSortMenu(activity)));
    }

    private static ListView openSortMenu(ActivityMain activity) {
        activity.findViewById(R.id.menu_filter).performClick();
        TestSupport.idle();
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ListView) ((android.view.ViewGroup) menu.getContentView()).getChildAt(2);
    }

    private static String checked(ListView items) {
        int position = items.getCheckedItemPosition();
        return ((TextView) items.getAdapter().getView(position, null, items).findViewById(R.id.title)).getText().toString();
    }
}
