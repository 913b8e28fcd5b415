/*
 * Lets the user set up one game, or two games played as a pair, before they start. Two
 * GameParameterView forms share the screen, and the second is shown only in dual mode. A loader
 * supplies game rules to both forms. Its first result applies the saved form state, then any
 * tournament game set with setGameModel or picked in TournamentDialog. OK validates the forms,
 * hands one or two GameParameters to the listener, clears the saved state and closes; Save stores
 * the form as JSON in shared preferences and closes; Cancel just closes.
 */
package ru.fendavex.paintball.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.game.GameParameters;
import ru.fendavex.paintball.loaders.BaseLoader;
import ru.fendavex.paintball.rest.models.GameInfoModel;

public class GameParametersDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<GameRule>> {
    private final static Logger log = Logger.get(GameParametersDialog.class);
    /**
     * Preference key that holds a JSON list of one or two GameParameters. Save writes it and OK
     * removes it.
     */
    private static final String PREF_SAVED_STATE = "game_param.saved_state";

    @BindView(R.id.dualParam)
    GameParameterView dualParam;
    @BindView(R.id.singleParam)
    GameParameterView singleParam;
    @BindView(R.id.gameType)
    RadioGroup radioGroup;

    private OnSetParametersListener mOnSetParametersListener;

    public interface OnSetParametersListener {
        void onSetParameters(List<GameParameters> parameters);
    }

    /**
     * Tournament game whose ids, names, logos and roster ids createParameters copies into the
     * parameters. It stays null unless setGameModel or a tournament choice has set it.
     */
    GameInfoModel mModel;

    /**
     * Stays false until the first rule load after onCreateView. onResume restarts the loader but
     * does not reset this flag, so coming back to the dialog does not overwrite the user's edits
     * with the saved state.
     */
    private boolean mStateApplied;

    /**
     * Choosing a game only fills the forms. Starting a game fills them and then runs the OK path
     * at once, which still stops if validation fails.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_parameters, container, false);
        ButterKnife.bind(this, view);
        // Both forms need the manager so their rule adapters can open the rule editor.
        singleParam.setFragmentManager(this.getFragmentManager());
        dualParam.setFragmentManager(this.getFragmentManager());

        // Single mode is the default, and the listener below shows the dual form only while
        // rbDualGame is checked.
        radioGroup.check(R.id.rbSingleGame);
        dualParam.setVisibility(View.GONE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dualParam.setVisibility((checkedId == R.id.rbDualGame) ? View.VISIBLE : View.GONE);
            }
        });

        // Any failure in this early pass is logged by createAndShowParameters. onLoadFinished
        // applies the model again once the rules exist.
        if (mModel != null)
            createAndShowParameters(mModel);

        // Reset for each new view, so the next rule load applies the saved state and the model to
        // these forms.
        mStateApplied = false;
        // Loader 0 is restarted rather than initialised, so a fresh query runs each time the view
        // is created.
        getLoaderManager().restartLoader(0, null, this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.dialog_game_parameters_title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialogInterface -> {
            // Converts a width of 650 density-independent pixels to pixels, for example 1300 at
            // density 2.0; the height follows the content.
            float density = getContext().getResources().getDisplayMetrics().density;
            dialog.getWindow().setLayout((int) (density * 650.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        });
        // Lets the window shrink when the keyboard opens, so the fields stay reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the rules on every resume, so both spinners show rules stored while the dialog
        // was in the background.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Picks the rule matching the division name, falls back to the first stored rule, then to the
     * first demo rule. A division that matches nothing, or an empty database, still yields a rule.
     */
    private GameParameters createGameParameters(String divisionName, String team1Name, String team2Name, String team1FullName, String team2FullName) {
        GameRule base = new GameRuleDao().findByName(divisionName);
        if (base == null) base = new GameRuleDao().getFirst();
        if (base == null)
            base = new GameRuleDao().getDemoList().get(0);

        return new GameParameters(base, team1Name, team2Name, team1FullName, team2FullName);
    }

    private GameParameters createGameParameters(String divisionName, String team1Name, String team2Name) {
        return createGameParameters(divisionName, team1Name, team2Name, null, null);
    }

