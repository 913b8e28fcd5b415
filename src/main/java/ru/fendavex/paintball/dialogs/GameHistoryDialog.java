/*
 * Shows one saved game history, loaded by id in onCreate, as a score header plus one list row per
 * recorded round, and lets the user edit, sign, export, delete or replay it. Row edits (flags,
 * penalties) and team signatures all end in updateHistory, which saves the history, refreshes the
 * list and score, and uploads it when the dialog was opened in update mode. PDF and CSV export
 * first check the write-storage permission and, when it is missing, resume from
 * onRequestPermissionsResult. Clicking a round number restarts play from that round, either by
 * resetting the controller that already plays this history or by building a new game bundle.
 */
package ru.fendavex.paintball.dialogs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import ru.fendavex.paintball.FormatUtils;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.RuleAdapter;
import ru.fendavex.paintball.database.dao.ClassicGameRuleDao;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.dao.UltimateGameRuleDao;
import ru.fendavex.paintball.database.models.ClassicGameRule;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.database.models.UltimateGameRule;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameController;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.GameParameters;
import ru.fendavex.paintball.game.GameState;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.Penalty;
import ru.fendavex.paintball.report.ScoresheetTask;
import ru.fendavex.paintball.report.UltimateCsvTask;
import ru.fendavex.paintball.report.UltimateScoresheetTask;
import ru.fendavex.paintball.rest.RestManager;

public class GameHistoryDialog extends DialogFragment implements SignatureDialog.OnSignatureSaved {

    /**
     * Argument keys written by getInstance and read back in onCreate.
     */
    private static final String ARG_ITEM_ID = "arg_item_id";
    private static final String ARG_UPDATE = "arg_update";
    /**
     * Team ids passed to SignatureDialog and matched again in onSignature to decide which team's
     * signature to store.
     */
    private static final String TEAM_A_ID = "A";
    private static final String TEAM_B_ID = "B";
    /**
     * String.valueOf on a Class gives "class " followed by its full name, so each tag is that text
     * plus a suffix. The same tag is used to show a PenaltyDialog and to find it again in
     * onActivityCreated.
     */
    public static final String PENALTY_FRAGMENT_A = String.valueOf(GameHistoryDialog.class) + "dialog_penalty_a";
    public static final String PENALTY_FRAGMENT_B = String.valueOf(GameHistoryDialog.class) + "dialog_penalty_b";

    /**
     * Request codes that tell onRequestPermissionsResult which export to resume after the
     * permission is granted.
     */
    private static final int REQUEST_WRITE = 1;
    private static final int REQUEST_WRITE_CSV = 2;

    @BindView(R.id.listView)
    protected ListView mListView;

    @BindView(R.id.team1Name)
    protected TextView mTeam1NameView;

    @BindView(R.id.team2Name)
    protected TextView mTeam2NameView;

    @BindView(R.id.score)
    protected TextView mScore;

    @BindView(R.id.timeRemaining)
    protected TextView mTimeRemaining;

    @BindView(R.id.takeNumber)
    protected TextView mTakeNumber;

    @BindView(R.id.timeRemainingContainer)
    protected View mTimeRemainingContainer;


    @BindView(R.id.team1SignatureImage)
    protected ImageView mTeam1SignatureImage;

    @BindView(R.id.team2SignatureImage)
    protected ImageView mTeam2SignatureImage;

    @BindView(R.id.team1SignatureBtn)
    protected Button mTeam1SignatureBtn;

    @BindView(R.id.team2SignatureBtn)
    protected Button mTeam2SignatureBtn;

    @BindView(R.id.approve_button)
    protected Button approveButton;

    @BindView(R.id.csv_button)
    protected Button csvButton;

    /**
     * Loaded in onCreate; stays null when there are no arguments or the DAO returns nothing, and
     * then both onCreateDialog and onCreateView fall back to the defaults.
     */
    private GameHistory mGameHistory;
    private GameHistoryAdapter mGameHistoryAdapter;
    /**
     * Created by createSelectGameRuleView each time the round dialog opens, and read when that
     * dialog is confirmed.
     */
    private Spinner mGameRuleSpinner;
    /**
     * When true, every saved edit is also uploaded through sendUpdate.
     */
    private boolean mUpdate = false;

