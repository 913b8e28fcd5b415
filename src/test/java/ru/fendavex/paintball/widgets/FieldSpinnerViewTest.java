package ru.fendavex.paintball.widgets;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.dialogs.FieldListDialog;

/** A field added in the fields dialog is offered by the toolbar's field chooser (Schedule screen). */
@RunWith(RobolectricTestRunner.class)
public class FieldSpinnerViewTest {

    @Test
    public void fieldAddedInFieldsDialogIsInToolbarChooser() {
        ActivityMain activity = TestSupport.startMain();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Shown as SettingsFragment.initFieldPref shows it.
        new FieldListDialog().show(fragments, "field_dialog");
        TestSupport.idle();
        AlertDialog fieldsDialog = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag("field_dialog")).getDialog();
        ListView fieldsList = fieldsDialog.findViewById(R.id.player_list);

        fieldsDialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle();
        AlertDialog editDialog = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag("field_edit_dialog")).getDialog();
        ((EditText) editDialog.findViewById(R.id.name)).setText("  North field ");
        editDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the field in the fields dialog", () -> fieldsList.getAdapter() != null && fieldsList.getAdapter().getCount() == 1);
        assertEquals("North field", ((TextView) fieldsList.getAdapter().getView(0, null, fieldsList).findViewById(R.id.txtName)).getText().toString());
        fieldsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        TestSupport.open(ActivityMain.DrawerItem.SCHEDULE);
        Spinner chooser = activity.findViewById(R.id.field_spinner);
        assertEquals(1, chooser.getCount());
        assertEquals("North field", ((TextView) chooser.getSelectedView()).getText().toString());
    }
}
