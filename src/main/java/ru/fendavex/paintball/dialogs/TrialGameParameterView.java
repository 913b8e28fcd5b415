/*
 * Provides a form for a trial game: two team-name fields with suggestions and a spinner of game
 * rules. Building the view inflates the layout and loads the non-deleted rules into the spinner.
 * It also collects the distinct upper-cased team names from game history as suggestions shared by
 * both fields. While attached, it listens on the default EventBus and reloads the rules on each
 * ModelChangedEvent. getGameParameters validates the form and returns its values,
 * setGameParameters fills it back, and the new-rule action opens the rule editor through the
 * fragment manager set by the host.
 */
package ru.fendavex.paintball.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.RuleAdapterListener;
import ru.fendavex.paintball.adapters.TrialRuleAdapter;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.dao.TrialGameRuleDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.TrialGameRule;
import ru.fendavex.paintball.events.ModelChangedEvent;
import ru.fendavex.paintball.game.TrialGameParameters;

public class TrialGameParameterView extends FrameLayout implements RuleAdapterListener {
    private static final String TAG = TrialGameParameterView.class.getSimpleName();

    @BindView(R.id.team1Name)
    AutoCompleteTextView team1View;

    @BindView(R.id.team2Name)
    AutoCompleteTextView team2View;

    @BindView(R.id.gameRule)
    Spinner gameRuleSpinner;

    /**
     * Must be set by the host before the new-rule action fires, since the rule dialog is shown
     * with it.
     */
    FragmentManager fragmentManager;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Upper-cased team names from history, each listed once; backs the autocomplete adapter.
     */
    List<String> mTeams = new ArrayList<>();

    ArrayAdapter<String> mAutocompleteAdapter;
    TrialRuleAdapter mRuleAdapter;


    public TrialGameParameterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor calls init; the other two delegate to it.
        init();
    }

    public TrialGameParameterView(Context context) {
        this(context, null);
    }

    public TrialGameParameterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init() {
        // The layout is inflated into this view and the fields are bound before update, which
        // needs gameRuleSpinner.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.dialog_trial_game_item_parameters, this, true));

        update();

        // builds teams list
        List<GameHistory> history = new GameHistoryDao().getList();
        // Names are compared in upper case, so "ab" and "AB" give one suggestion.
        for(GameHistory game : history) {
            if(!mTeams.contains(game.getTeam1Name().toUpperCase()))
                mTeams.add(game.getTeam1Name().toUpperCase());
            if(!mTeams.contains(game.getTeam2Name().toUpperCase()))
                mTeams.add(game.getTeam2Name().toUpperCase());
        }
        mAutocompleteAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item,
                mTeams);
        // A threshold of 1 shows suggestions after the first typed character.
        team1View.setThreshold(1);
        team1View.setAdapter(mAutocompleteAdapter);

        team2View.setThreshold(1);
        team2View.setAdapter(mAutocompleteAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so rule changes are not delivered while the view is
        // detached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The generic type is erased, so any ModelChangedEvent reaches this handler on the main
     * thread, not only those for TrialGameRule.
     */
    public void onEventMainThread(ModelChangedEvent<TrialGameRule> event) {
        update();
    }

    public void update() {

        // In the layout editor no database is read and no adapter is built, so the spinner gets
        // mRuleAdapter as it is, null on the first call.
        if (!isInEditMode()) {
            mRuleAdapter = new TrialRuleAdapter(getContext(),
                    new TrialGameRuleDao().getList("deleted = 0", null));
            mRuleAdapter.setListener(this);
        }
        gameRuleSpinner.setAdapter(mRuleAdapter);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the frame also disables both team fields and the rule spinner.
        super.setEnabled(enabled);
        team1View.setEnabled(enabled);
        team2View.setEnabled(enabled);
        gameRuleSpinner.setEnabled(enabled);
    }


    /**
     * @return {@link TrialGameParameters} or null if validation failed
     */
    public TrialGameParameters getGameParameters() {
        // Team 1 is checked first; when both are empty, only team 1 shows the error.
        if (team1View.getText().length() == 0) {
            team1View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        }
        if (team2View.getText().length() == 0) {
            team2View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        }
        String team1Name = team1View.getText().length() == 0 ? "" : team1View.getText().toString().toUpperCase();
        String team2Name = team2View.getText().length() == 0 ? "" : team2View.getText().toString().toUpperCase();
        // A position or id of -1 means no rule is selected, e.g. when the rule list is empty.
        if (gameRuleSpinner.getSelectedItemPosition() == -1 || gameRuleSpinner.getSelectedItemId() == -1) {
            Toast.makeText(getContext(), R.string.dialog_game_parameters_error_empty_game_rule, Toast.LENGTH_LONG).show();
            return null;
        }
        // Team names are returned in upper case, matching the suggestion list.
        return new TrialGameParameters((TrialGameRule) gameRuleSpinner.getSelectedItem(), team1Name, team2Name);
    }

    public void setGameParameters(TrialGameParameters params) {
        team1View.setText(params.getTeam1Name());
        team2View.setText(params.getTeam2Name());
        // Selects the position the adapter reports for the rule; needs update to have built
        // mRuleAdapter.
        gameRuleSpinner.setSelection(mRuleAdapter.getItemPosition(params.getRule()));
    }


    @Override
    public void onNewRuleClicked() {
        TrialGameRuleDialog dialog = new TrialGameRuleDialog();
        // Shown through the fragment manager passed to setFragmentManager.
        dialog.show(getFragmentManager(), "game_rule_edit_dialog");
    }
}