    /**
     * The tag is the row position passed to PenaltyDialog.getInstance, so the result replaces the
     * team 1 penalties of that same row before saving. A tag that is not an Integer would fail the
     * cast.
     */
    PenaltyDialog.OnPenaltyResultListener onPenaltyResultListenerA = new PenaltyDialog.OnPenaltyResultListener() {
        @Override
        public void onPenaltyResult(Object tag, Penalty[] penalty) {
            mGameHistory.getGameHistoryEntities()[(int) tag].setTeam1Penalties(penalty);
            updateHistory();
        }
    };

    /**
     * Same as the team A listener, but writes the team 2 penalties of the tagged row.
     */
    PenaltyDialog.OnPenaltyResultListener onPenaltyResultListenerB = new PenaltyDialog.OnPenaltyResultListener() {
        @Override
        public void onPenaltyResult(Object tag, Penalty[] penalty) {
            mGameHistory.getGameHistoryEntities()[(int) tag].setTeam2Penalties(penalty);
            updateHistory();
        }
    };


    /**
     * Opens the dialog without update mode, so edits are saved locally but not uploaded.
     */
    public static GameHistoryDialog getInstance(long itemId) {
        return getInstance(itemId, false);
    }

    public static GameHistoryDialog getInstance(long itemId, boolean isUpdate) {
        Bundle args = new Bundle();
        args.putLong(ARG_ITEM_ID, itemId);
        args.putBoolean(ARG_UPDATE, isUpdate);

        GameHistoryDialog instance = new GameHistoryDialog();
        instance.setArguments(args);
        return instance;
    }

    public GameHistoryDialog() {
    }

    /**
     * Reads the arguments before any view is built, because onCreateDialog and onCreateView both
     * depend on mGameHistory.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUpdate = getArguments().getBoolean(ARG_UPDATE, false);
            mGameHistory = new GameHistoryDao().getItem(getArguments().getLong(ARG_ITEM_ID));
        }
    }

    /**
     * Re-attaches this dialog's listeners to any PenaltyDialog still registered under the two
     * tags, such as one restored after the activity was recreated, so its result reaches this
     * instance.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PenaltyDialog dialog = (PenaltyDialog) getFragmentManager().findFragmentByTag(PENALTY_FRAGMENT_A);
        if (dialog != null) {
            dialog.setOnPenaltyResultListener(onPenaltyResultListenerA);
        }
        dialog = (PenaltyDialog) getFragmentManager().findFragmentByTag(PENALTY_FRAGMENT_B);
        if (dialog != null) {
            dialog.setOnPenaltyResultListener(onPenaltyResultListenerB);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the two export request codes are handled; a grant reruns the matching export, which
        // now passes its permission check.
        if (requestCode == REQUEST_WRITE || requestCode == REQUEST_WRITE_CSV) {
            // Exactly one permission is requested each time, so a single granted result is
            // required; an empty result array, as when the request is interrupted, is treated as a
            // refusal.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == REQUEST_WRITE_CSV) {
                    exportCSV();
                } else {
                    exportPDF();
                }
            } else {
                Toast.makeText(getContext(), "Unable to write data to internal storage.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * With no history the default dialog is returned. Otherwise the window is fixed at 650 dp
     * wide: at a density of 2.0 that is 1300 pixels, with height wrapping the content.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mGameHistory == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        AppCompatDialog dialog = new AppCompatDialog(getActivity());
        dialog.setTitle(R.string.game_history_title);
        dialog.setCanceledOnTouchOutside(false);
        // The layout is set in the show listener so that it is applied to the window that is
        // actually displayed.
        dialog.setOnShowListener(dialogInterface -> {
            dialog.getWindow().setLayout((int)(650 * getContext().getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
        });
        return dialog;
    }

    @OnClick(R.id.export_button)
    void onExportClicked() {
        exportPDF();
    }

    @OnClick(R.id.csv_button)
    void onExportCsvClicked() {
        exportCSV();
    }

    @OnClick(R.id.delete_button)
    void onDeleteClicked() {
        // Deletes only after confirmation, then closes this dialog; cancel does nothing.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.game_history_list_confirm_delete)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new GameHistoryDao().delete(mGameHistory);
                        dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    @OnClick(R.id.ok_button)
    void onOkClicked() {
        dismiss();
    }

    /**
     * Refuses to export while the current game controller still plays this same history and has
     * not reached END. Otherwise it always starts the PDF upload, then stops (dismissing the
     * dialog) when the rule for this game type turns PDF generation off. Only after that does it
     * check the storage permission and run the scoresheet task that matches the type.
     */
    private void exportPDF() {
        GameManager gameManager = PaintBallApp.getInstance().getGameManager();
        if (gameManager != null && gameManager.getGameBundle() != null) {
            GameController controller = gameManager.getGameBundle().getCurrentController();
            // Compares history ids, so only the game now in progress blocks export; other finished
            // histories pass.
            if (controller.getGameHistory().getId() == mGameHistory.getId() && controller.getState() != IGameController.State.END) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("GAME IS NOT OVER. FINISH THE GAME")
                        .setPositiveButton("OK", null)
                        .create().show();
                return;
            }
        }

