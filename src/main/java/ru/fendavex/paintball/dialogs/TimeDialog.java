/*
 * A dialog fragment that splits a count of seconds into minute and second pickers and joins them
 * back on OK. The start value comes from the arguments and is clamped at zero; the listener is a
 * field, not an argument, so after recreation it is gone until the caller sets it again.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import ru.fendavex.paintball.R;

/**
 * Lets the user set a time in minutes and seconds. OK reports the total in seconds to the time
 * listener, which callers may set after show.
 */
public class TimeDialog extends DialogFragment {

    public static final String ARG_SECONDS = "arg_seconds";

    private NumberPicker mMinutesPicker;
    private NumberPicker mSecondsPicker;

    private int mSeconds;
    private OnSetTimeListener mTimeListener;

    public static TimeDialog getInstance(int seconds) {
        Bundle args = new Bundle();
        args.putInt(ARG_SECONDS, seconds);
        TimeDialog dialog = new TimeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setTimeListener(OnSetTimeListener listener) {
        mTimeListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A negative argument becomes 0, so -30 shows as 0:00.
            mSeconds = Math.max(0, getArguments().getInt(ARG_SECONDS));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.time_dialog_title);
        // A touch outside the window does not close it; OK and Cancel do.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_time, container, false);

        mMinutesPicker = (NumberPicker) v.findViewById(R.id.time_minutes);
        mMinutesPicker.setMinValue(0);
        // Minutes run from 0 to 99, widened when the start value needs more: 7500 seconds is 125
        // minutes, so the maximum becomes 125 and the picker can show it.
        mMinutesPicker.setMaxValue(Math.max(99, mSeconds / 60));
        // Division and remainder split the start value: 150 gives 2 minutes and 30 seconds.
        mMinutesPicker.setValue(mSeconds / 60);

        mSecondsPicker = (NumberPicker) v.findViewById(R.id.time_seconds);
        mSecondsPicker.setMinValue(0);
        // Seconds stop at 59, so the result never carries over into minutes.
        mSecondsPicker.setMaxValue(59);
        mSecondsPicker.setValue(mSeconds % 60);

        v.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okClick();
            }
        });
        v.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    private void okClick() {
        // Clearing focus commits a value typed into a picker. The listener is read here, not
        // earlier, because callers set it after show.
        mMinutesPicker.clearFocus();
        mSecondsPicker.clearFocus();
        if (mTimeListener != null) {
            // With the default range the largest result is 99 * 60 + 59 = 5999 seconds.
            mTimeListener.onSetTime(mMinutesPicker.getValue() * 60 + mSecondsPicker.getValue());
        }
        dismiss();
    }

    public interface OnSetTimeListener {
        void onSetTime(int seconds);
    }
}
