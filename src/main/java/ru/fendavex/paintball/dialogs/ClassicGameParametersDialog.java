/*
 * A dialog fragment that wraps a single ClassicGameParameterView and hands the entered parameters
 * to a listener as a one-element list. A tournament game can be given before showing
 * (setGameModel) or picked through TournamentDialog. In both cases createAndShowParameters finds a
 * rule named after the game's division, falling back to the first rule, and fills in the team
 * names. On OK, the game's ids and names are copied into the parameters, the listener is called,
 * the saved-state preference is cleared and the dialog closes. A failed validation leaves the
 * dialog open.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import ru.fendavex.paintball.database.dao.ClassicGameRuleDao;
import ru.fendavex.paintball.database.models.ClassicGameRule;
import ru.fendavex.paintball.game.ClassicGameParameters;
import ru.fendavex.paintball.rest.models.GameInfoModel;

public class ClassicGameParametersDialog extends DialogFragment {

    private static final Logger log = Logger.get(ClassicGameParametersDialog.class);

    @BindView(R.id.singleParam)
    ClassicGameParameterView singleParam;

    /**
     * The tournament game being played, or null for a manual game; when set before onCreateView,
     * the form is prefilled from it.
     */
    GameInfoModel mModel;

    public interface OnSetParametersListener {
        void onSetParameters(List<ClassicGameParameters> parameters);
    }

    private OnSetParametersListener mOnSetParametersListener;

    /**
     * Preference key under which saveState keeps the parameter list as JSON.
     */
    private static final String PREF_SAVED_STATE = "classic_game_param.saved_state";

    /**
     * Choosing a game only prefills the form. Starting a game prefills it and runs okClick at
     * once, which closes the dialog if validation passes.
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

    /**
     * A null list removes the key; any other list is stored as a Gson JSON string through an
     * asynchronous apply.
     */
    private void saveState(List<ClassicGameParameters> parameterList) {
        if (parameterList == null) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove(PREF_SAVED_STATE).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(PREF_SAVED_STATE, new Gson().toJson(parameterList)).apply();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_classic_game_parameters, container, false);
        ButterKnife.bind(this, rootView);
        // The embedded view needs the fragment manager to open the rule editor from its "new rule"
        // item.
        singleParam.setFragmentManager(getFragmentManager());

        // Handles a model given through setGameModel before the view existed.
        if (mModel != null) {
            createAndShowParameters(mModel);
        }

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Returns an AppCompatDialog in DialogFragmentStyle. Because touches outside it do not
        // cancel it, it closes only through its buttons.
        Dialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.dialog_game_parameters_title);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Looks up the rule by the given name first, then falls back to the first rule. It returns
     * null only when no rule is found either way. For example, division "Pro" with no rule named
     * "Pro" gets the first rule.
     */
    private ClassicGameParameters createGameParameters(String result, String team1Name, String team2Name) throws Exception {
        ClassicGameRuleDao dao = new ClassicGameRuleDao();
        ClassicGameRule rule = dao.findByName(result);
        if (rule == null) {
            rule = dao.getFirst();
        }
        if (rule == null) return null;

        return new ClassicGameParameters(rule, team1Name, team2Name);
    }

    public void setOnSetParametersListener(OnSetParametersListener listener) {
        mOnSetParametersListener = listener;
    }

    @OnClick(R.id.ok_button)
    void okClick() {
        // A null list means the embedded view rejected the input and already showed an error, so
        // nothing else happens.
        List<ClassicGameParameters> parameterList = createParameters();

        if (parameterList != null) {
            if (mOnSetParametersListener != null) {
                mOnSetParametersListener.onSetParameters(parameterList);
            }

            saveState(null);

            dismiss();
        }
    }

    private List<ClassicGameParameters> createParameters() {
        ClassicGameParameters parameters = singleParam.getGameParameters();
        if (parameters == null) {
            return null;
        }

        // Copies the game's id, tournament code, division, field and round into the parameters,
        // linking the played game to that tournament game.
        if (mModel != null) {
            parameters.setGameId(mModel.getGameId());
            parameters.setTourId(mModel.getTournamentCode());
            parameters.setDivisionName(mModel.getDivision());
            parameters.setFieldName(mModel.getField());
            parameters.setRoundName(mModel.getRound());
        }

        List<ClassicGameParameters> parameterList = new ArrayList<>();
        parameterList.add(parameters);
        return parameterList;
    }

    private void restoreParameters(List<ClassicGameParameters> parameterList) {
        // Uses only the first element, so the list must hold at least one item.
        restoreParameters(parameterList.get(0));
    }

    private void restoreParameters(ClassicGameParameters parameters) {
        singleParam.setGameParameters(parameters);
    }

    @OnClick(R.id.choose_button)
    void onChooseClick() {
        TournamentDialog dialog = new TournamentDialog();
        dialog.setOnSelectListener(onTournamentSelectListener);
        dialog.show(getFragmentManager(), "tournament_dialog");
    }

    @OnClick(R.id.cancel_button)
    void onCancelClick() {
        dismiss();
    }

    private void createAndShowParameters(GameInfoModel model) {
        // The model is stored before the lookup, so a later OK still copies its ids even if the
        // lookup fails. Any exception while building or showing the parameters is only logged.
        mModel = model;
        try {
            ClassicGameParameters parameters = createGameParameters(model.getDivision(), model.getTeamA(), model.getTeamB());
            restoreParameters(parameters);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    public void setGameModel(GameInfoModel model) {
        mModel = model;
    }

}
