/*
 * Shows a dialog fragment holding two UltimateGameParameterView blocks: one for the single game
 * and one for the dual game, which is visible only while the dual radio button is checked. On OK
 * it hands the validated parameter list to an OnSetParametersListener. When the view is created it
 * restores the last saved state from shared preferences, stored as JSON. Then, if a GameInfoModel
 * was given, it overwrites the blocks from that model and chooses each rule by division name. A
 * loader over non-deleted rules refreshes both blocks when it finishes, and onResume does the
 * same. OK removes the saved state and closes the dialog, while cancel only closes it.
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
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.UltimateGameRuleDao;
import ru.fendavex.paintball.database.models.UltimateGameRule;
import ru.fendavex.paintball.game.UltimateGameParameters;
import ru.fendavex.paintball.loaders.BaseLoader;
import ru.fendavex.paintball.rest.models.GameInfoModel;

public class UltimateGameParametersDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<UltimateGameRule>> {
    
    private static final Logger log = Logger.get(UltimateGameParametersDialog.class);
    /**
     * Key under which the parameter list is stored as a JSON string.
     */
    private static final String PREF_SAVED_STATE = "ultimate_game_param.saved_state";

    @BindView(R.id.singleParam)
    UltimateGameParameterView singleParam;
    @BindView(R.id.dualParam)
    UltimateGameParameterView dualParam;
    @BindView(R.id.gameType)
    RadioGroup radioGroup;

    private OnSetParametersListener mOnSetParametersListener;
    /**
     * Set by setGameModel before the view exists, or by createAndShowParameters. onCreateView uses
     * it to fill the blocks.
     */
    GameInfoModel mModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_ultimate_game_parameters, container, false);
        ButterKnife.bind(this, view);

        // Both blocks need a FragmentManager so that their new-rule action can show a dialog.
        singleParam.setFragmentManager(getFragmentManager());
        dualParam.setFragmentManager(getFragmentManager());

        // Starts in single-game mode with the selector and the dual block hidden. The listener
        // below is attached before any restore, so a later check of rbDualGame makes dualParam
        // visible.
        radioGroup.check(R.id.rbSingleGame);
        radioGroup.setVisibility(View.GONE);
        dualParam.setVisibility(View.GONE);
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Only visibility changes here; dualParam keeps its contents while hidden.
                        dualParam.setVisibility(i == R.id.rbDualGame ? View.VISIBLE : View.GONE);
                    }
                });

        // Saved state is applied first and a given model second, so the model's values win.
        loadSavedState();

        if (mModel != null) {
            createAndShowParameters(mModel);
        }

        // restartLoader with id 0 discards any earlier loader, so the rule list is loaded again
        // each time the view is created.
        getLoaderManager().restartLoader(0, null, this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass dialog is created but not returned; the AppCompatDialog below, with the
        // app's style, is what the fragment shows.
        super.onCreateDialog(savedInstanceState);
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.DialogFragmentStyle);
        dialog.setTitle(R.string.dialog_game_parameters_title);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Sets the width to 600 dp converted to pixels; with a density of 2.0, for
                // example, the window is 1200 px wide and as tall as its content.
                float scale = getContext().getResources().getDisplayMetrics().density;
                int width = (int) (600 * scale);
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both blocks reload the rule list each time the dialog resumes.
        singleParam.update();
        dualParam.update();
    }

    private UltimateGameParameters createGameParameters(String gameRuleName, String team1Name, String team2Name, String teamAFullName, String teamBFullName) {

        // Tries three sources in turn: the rule named gameRuleName, then the first stored rule,
        // then the first demo rule.
        UltimateGameRule gameRule = new UltimateGameRuleDao().findByName(gameRuleName);

        if (gameRule == null) {
            gameRule = new UltimateGameRuleDao().getFirst();
        }
        if (gameRule == null) {
            // get(0) throws if the demo list is empty. createAndShowParameters catches and logs
            // that exception.
            gameRule = new UltimateGameRuleDao().getDemoList().get(0);
        }

        return new UltimateGameParameters(gameRule, team1Name, team2Name);
    }

    private UltimateGameParameters createGameParameters(String gameRuleName, String team1Name, String team2Name) {
        return createGameParameters(gameRuleName, team1Name, team2Name, null, null);
    }

    private void loadSavedState() {

        try {

            // If the key is missing the result is null, and nothing is restored.
            String stringState = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(PREF_SAVED_STATE, null);
            if (stringState != null) {
                Type listType = new TypeToken<List<UltimateGameParameters>>(){}.getType();
                // The TypeToken keeps the generic element type, so Gson builds
                // UltimateGameParameters objects rather than maps.
                List<UltimateGameParameters> parameters = new Gson().fromJson(stringState, listType);
                if (parameters != null) {
                    // An empty list would throw in restoreParameters at get(0). The catch below
                    // swallows that and any JSON error, leaving the default blocks shown.
                    restoreParameters(parameters);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveState(List<UltimateGameParameters> gameParametersList) {

        // Null removes the key, so the next dialog starts from defaults. Otherwise the list is
        // written as JSON.
        if (gameParametersList == null) {
            PreferenceManager.getDefaultSharedPreferences(PaintBallApp.getContext()).edit().remove(PREF_SAVED_STATE).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(PaintBallApp.getContext()).edit().putString(PREF_SAVED_STATE, new Gson().toJson(gameParametersList)).apply();
        }
    }

    public void setOnSetParametersListener(OnSetParametersListener l) {
        mOnSetParametersListener = l;
    }

    /**
     * Choosing a tournament game fills the blocks. Starting one also submits at once through
     * okClick, which keeps the dialog open if validation fails.
     */
    private TournamentDialog.OnSelectListener onTournamentSelectListener = new TournamentDialog.OnSelectListener() {
        @Override
        public void onChooseGame(GameInfoModel gameInfoModel) {
            createAndShowParameters(gameInfoModel);
        }

        @Override
        public void onStartGame(GameInfoModel gameInfoModel) {
            createAndShowParameters(gameInfoModel);
            okClick();
        }
    };

    @OnClick(R.id.ok_button)
    void okClick() {
        // A null list means a block failed validation and has already shown its error, so the
        // dialog stays open.
        List<UltimateGameParameters> gameParametersList = createParameters();
        if (gameParametersList != null) {
            if (mOnSetParametersListener != null) mOnSetParametersListener.onSetParameters(gameParametersList);
            // The saved state is removed only after a list was produced and passed on.
            saveState(null);
            dismiss();
        }
    }

    /**
     * singleParam is always read, and dualParam too when rbDualGame is checked. The list is null
     * if any shown block is invalid.
     */
    private List<UltimateGameParameters> createParameters() {

        UltimateGameParameters singleGameParameters = singleParam.getGameParameters();
        if (singleGameParameters == null) return null;

        List<UltimateGameParameters> gameParametersList = new ArrayList<>();
        gameParametersList.add(singleGameParameters);

        if (radioGroup.getCheckedRadioButtonId() == R.id.rbDualGame) {
            UltimateGameParameters dualGameParameters = dualParam.getGameParameters();
            if (dualGameParameters == null) return null;
            gameParametersList.add(dualGameParameters);
        }

        return gameParametersList;
    }

    private void restoreParameters(List<UltimateGameParameters> list)  {
        // Index 0 holds the single game and index 1, if present, the dual game. Any further
        // entries are ignored.
        restoreParameters(list.get(0), list.size() > 1 ? list.get(1) : null);
    }

    private void restoreParameters(UltimateGameParameters singleParameters, UltimateGameParameters dualParameters) {

        singleParam.setGameParameters(singleParameters);

        if (dualParameters != null) {
            // Checking a radio button fires the change listener, which shows or hides dualParam to
            // match.
            radioGroup.check(R.id.rbDualGame);
            dualParam.setGameParameters(dualParameters);
        } else {
            radioGroup.check(R.id.rbSingleGame);
        }
    }

    @OnClick(R.id.cancel_button)
    void onCancelClick() {
        dismiss();
    }

    private void createAndShowParameters(GameInfoModel gameInfoModel) {

        // Kept so that onCreateView applies the model again if the view is rebuilt.
        mModel = gameInfoModel;

        try {
            // The dual block is filled only when the model has a dual division; otherwise the
            // dialog switches back to single mode.
            restoreParameters(
                    createGameParameters(gameInfoModel.getDivision(), gameInfoModel.getTeamA(), gameInfoModel.getTeamB(), gameInfoModel.getTeamAFullName(), gameInfoModel.getTeamBFullName()),
                    gameInfoModel.getDual_division() != null ? createGameParameters(gameInfoModel.getDual_division(), gameInfoModel.getTeamC(), gameInfoModel.getTeamD(), gameInfoModel.getTeamCFullName(), gameInfoModel.getTeamDFullName()) : null
            );
        } catch (Exception e) {
            // Only the message is logged. Blocks already filled before the failure keep their new
            // values.
            log.error(e.getMessage());
        }
    }

    /**
     * Has an effect only when the view is created afterwards, since onCreateView is what applies
     * mModel.
     */
    public void setGameModel(GameInfoModel gameInfoModel) {
        mModel = gameInfoModel;
    }

    @Override
    public Loader<List<UltimateGameRule>> onCreateLoader(int i, Bundle bundle) {
        // Uses the same "deleted = 0" filter that the blocks use in update().
        return new BaseLoader<>(getActivity(), new UltimateGameRuleDao(),
                "deleted = 0", "game_rule_name");
    }

    @Override
    public void onLoadFinished(Loader<List<UltimateGameRule>> loader, List<UltimateGameRule> list) {
        // The loaded list itself is not used here; each block queries the DAO again in update().
        singleParam.update();
        dualParam.update();
    }

    @Override
    public void onLoaderReset(Loader<List<UltimateGameRule>> loader) {

    }

    public interface OnSetParametersListener {
        void onSetParameters(List<UltimateGameParameters> gameParameters);
    }
}
