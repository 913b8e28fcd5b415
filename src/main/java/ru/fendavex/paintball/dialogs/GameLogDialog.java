/*
 * Shows the log entries of a game history, passed as a serializable argument, as a read-only list
 * in a fixed-width dialog. onCreate reads the history from the arguments, onCreateDialog sets up
 * the window, and onCreateView binds the layout and fills the list through GameLogAdapter. Each
 * row reuses an ItemViewHolder kept in the row view's tag, and setEntity formats the entry's date,
 * times, points and action.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.joda.time.DateTime;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.GameLogEntity;

public class GameLogDialog extends DialogFragment {

    /*
    arguments
     */
    public static final String ARG_HISTORY = "history";

    /*
    layout
     */
    @BindView(R.id.list)                ListView mList;
    @BindView(R.id.content)             LinearLayout mContent;
    @BindView(R.id.empty)               LinearLayout mEmpty;


    GameHistory mGameHistory;
    GameLogAdapter mGameLogAdapter;

    public static GameLogDialog getInstance(GameHistory gameHistory) {
        GameLogDialog dialog = new GameLogDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_HISTORY, gameHistory);
        dialog.setArguments(args);
        return dialog;
    }

    public static GameLogDialog start(FragmentManager fm, GameHistory gameHistory) {
        GameLogDialog instance = GameLogDialog.getInstance(gameHistory);
        instance.show(fm, "dialog_game_log");
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a history the dialog has nothing to show, so a missing argument fails right
        // away.
        if (getArguments() == null ||
                !getArguments().containsKey(ARG_HISTORY) ) {
            throw new IllegalStateException("You must provide a game state");
        }
        mGameHistory = (GameHistory)getArguments().getSerializable(ARG_HISTORY);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.dialog_game_log_title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The width is 650 density-independent pixels turned into pixels; at a density of 2.0 that
        // is 1300 pixels. The height follows the content.
        dialog.setOnShowListener(di ->
                        dialog.getWindow().setLayout((int) (650 * getContext().getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        DialogUtils.styleDialog(getActivity(), dialog);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without a parent; the DialogFragment places the returned view in
        // the dialog.
        View v = inflater.inflate(R.layout.dialog_game_log, null);
        // Binding has to happen before mList, mContent and mEmpty are used below.
        ButterKnife.bind(this, v);

        mGameLogAdapter = new GameLogAdapter(getActivity(), mGameHistory.getGameLogEntities());
        mList.setAdapter(mGameLogAdapter);

        // Exactly one of the two sections is visible; a history with no entries shows only the
        // empty section.
        mContent.setVisibility(mGameLogAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        mEmpty.setVisibility(mGameLogAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);

        return v;

    }

    @OnClick(R.id.close_button)
    void onCloseClicked() {
        // Unlike dismiss below, dismissAllowingStateLoss does not throw if the activity has
        // already saved its state.
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.cancel_button)
    void onCancelClicked() {
        dismiss();
    }

    class GameLogAdapter extends ArrayAdapter<GameLogEntity> {

        public GameLogAdapter(Context context, GameLogEntity[] items) {
            // A null array becomes an empty one, so the count is 0 and the empty section is shown.
            super(context, 0, items == null ? new GameLogEntity[]{} : items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when none is being reused, and its holder is kept in the
            // tag so reused rows skip the view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_game_log_entity, parent, false);
                convertView.setTag(new ItemViewHolder(convertView));
            }
            ((ItemViewHolder) convertView.getTag()).setEntity(getItem(position), position);
            return convertView;
        }
    }

    class ItemViewHolder {

        @BindView(R.id.date)            TextView dateView;
        @BindView(R.id.gameTime)        TextView gameTimeView;
        @BindView(R.id.breakTime)       TextView breakTimeView;
        @BindView(R.id.action)          TextView actionView;
        @BindView(R.id.points1)         TextView points1View;
        @BindView(R.id.points2)         TextView points2View;

        public ItemViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

        public void setEntity(GameLogEntity gameLogEntity, int position) {

            // The entry's date value is passed to Joda's DateTime constructor and shown as
            // day.month.year and time.
            dateView.setText(new DateTime(gameLogEntity.getDate()).toString("dd.MM.y HH:mm:ss"));
            // The value is split at 60 with zero padding: 125 becomes "02:05", and 3600 becomes
            // "60:00", since the first part is not capped.
            gameTimeView.setText(String.format("%02d:%02d", gameLogEntity.getGameTime() / 60, gameLogEntity.getGameTime() % 60));
            breakTimeView.setText(String.format("%02d:%02d", gameLogEntity.getBreakTime() / 60, gameLogEntity.getBreakTime() % 60));
            points1View.setText(String.valueOf(gameLogEntity.getTeam1points()));
            points2View.setText(String.valueOf(gameLogEntity.getTeam2points()));
            actionView.setText(gameLogEntity.getAction());
        }
    }
}
