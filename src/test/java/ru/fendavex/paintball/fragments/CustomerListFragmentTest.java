/*
 * Opens the Customers screen, checks that it starts empty, adds a corporate customer through the
 * "customer_dialog" fragment, and then checks both the listed row and the stored Customer. The
 * row's adapter item id is what links the listed entry back to CustomerDao.getItem.
 */
package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.CustomerDao;
import ru.fendavex.paintball.database.models.Customer;

/** Customers screen: a customer added through its dialog is listed by the customer loader. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListFragmentTest {

    @Test
    public void customerAddedInDialogIsListed() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.CUSTOMERS);
        ListView list = activity.findViewById(android.R.id.list);
        TestSupport.waitFor("the first load", () -> list.getAdapter() != null);
        // The list is empty before the dialog opens, so the later count of 1 is the new customer
        // alone.
        assertEquals(0, list.getAdapter().getCount());

        TestSupport.clickMenu(activity, R.id.menu_new_item);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("customer_dialog");
        ((EditText) dialog.requireView().findViewById(R.id.name)).setText("Red Club");
        ((EditText) dialog.requireView().findViewById(R.id.phone)).setText("+371 2000 0000");
        ((EditText) dialog.requireView().findViewById(R.id.email)).setText("club@example.com");
        // Clicking the company view is expected to give the customer the TYPE_CORP type, which is
        // checked at the end.
        dialog.requireView().findViewById(R.id.company).performClick();
        dialog.requireView().findViewById(R.id.ok_button).performClick();
        TestSupport.idle();
        // Confirming with ok_button is expected to remove the dialog fragment from the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("customer_dialog"));

        // Both the adapter count and the child count are awaited, because the row view is read
        // next and can lag behind the adapter.
        TestSupport.waitFor("the customer in the list", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        TextView name = list.getChildAt(0).findViewById(R.id.customer_name);
        assertEquals("Red Club", name.getText().toString());

        // The adapter's item id serves as the customer's key for getItem.
        Customer saved = CustomerDao.getInstance().getItem(list.getAdapter().getItemId(0));
        assertEquals("club@example.com", saved.getEmail());
        assertEquals(Contract.CustomerModel.TYPE_CORP, saved.getType());
    }
}