        // The upload starts before the rule and permission checks, so it happens even when no
        // local PDF is written.
        RestManager.getDefault().uploadPdf(mGameHistory, false);

        // Each block looks up the rule of the DAO that matches the game type; a missing rule
        // (null) does not stop the export.
        if (mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Ultimate.getCode())) {
            UltimateGameRule gameRule = new UltimateGameRuleDao().getItem(mGameHistory.getGameRuleId());
            if (gameRule != null && !gameRule.isGeneratePdf()) {
                dismiss();
                return;
            }
        }

        if (mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Ultimate.getCode())) {
            UltimateGameRule gameRule = new UltimateGameRuleDao().getItem(mGameHistory.getGameRuleId());
            if (gameRule != null && !gameRule.isGeneratePdf()) {
                dismiss();
                return;
            }
        }

        if (mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Classic.getCode())) {
            ClassicGameRule gameRule = new ClassicGameRuleDao().getItem(mGameHistory.getGameRuleId());
            if (gameRule != null && !gameRule.isGeneratePdf()) {
                dismiss();
                return;
            }
        }

        if (mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Xball.getCode())) {
            GameRule gameRule = new GameRuleDao().getItem(mGameHistory.getGameRuleId());
            if (gameRule != null && !gameRule.isGeneratePdf()) {
                dismiss();
                return;
            }
        }

        // Both branches make the same request; the method then returns and the export continues in
        // onRequestPermissionsResult with REQUEST_WRITE if the user grants it.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE);

            } else {

                // No explanation needed, we can request the permission.

                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE);
            }
            return;
        }

        // Ultimate games use their own scoresheet layout; every other type uses ScoresheetTask.
        if (mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Ultimate.getCode())) {
            new UltimateScoresheetTask(getActivity(), mGameHistory).execute(mGameHistory);
        } else {
            new ScoresheetTask(getActivity(), mGameHistory).execute(mGameHistory);
        }
    }

    /**
     * Same permission flow as exportPDF, resumed with REQUEST_WRITE_CSV; it has no game-state or
     * rule checks, and the CSV button is made visible only for Ultimate games.
     */
    private void exportCSV() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_CSV);

            } else {

                // No explanation needed, we can request the permission.

                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_CSV);
            }
            return;
        }

        new UltimateCsvTask(getActivity(), mGameHistory).execute(mGameHistory);
    }

    /**
     * The layout is inflated without a parent and filled only after ButterKnife has bound the
     * fields. With no history, the default view is returned, as in onCreateDialog.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mGameHistory == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(R.layout.dialog_edit_game_history, null);
        ButterKnife.bind(this, view);
        mTeam1NameView.setText(mGameHistory.getTeam1Name());
        mTeam2NameView.setText(mGameHistory.getTeam2Name());
        // Shows for example "Take 2" when the repeat count is 2; a count of 0 or less leaves the
        // text empty.
        mTakeNumber.setText(mGameHistory.getRepeat() > 0 ? String.format("Take %d", mGameHistory.getRepeat()) : "");

        if (mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Ultimate.getCode())) {
            csvButton.setVisibility(View.VISIBLE);
        }

        if (mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Classic.getCode())) {
            approveButton.setVisibility(View.VISIBLE);
        }

        // updateAttackTimes runs after the names are set so that, in Attack mode, it can replace
        // them with name plus total time.
        updateScore();
        updateAttackTimes();
        updateSignature();
        updateList();
        updateRemainingTime();
        return view;
    }

    /**
     * Only for Attack mode, where each entity's player counts are summed as time values. For
     * example, team 1 values of 30 and 45 give 75, formatted by FormatUtils.formatTime below the
     * team name.
     */
    private void updateAttackTimes() {
        if (!mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Attack.getCode())) {
            return;
        }

        GameHistoryEntity[] entities = mGameHistory.getGameHistoryEntities();
        int team1Score = 0;
        int team2Score = 0;

        for (GameHistoryEntity entity : entities) {
            team1Score += entity.getTeam1players();
            team2Score += entity.getTeam2players();
        }

        mTeam1NameView.setText(mGameHistory.getTeam1Name() + "\n" + FormatUtils.formatTime(team1Score));
        mTeam2NameView.setText(mGameHistory.getTeam2Name() + "\n" + FormatUtils.formatTime(team2Score));

    }

    /**
     * Timetrial scores are times: team 1 alone, or "team 1 / team 2" when team 2 has a time above
     * zero. Every other mode shows plain points, such as "3:2".
     */
    private void updateScore() {
        String score = null;
        switch (PrefUtils.Mode.getByCode(mGameHistory.getType())) {
            case Timetrial:
                score = String.format(FormatUtils.formatTime(mGameHistory.getTeam1Score()));
                if (mGameHistory.getTeam2Score() > 0) {
                    score += " / " + FormatUtils.formatTime(mGameHistory.getTeam2Score());
                }
                break;
            default:
                score = String.format("%d:%d", mGameHistory.getTeam1Score(), mGameHistory.getTeam2Score());
                break;
        }
        mScore.setText(score);
    }

    /**
     * A stored signature is decoded into the image and its button disabled, so each team can sign
     * only once from this dialog; without one the image is hidden and the button enabled.
     */
    private void updateSignature() {
        if (mGameHistory.getTeam1Signature() != null) {
            mTeam1SignatureImage.setVisibility(View.VISIBLE);
            mTeam1SignatureImage.setImageBitmap(BitmapFactory.decodeByteArray(mGameHistory.getTeam1Signature(), 0, mGameHistory.getTeam1Signature().length));
            mTeam1SignatureBtn.setEnabled(false);
        } else {
            mTeam1SignatureImage.setVisibility(View.GONE);
            mTeam1SignatureBtn.setEnabled(true);
        }

        if (mGameHistory.getTeam2Signature() != null) {
            mTeam2SignatureImage.setVisibility(View.VISIBLE);
            mTeam2SignatureImage.setImageBitmap(BitmapFactory.decodeByteArray(mGameHistory.getTeam2Signature(), 0, mGameHistory.getTeam2Signature().length));
            mTeam2SignatureBtn.setEnabled(false);
        } else {
            mTeam2SignatureImage.setVisibility(View.GONE);
            mTeam2SignatureBtn.setEnabled(true);
        }
    }

    /**
     * Builds a new adapter over the current entity array; later edits reuse it through
     * notifyDataSetChanged in updateHistory.
     */
    private void updateList() {
        mGameHistoryAdapter = new GameHistoryAdapter(getActivity(), mGameHistory.getGameHistoryEntities());
        mListView.setAdapter(mGameHistoryAdapter);
    }

    /**
     * Shown only for a positive number of seconds; 125 becomes "-02:05" (125 / 60 = 2, 125 % 60 =
     * 5).
     */
    private void updateRemainingTime() {
        mTimeRemainingContainer.setVisibility(mGameHistory.getTimeRemaining() > 0 ? View.VISIBLE : View.GONE);
        mTimeRemaining.setText(mGameHistory.getTimeRemaining() > 0 ? String.format("-%02d:%02d", mGameHistory.getTimeRemaining() / 60, mGameHistory.getTimeRemaining() % 60) : "");
    }

    /**
     * Maps the clicked button to a team id; any other view id leaves teamId null and nothing
     * opens. This dialog is set as the delegate so the result comes back in onSignature.
     */
    @OnClick({R.id.team1SignatureBtn, R.id.team2SignatureBtn})
    public void onChangeSignatureClicked(View v) {
        String teamId = null;
        switch (v.getId()) {
            case R.id.team1SignatureBtn:
                teamId = TEAM_A_ID;
                break;
            case R.id.team2SignatureBtn:
                teamId = TEAM_B_ID;
                break;
        }
        if (teamId == null) {
            return;
        }

        SignatureDialog dialog = SignatureDialog.getInstance(teamId);
        dialog.setDelegate(this);
        dialog.show(getFragmentManager(), "dialog_signature");
    }


    /**
     * One holder per row view, stored in the view's tag by GameHistoryAdapter. It remembers the
     * entity and position of the row it last showed, which the click handlers use.
     */
    class ItemViewHolder {

        @BindView(R.id.penalty1)
        TextView mPenalty1View;
        @BindView(R.id.penalty2)
        TextView mPenalty2View;

        @BindView(R.id.flagPoint1)
        TextView mFlagPoints1View;
        @BindView(R.id.flagPoint2)
        TextView mFlagPoints2View;

        @BindView(R.id.correction1)
        TextView mCorrection1View;
        @BindView(R.id.correction2)
        TextView mCorrection2View;

        @BindView(R.id.points1)
        TextView mPoints1View;
        @BindView(R.id.points2)
        TextView mPoints2View;

        @BindView(R.id.time)
        TextView mTimeView;
        @BindView(R.id.round)
        TextView mRoundView;
        private GameHistoryEntity mHistory;
        private int mPosition;

        public ItemViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Fills one row. The points cell shows the cumulative score up to this row's round, and
         * only when the team scored in this row: with team 1 points 1, 0, 1 in rounds 1 to 3, the
         * cells read "1", "" and "2".
         */
        public void setHistoryEntity(GameHistoryEntity historyEntity, int position) {
            mHistory = historyEntity;
            mPosition = position;

            String points1 = mHistory.getTeam1points() > 0 ? String.valueOf(getTeam1Score(mHistory.getRound())) : "";
            String points2 = mHistory.getTeam2points() > 0 ? String.valueOf(getTeam2Score(mHistory.getRound())) : "";
            String overtime = mHistory.isOvertime() ? "OT" : "";
            // Seconds as minutes and seconds plus an "OT" marker: 125 seconds in overtime gives
            // "02:05 OT".
            String time = String.format("%02d:%02d %s", mHistory.getTime() / 60, mHistory.getTime() % 60, overtime);

            // Timetrial shows cumulative times for both teams in every row and no time; Attack
            // replaces the clock text with FormatUtils.formatTime of the row time.
            switch (PrefUtils.Mode.getByCode(mGameHistory.getType())) {
                case Timetrial:
                    points1 = FormatUtils.formatTime(getTeam1Score(mHistory.getRound()));
                    points2 = FormatUtils.formatTime(getTeam2Score(mHistory.getRound()));
                    time = "";
                    break;
                case Attack:
                    time = FormatUtils.formatTime((int) mHistory.getTime());
                    break;
            }

            mPoints1View.setText(points1);
            mPoints2View.setText(points2);
            // Penalty cells are cleared first because a recycled row view may still hold text from
            // another entity.
            mPenalty1View.setText("");
            mPenalty2View.setText("");

            mFlagPoints1View.setVisibility(View.VISIBLE);
            mFlagPoints2View.setVisibility(View.VISIBLE);

            mCorrection1View.setTextColor(ContextCompat.getColor(getContext(), R.color.teamYellow));
            // Zero shows nothing, positive values get a leading "+" and negative ones keep their
            // own "-": 2 gives "+2", -1 gives "-1".
            mCorrection1View.setText(mHistory.getTeam1correction() == 0 ? "" : (mHistory.getTeam1correction() > 0 ? "+" : "") + mHistory.getTeam1correction());
            mCorrection2View.setTextColor(ContextCompat.getColor(getContext(), R.color.teamYellow));
            mCorrection2View.setText(mHistory.getTeam2correction() == 0 ? "" : (mHistory.getTeam2correction() > 0 ? "+" : "") + mHistory.getTeam2correction());

            if (!ArrayUtils.isEmpty(mHistory.getTeam1Penalties())) {
                mPenalty1View.setText(StringUtils.join(mHistory.getTeam1Penalties(), " "));
            }
            if (!ArrayUtils.isEmpty(mHistory.getTeam2Penalties())) {
                mPenalty2View.setText(StringUtils.join(mHistory.getTeam2Penalties(), " "));
            }

            // Appends the player count in brackets, such as "2 (4)", except in Attack mode, where
            // these fields hold the times summed in updateAttackTimes.
            if (mHistory.getTeam1players() > 0 && !mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Attack.getCode())) {
                mPoints1View.setText(String.valueOf(mPoints1View.getText()) + String.format(" (%d)", mHistory.getTeam1players()));
            }
            if (mHistory.getTeam2players() > 0 && !mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Attack.getCode())) {
                mPoints2View.setText(String.valueOf(mPoints2View.getText()) + String.format(" (%d)", mHistory.getTeam2players()));
            }
            mTimeView.setText(time);
            mRoundView.setText(String.valueOf(mHistory.getRound()));

            // Ultimate rows mark a false start by adding " F" after the round number.
            if (mGameHistory.getType().equalsIgnoreCase(PrefUtils.Mode.Ultimate.getCode())) {
                mRoundView.setText(mRoundView.getText() + (mHistory.isFalseStart() ? " F" : ""));
            }

            // The round number is underlined because clicking it opens the replay dialog in
            // onRoundClick.
            mRoundView.setPaintFlags(mRoundView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The flag cell shows one of two icon strings, chosen by whether the team scored in
            // this row.
            mFlagPoints1View.setText(mHistory.getTeam1points() == 0 ? "{fa-flag-o}" : "{fa-flag}");
            mFlagPoints2View.setText(mHistory.getTeam2points() == 0 ? "{fa-flag-o}" : "{fa-flag}");
        }

        /**
         * Toggles team 1's point in this row between 0 and 1 and clears a team 2 point of 1, so a
         * row ends with a point for one team at most. The change is saved straight away.
         */
        @OnClick(R.id.flagPoint1)
        void onFlag1Click() {
            mHistory.setTeam1points(mHistory.getTeam1points() == 0 ? 1 : 0);
            if (mHistory.getTeam2points() == 1) {
                mHistory.setTeam2points(0);
            }
            updateHistory();
        }

        /**
         * Mirror of onFlag1Click: toggles team 2's point and clears a team 1 point of 1.
         */
        @OnClick(R.id.flagPoint2)
        void onFlag2Click() {
            mHistory.setTeam2points(mHistory.getTeam2points() == 0 ? 1 : 0);

            if (mHistory.getTeam1points() == 1) {
                mHistory.setTeam1points(0);
            }

            updateHistory();
        }

        /**
         * Passes the row's current team 1 penalties and its position; the position comes back as
         * the tag in onPenaltyResultListenerA.
         */
        @OnClick(R.id.penalty1)
        void onPenalty1Click() {
            PenaltyDialog dialog = PenaltyDialog.getInstance(mGameHistory.getGameHistoryEntities()[mPosition].getTeam1Penalties(), mPosition);
            dialog.show(getFragmentManager(), PENALTY_FRAGMENT_A);
            dialog.setOnPenaltyResultListener(onPenaltyResultListenerA);
        }

        @OnClick(R.id.penalty2)
        void onPenalty2Click() {
            PenaltyDialog dialog = PenaltyDialog.getInstance(mGameHistory.getGameHistoryEntities()[mPosition].getTeam2Penalties(), mPosition);
            dialog.show(getFragmentManager(), PENALTY_FRAGMENT_B);
            dialog.setOnPenaltyResultListener(onPenaltyResultListenerB);
        }

        /**
         * Asks for a game rule and, on confirmation, restarts play after the clicked round. If a
         * controller in the current bundle plays this history, that controller is reset in place;
         * otherwise a new bundle with a new Xball history is built.
         */
        @OnClick(R.id.round)
        void onRoundClick() {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_new_game_alert_title)
                    .setView(createSelectGameRuleView())
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GameManager gameManager = PaintBallApp.getInstance().getGameManager();
                            // Only controllers whose history id equals this one are reset; the
                            // first match is used and the dialog closes.
                            for (GameController gameController : gameManager.getGameBundle().getGameControllerList()) {
                                if (gameController.getGameHistory().getId() == mGameHistory.getId()) {
                                    GameHistoryEntity[] oldEntities = mGameHistory.getGameHistoryEntities();

                                    int team1Score = 0;
                                    int team2Score = 0;
                                    // Sums points up to and including the entity for the clicked
                                    // round. Example: points 1, 0, 1 in rounds 1 to 3 and round 2
                                    // clicked gives a team 1 score of 1.
                                    for (GameHistoryEntity oldEntity : oldEntities) {
                                        team1Score += oldEntity.getTeam1points();
                                        team2Score += oldEntity.getTeam2points();
                                        if (oldEntity.getRound() == mHistory.getRound()) {
                                            break;
                                        }
                                    }

                                    // Keeps the first N entities, N being the clicked round
                                    // number, and sets the history round to N + 1.
                                    mGameHistory.setGameHistoryEntities(ArrayUtils.subarray(mGameHistory.getGameHistoryEntities(), 0, mHistory.getRound()));
                                    mGameHistory.setTeam1Score(team1Score);
                                    mGameHistory.setTeam2Score(team2Score);
                                    mGameHistory.setRound(String.valueOf(mHistory.getRound() + 1));

                                    GameState gameState = GameState.builder()
                                            .teamA(mGameHistory.getTeam1Name())
                                            .teamB(mGameHistory.getTeam2Name())
                                            .scoreA(team1Score)
                                            .scoreB(team2Score)
                                            .round(mHistory.getRound() + 1)
                                            .gameTime((int) mHistory.getTime())
                                            .breakTime(gameController.getGameRule().getGameBreak())
                                            .penaltyA(new ArrayList<>())
                                            .penaltyB(new ArrayList<>())
                                            .sideSwitched(false)
                                            .build();

                                    gameController.setGameHistory(mGameHistory);
                                    gameController.setGameState(gameState);
                                    // The new state is set before resetState, which then works on
                                    // this state and the truncated history.
                                    gameController.resetState();
                                    dismiss();
                                    return;
                                }
                            }

                            GameBundle gameBundle = new GameBundle();
                            // Falls back first to the first stored rule, then to the first demo
                            // rule, when the spinner has no selection.
                            GameRule gameRule = (GameRule) mGameRuleSpinner.getSelectedItem();
                            if (gameRule == null) {
                                gameRule = new GameRuleDao().getFirst();
                            }
                            if (gameRule == null) {
                                gameRule = new GameRuleDao().getDemoList().get(0);
                            }

                            // The new history gets the current time, the xball type of the
                            // GameController that plays it, repeat 0 and not dual. Its round is
                            // the clicked round, while the state starts at the next one.
                            GameHistory gameHistory = new GameHistory(mGameHistory.getGameId(), mGameHistory.getTeam1Name(), mGameHistory.getTeam2Name(), System.currentTimeMillis());
                            gameHistory.setTournamentCode(mGameHistory.getTournamentCode());
                            gameHistory.setDivision(mGameHistory.getDivision());
                            gameHistory.setField(mGameHistory.getField());
                            gameHistory.setRound(String.valueOf(mHistory.getRound()));
                            gameHistory.setDual(false);
                            gameHistory.setRepeat(0);
                            gameHistory.setType(PrefUtils.Mode.Xball.getCode());

                            GameHistoryEntity[] oldEntities = mGameHistory.getGameHistoryEntities();
                            int team1Score = 0;
                            int team2Score = 0;

                            // Copies time, overtime, points, penalties, player counts and round of
                            // each entity, stopping after the clicked round, and sums the points
                            // copied.
                            for (GameHistoryEntity oldEntity : oldEntities) {
                                GameHistoryEntity gameHistoryEntity = new GameHistoryEntity();
                                gameHistoryEntity.setTime(oldEntity.getTime());
                                gameHistoryEntity.setOvertime(oldEntity.isOvertime());
                                gameHistoryEntity.setTeam1points(oldEntity.getTeam1points());
                                gameHistoryEntity.setTeam2points(oldEntity.getTeam2points());
                                gameHistoryEntity.setTeam1Penalties(oldEntity.getTeam1Penalties());
                                gameHistoryEntity.setTeam2Penalties(oldEntity.getTeam2Penalties());
                                gameHistoryEntity.setTeam1players(oldEntity.getTeam1players());
                                gameHistoryEntity.setTeam2players(oldEntity.getTeam2players());
                                gameHistoryEntity.setRound(oldEntity.getRound());
                                team1Score += gameHistoryEntity.getTeam1points();
                                team2Score += gameHistoryEntity.getTeam2points();

                                gameHistory.addEntity(gameHistoryEntity);

                                if (oldEntity.getRound() == mHistory.getRound()) {
                                    break;
                                }
                            }

                            GameParameters gameParameters = new GameParameters(gameRule, mGameHistory.getTeam1Name(), mGameHistory.getTeam2Name());

                            // Play resumes at the round after the clicked one, starting from its
                            // recorded time with empty penalty lists and sides not switched.
                            GameState gameState = GameState.builder()
                                    .teamA(mGameHistory.getTeam1Name())
                                    .teamB(mGameHistory.getTeam2Name())
                                    .scoreA(team1Score)
                                    .scoreB(team2Score)
                                    .round(mHistory.getRound() + 1)
                                    .gameTime((int) mHistory.getTime())
                                    .breakTime(gameRule.getGameBreak())
                                    .penaltyA(new ArrayList<>())
                                    .penaltyB(new ArrayList<>())
                                    .sideSwitched(false)
                                    .build();

                            GameController gameController = new GameController(gameParameters, false);
                            gameController.setGameHistory(gameHistory);
                            gameController.setGameState(gameState);
                            gameBundle.addGame(gameParameters, gameController);

                            // The new bundle replaces the manager's current one, holding only this
                            // game.
                            gameManager.setGameBundle(gameBundle);
                            dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .create().show();
        }
    }

    /**
     * Builds the rule picker for onRoundClick. In demo mode it lists demo rules, otherwise stored
     * rules not marked deleted. The rule whose name equals the game's division is preselected when
     * one exists.
     */
    private View createSelectGameRuleView() {
        View selectGameRule = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_game_rule, null);

        ((TextView) selectGameRule.findViewById(R.id.text)).setText(R.string.dialog_new_game_alert_message);
        mGameRuleSpinner = (Spinner) selectGameRule.findViewById(R.id.spinner);
        GameRule gameRule = new GameRuleDao().findByName(mGameHistory.getDivision());
        RuleAdapter ruleAdapter = new RuleAdapter(getContext(), PrefUtils.isDemoMode(getContext()) ? new GameRuleDao().getDemoList() : new GameRuleDao().getList("deleted = 0", null));
        mGameRuleSpinner.setAdapter(ruleAdapter);
        if (gameRule != null) {
            mGameRuleSpinner.setSelection(ruleAdapter.getItemPosition(gameRule));
        }
        return selectGameRule;
    }

    /**
     * Common end of every edit: saves the whole history, redraws the rows and the header score,
     * and uploads when the dialog is in update mode.
     */
    private void updateHistory() {
        new GameHistoryDao().save(mGameHistory, null);
        mGameHistoryAdapter.notifyDataSetChanged();
        updateScore();
        if (mUpdate) {
            sendUpdate();
        }
    }

    private void sendUpdate() {
        RestManager.getDefault().uploadGame(mGameHistory);
    }

    /**
     * Row adapter over the history entities; a null array becomes an empty list.
     */
    class GameHistoryAdapter extends ArrayAdapter<GameHistoryEntity> {

        public GameHistoryAdapter(Context context, GameHistoryEntity[] objects) {
            super(context, 0, (objects != null ? objects : new GameHistoryEntity[0]));
        }

        /**
         * Reuses convertView and its tagged holder when given; only new row views are inflated and
         * bound, and every call rebinds the holder to this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_game_history_entity, parent, false);
                view.setTag(new ItemViewHolder(view));
            }

            ((ItemViewHolder) view.getTag()).setHistoryEntity(getItem(position), position);
            return view;
        }
    }

    /**
     * Stores the signature bytes for the matching team id, saves, then redraws the signature area,
     * which disables that team's button.
     */
    @Override
    public void onSignature(String teamId, byte[] bitmap) {
        switch (teamId) {
            case TEAM_A_ID:
                mGameHistory.setTeam1Signature(bitmap);
                break;
            case TEAM_B_ID:
                mGameHistory.setTeam2Signature(bitmap);
                break;
        }

        updateHistory();
        updateSignature();
    }

    /**
     * Sums team 1 points of every entity whose round is not after the given one, in any order.
     * Rounds 1, 2, 3 with points 1, 0, 1 give 1 for round 2 and 2 for round 3.
     */
    private int getTeam1Score(int round) {
        GameHistoryEntity[] entities = mGameHistory.getGameHistoryEntities();
        int points = 0;
        for (GameHistoryEntity entity : entities) {
            if (entity.getRound() > round) {
                continue;
            }
            points += entity.getTeam1points();
        }
        return points;
    }

    /**
     * Same cumulative sum for team 2 points.
     */
    private int getTeam2Score(int round) {
        GameHistoryEntity[] entities = mGameHistory.getGameHistoryEntities();
        int points = 0;
        for (GameHistoryEntity entity : entities) {
            if (entity.getRound() > round) {
                continue;
            }
            points += entity.getTeam2points();
        }
        return points;
    }

    /**
     * Shows the dialog for the item without update mode, under the tag "dialog_game_history".
     */
    public static void start(FragmentManager fragmentManager, long itemId) {
        getInstance(itemId).show(fragmentManager, "dialog_game_history");
    }
}
