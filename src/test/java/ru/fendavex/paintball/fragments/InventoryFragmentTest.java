/*
 * Drives the inventory screen end to end under Robolectric. A goods item is created through the
 * Rental tab's dialog, its stock is raised with the row's add button, and it is moved to the
 * Damaged tab and back with long-press popup menus. Each step waits on the in-stock text of a
 * list's first row, and the test ends by reading the goods table directly. The helpers find a
 * tab's list by its goods-type argument, read the first row's stock, pick a popup item by title,
 * and click then idle.
 */
package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GoodsDao;
import ru.fendavex.paintball.database.models.Goods;

/**
 * Inventory: goods added on the Rental tab, one more put in stock with the row's add button, then
 * one moved to Damaged and back to Rental with the long-press menus.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryFragmentTest {

    @Test
    public void goodsAddedStockedDamagedAndRepaired() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.INVENTORY);
        // The inventory fragment in the content frame owns the tab pages as child fragments, which
        // list() searches.
        Fragment inventory = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        click(TestSupport.tab(activity, "Rental"));
        activity.findViewById(R.id.menu_new_item).performClick();
        // Idle first so that the dialog fragment opened by the menu item is attached before it is
        // looked up by its tag.
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("goods_dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.item_name)).setText("Marker");
        ((EditText) dialog.findViewById(R.id.item_brend)).setText("Tippmann 98");
        ((EditText) dialog.findViewById(R.id.item_price)).setText("15");
        ((EditText) dialog.findViewById(R.id.item_in_stock)).setText("1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        // Goods type 2 is the list read here as the Rental tab, and the final assertion expects
        // the stored item to carry that type.
        ListView rental = list(inventory, 2);
        // The list fills asynchronously, so the test polls until the adapter exists and holds the
        // one new item.
        TestSupport.waitFor("the goods on the Rental tab", () -> rental.getAdapter() != null && rental.getAdapter().getCount() == 1);
        TestSupport.idle();
        // The add button raises the stock from the 1 typed into the dialog to 2.
        click(rental.getChildAt(0).findViewById(R.id.add_button));
        TestSupport.waitFor("two in stock", () -> "2".equals(inStock(rental)));

        rental.getChildAt(0).performLongClick();
        TestSupport.idle();
        clickPopupItem("Mark as damaged");
        click(TestSupport.tab(activity, "Damaged"));
        ListView damaged = list(inventory, 4);
        // After one unit is marked as damaged, the Damaged list (type 4) shows 1 and the Rental
        // row drops from 2 to 1.
        TestSupport.waitFor("one damaged", () -> damaged.getAdapter() != null && "1".equals(inStock(damaged)));
        TestSupport.waitFor("one left for rent", () -> "1".equals(inStock(rental)));

        damaged.getChildAt(0).performLongClick();
        TestSupport.idle();
        clickPopupItem("Mark as repaired");
        // Repairing empties the Damaged list and brings the Rental row back to 2.
        TestSupport.waitFor("none damaged", () -> damaged.getAdapter().getCount() == 0);
        TestSupport.waitFor("two for rent again", () -> "2".equals(inStock(rental)));

        // Exactly one undeleted goods row must remain, of type 2 with 2 in stock, so after the
        // round trip the database holds a single item with its full stock.
        List<Goods> goods = GoodsDao.getInstance().getList("deleted = 0", null);
        assertEquals(1, goods.size());
        assertEquals(2, goods.get(0).getType());
        assertEquals(2, goods.get(0).getInStock());
    }

    /** The list of the tab of that goods type. */
    private static ListView list(Fragment inventory, int goodsType) {
        // Matches a page by its ARG_GOODS_TYPE argument rather than by tab position, and throws
        // AssertionError when no page has that type.
        for (Fragment page : inventory.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt(InventoryListFragment.ARG_GOODS_TYPE) == goodsType) {
                return ((InventoryListFragment) page).getListView();
            }
        }
        throw new AssertionError("no tab for goods type " + goodsType);
    }

    private static String inStock(ListView list) {
        // Idles first so pending list updates are laid out. Returns null when the list has no
        // first row, so the equals checks in the waiting lambdas yield false instead of throwing.
        TestSupport.idle();
        View row = list.getChildAt(0);
        return row == null ? null : ((TextView) row.findViewById(R.id.in_stock)).getText().toString();
    }

    private static void clickPopupItem(String title) {
        // Robolectric's shadow of the application records the most recent popup window, which is
        // the one the long press has just shown.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                // Goes through the ListView's item-click path with the adapter's item id, as a tap
                // on the row would, then idles. If no row has that title, the method throws
                // AssertionError.
                items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
                TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static void click(View view) {
        // performClick returns true only when a click listener handled the click, so this fails on
        // a view that has no listener.
        assertTrue(view.performClick());
        TestSupport.idle();
    }
}
