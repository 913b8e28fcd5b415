/*
 * Dialog fragment that sets the parameters of one flag game around a single FlagGameParameterView.
 * A GameInfoModel, given through setGameModel or a tournament selection, preselects the rule named
 * by its division along with both team names. The same model later stamps game, tournament,
 * division, field and round data onto the result. OK validates the view, passes a one-element list
 * to the listener, clears the saved-state preference and closes. Cancel only closes.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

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
import ru.fendavex.paintball.database.dao.FlagGameRuleDao;
import ru.fendavex.paintball.database.models.FlagGameRule;
import ru.fendavex.paintball.game.FlagGameParameters;
import ru.fendavex.paintball.rest.models.GameInfoModel;

public class FlagGameParametersDialog extends DialogFragment{

    private static final Logger log = Logger.get(FlagGameParametersDialog.class);

    /**
     * Key in the default shared preferences under which the parameters are kept as JSON.
     */
    private static final String PREF_SAVED_STATE = "flag_game_param.saved_state";

    public interface OnSetParametersListener{
        void onSetParameters(List<FlagGameParameters> parameters);
    }

    @BindView(R.id.singleParam) FlagGameParameterView singleParam;

    GameInfoModel mModel;

    private OnSetParametersListener mOnSetParametersListener;

    /**
     * Choosing a game only fills the inputs. Starting a game fills them and confirms at once, as
     * if OK were pressed.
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

    public FlagGameParametersDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.dialog_flag_game_parameters, container, false);
        ButterKnife.bind(this, view);

        // The parameter view needs a fragment manager to open the new-rule dialog, so it gets this
        // fragment's.
        singleParam.setFragmentManager(getFragmentManager());

        // A model stored before the view existed is applied here, since createAndShowParameters
        // writes into singleParam.
        if(mModel != null)
            createAndShowParameters(mModel);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The base dialog is discarded. A styled AppCompatDialog is returned, and DialogFragment
        // places the view from onCreateView into it.
        super.onCreateDialog(savedInstanceState);

        final AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.dialog_game_parameters_title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Fixed width of 600dp, height wraps the content
                float density = getContext().getResources().getDisplayMetrics().density;
                // The width is 600 dp converted to pixels, for example 1200 px at density 2.0. It
                // is set once the dialog is shown.
                dialog.getWindow().setLayout((int) (600 * density), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        return  dialog;
    }

    private FlagGameParameters createGameParameters(String divisionName, String teamAName, String teamBName) throws Exception {
        // Uses the rule named by the division, falls back to the first rule, and returns null when
        // there are no rules.
        FlagGameRule rule = new FlagGameRuleDao().findByName(divisionName);
        if(rule == null)
            rule = new FlagGameRuleDao().getFirst();
        if(rule == null)
            return null;
        return new FlagGameParameters(rule,
                teamAName, teamBName);
    }

    /**
     * null removes the stored entry. Otherwise the list is serialized to JSON with Gson.
     */
    private void saveState(List<FlagGameParameters> parameters){
        if(parameters == null){
            PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .edit()
                    .remove(PREF_SAVED_STATE)
                    .apply();
        }
        else{
            PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .edit()
                    .putString(PREF_SAVED_STATE, new Gson().toJson(parameters))
                    .apply();
        }
    }

    public void setOnSetParametersListener(OnSetParametersListener listener){
        mOnSetParametersListener = listener;
    }

    @OnClick(R.id.ok_button)
    void okClick(){
        List<FlagGameParameters> list = createParameters();
        // null means validation failed, and the dialog stays open showing the errors.
        if(list != null){
            if(mOnSetParametersListener != null)
                mOnSetParametersListener.onSetParameters(list);
            saveState(null);
            dismiss();
        }
    }

    private List<FlagGameParameters> createParameters(){
        FlagGameParameters parameters = singleParam.getGameParameters();
        if(parameters == null)
            return null;
        List<FlagGameParameters> list = new ArrayList<>();
        list.add(parameters);
        // The object is already in the list, so these setters change the entry the listener
        // receives.
        if(mModel != null){
            parameters.setGameId(mModel.getGameId());
            parameters.setTourId(mModel.getTournamentCode());
            parameters.setDivisionName(mModel.getDivision());
            parameters.setFieldName(mModel.getField());
            parameters.setRoundName(mModel.getRound());
        }
        return list;
    }

    private void restoreParameters(List<FlagGameParameters> parameters){
        // Uses only the first element and throws on an empty list.
        restoreParameters(parameters.get(0));
    }

    private void restoreParameters(FlagGameParameters parameter){
            singleParam.setGameParameters(parameter);
    }

    @OnClick(R.id.cancel_button)
    void onCancelClick(){
        dismiss();
    }

    private void createAndShowParameters(GameInfoModel model){
        mModel = model;
        try {
            // Any exception from the lookup or from filling the view is logged by message only and
            // not rethrown.
            restoreParameters(createGameParameters(model.getDivision(), model.getTeamA(), model.getTeamB()));
        }
        catch(Exception ex){
            log.error(ex.getMessage());
        }
    }

    /**
     * Only stores the model. The view is filled from it in onCreateView, so a call after that
     * point only affects the values stamped by createParameters.
     */
    public void setGameModel(GameInfoModel model){
        mModel = model;
    }
}
