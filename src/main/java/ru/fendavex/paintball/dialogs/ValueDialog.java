/*
 * Lets the user edit one integer under a given title and hands the parsed number to a registered
 * listener. getInstance packs the title and value into the arguments bundle, onCreate reads them
 * back, and onCreateView fills the bound edit field with the value fully selected. OK parses the
 * text and reports it before closing, while Cancel only closes.
 */
package ru.fendavex.paintball.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.fendavex.paintball.R;

public class ValueDialog extends DialogFragment {

    private static final String TAG = ValueDialog.class.getSimpleName();
    public static final String ARG_VALUE = "arg_value";
    public static final String ARG_TITLE = "arg_title";

    @BindView(R.id.valueEdit)
    EditText mValueEdit;

    private int mValue;
    private String mTitle;
    private OnSetValueListener mSetListener;

    public static ValueDialog getInstance(String title, int value) {
        Bundle args = new Bundle();
        args.putInt(ARG_VALUE, value);
        args.putString(ARG_TITLE, title);
        ValueDialog dialog = new ValueDialog();
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * The listener is kept only in this instance's field, unlike the title and value in the
     * arguments, so it must be set on each instance that should report.
     */
    public void setValueListener(OnSetValueListener listener) {
        mSetListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mValue = getArguments().getInt(ARG_VALUE);
            mTitle = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_value, container, false);
        ButterKnife.bind(this, v);
        mValueEdit.setText(String.valueOf(mValue));
        // Selecting all of the text, e.g. "12" from 0 to 2, lets the first keystroke replace the
        // old number.
        mValueEdit.setSelection(0, mValueEdit.getText().length());
        getDialog().setTitle(mTitle);
        // Only the two buttons close the dialog; a touch outside it does nothing.
        getDialog().setCanceledOnTouchOutside(false);
        DialogUtils.styleDialog(getActivity(), getDialog());
        return v;
    }

    @OnClick(R.id.ok_button)
    void okClick() {
        // With no listener the text is never parsed and the dialog simply closes.
        if (mSetListener != null) {
            int value;
            // Empty or non-numeric text, or a number beyond int range such as 3000000000, throws
            // here; the early return skips both the listener and dismiss, so the dialog stays
            // open.
            try {
                value = Integer.parseInt(mValueEdit.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            mSetListener.onSetValue(value);
        }
        dismiss();
    }

    @OnClick(R.id.cancel_button)
    void cancelClick() {
        dismiss();
    }

    public interface OnSetValueListener {
        void onSetValue(int value);
    }
}
