/*
 * Dialog fragment wrapping one AttackGameParameterView. A GameInfoModel, given through
 * setGameModel or picked in the tournament dialog, prefills team names and looks up a rule by the
 * model's division name. On OK the view's validated parameters are enriched with the model's game,
 * tournament, division, field and round, delivered in a one-element list to the listener, the
 * saved-state preference is cleared, and the dialog closes. The dialog window is sized to 600 dp
 * wide once shown.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.AttackGameRuleDao;
import ru.fendavex.paintball.database.models.AttackGameRule;
import ru.fendavex.paintball.game.AttackGameParameters;
import ru.fendavex.paintball.rest.models.GameInfoModel;

public class AttackGameParametersDialog extends DialogFragment {
    /**
     * Preference key under which a JSON array of parameters is stored in the default shared
     * preferences.
     */
    private static final String PREF_SAVED_STATE = "attack_game_param.saved_state";
    private static final Logger log = Logger.get(AttackGameParametersDialog.class);

    @BindView(R.id.singleParam) AttackGameParameterView singleParam;
    private OnSetParametersListener mOnSetParametersListener;

    /**
     * May be set before the view exists; onCreateView applies it once singleParam is bound.
     */
    GameInfoModel mModel;

    /**
     * onChooseGame only fills the form, while onStartGame also confirms it at once, as if OK were
     * pressed.
     */
    private TournamentDialog.OnSelectListener onTournamentSelectListener = new TournamentDialog.OnSelectListener() {
        @Override
        public void onChooseGame(GameInfoModel model) {
            createAndShowParameters(model);
        }

        @Override
        public void onStartGame(GameInfoModel model) {
            createAndShowParameters(model);
            okClick();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_attack_game_parameters, container, false);
        ButterKnife.bind(this, view);

        // Lets the embedded view open the rule editor from its spinner.
        singleParam.setFragmentManager(getFragmentManager());
        if(mModel != null) {
            createAndShowParameters(mModel);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is built and discarded; the returned dialog is an AppCompatDialog with
        // its own style.
        super.onCreateDialog(savedInstanceState);
        final Dialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.dialog_game_parameters_title);
        // Only the OK and Cancel buttons close the dialog, not a tap outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                // Converts 600 dp to pixels, e.g. density 2.0 gives 1200 px; height wraps the
                // content.
                int width = (int) (600 * metrics.density);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

         return dialog;
    }

    /**
     * Looks up the rule named after the division, falls back to the first rule, and returns null
     * only when no rule exists. Example: division "Pro" with no rule of that name uses the first
     * rule.
     */
    private AttackGameParameters createGameParameters(String divisionName, String team1Name, String team2Name) throws Exception {
        AttackGameRuleDao dao = new AttackGameRuleDao();
        AttackGameRule rule = dao.findByName(divisionName);
        if (rule == null) {
            rule = new AttackGameRuleDao().getFirst();
        }

        if (rule == null) {
            return null;
        }
        return new AttackGameParameters(rule, team1Name, team2Name);
    }

    /**
     * Null removes the key; otherwise the list is stored as Gson JSON. apply writes
     * asynchronously.
     */
    private void saveState(List<AttackGameParameters> attackGameParametersList) {
        if (attackGameParametersList == null) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .remove(PREF_SAVED_STATE).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString(PREF_SAVED_STATE, new Gson().toJson(attackGameParametersList)).apply();
        }
    }

    public void setOnSetParametersListener(OnSetParametersListener listener) {
        mOnSetParametersListener = listener;
    }

    public interface OnSetParametersListener {
        void onSetParameters(List<AttackGameParameters> list);
    }

    /**
     * When validation fails nothing happens, so the dialog stays open with the view's errors
     * showing; the listener is optional.
     */
    @OnClick(R.id.ok_button)
    void okClick() {
        List<AttackGameParameters> gameParametersList = createParameters();
        if (gameParametersList != null) {
            if (mOnSetParametersListener != null) {
                mOnSetParametersListener.onSetParameters(gameParametersList);
            }
            saveState(null);
            dismiss();
        }
    }

    @OnClick(R.id.cancel_button)
    void onCancelClick() {
        dismiss();
    }

    /**
     * Returns null when the view rejects its input. The model's tournament code is stored as
     * tourId, alongside the game id, division, field and round.
     */
    private List<AttackGameParameters> createParameters() {
        AttackGameParameters gameParameters = singleParam.getGameParameters();
        if (gameParameters == null) {
            return null;
        }
        List<AttackGameParameters> list = new ArrayList<>();
        list.add(gameParameters);
        if(mModel != null) {
            gameParameters.setGameId(mModel.getGameId());
            gameParameters.setTourId(mModel.getTournamentCode());
            gameParameters.setDivisionName(mModel.getDivision());
            gameParameters.setFieldName(mModel.getField());
            gameParameters.setRoundName(mModel.getRound());
        }
        return list;
    }

    /**
     * Requires a non-empty list and restores only its first element.
     */
    private void restoreParameters(List<AttackGameParameters> list) {
        restoreParameters(list.get(0));
    }

    private void restoreParameters(AttackGameParameters attackGameParameters) {
        singleParam.setGameParameters(attackGameParameters);
    }

    /**
     * Storing the model first means a later createParameters attaches its ids even if the lookup
     * below throws. Errors are logged by message and the form is left as it was.
     */
    private void createAndShowParameters(GameInfoModel model) {
        mModel = model;

        try {
            AttackGameParameters attackGameParameters = createGameParameters(
                    model.getDivision(),
                    model.getTeamA(),
                    model.getTeamB());
            restoreParameters(attackGameParameters);
        } catch (Exception ex) {
            log.error(ex.getMessage());
        }
    }

    /**
     * Only stores the model; it reaches the form when onCreateView runs.
     */
    public void setGameModel(GameInfoModel model) {
        mModel = model;
    }
}
