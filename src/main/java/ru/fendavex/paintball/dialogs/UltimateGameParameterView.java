/*
 * Provides a compound view with two team-name fields and a game-rule spinner. It turns their
 * contents into an UltimateGameParameters object, or fills them from one. On construction it
 * inflates its layout, binds the three widgets, loads the rule list and builds one autocomplete
 * list of upper-cased team names that both fields share. While attached to a window it is
 * registered on the default EventBus, so each ModelChangedEvent for rules reloads the spinner
 * through update(). A FragmentManager must be set before the new-rule action is used, because that
 * action shows a dialog through it.
 */
package ru.fendavex.paintball.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import ru.fendavex.paintball.adapters.UltimateRuleAdapter;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.dao.UltimateGameRuleDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.UltimateGameRule;
import ru.fendavex.paintball.events.ModelChangedEvent;
import ru.fendavex.paintball.game.UltimateGameParameters;

/**
 * Implements RuleAdapterListener so that the rule adapter built in update() can call back here to
 * open the rule editor.
 */
public class UltimateGameParameterView extends FrameLayout implements RuleAdapterListener {

    private static final String TAG = UltimateGameParameterView.class.getSimpleName();

    @BindView(R.id.team1Name)
    AutoCompleteTextView team1View;
    @BindView(R.id.team2Name)
    AutoCompleteTextView team2View;
    @BindView(R.id.gameRule)
    Spinner gameRuleSpinner;

    /**
     * Rebuilt on every update(). setGameParameters also uses it to map a rule to a spinner
     * position.
     */
    UltimateRuleAdapter mRuleAdapter;
    /**
     * Read only by onNewRuleClicked, and it stays null until setFragmentManager is called.
     */
    FragmentManager fragmentManager;
    /**
     * Filled only in init(), so names from games stored later appear only in views built
     * afterwards.
     */
    List<String> mTeams = new ArrayList<>();
    ArrayAdapter<String> mAutocompleteAdapter;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public UltimateGameParameterView(Context context) {
        this(context, null);
    }

    public UltimateGameParameterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init() runs exactly once per instance.
     */
    public UltimateGameParameterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // Inflates with attachToRoot set to true, so the layout's widgets become children of this
        // FrameLayout and can be bound from it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_trial_game_item_parameters,
                this, true);
        // Binding must come before update(), which reads gameRuleSpinner.
        ButterKnife.bind(this, view);
        update();
        
        // Collect distinct team names from the game history for autocompletion
        for (GameHistory gameHistory : new GameHistoryDao().getList()) {
            // Names are compared after upper-casing, so history entries "Red" and "RED" give the
            // single suggestion "RED".
            if (!mTeams.contains(gameHistory.getTeam1Name().toUpperCase())) {
                mTeams.add(gameHistory.getTeam1Name().toUpperCase());
            }
            if (!mTeams.contains(gameHistory.getTeam2Name().toUpperCase())) {
                mTeams.add(gameHistory.getTeam2Name().toUpperCase());
            }
        }
        mAutocompleteAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, mTeams);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        team1View.setThreshold(1);
        team1View.setAdapter(mAutocompleteAdapter);
        team2View.setThreshold(1);
        team2View.setAdapter(mAutocompleteAdapter);

    }

    /**
     * Each call builds a new adapter from rules with deleted = 0, and the rule chosen before is
     * selected again. In the layout editor no DAO is queried, and the spinner gets whatever
     * mRuleAdapter already holds (null on the first call).
     */
    public void update() {
        // The current choice is read before the adapter is replaced, because installing a new
        // adapter changes the spinner's selection.
        Object selected = gameRuleSpinner.getSelectedItem();

        if (!isInEditMode()) {
            mRuleAdapter = new UltimateRuleAdapter(getContext(),
                    new UltimateGameRuleDao().getList("deleted = 0", null));
            mRuleAdapter.setListener(this);
        }
        gameRuleSpinner.setAdapter(mRuleAdapter);
        // The previously chosen rule object is looked up in the new adapter with getItemPosition
        // so that the same rule stays selected.
        if (selected != null)
            gameRuleSpinner.setSelection(mRuleAdapter.getItemPosition((UltimateGameRule) selected));
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Registering here and unregistering on detach limits event delivery to the time the view
        // is in a window, and lets the bus drop its reference afterwards.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);

    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, which update()
     * needs because it touches widgets.
     */
    public void onEventMainThread(ModelChangedEvent<UltimateGameRule> modelChangedEvent) {
        update();
    }

    @Override
    public void setEnabled(boolean enabled) {

        // Forwards the state to the three inputs, since disabling a FrameLayout does not disable
        // its children.
        super.setEnabled(enabled);

        team1View.setEnabled(enabled);
        team2View.setEnabled(enabled);
        gameRuleSpinner.setEnabled(enabled);

    }

    public UltimateGameParameters getGameParameters() {

        // Team 1 is checked first and the method returns there, so at most one field shows an
        // error per call. A null result tells the caller the input is invalid.
        if (team1View.getText().length() == 0) {
            team1View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        } else if (team2View.getText().length() == 0) {
            team2View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        }

        // Names are upper-cased to match the autocomplete suggestions; for example, "blue" becomes
        // "BLUE".
        String team1Name = team1View.getText().length() == 0 ? "" : team1View.getText().toString().toUpperCase();
        String team2Name = team2View.getText().length() == 0 ? "" : team2View.getText().toString().toUpperCase();

        // A game rule has to be selected
        if (gameRuleSpinner.getSelectedItemPosition() == -1
                || gameRuleSpinner.getSelectedItemId() == -1L) {
            Toast.makeText(getContext(),
                    R.string.dialog_game_parameters_error_empty_game_rule,
                    Toast.LENGTH_LONG).show();
            return null;
        }

        return new UltimateGameParameters((UltimateGameRule)gameRuleSpinner.getSelectedItem(),
                team1Name, team2Name);
    }

    public void setGameParameters(UltimateGameParameters parameters) {

        team1View.setText(parameters.getTeam1Name());
        team2View.setText(parameters.getTeam2Name());

        // The rule is mapped to a position through the current mRuleAdapter, which the
        // constructor's update() call has already created.
        gameRuleSpinner.setSelection(mRuleAdapter.getItemPosition(parameters.getRule()));

    }

    @Override
    public void onNewRuleClicked() {
        UltimateGameRuleDialog dialog = new UltimateGameRuleDialog();
        // Shown through the manager passed to setFragmentManager.
        dialog.show(getFragmentManager(), "game_rule_edit_dialog");
    }
}
