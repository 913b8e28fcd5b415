package ru.fendavex.paintball;

import android.widget.Adapter;
import android.widget.AdapterView;

public class AdapterViewUtils {
    private AdapterViewUtils() {
    }

    /**
     * Position of the first item whose id is the given id, or AdapterView.INVALID_POSITION (-1)
     * when there is none or no adapter; Spinner.setSelection(-1) keeps the current selection.
     */
    public static int getItemPosition(AdapterView<?> view, long id) {
        Adapter adapter = view.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItemId(i) == id) {
                    return i;
                }
            }
        }
        return AdapterView.INVALID_POSITION;
    }
}
