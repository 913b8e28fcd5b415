/*
 * Lets the user edit a list of penalties in a dialog and hands the edited array, with an opaque
 * tag, to a listener when OK is pressed. getInstance puts the array and tag in the arguments, and
 * onCreate takes a deep copy. Each list row's ItemViewHolder writes spinner, comment and time
 * changes straight into the Penalty objects of that copy. Adding or removing replaces the array
 * and rebuilds the adapter through updateList. Cancel dismisses without calling the listener.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.math.NumberUtils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.game.Penalty;
import ru.fendavex.paintball.game.adapters.PenaltySpinnerAdapter;

public class PenaltyDialog extends DialogFragment {

    private static final String ARG_PENALTIES = "arg_penalties";
    private static final String ARG_TAG = "arg_tag";

    /**
     * Working copy, edited in place by the rows and replaced by a new array on every add or
     * remove.
     */
    private Penalty[] mPenaltyList;
    /**
     * Passed back unchanged with the result.
     */
    private Object mTag;

    @BindView(R.id.listView)
    protected ListView mListView;
    private PenaltyAdapter mPenaltyAdapter;

    /**
     * Starts as a shared no-op stub, so save can call the listener even if none was set.
     */
    private OnPenaltyResultListener onPenaltyResultListener = onPenaltyResultListenerStub;

    /**
     * Both values are stored as Serializable arguments, so the penalty array and tag must be
     * serializable.
     */
    public static PenaltyDialog getInstance(Penalty[] penalties, Serializable tag) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PENALTIES, penalties);
        args.putSerializable(ARG_TAG, tag);

        PenaltyDialog dialog = new PenaltyDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // The array may be null here. PenaltyAdapter shows an empty list in that case.
            // Work on a deep copy so edits reach the caller only through OK.
            mPenaltyList = SerializationUtils.clone((Penalty[]) getArguments().getSerializable(ARG_PENALTIES));
            mTag = getArguments().getSerializable(ARG_TAG);
        }
    }

    public void setOnPenaltyResultListener(OnPenaltyResultListener listener) {
        onPenaltyResultListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(createView())
                .setTitle(R.string.game_history_penalty_title)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PenaltyDialog.this.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        // The keyboard starts hidden even though the rows contain edit fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface anInterface) {
                // Let the edit fields in the list receive focus and the soft keyboard
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // OK is wired after show to save, which reports the current working copy and then
                // dismisses.
                Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        save();
                    }
                });
            }
        });
        return dialog;
    }

    private View createView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_penalties, null);
        // Binding must come before updateList because it sets mListView.
        ButterKnife.bind(this, view);
        updateList();
        return view;
    }

    private void updateList() {
        // A new adapter is built each time, so every row is rebound with a position that matches
        // the current array. A stale position would remove the wrong entry.
        mPenaltyAdapter = new PenaltyAdapter(getActivity(), mPenaltyList);
        mListView.setAdapter(mPenaltyAdapter);
    }

    private void save() {
        // The listener receives the working copy itself. It is null only if no penalties were
        // passed and none were added.
        onPenaltyResultListener.onPenaltyResult(mTag, mPenaltyList);
        dismiss();
    }

    @OnClick(R.id.addPenalty)
    void onAddPenaltyClick() {
        // ArrayUtils.add returns a new array one longer, even when starting from null; the new
        // entry starts as a minor penalty.
        mPenaltyList = ArrayUtils.add(mPenaltyList, new Penalty(Penalty.Type.MINOR));
        updateList();
    }

    private void removePenalty(int position) {
        // ArrayUtils.remove returns a copy without that index; removing index 1 of [a, b, c] gives
        // [a, c].
        mPenaltyList = ArrayUtils.remove(mPenaltyList, position);
        updateList();
    }

    class PenaltyAdapter extends ArrayAdapter<Penalty> {

        public PenaltyAdapter(Context context, Penalty[] penaltyList) {
            // Resource 0 is passed because getView inflates its own row layout.
            super(context, 0, penaltyList == null ? new Penalty[0] : penaltyList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are reused: a holder is created and bound only for a new view, and later
            // calls rebind it to the penalty at this position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_penalty_entity, parent, false);
                convertView.setTag(new ItemViewHolder(convertView));
            }

            Penalty history = getItem(position);
            ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
            // setHistoryEntity points the holder at the new penalty before setting the views. The
            // watchers that fire during setText therefore write the shown values back into this
            // penalty, not the previous row's.
            viewHolder.setHistoryEntity(history);
            // A new listener on each bind captures this call's position and replaces the one from
            // the row's earlier use.
            viewHolder.setListener(new OnPenaltyListener() {
                @Override
                public void onRemove() {
                    removePenalty(position);
                }
            });

            return convertView;
        }
    }

    private interface OnPenaltyListener {
        void onRemove();
    }

    public interface OnPenaltyResultListener {
        void onPenaltyResult(Object tag, Penalty[] penaltyList);
    }

    private static OnPenaltyResultListener onPenaltyResultListenerStub = new OnPenaltyResultListener() {
        @Override
        public void onPenaltyResult(Object tag, Penalty[] penaltyList) {
        }
    };

    /**
     * Holds one row's views and the penalty they edit; its handlers write user input straight into
     * that penalty.
     */
    class ItemViewHolder {
        @BindView(R.id.penaltyList)
        Spinner mPenaltyList;
        @BindView(R.id.comment)
        EditText mCommentView;
        @BindView(R.id.time)
        EditText mTimeView;
        private Penalty mPenalty;
        OnPenaltyListener listener;

        public ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setHistoryEntity(Penalty penalty) {
            mPenalty = penalty;
            PenaltySpinnerAdapter adapter = new PenaltySpinnerAdapter(getActivity());
            mPenaltyList.setAdapter(adapter);
            // The spinner position equals the type's ordinal, matching onTypeSelected, which maps
            // the position back through Penalty.Type.values().
            mPenaltyList.setSelection(penalty.getType().ordinal());
            mCommentView.setText(penalty.getMessage());
            mTimeView.setText(String.valueOf(penalty.getTimer()));
        }

        public void setListener(OnPenaltyListener listener) {
            this.listener = listener;
        }

        @OnItemSelected(R.id.penaltyList)
        void onTypeSelected(int selectedItem) {
            mPenalty.setType(Penalty.Type.values()[selectedItem]);
        }

        @OnTextChanged(R.id.comment)
        void onCommentChanged(Editable s) {
            mPenalty.setMessage(s.toString());
        }

        @OnTextChanged(R.id.time)
        void onTimeChanged(Editable s) {
            // Empty or non-numeric text stores 0: "" or "5a" gives 0, while "12" gives 12.
            mPenalty.setTimer(NumberUtils.toInt(s.toString(), 0));
        }

        @OnClick(R.id.remove)
        void onRemoveClick() {
            // listener stays null until getView sets it.
            if (listener != null) {
                listener.onRemove();
            }
        }
    }
}