    private void loadSavedState() {
        try {
            String jsonString = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(GameParametersDialog.PREF_SAVED_STATE, null);
            if (jsonString != null) {
                // The TypeToken keeps the element type, so Gson builds GameParameters objects
                // rather than maps.
                Type type = new TypeToken<List<GameParameters>>() {}.getType();
                Gson gson = new Gson();
                List<GameParameters> params = gson.fromJson(jsonString, type);
                if (params != null) {
                    restoreParameters(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list removes the key. apply writes in the background, so the dialog can close
     * straight away.
     */
    private void saveState(List<GameParameters> parameters) {
        if (parameters == null) {
            PreferenceManager.getDefaultSharedPreferences(PaintBallApp.getContext())
                    .edit()
                    .remove(GameParametersDialog.PREF_SAVED_STATE)
                    .apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(PaintBallApp.getContext())
                    .edit()
                    .putString(GameParametersDialog.PREF_SAVED_STATE, new Gson().toJson(parameters))
                    .apply();
        }
    }

    public void setOnSetParametersListener(OnSetParametersListener listener) {
        mOnSetParametersListener = listener;
    }

    @OnClick(R.id.ok_button)
    void okClick() {
        List<GameParameters> parameters = createParameters();
        if (parameters != null) {
            if (mOnSetParametersListener != null) {
                mOnSetParametersListener.onSetParameters(parameters);
            }
            saveState(null);
            dismiss();
        }
    }

    /**
     * The single form is checked first, and its result is always the first entry. The dual form is
     * read only in dual mode and becomes the second entry. Teams A and B of the model go to the
     * first game; teams C and D go to the second, with the dual id, division and round. Returns
     * null as soon as either form fails.
     */
    private List<GameParameters> createParameters() {
        GameParameters params = singleParam.getGameParameters();
        if (params == null) return null;

        List<GameParameters> parameters = new ArrayList<>();
        parameters.add(params);

        if (this.mModel != null) {
            params.setGameId(this.mModel.getGameId());
            params.setTourId(this.mModel.getTournamentCode());
            params.setDivisionName(this.mModel.getDivision());
            params.setFieldName(this.mModel.getField());
            params.setRoundName(this.mModel.getRound());
            params.setOvertimeEnabled(this.mModel.isOvertimeEnabledA());
            params.setTeam1FullName(this.mModel.getTeamAFullName());
            params.setTeam2FullName(this.mModel.getTeamBFullName());
            params.setTeam1Logo(this.mModel.getTeamALogo());
            params.setTeam2Logo(this.mModel.getTeamBLogo());
            params.setTeam1RosterId(this.mModel.getTeamARosterID());
            params.setTeam2RosterId(this.mModel.getTeamBRosterID());
        }

        if (radioGroup.getCheckedRadioButtonId() == R.id.rbDualGame) {
            GameParameters dualParams = dualParam.getGameParameters();
            if (dualParams == null) return null;
            dualParams.setDual(true);
            if (this.mModel != null) {
                dualParams.setGameId(this.mModel.getDualId());
                dualParams.setTourId(this.mModel.getTournamentCode());
                dualParams.setDivisionName(this.mModel.getDual_division());
                dualParams.setFieldName(this.mModel.getField());
                dualParams.setRoundName(this.mModel.getDual_round());
                dualParams.setOvertimeEnabled(this.mModel.isOvertimeEnabledB());
                dualParams.setTeam1FullName(this.mModel.getTeamCFullName());
                dualParams.setTeam2FullName(this.mModel.getTeamDFullName());
                dualParams.setTeam1Logo(this.mModel.getTeamCLogo());
                dualParams.setTeam2Logo(this.mModel.getTeamDLogo());
                dualParams.setTeam1RosterId(this.mModel.getTeamCRosterID());
                dualParams.setTeam2RosterId(this.mModel.getTeamDRosterID());
            }
            parameters.add(dualParams);
        }

        return parameters;
    }

    /**
     * Expects at least one entry; a second entry switches the dialog to dual mode.
     */
    private void restoreParameters(List<GameParameters> parameters) {
        GameParameters gameParameters1 = parameters.get(0);
        GameParameters gameParameters2 = parameters.size() > 1 ? parameters.get(1) : null;

        restoreParameters(gameParameters1, gameParameters2);
    }

    /**
     * A null second entry selects single mode. Checking rbDualGame also makes the dual
     * form visible through the listener.
     */
    private void restoreParameters(GameParameters gameParameters1, GameParameters gameParameters2) {
        singleParam.setGameParameters(gameParameters1);
        if (gameParameters2 != null) {
            radioGroup.check(R.id.rbDualGame);
            dualParam.setGameParameters(gameParameters2);
        } else {
            radioGroup.check(R.id.rbSingleGame);
        }
    }

    @OnClick(R.id.save_button)
    void onSaveClick() {
        List<GameParameters> parameters = createParameters();
        if (parameters != null) {
            saveState(parameters);
        }
        dismiss();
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

    /**
     * Builds the games from the model and shows them, adding a dual game only when the model has a
     * dual division. Errors are logged, and the forms keep whatever was filled before the failure.
     */
    private void createAndShowParameters(GameInfoModel model) {
        mModel = model;
        try {
            GameParameters gameParameters1 = createGameParameters(model.getDivision(), model.getTeamA(), model.getTeamB(), model.getTeamAFullName(), model.getTeamBFullName());
            GameParameters gameParameters2 = null;
            if (model.getDual_division() != null) {
                gameParameters2 = createGameParameters(model.getDual_division(), model.getTeamC(), model.getTeamD(), model.getTeamCFullName(), model.getTeamDFullName());
            }
            restoreParameters(gameParameters1, gameParameters2);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Takes effect in onCreateView and again after the first rule load.
     */
    public void setGameModel(GameInfoModel model) {
        mModel = model;
    }

    @Override
    public Loader<List<GameRule>> onCreateLoader(int id, Bundle args) {
        // BaseLoader is given a GameRuleDao together with the deleted = 0 condition and the
        // game_rule_name column.
        return new BaseLoader<>(getActivity(), new GameRuleDao(), "deleted = 0", "game_rule_name");
    }

    @Override
    public void onLoadFinished(Loader<List<GameRule>> loader, List<GameRule> data) {
        // In demo mode each form gets its own demo list, and the loaded rules are ignored.
        singleParam.update( PrefUtils.isDemoMode(getContext()) ? new GameRuleDao().getDemoList() : data);
        dualParam.update( PrefUtils.isDemoMode(getContext()) ? new GameRuleDao().getDemoList() : data);

        // Applied again here, once per view, because setGameParameters needs the rule adapter that
        // update has just built. Saved state comes first, so a tournament model set through
        // setGameModel overrides it.
        if (mStateApplied) return;
        mStateApplied = true;
        loadSavedState();
        if (mModel != null)
            createAndShowParameters(mModel);
    }

    @Override
    public void onLoaderReset(Loader<List<GameRule>> loader) {

    }
}
