/*
 * Static helpers that put a field selector into an activity's toolbar and take it out again.
 * initFieldSpinner returns the spinner already present in the activity. Otherwise it inflates
 * toolbar_field into the toolbar, fills its spinner with the fields from FieldDao, and wires
 * previous and next buttons that step the selection. The inflated view is kept in a static field
 * shared by every activity, and removeFieldSpinner detaches it from the current activity's
 * toolbar.
 */
package ru.fendavex.paintball.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.dao.FieldDao;

public class FieldSpinnerView {

    private static ViewGroup mFieldView;

    private FieldSpinnerView() {
    }

    public static Spinner initFieldSpinner(final Activity activity) {
        Spinner spinner = (Spinner) activity.findViewById(R.id.field_spinner);
        // A second call after the view was added finds the spinner through the activity, so
        // nothing is inflated twice. Without a toolbar the result stays null.
        if(spinner == null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

            if(toolbar != null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                mFieldView = (ViewGroup) inflater.inflate(R.layout.toolbar_field, toolbar, false);
                ArrayAdapter adapter = new BaseModelAdapter<>(activity, R.layout.spinner_item_field_big, new FieldDao().getList());
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                final Spinner finalFieldSpinner = (Spinner) mFieldView.findViewById(R.id.field_spinner);
                finalFieldSpinner.setAdapter(adapter);

                mFieldView.findViewById(R.id.next_field).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stepping stops at either end instead of wrapping around.
                        if(finalFieldSpinner.getSelectedItemPosition() < finalFieldSpinner.getCount() - 1) {
                            finalFieldSpinner.setSelection(finalFieldSpinner.getSelectedItemPosition() + 1);
                        }
                    }
                });

                mFieldView.findViewById(R.id.prev_field).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(finalFieldSpinner.getSelectedItemPosition() > 0) {
                            finalFieldSpinner.setSelection(finalFieldSpinner.getSelectedItemPosition() - 1);
                        }
                    }
                });

                toolbar.addView(mFieldView);
                spinner = finalFieldSpinner;
            }
        }
        return spinner;
    }

    public static void removeFieldSpinner(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        if (toolbar != null && mFieldView != null) {
            toolbar.removeView(mFieldView);
            // The reference is cleared only when the removal actually detached the view, meaning
            // it belonged to this toolbar; otherwise it is kept for the activity that holds it.
            if (mFieldView.getParent() == null) {
                mFieldView = null;
            }
        }
    }
}
