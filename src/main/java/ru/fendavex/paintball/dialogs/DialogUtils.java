package ru.fendavex.paintball.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import ru.fendavex.paintball.DisplayUtils;

public class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Gives the dialog window a width that fits the screen: 90% of its width, at most 600 dp; the
     * height wraps the content. Callers style the dialog before its content is set, so the window
     * decor is installed first: installing it later resets a floating window to wrap_content.
     */
    public static void styleDialog(Activity activity, Dialog dialog) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels * 9 / 10, DisplayUtils.dpToPx(activity, 600));
        dialog.getWindow().getDecorView();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
