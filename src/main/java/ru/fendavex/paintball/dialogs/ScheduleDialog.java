/*
 * A dialog fragment that copies the trial game schedule into a list, sends row taps and each row's
 * start button to an optional listener, and closes itself after either choice or Cancel. The
 * listener is a plain field set by the caller, not kept in arguments, so after recreation it is
 * null until set again, and a choice then only closes the dialog.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.game.TrialGameParameters;

/**
 * Lists the trial games saved in the TrialGameManager schedule. Tapping a row chooses that game,
 * its start button starts it; either way the dialog closes.
 */
public class ScheduleDialog extends DialogFragment {

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view returned by onCreateView becomes this dialog's content.
        Dialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.title_schedule);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_schedule, container, false);

        ListView listView = (ListView) v.findViewById(R.id.schedule_list);
        // When the schedule is empty the list is hidden and the schedule_empty view is shown
        // instead.
        listView.setEmptyView(v.findViewById(R.id.schedule_empty));
        // The schedule is copied, so the adapter never changes the manager's list, and later
        // changes to that list do not reach the open dialog.
        listView.setAdapter(new ScheduleAdapter(getActivity(), new ArrayList<>(
                PaintBallApp.getInstance().getTrialGameManager().getSchedule())));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item at the tapped position is the TrialGameParameters that ScheduleAdapter
                // holds there.
                TrialGameParameters parameters = (TrialGameParameters) parent.getItemAtPosition(position);
                if (mOnSelectListener != null) {
                    mOnSelectListener.onChooseGame(parameters);
                }
                dismiss();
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

    /**
     * Reached from a row's start button, not from a row tap, so onStartGame and onChooseGame stay
     * apart; the dialog closes after either.
     */
    private void startGame(TrialGameParameters parameters) {
        if (mOnSelectListener != null) {
            mOnSelectListener.onStartGame(parameters);
        }
        dismiss();
    }

    class ScheduleAdapter extends ArrayAdapter<TrialGameParameters> {

        public ScheduleAdapter(Context context, List<TrialGameParameters> objects) {
            super(context, R.layout.list_item_schedule, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their views and get new text and a new click listener below, so
            // the start button always refers to the item now shown.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_schedule, parent, false);
            }

            // Final so the start button's listener can capture this row's parameters.
            final TrialGameParameters parameters = getItem(position);
            ((TextView) convertView.findViewById(R.id.schedule_teams)).setText(
                    parameters.getTeam1Name() + " - " + parameters.getTeam2Name());
            ((TextView) convertView.findViewById(R.id.schedule_rule)).setText(parameters.getRule().getName());
            convertView.findViewById(R.id.schedule_start_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startGame(parameters);
                }
            });
            return convertView;
        }
    }

    /**
     * Row taps go to onChooseGame, start buttons to onStartGame; both get that row's
     * TrialGameParameters.
     */
    public interface OnSelectListener {
        void onChooseGame(TrialGameParameters parameters);

        void onStartGame(TrialGameParameters parameters);
    }
}
