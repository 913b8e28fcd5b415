/*
 * Displays and edits one stored game record, loaded by id from GameHistoryDao, in a
 * DialogFragment. The view shows the score, flag states, alive and eliminated counts, signatures,
 * remaining time and a list of per-round entries. Every edit goes through updateHistory, which
 * saves the record, refreshes the list, score and flag views and uploads the record through
 * RestManager. Penalty, value and signature edits happen in child dialogs whose results return
 * through listener callbacks. The penalty listeners are reattached in onActivityCreated to dialogs
 * found by tag. When no record is loaded, onCreateDialog and onCreateView fall back to the
 * superclass behaviour.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import ru.fendavex.paintball.FormatUtils;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.RuleAdapter;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.game.Penalty;
import ru.fendavex.paintball.rest.RestManager;

public class ClassicGameHistoryDialog extends DialogFragment implements SignatureDialog.OnSignatureSaved {

    /**
     * Argument key for the record id that getInstance writes and onCreate reads.
     */
    private static final String ARG_ITEM_ID = "arg_item_id";
    /**
     * Team ids passed to SignatureDialog and matched in onSignature to choose which team's
     * signature field is set.
     */
    private static final String TEAM_A_ID = "A";
    private static final String TEAM_B_ID = "B";

    private static final int REQUEST_WRITE = 1;

    /**
     * Tags for the two penalty dialogs, used by onActivityCreated to find them again.
     * Concatenating the Class object uses its toString, so each tag starts with "class " and the
     * full class name.
     */
    public static final String PENALTY_FRAGMENT_A = ClassicGameHistoryDialog.class + "dialog_penalty_a";
    public static final String PENALTY_FRAGMENT_B = ClassicGameHistoryDialog.class + "dialog_penalty_b";

    /**
     * Record being edited. It stays null when the fragment has no arguments, and only
     * onCreateDialog and onCreateView check for that.
     */
    private GameHistory mGameHistory;
    private GameHistoryAdapter mGameHistoryAdapter;

    @BindView(R.id.timeRemainingContainer) protected View mTimeRemainingContainer;
    @BindView(R.id.timeRemaining) protected TextView mTimeRemaining;

    @BindView(R.id.listView) protected ListView mListView;

    @BindView(R.id.team1SignatureBtn) protected Button mTeam1SignatureBtn;
    @BindView(R.id.team2SignatureBtn) protected Button mTeam2SignatureBtn;
    @BindView(R.id.team1SignatureImage) protected ImageView mTeam1SignatureImage;
    @BindView(R.id.team2SignatureImage) protected ImageView mTeam2SignatureImage;

    @BindView(R.id.team1Name) protected TextView mTeam1NameView;
    @BindView(R.id.team2Name) protected TextView mTeam2NameView;

    @BindView(R.id.team1FlagHangBtn) protected Button mTeam1FlagHangBtn;
    @BindView(R.id.team2FlagHangBtn) protected Button mTeam2FlagHangBtn;
    @BindView(R.id.team1FlagPullBtn) protected Button mTeam1FlagPullBtn;
    @BindView(R.id.team2FlagPullBtn) protected Button mTeam2FlagPullBtn;
    @BindView(R.id.team1BodiesAliveBtn) protected Button mTeam1BodiesAliveBtn;
    @BindView(R.id.team2BodiesAliveBtn) protected Button mTeam2BodiesAliveBtn;
    @BindView(R.id.team1BodiesEliminatedBtn) protected Button mTeam1BodiesEliminatedBtn;
    @BindView(R.id.team2BodiesEliminatedBtn) protected Button mTeam2BodiesEliminatedBtn;

    @BindView(R.id.score) protected TextView mScore;

    private Spinner mGameRuleSpinner;

    /**
     * Receives team 1 penalties. The tag is the row position that onPenalty1Click passed to
     * PenaltyDialog, so it indexes the same entity, which is then saved through updateHistory.
     */
    PenaltyDialog.OnPenaltyResultListener onPenaltyResultListenerA = new PenaltyDialog.OnPenaltyResultListener() {
        @Override
        public void onPenaltyResult(Object tag, Penalty[] penalites) {
            mGameHistory.getGameHistoryEntities()[(int) tag].setTeam1Penalties(penalites);
            updateHistory();
        }
    };
    PenaltyDialog.OnPenaltyResultListener onPenaltyResultListenerB = new PenaltyDialog.OnPenaltyResultListener() {
        @Override
        public void onPenaltyResult(Object tag, Penalty[] penalites) {
            mGameHistory.getGameHistoryEntities()[(int) tag].setTeam2Penalties(penalites);
            updateHistory();
        }
    };


    /**
     * The id goes into the fragment arguments, which the framework keeps across recreation, so
     * onCreate can reload the record.
     */
    public static ClassicGameHistoryDialog getInstance(long itemId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ITEM_ID, itemId);
        ClassicGameHistoryDialog fragment = new ClassicGameHistoryDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The record is reloaded from the database every time onCreate runs, including after
            // recreation.
            mGameHistory = new GameHistoryDao().getItem(getArguments().getLong(ARG_ITEM_ID));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A penalty dialog may still exist under its tag after this fragment is recreated. This
        // reattaches the current instance's listener, so a result still updates the record held
        // here.
        PenaltyDialog penaltyDialog = (PenaltyDialog) getFragmentManager().findFragmentByTag(PENALTY_FRAGMENT_A);
        if (penaltyDialog != null) {
            penaltyDialog.setOnPenaltyResultListener(onPenaltyResultListenerA);
        }

        penaltyDialog = (PenaltyDialog) getFragmentManager().findFragmentByTag(PENALTY_FRAGMENT_B);
        if (penaltyDialog != null) {
            penaltyDialog.setOnPenaltyResultListener(onPenaltyResultListenerB);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without a record, a plain default dialog is returned.
        if (mGameHistory == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        // The width is fixed once the dialog is shown: 650 density-independent pixels, so on a
        // density of 2.0 it is 1300 px. The height wraps its content.
        Dialog dialog = new AppCompatDialog(getActivity());
        dialog.setTitle(R.string.game_history_title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(d ->
                dialog.getWindow().setLayout((int) (650 * getContext().getResources().getDisplayMetrics().density),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    @OnClick(R.id.delete)
    void onDeleteClicked() {
        // Deletion and dismissal happen only on OK; cancel closes just the confirmation alert.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.game_history_list_confirm_delete)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        GameHistoryDao dao = new GameHistoryDao();
                        dao.delete(mGameHistory);
                        dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    @OnClick(R.id.ok)
    void onOkClicked() {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With no record, the superclass view is used and nothing is bound.
        if (mGameHistory == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // The layout is inflated without a parent, and the dialog supplies its window.
        // ButterKnife.bind must run before the update calls below, because they use the bound
        // fields and the click handlers.
        View view = inflater.inflate(R.layout.dialog_edit_classic_game_history, null);
        ButterKnife.bind(this, view);
        mTeam1NameView.setText(mGameHistory.getTeam1Name());
        mTeam2NameView.setText(mGameHistory.getTeam2Name());
        updateScore();
        updateClassicGame();
        updateSignature();
        updateList();
        updateRemainingTime();
        return view;
    }

    /**
     * In Timetrial mode the scores are times passed to FormatUtils.formatTime, and team 2's time
     * is appended after " / " only when it is positive. Other modes show "team1:team2", so scores
     * 3 and 1 give "3:1".
     */
    private void updateScore() {
        String score = "";
        switch (PrefUtils.Mode.getByCode(mGameHistory.getType())) {
            case Timetrial:
                score = String.format(FormatUtils.formatTime(mGameHistory.getTeam1Score()));
                if (mGameHistory.getTeam2Score() > 0)
                    score += " / " + FormatUtils.formatTime(mGameHistory.getTeam2Score());
                break;
            default:
                score = String.format("%d:%d", mGameHistory.getTeam1Score(), mGameHistory.getTeam2Score());
                break;
        }
        mScore.setText(score);
    }

    /**
     * Flag buttons use the activated state to mirror the record's booleans. The count buttons show
     * their label followed by the count in parentheses, such as "(4)".
     */
    private void updateClassicGame() {
        mTeam1FlagHangBtn.setActivated(mGameHistory.isTeam1FlagHang());
        mTeam2FlagHangBtn.setActivated(mGameHistory.isTeam2FlagHang());
        mTeam1FlagPullBtn.setActivated(mGameHistory.isTeam1FlagPull());
        mTeam2FlagPullBtn.setActivated(mGameHistory.isTeam2FlagPull());
        mTeam1BodiesAliveBtn.setText(getString(R.string.activity_game_bodies_alive) + "(" + String.valueOf(mGameHistory.getTeam1BodiesAlive()) + ")");
        mTeam2BodiesAliveBtn.setText(getString(R.string.activity_game_bodies_alive) + "(" + String.valueOf(mGameHistory.getTeam2BodiesAlive()) + ")");
        mTeam1BodiesEliminatedBtn.setText(getString(R.string.activity_game_bodies_eliminated) + "(" + String.valueOf(mGameHistory.getTeam1BodiesEliminated()) + ")");
        mTeam2BodiesEliminatedBtn.setText(getString(R.string.activity_game_bodies_eliminated) + "(" + String.valueOf(mGameHistory.getTeam2BodiesEliminated()) + ")");
    }

    /**
     * A stored signature is decoded from its bytes and shown, and the sign button is disabled, so
     * each team can sign only once here. With no signature the image is hidden and the button is
     * enabled.
     */
    private void updateSignature() {
        if(mGameHistory.getTeam1Signature()!=null) {
            mTeam1SignatureImage.setVisibility(View.VISIBLE);
            mTeam1SignatureImage.setImageBitmap(BitmapFactory.decodeByteArray(mGameHistory.getTeam1Signature(), 0, mGameHistory.getTeam1Signature().length));
            mTeam1SignatureBtn.setEnabled(false);
        } else{
            mTeam1SignatureImage.setVisibility(View.GONE);
            mTeam1SignatureBtn.setEnabled(true);
        }

        if(mGameHistory.getTeam2Signature()!=null) {
            mTeam2SignatureImage.setVisibility(View.VISIBLE);
            mTeam2SignatureImage.setImageBitmap(BitmapFactory.decodeByteArray(mGameHistory.getTeam2Signature(), 0, mGameHistory.getTeam2Signature().length));
            mTeam2SignatureBtn.setEnabled(false);
        } else{
            mTeam2SignatureImage.setVisibility(View.GONE);
            mTeam2SignatureBtn.setEnabled(true);
        }
    }

    private void updateList() {
        // ArrayAdapter wraps the record's entity array, so edits made to the entities show after
        // notifyDataSetChanged without rebuilding the adapter.
        mGameHistoryAdapter = new GameHistoryAdapter(getActivity(), mGameHistory.getGameHistoryEntities());
        mListView.setAdapter(mGameHistoryAdapter);
    }

    /**
     * Remaining time is in seconds and is shown as -MM:SS, so 125 becomes "-02:05". Zero or less
     * hides the container and clears the text.
     */
    private void updateRemainingTime() {
        mTimeRemainingContainer.setVisibility(mGameHistory.getTimeRemaining() > 0 ? View.VISIBLE : View.GONE);
        mTimeRemaining.setText(mGameHistory.getTimeRemaining() > 0 ? String.format("-%02d:%02d", mGameHistory.getTimeRemaining() / 60,
                mGameHistory.getTimeRemaining() % 60) : "");
    }

    /**
     * Maps the clicked button to a team id; any other id returns without opening a dialog.
     */
    @OnClick({R.id.team1SignatureBtn, R.id.team2SignatureBtn})
    public void onChangeSignatureClicked(View view) {
        String teamId = null;
        switch (view.getId()) {
            case R.id.team1SignatureBtn:
                teamId = TEAM_A_ID;
                break;
            case R.id.team2SignatureBtn:
                teamId = TEAM_B_ID;
                break;
        }
        if (teamId == null)
            return;

        SignatureDialog dialog = SignatureDialog.getInstance(teamId);
        // This fragment is the delegate, so the result arrives in onSignature.
        dialog.setDelegate(this);
        dialog.show(getFragmentManager(), "dialog_signature");
    }

    /**
     * An unknown team id changes nothing but is still saved. updateSignature is called separately
     * because updateHistory does not refresh the signature views.
     */
    @Override
    public void onSignature(String teamId, byte[] signature) {
        switch (teamId) {
            case TEAM_A_ID:
                mGameHistory.setTeam1Signature(signature);
                break;
            case TEAM_B_ID:
                mGameHistory.setTeam2Signature(signature);
                break;
        }
        updateHistory();
        updateSignature();
    }

    /**
     * Toggles the flag and saves it; updateHistory then calls updateClassicGame, which refreshes
     * the button's activated state.
     */
    @OnClick(R.id.team1FlagPullBtn)
    void onTeam1FlagPullClicked() {
        mGameHistory.setTeam1FlagPull(!mGameHistory.isTeam1FlagPull());
        updateHistory();
    }

    @OnClick(R.id.team2FlagPullBtn)
    void onTeam2FlagPullClicked() {
        mGameHistory.setTeam2FlagPull(!mGameHistory.isTeam2FlagPull());
        updateHistory();
    }

    @OnClick(R.id.team1FlagHangBtn)
    void onTeam1FlagHangClicked() {
        mGameHistory.setTeam1FlagHang(!mGameHistory.isTeam1FlagHang());
        updateHistory();
    }

    @OnClick(R.id.team2FlagHangBtn)
    void onTeam2FlagHangClicked() {
        mGameHistory.setTeam2FlagHang(!mGameHistory.isTeam2FlagHang());
        updateHistory();
    }

    /**
     * The value dialog is prefilled with the count clamped to zero or more, and the returned value
     * is clamped the same way before saving, so entering -3 stores 0.
     */
    @OnClick(R.id.team1BodiesAliveBtn)
    void onTeam1BodiesAliveClicked() {
        ValueDialog dialog = ValueDialog.getInstance(getString(R.string.dialog_gamerule_bodies_alive),
                Math.max(0, mGameHistory.getTeam1BodiesAlive()));
        dialog.show(getFragmentManager(), "valueDialog");
        dialog.setValueListener(new ValueDialog.OnSetValueListener() {
            @Override
            public void onSetValue(int value) {
                mGameHistory.setTeam1BodiesAlive(Math.max(0, value));
                updateHistory();
            }
        });
    }

    @OnClick(R.id.team2BodiesAliveBtn)
    void onTeam2BodiesAliveClicked() {
        ValueDialog dialog = ValueDialog.getInstance(getString(R.string.dialog_gamerule_bodies_alive),
                Math.max(0, mGameHistory.getTeam2BodiesAlive()));
        dialog.show(getFragmentManager(), "valueDialog");
        dialog.setValueListener(new ValueDialog.OnSetValueListener() {
            @Override
            public void onSetValue(int value) {
                mGameHistory.setTeam2BodiesAlive(Math.max(0, value));
                updateHistory();
            }
        });
    }

    @OnClick(R.id.team1BodiesEliminatedBtn)
    void onTeam1BodiesEliminatedClicked() {
        ValueDialog dialog = ValueDialog.getInstance(getString(R.string.dialog_gamerule_bodies_eliminated), Math.max(0, mGameHistory.getTeam1BodiesEliminated()));
        dialog.show(getFragmentManager(), "valueDialog");
        dialog.setValueListener(new ValueDialog.OnSetValueListener() {
            @Override
            public void onSetValue(int value) {
                mGameHistory.setTeam1BodiesEliminated(Math.max(0, value));
                updateHistory();
            }
        });
    }

    @OnClick(R.id.team2BodiesEliminatedBtn)
    void onTeam2BodiesEliminatedClicked() {
        ValueDialog dialog = ValueDialog.getInstance(getString(R.string.dialog_gamerule_bodies_eliminated), Math.max(0, mGameHistory.getTeam2BodiesEliminated()));
        dialog.show(getFragmentManager(), "valueDialog");
        dialog.setValueListener(new ValueDialog.OnSetValueListener() {
            @Override
            public void onSetValue(int value) {
                mGameHistory.setTeam2BodiesEliminated(Math.max(0, value));
                updateHistory();
            }
        });
    }


    /**
     * Builds a spinner of game rules: the demo list in demo mode, otherwise rules whose deleted
     * column is 0. The rule whose name matches the record's division is preselected when found.
     */
    private View createSelectGameRuleView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_select_game_rule, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(R.string.dialog_new_game_alert_message);
        mGameRuleSpinner = (Spinner) view.findViewById(R.id.spinner);
        GameRule gameRule = new GameRuleDao().findByName(mGameHistory.getDivision());
        RuleAdapter adapter = new RuleAdapter(getContext(), PrefUtils.isDemoMode(getContext()) ? new GameRuleDao().getDemoList() :
                new GameRuleDao().getList("deleted = 0", null));
        mGameRuleSpinner.setAdapter(adapter);
        if (gameRule != null) {
            mGameRuleSpinner.setSelection(adapter.getItemPosition(gameRule));
        }
        return view;
    }

    /**
     * Single save path for every edit. It needs mGameHistoryAdapter to exist, which is only true
     * after onCreateView has called updateList.
     */
    private void updateHistory() {
        new GameHistoryDao().save(mGameHistory, null);
        mGameHistoryAdapter.notifyDataSetChanged();
        updateScore();
        updateClassicGame();
        sendUpdate();
    }

    /**
     * Sends the whole record through the default RestManager after each save.
     */
    private void sendUpdate() {
        RestManager.getDefault().uploadGame(mGameHistory);
    }

    /**
     * Adapter for the round entries. A null array is replaced by an empty one, so the list shows
     * no rows, and resource id 0 is passed because getView inflates the rows itself.
     */
    class GameHistoryAdapter extends ArrayAdapter<GameHistoryEntity> {


        public GameHistoryAdapter(Context context, GameHistoryEntity[] items) {
            super(context, 0, items == null ? new GameHistoryEntity[0] : items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created only when a row is inflated and is stored in its tag. Recycled
            // rows reuse their holder and are rebound to the new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_game_history_entity,
                        parent, false);
                convertView.setTag(new ItemViewHolder(convertView));
            }

            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            holder.setHistoryEntity(getItem(position), position);
            return convertView;
        }
    }

    /**
     * Running total of team 1 points over all entries whose round is at most untillRound, in any
     * order. For rounds 1, 2 and 3 with points 1, 0 and 2, a limit of 2 gives 1.
     */
    private int getTeam1Score(int untillRound) {
        GameHistoryEntity[] items = mGameHistory.getGameHistoryEntities();
        int score = 0;
        for (GameHistoryEntity item: items){
            if(item.getRound()<=untillRound) score+=item.getTeam1points();
        }
        return score;
    }

    /**
     * Same running total for team 2's points.
     */
    private int getTeam2Score(int untillRound) {
        GameHistoryEntity[] items = mGameHistory.getGameHistoryEntities();
        int score = 0;
        for (GameHistoryEntity item: items){
            if(item.getRound()<=untillRound) score+=item.getTeam2points();
        }
        return score;
    }

    public static void start(FragmentManager fragmentManager, long itemId) {
        DialogFragment dialogHistory = ClassicGameHistoryDialog.getInstance(itemId);
        dialogHistory.show(fragmentManager, "dialog_game_history");
    }

    /**
     * Holds one row's views. mHistory and mPosition are reassigned on each bind, so the click
     * handlers act on the entry currently shown in that row.
     */
    class ItemViewHolder {
        private GameHistoryEntity mHistory;
        private int mPosition;
        @BindView(R.id.penalty1) TextView mPenalty1View;
        @BindView(R.id.penalty2) TextView mPenalty2View;
        @BindView(R.id.flagPoint1) TextView mFlagPoints1View;
        @BindView(R.id.points1) TextView mPoints1View;
        @BindView(R.id.points2) TextView mPoints2View;
        @BindView(R.id.flagPoint2) TextView mFlagPoints2View;
        @BindView(R.id.time) TextView mTimeView;
        @BindView(R.id.round) TextView mRoundView;

        public ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setHistoryEntity(GameHistoryEntity item, int position) {
            mHistory = item;
            mPosition = position;

            // A points cell shows the running total up to this round only when the team scored in
            // this entry; otherwise it is blank. Rounds 1 and 2 with points 1 and 2 show 3 on the
            // round 2 row.
            String points1 = item.getTeam1points() > 0 ? String.valueOf(getTeam1Score(item.getRound())) : "";
            String points2 = item.getTeam2points() > 0 ? String.valueOf(getTeam2Score(item.getRound())) : "";

            String overtime = item.isOvertime() ? "OT" : "";
            // Entry time is in seconds and shown as MM:SS, with "OT" appended when overtime, so 95
            // seconds becomes "01:35 OT".
            String time = String.format("%02d:%02d %s", item.getTime() / 60, item.getTime() % 60, overtime);
            switch (PrefUtils.Mode.getByCode(mGameHistory.getType())) {
                // Timetrial rows always show both running totals as times and leave the time
                // column empty.
                case Timetrial:
                    points1 = FormatUtils.formatTime(getTeam1Score(item.getRound()));
                    points2 = FormatUtils.formatTime(getTeam2Score(item.getRound()));
                    time = "";
                    break;
            }

            mPoints1View.setText(points1);
            mPoints2View.setText(points2);
            // Penalty text and flag visibility are reset because views are recycled, so a row
            // without penalties does not keep another row's text.
            mPenalty1View.setText("");
            mPenalty2View.setText("");
            mFlagPoints1View.setVisibility(View.VISIBLE);
            mFlagPoints2View.setVisibility(View.VISIBLE);

            if (!ArrayUtils.isEmpty(item.getTeam1Penalties())) {
                // Penalties are joined with spaces, using each Penalty's string form.
                mPenalty1View.setText(StringUtils.join(item.getTeam1Penalties(), " "));
            }
            if (!ArrayUtils.isEmpty(item.getTeam2Penalties())) {
                mPenalty2View.setText(StringUtils.join(item.getTeam2Penalties(), " "));
            }
            mTimeView.setText(time);
            mRoundView.setText(String.valueOf(item.getRound()));
            // OR adds the underline while keeping the paint flags already set.
            mRoundView.setPaintFlags(mRoundView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mFlagPoints1View.setText(null);
            mFlagPoints2View.setText(null);
        }

        @OnClick(R.id.penalty1)
        void onPenalty1Click() {
            // The position is passed as the tag, and onPenaltyResultListenerA uses it to write the
            // result back into the same array element. The PENALTY_FRAGMENT_A tag lets
            // onActivityCreated find this dialog again.
            PenaltyDialog dialog = PenaltyDialog.getInstance(mGameHistory.getGameHistoryEntities()[mPosition].getTeam1Penalties(), mPosition);
            dialog.show(getFragmentManager(), PENALTY_FRAGMENT_A);
            dialog.setOnPenaltyResultListener(onPenaltyResultListenerA);
        }

        @OnClick(R.id.penalty2)
        void onPenalty2Click() {
            // Same as for team 1, but with team 2's penalties, the B tag and the B listener.
            PenaltyDialog dialog = PenaltyDialog.getInstance(mGameHistory.getGameHistoryEntities()[mPosition].getTeam2Penalties(), mPosition);
            dialog.show(getFragmentManager(), PENALTY_FRAGMENT_B);
            dialog.setOnPenaltyResultListener(onPenaltyResultListenerB);
        }

        @OnClick(R.id.points1)
        void onPoints1Click() {
            // The dialog is prefilled with the points clamped to zero or more, but the returned
            // value is stored as is.
            ValueDialog dialog = ValueDialog.getInstance(getString(R.string.dialog_gamerule_points),
                    Math.max(0, mHistory.getTeam1points()));
            dialog.show(getFragmentManager(), "valueDialog");
            dialog.setValueListener(new ValueDialog.OnSetValueListener() {
                @Override
                public void onSetValue(int value) {
                    mHistory.setTeam1points(value);
                    updateHistory();
                }
            });
        }

        @OnClick(R.id.points2)
        void onPoints2Click() {
            // Team 2 counterpart of onPoints1Click, saving through the same updateHistory path.
            ValueDialog dialog = ValueDialog.getInstance(getString(R.string.dialog_gamerule_points),
                    Math.max(0, mHistory.getTeam2points()));
            dialog.show(getFragmentManager(), "valueDialog");
            dialog.setValueListener(new ValueDialog.OnSetValueListener() {
                @Override
                public void onSetValue(int value) {
                    mHistory.setTeam2points(value);
                    updateHistory();
                }
            });
        }

        @OnClick(R.id.round)
        void onRoundClick() {

        }

    }
}
