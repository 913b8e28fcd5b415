/*
 * Lets the user edit the team names, and optionally the mid names, of a GameState passed in the
 * arguments. It then reports a new GameState built from the edits plus the old state's other
 * values. The getInstance and start factories put the state and two flags into a Bundle, onCreate
 * reads them back, and createView fills and configures the bound fields. On OK, onOkClick sends
 * the result to resultListener. onAttach takes that listener from the target fragment, or else
 * from the activity, when either implements OnResultListener; otherwise it is whatever
 * setResultListener set, or a stub that ignores the result.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.game.GameState;

public class GameStateDialog extends DialogFragment {

    public static final String ARG_STATE = "state";

    public interface OnResultListener {
        void onGameStateResult(GameState model);
    }

    /**
     * A shared default lets onOkClick call resultListener without a null check while no listener
     * has been set.
     */
    private static OnResultListener resultListenerStub = new OnResultListener() {
        @Override
        public void onGameStateResult(GameState model) {
            // do nothing
        }
    };

    public static GameStateDialog getInstance(GameState infoModel) {
        return getInstance(infoModel, false, false);
    }

    /**
     * The two flags are read back with getBoolean in onCreate.
     */
    public static GameStateDialog getInstance(GameState infoModel, boolean showMidNames, boolean unlimitedName) {
        GameStateDialog editDialog = new GameStateDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STATE, infoModel);
        args.putSerializable(ARG_MIDNAME, showMidNames);
        args.putSerializable(ARG_UNLIMITED_NAME, unlimitedName);
        editDialog.setArguments(args);
        return editDialog;
    }

    public static GameStateDialog start(FragmentManager fragmentManager, GameState gameModel) {
        return start(fragmentManager, gameModel, false);
    }

    /**
     * Shows the dialog under the tag dialog_game_state with unlimitedName set to false.
     */
    public static GameStateDialog start(FragmentManager fragmentManager, GameState gameModel, boolean showMidNames) {
        GameStateDialog dialog = getInstance(gameModel, showMidNames, false);
        dialog.show(fragmentManager, "dialog_game_state");
        return dialog;
    }

    public static GameStateDialog start(FragmentManager fragmentManager, GameState gameModel, boolean showMidNames, boolean unlimitedName) {
        GameStateDialog dialog = getInstance(gameModel, showMidNames, unlimitedName);
        dialog.show(fragmentManager, "dialog_game_state");
        return dialog;
    }

    /**
     * Not kept across recreation: a recreated dialog starts with the stub again and gets a real
     * listener only through onAttach, unless one is set again.
     */
    OnResultListener resultListener = resultListenerStub;

    /**
     * When start() is used, onAttach runs after this, because show() commits the fragment later. A
     * target fragment or activity implementing OnResultListener then takes precedence over a
     * listener set here.
     */
    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The target fragment is checked first, so it wins when both it and the activity implement
        // the interface.
        if (getTargetFragment() instanceof OnResultListener) {
            resultListener = (OnResultListener)getTargetFragment();
        } else if (activity instanceof OnResultListener) {
            resultListener = (OnResultListener)activity;
        }
    }

    public static final String ARG_MIDNAME = "midName";

    GameState mGameState;
    boolean mShowMidName;
    boolean mUnlimitedName;

    ////////////////////////////////////////////////////////////////////////////
    // Binded views
    @BindView(R.id.teamAName)
    EditText teamAView;
    @BindView(R.id.teamBName)
    EditText teamBView;
    @BindView(R.id.teamAMidName)
    EditText teamAMidView;
    @BindView(R.id.teamBMidName)
    EditText teamBMidView;
    @BindView(R.id.teamAMidNameContainer)
    View teamAMidContainer;
    @BindView(R.id.teamBMidNameContainer)
    View teamBMidContainer;

    public static final String ARG_UNLIMITED_NAME = "unlimitedName";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the state is mandatory; a missing flag reads as false.
        if (getArguments() == null || !getArguments().containsKey(ARG_STATE))
            throw new IllegalStateException("You must provide a game state");

        mGameState = (GameState)getArguments().getSerializable(ARG_STATE);
        mShowMidName = getArguments().getBoolean(ARG_MIDNAME);
        mUnlimitedName = getArguments().getBoolean(ARG_UNLIMITED_NAME);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setView(createView())
                .setTitle(R.string.dialog_game_state_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onOkClick();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);

        final AlertDialog dialog = alertDialogBuilder.create();

        // Keeps the soft keyboard from opening automatically when the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The 600 is in density-independent pixels scaled to pixels: at density 2.0 the
                // window is 1200 pixels wide, and its height wraps the content.
                dialog.getWindow().setLayout((int)(600 * getContext().getResources().getDisplayMetrics().density),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private View createView() {
        View gamestateView = getActivity().getLayoutInflater().inflate(R.layout.dialog_game_state, null);
        // Binding must come before the setText calls below, which would otherwise hit null fields.
        ButterKnife.bind(this, gamestateView);

        teamAView.setText(mGameState.getTeamA());
        teamBView.setText(mGameState.getTeamB());

        teamAMidView.setText(mGameState.getTeamAMid());
        teamBMidView.setText(mGameState.getTeamBMid());

        // Reads the same argument that onCreate stored in mShowMidName.
        if (getArguments().getBoolean(ARG_MIDNAME)) {
            teamAMidContainer.setVisibility(View.VISIBLE);
            teamBMidContainer.setVisibility(View.VISIBLE);
        } else {
            teamAMidContainer.setVisibility(View.GONE);
            teamBMidContainer.setVisibility(View.GONE);
        }

        // Caps typing in the two main team name fields at 8 characters; the mid name fields get no
        // such filter.
        if (!mUnlimitedName) {
            teamAView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
            teamBView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
        }

        return gamestateView;
    }

    /**
     * Called from the positive button, after which the AlertDialog dismisses itself. Cancel has no
     * listener and reports nothing.
     */
    private void onOkClick() {
        String teamA = teamAView.getText().toString();
        String teamB = teamBView.getText().toString();
        String teamAMid = teamAMidView.getText().toString();
        String teamBMid = teamBMidView.getText().toString();

        // Only the four names come from the fields. Scores, round, times, penalties and the side
        // switch are carried over unchanged. Hidden mid names keep their prefilled values.
        GameState newGameState = GameState.builder()
                .teamA(teamA)
                .teamB(teamB)
                .scoreA(mGameState.getScoreA())
                .scoreB(mGameState.getScoreB())
                .round(mGameState.getRound())
                .gameTime(mGameState.getGameTime())
                .breakTime(mGameState.getBreakTime())
                .penaltyA(mGameState.getPenaltyA())
                .penaltyB(mGameState.getPenaltyB())
                .sideSwitched(mGameState.isSideSwitched())
                .teamAMid(teamAMid)
                .teamBMid(teamBMid)
                .build();

        // With the stub still in place, the result is dropped.
        resultListener.onGameStateResult(newGameState);
    }
}
