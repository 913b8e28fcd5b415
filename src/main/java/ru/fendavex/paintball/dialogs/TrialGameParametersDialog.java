/*
 * Dialog fragment where the user picks one trial game, a rule plus two team names, and then either
 * starts it or adds it to the schedule. Values are shown in and read back from the singleParam
 * view. A GameInfoModel set through setGameModel before the view exists is turned into parameters
 * in onCreateView. OK and the sub-dialog start callbacks pass a one-item list to the listener's
 * onSetParameters. Save merges the list into the TrialGameManager schedule and calls
 * onSaveParameters. Each of these paths dismisses only when parameters were obtained.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.TrialGameRuleDao;
import ru.fendavex.paintball.database.models.TrialGameRule;
import ru.fendavex.paintball.game.TrialGameParameters;
import ru.fendavex.paintball.rest.models.GameInfoModel;

public class TrialGameParametersDialog extends DialogFragment {

    @BindView(R.id.singleParam)
    TrialGameParameterView singleParam;

    private static final String PREF_SAVED_STATE = "trial_game_param.saved_state";

    /**
     * onSaveParameters follows Save, after the list is already in the schedule. onSetParameters
     * follows OK or a start chosen in a sub-dialog.
     */
    public interface OnSetParametersListener {
        void onSaveParameters(List<TrialGameParameters> parameters);

        void onSetParameters(List<TrialGameParameters> parameters);
    }

    private static final Logger log = Logger.get(TrialGameParametersDialog.class);

    private OnSetParametersListener mOnSetParametersListener;

    /**
     * Last model shown. It is kept so that onCreateView can fill singleParam when setGameModel ran
     * before the layout was inflated.
     */
    GameInfoModel mModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_trial_game_parameters, container, false);
        ButterKnife.bind(this, view);
        singleParam.setFragmentManager(getFragmentManager());
        if (mModel != null) {
            createAndShowParameters(mModel);
        }
        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.dialog_game_parameters_title);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Uses the given name as a rule name and falls back to the first rule from the DAO when no
     * rule has that name. It returns null only when both lookups find nothing, as with an empty
     * rule table. DAO exceptions reach createAndShowParameters, which logs them.
     */
    private TrialGameParameters createGameParameters(String name, String teamA, String teamB)
            throws Exception {
        TrialGameRule gameRule = new TrialGameRuleDao().findByName(name);
        if (gameRule == null) {
            gameRule = new TrialGameRuleDao().getFirst();
        }
        if (gameRule == null) {
            return null;
        }
        return new TrialGameParameters(gameRule, teamA, teamB);
    }


    /**
     * Adds to the live set returned by the game manager, and a Set keeps each element once by its
     * equals. The start paths pass null, which adds nothing.
     */
    private void saveState(List<TrialGameParameters> parameterList) {
        if (parameterList == null) return;
        Set<TrialGameParameters> schedule = PaintBallApp.getInstance().getTrialGameManager().getSchedule();
        schedule.addAll(parameterList);
    }

    public void setOnSetParametersListener(OnSetParametersListener onSetParametersListener) {
        mOnSetParametersListener = onSetParametersListener;
    }


    /**
     * Choosing a scheduled game only loads it into singleParam. Starting one skips the view,
     * passes the chosen parameters straight to the listener and closes the dialog.
     */
    private ScheduleDialog.OnSelectListener onScheduleSelectListener = new ScheduleDialog.OnSelectListener() {
        @Override
        public void onChooseGame(TrialGameParameters parameters) {
            restoreParameters(parameters);
        }

        @Override
        public void onStartGame(TrialGameParameters parameters) {
            List<TrialGameParameters> parameterList = new ArrayList<>();
            parameterList.add(parameters);

            if (mOnSetParametersListener != null) {
                mOnSetParametersListener.onSetParameters(parameterList);
            }

            saveState(null);
            dismiss();
        }
    };


    /**
     * Both callbacks load the model's division and team names. Starting then runs the OK path,
     * which reads the values back out of singleParam.
     */
    private TournamentDialog.OnSelectListener onTournamentSelectListener =
            new TournamentDialog.OnSelectListener() {


                @Override
                public void onChooseGame(GameInfoModel model) {
                    createAndShowParameters(model);
                }

                @Override
                public void onStartGame(GameInfoModel model) {
                    createAndShowParameters(model);
                    TrialGameParametersDialog.this.okClick();
                }
            };


    @OnClick(R.id.schedule_button)
    void onScheduleClick() {
        ScheduleDialog dialog = new ScheduleDialog();
        dialog.setOnSelectListener(onScheduleSelectListener);
        dialog.show(getFragmentManager(), "schedule_dialog");
    }


    /**
     * While singleParam yields no parameters, nothing is passed on and the dialog stays open.
     */
    @OnClick(R.id.ok_button)
    void okClick() {
        List<TrialGameParameters> parameterList = createParameters();
        if (parameterList != null) {
            if (mOnSetParametersListener != null) {
                mOnSetParametersListener.onSetParameters(parameterList);
            }
            saveState(null);
            dismiss();
        }
    }


    /**
     * Adds the parameters to the schedule without starting a game. While singleParam yields no
     * parameters, nothing happens and the dialog stays open.
     */
    @OnClick(R.id.save_button)
    void onSaveClick() {
        List<TrialGameParameters> parameterList = createParameters();
        if (parameterList != null) {
            saveState(parameterList);
            if (mOnSetParametersListener != null) {
                mOnSetParametersListener.onSaveParameters(parameterList);
            }
            dismiss();
        }
    }


    @OnClick(R.id.cancel_button)
    void onCancelClick() {
        dismiss();
    }


    /**
     * Wraps singleParam's current parameters in a one-item list. It returns null when there are
     * none, and both buttons treat that as nothing to do.
     */
    private List<TrialGameParameters> createParameters() {
        TrialGameParameters parameters = this.singleParam.getGameParameters();
        if (parameters == null) return null;
        List<TrialGameParameters> parameterList = new ArrayList<>();
        parameterList.add(parameters);
        return parameterList;
    }


    private void restoreParameters(List<TrialGameParameters> parameterList) {
        restoreParameters(parameterList.get(0));
    }


    private void restoreParameters(TrialGameParameters parameters) {
        singleParam.setGameParameters(parameters);
    }


    public void setGameModel(GameInfoModel model) {
        mModel = model;
    }

    /**
     * Stores the model first so that a later onCreateView can reuse it. The division is used as
     * the rule name. Any exception from the lookup is only logged, and singleParam is then left
     * unchanged.
     */
    private void createAndShowParameters(GameInfoModel model) {
        mModel = model;
        try {
            restoreParameters(createGameParameters(
                    model.getDivision(), model.getTeamA(), model.getTeamB()));
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }


}
