/*
 * Builds the form for one game's settings: two team-name fields with suggestions, a no-show box
 * for each team and a spinner of game rules. init inflates the layout and fills the suggestion
 * list from stored game history. update must then supply the rules before setGameParameters can
 * select one, because the rule adapter is only created there. getGameParameters reads the form
 * back and checks it; if a name or the rule is missing, it shows an error and returns null. A
 * RuleAdapter callback opens a rule editor through the fragment manager that the host sets from
 * outside.
 */
package ru.fendavex.paintball.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.RuleAdapter;
import ru.fendavex.paintball.adapters.RuleAdapterListener;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.events.ModelChangedEvent;
import ru.fendavex.paintball.game.GameParameters;

public class GameParameterView extends FrameLayout implements RuleAdapterListener {
    private static final String TAG = GameParameterView.class.getSimpleName();

    /**
     * The hosting dialog sets this, and onNewRuleClicked passes it to the rule editor, so it must
     * be set before the adapter can report a new-rule click.
     */
    FragmentManager fragmentManager;
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    RuleAdapter mRuleAdapter;
    ArrayAdapter<String> mAutocompleteAdapter;

    @BindView(R.id.team1Name)
    AutoCompleteTextView team1View;
    @BindView(R.id.team2Name)
    AutoCompleteTextView team2View;
    @BindView(R.id.gameRule)
    Spinner gameRuleSpinner;
    @BindView(R.id.team1NoShow)
    CheckBox team1NoShow;
    @BindView(R.id.team2NoShow)
    CheckBox team2NoShow;

    /**
     * Holds upper-cased team names from past games, with no repeats. Both autocomplete fields
     * share it through one adapter.
     */
    List<String> mTeams = new ArrayList<>();

    public GameParameterView(Context context) {
        this(context, null);
    }

    public GameParameterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameParameterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_game_item_parameters, this, true);
        ButterKnife.bind(this, view);

        // Names are compared after upper-casing, so "Wolves" in one game and "WOLVES" in another
        // produce a single entry.
        List<GameHistory> games = new GameHistoryDao().getList();
        for (GameHistory gameHistory: games) {
            if (!mTeams.contains(gameHistory.getTeam1Name().toUpperCase())) mTeams.add(gameHistory.getTeam1Name().toUpperCase());
            if (!mTeams.contains(gameHistory.getTeam2Name().toUpperCase())) mTeams.add(gameHistory.getTeam2Name().toUpperCase());
        }

        mAutocompleteAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, mTeams);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        team1View.setThreshold(1);
        team1View.setAdapter(mAutocompleteAdapter);
        team2View.setThreshold(1);
        team2View.setAdapter(mAutocompleteAdapter);
    }

    /**
     * The first call creates the rule adapter. Later calls replace its contents in place, so the
     * spinner keeps the same adapter object.
     */
    public void update(List<GameRule> data) {
        if (!isInEditMode()) {
            if (mRuleAdapter == null) {
                // A copy: the loader hands one list to both forms, and hands it again when the
                // app comes back, so clear() below would empty the list it is about to add.
                mRuleAdapter = new RuleAdapter(getContext(), new ArrayList<>(data));
                mRuleAdapter.setListener(this);
            } else {
                mRuleAdapter.clear();
                mRuleAdapter.addAll(data);
            }
        }
        // Set once: setting it again would put the spinner back on the first rule.
        if (gameRuleSpinner.getAdapter() != mRuleAdapter)
            gameRuleSpinner.setAdapter(mRuleAdapter);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ModelChangedEvent<GameRule> event) {

    }

    /**
     * FrameLayout does not pass its enabled state on to its children, so each input is switched
     * here as well.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        team1View.setEnabled(enabled);
        team2View.setEnabled(enabled);
        team1NoShow.setEnabled(enabled);
        team2NoShow.setEnabled(enabled);
        gameRuleSpinner.setEnabled(enabled);
    }

    /**
     * Checks run in order and stop at the first failure: an empty first name, an empty second
     * name, then the rule. Position -1 means no rule is chosen, and the last spinner position is
     * refused outside demo mode. With four items, positions 0 to 2 pass and position 3 fails.
     * Names are upper-cased, as in the suggestion list.
     */
    public GameParameters getGameParameters() {
        if (team1View.getText().length() == 0 ) {
            team1View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        } else if (team2View.getText().length() == 0 ) {
            team2View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        } else if ((gameRuleSpinner.getSelectedItemPosition() == -1) ||
                (gameRuleSpinner.getSelectedItemPosition() == gameRuleSpinner.getAdapter().getCount()-1
                    && !PrefUtils.isDemoMode(getContext())) ) {
            Toast.makeText(getContext(), R.string.dialog_game_parameters_error_empty_game_rule, Toast.LENGTH_LONG).show();
            return null;
        }

        return new GameParameters(
                (GameRule) gameRuleSpinner.getSelectedItem(),
                team1View.getText().toString().toUpperCase(),
                team2View.getText().toString().toUpperCase(),
                team1NoShow.isChecked(),
                team2NoShow.isChecked());
    }

    /**
     * Selects the rule by its adapter position, so update must have run first. The no-show boxes
     * are left as they are.
     */
    public void setGameParameters(GameParameters params) {
        team1View.setText(params.getTeam1Name());
        team2View.setText(params.getTeam2Name());
        gameRuleSpinner.setSelection(mRuleAdapter.getItemPosition(params.getRule()));
    }

    /**
     * Opens the rule editor on the fragment manager given to setFragmentManager.
     */
    @Override
    public void onNewRuleClicked() {
        GameRuleDialog dlg= new GameRuleDialog();
        dlg.show(getFragmentManager(), "game_rule_edit_dialog");
    }
}
