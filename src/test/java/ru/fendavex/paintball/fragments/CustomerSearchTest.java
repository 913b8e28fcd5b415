/*
 * Saves one customer directly and adds a second through the Customers dialog. It then types into
 * the screen's search field and checks that the list narrows to one customer and widens again. No
 * other action follows setting the text, so the text change alone has to apply the filter, and
 * each check waits on the adapter count instead of reading it at once.
 */
package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.CustomerDao;
import ru.fendavex.paintball.database.models.Customer;

/** Customers: a customer added on the screen is found by the search field, which hides the others. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSearchTest {

    @Test
    public void addedCustomerIsFoundBySearch() {
        ActivityMain activity = TestSupport.startMain();
        // Storing a customer before the screen opens gives the search a second name to hide.
        CustomerDao.getInstance().save(new Customer("John Smith", "+371 2111 1111", "john@example.com", 1), null);
        TestSupport.open(ActivityMain.DrawerItem.CUSTOMERS);

        activity.findViewById(R.id.menu_new_item).performClick();
        TestSupport.idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("customer_dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Alpha Team Ltd");
        ((EditText) dialog.findViewById(R.id.phone)).setText("+371 2000 0000");
        ((EditText) dialog.findViewById(R.id.email)).setText("alpha@example.com");
        dialog.findViewById(R.id.ok_button).performClick();
        TestSupport.idle();

        // The list comes from the ListFragment in content_frame, and both customers are awaited
        // before any search text is set.
        ListView customers = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
        TestSupport.waitFor("both customers listed", () -> customers.getAdapter() != null && customers.getAdapter().getCount() == 2);

        ((EditText) activity.findViewById(R.id.search)).setText("team");
        TestSupport.waitFor("the search to leave one customer", () -> customers.getAdapter().getCount() == 1);
        TestSupport.idle();
        assertEquals("Alpha Team Ltd", ((TextView) customers.getChildAt(0).findViewById(R.id.customer_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.search)).setText("");
        TestSupport.waitFor("an empty search to list both again", () -> customers.getAdapter().getCount() == 2);
    }
}
