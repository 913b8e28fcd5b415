/*
 * A dialog fragment holding a SignatureView with Clear, Cancel and Save buttons. The team string
 * travels in the fragment arguments and so survives recreation, while the delegate is a plain
 * field that the caller must set again after recreation.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.widgets.SignatureView;

/**
 * Lets a team sign by drawing. Save hands the team id given to getInstance and the drawing as PNG
 * bytes to the delegate.
 */
public class SignatureDialog extends DialogFragment {

    public static final String ARG_TEAM = "arg_team";

    private SignatureView mSignatureView;

    private String mTeam;
    private OnSignatureSaved mDelegate;

    /**
     * Keeps the team in the arguments rather than a field, so the fragment manager can rebuild the
     * dialog with it.
     */
    public static SignatureDialog getInstance(String team) {
        Bundle args = new Bundle();
        args.putString(ARG_TEAM, team);
        SignatureDialog dialog = new SignatureDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setDelegate(OnSignatureSaved delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when created other than through getInstance, mTeam stays null and
        // reaches the delegate as null.
        if (getArguments() != null) {
            mTeam = getArguments().getString(ARG_TEAM);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.signature_dialog_title);
        // A tap outside the window while drawing does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_signature, container, false);
        mSignatureView = (SignatureView) v.findViewById(R.id.signature_view);

        v.findViewById(R.id.signature_clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wipes the drawing but keeps the dialog open, so the team can sign again.
                mSignatureView.clear();
            }
        });
        v.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        v.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveClick();
            }
        });
        return v;
    }

    /**
     * An empty drawing is not saved, and the dialog stays open.
     */
    private void saveClick() {
        if (mSignatureView.isEmpty()) {
            return;
        }
        if (mDelegate != null) {
            // With no delegate the drawing is dropped, and the dialog still closes.
            mDelegate.onSignature(mTeam, mSignatureView.getPngBytes());
        }
        dismiss();
    }

    public interface OnSignatureSaved {
        void onSignature(String team, byte[] image);
    }
}
