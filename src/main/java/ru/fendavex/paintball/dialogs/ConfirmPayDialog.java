/*
 * Builds and shows a framework AlertDialog at once rather than a DialogFragment, so it is not
 * recreated after a configuration change and its listener is not kept across one.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import ru.fendavex.paintball.R;

/**
 * Asks before a bill is paid. Only OK calls the listener, with BUTTON_POSITIVE.
 */
public class ConfirmPayDialog {

    public static void show(FragmentActivity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.confirm_pay_title)
                .setMessage(R.string.confirm_pay_message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }
}
