/*
 * Dialog fragment for choosing a Penalty's type. getInstance stores the penalty in the arguments
 * Bundle, and onCreate reads it back into mPenalty. onCreateDialog inflates the layout and binds
 * the views, after which selecting a spinner item writes the chosen Type into mPenalty. The
 * fragment lifecycle runs onCreate before onCreateDialog, so mPenalty is read before the spinner's
 * handler is attached.
 */
package ru.fendavex.paintball.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import ru.fendavex.paintball.R;

public class PenaltyEditDialog
    extends DialogFragment
{
    private static final String TAG = PenaltyEditDialog.class.getSimpleName();

    private static final String ARG_PENALTY = "arg_penalty";

    public interface OnPenaltyChangedListener
    {
        void onPenaltyChanged(Penalty penalty);
    }

    private Penalty mPenalty;

    private OnPenaltyChangedListener mOnPenaltyChangedListener;

    public void setOnPenaltyChangedListener(OnPenaltyChangedListener onPenaltyChangedListener)
    {
        mOnPenaltyChangedListener = onPenaltyChangedListener;
    }

    /**
     * Build the dialog through this factory: the arguments Bundle is what the framework restores
     * when the fragment is re-created, and without it mPenalty is never set.
     */
    public static PenaltyEditDialog  getInstance(Penalty penalty)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PENALTY, penalty);

        PenaltyEditDialog dialog = new PenaltyEditDialog();
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With no arguments, mPenalty stays null, and any later spinner selection would throw
        // NullPointerException in onTypeSelected.
        if (getArguments() != null)
            mPenalty = (Penalty)getArguments().getSerializable(ARG_PENALTY);
    }

    @BindView(R.id.minuteEdit)  EditText mMinuteEdit;
    @BindView(R.id.secondsEdit) EditText mSecondsEdit;
    @BindView(R.id.penaltyList) Spinner  mPenaltyList;

    @OnItemSelected(R.id.penaltyList)
    void onTypeSelected(int position)
    {
        // Reads the selected item rather than using position, so the spinner's adapter must hold
        // Penalty.Type values or this cast throws ClassCastException.
        mPenalty.setType((Penalty.Type) mPenaltyList.getSelectedItem());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_edit_penalty, null);
        // Binding must follow inflation: it looks up the three views by id in this view and
        // attaches the selection handler that calls onTypeSelected.
        ButterKnife.bind(this, view);
        builder.setView(view);

        return builder.create();
    }
}
