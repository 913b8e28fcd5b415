/*
 * Compound view that collects two team names and an attack rule, then turns them into an
 * AttackGameParameters value. On creation it inflates its layout, binds the fields, fills the rule
 * spinner with rules not flagged deleted, and builds one autocomplete list of upper-cased team
 * names from game history shared by both name fields. While attached to a window it listens for
 * ModelChangedEvent and rebuilds the spinner adapter. The host must call setFragmentManager before
 * the adapter's "new rule" callback can open the rule editor.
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
import ru.fendavex.paintball.adapters.AttackRuleAdapter;
import ru.fendavex.paintball.adapters.RuleAdapterListener;
import ru.fendavex.paintball.database.dao.AttackGameRuleDao;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.AttackGameRule;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.events.ModelChangedEvent;
import ru.fendavex.paintball.game.AttackGameParameters;

/**
 * Registered as the rule adapter's listener in update, so the adapter calls onNewRuleClicked.
 */
public class AttackGameParameterView extends FrameLayout implements RuleAdapterListener {

    private static final String TAG = AttackGameParameterView.class.getSimpleName();

    @BindView(R.id.team1Name)
    AutoCompleteTextView team1View;

    @BindView(R.id.team2Name)
    AutoCompleteTextView team2View;

    @BindView(R.id.gameRule)
    Spinner gameRuleSpinner;
    /**
     * Replaced with a new instance on every update call rather than refreshed in place.
     */
    AttackRuleAdapter mRuleAdapter;
    /**
     * Upper-cased names in order of first appearance in history, with duplicates skipped; one
     * adapter over this list serves both team fields.
     */
    List<String> mTeams = new ArrayList<>();

    ArrayAdapter<String> mAutocompleteAdapter;

    /**
     * Stays null until the host sets it; onNewRuleClicked passes it straight to the dialog.
     */
    FragmentManager fragmentManager;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * All constructors funnel into the three-argument one, so init runs exactly once per instance.
     */
    public AttackGameParameterView(Context context) {
        this(context, null);
    }

    public AttackGameParameterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttackGameParameterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * ButterKnife.bind must come before update, because update reads gameRuleSpinner. Names are
     * compared after upper-casing, so history entries "Red" and "RED" yield a single "RED"
     * suggestion.
     */
    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.dialog_game_item_parameters, this, true);
        ButterKnife.bind(this, v);
        update();
        // Reads the whole history table on each construction of the view.
        List<GameHistory> historyList = new GameHistoryDao().getList();
        for(GameHistory history : historyList) {
            if(!mTeams.contains(history.getTeam1Name().toUpperCase())) {
                mTeams.add(history.getTeam1Name().toUpperCase());
            }
            if(!mTeams.contains(history.getTeam2Name().toUpperCase())) {
                mTeams.add(history.getTeam2Name().toUpperCase());
            }
        }

        mAutocompleteAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, mTeams);
        // A threshold of 1 shows suggestions after the first typed character.
        team1View.setThreshold(1);
        team1View.setAdapter(mAutocompleteAdapter);
        team2View.setThreshold(1);
        team2View.setAdapter(mAutocompleteAdapter);
    }

    /**
     * In layout preview (edit mode) the DAO query is skipped. The "deleted = 0" filter keeps
     * soft-deleted rules out of the spinner.
     */
    public void update() {
        if (!isInEditMode()) {
            AttackGameRuleDao attackGameRuleDao = new AttackGameRuleDao();
            mRuleAdapter = new AttackRuleAdapter(getContext(), attackGameRuleDao.getList("deleted = 0", null));
            mRuleAdapter.setListener(this);
        }
        gameRuleSpinner.setAdapter(mRuleAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with attach and detach, so events reach this view only while it
        // is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus matches handlers by the erased class, so any ModelChangedEvent triggers a rebuild,
     * whatever its type argument.
     */
    public void onEventMainThread(ModelChangedEvent<AttackGameRule> event) {
        update();
    }

    /**
     * FrameLayout does not pass enabled state to its children, so each input is switched
     * explicitly.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        team1View.setEnabled(enabled);
        team2View.setEnabled(enabled);
        gameRuleSpinner.setEnabled(enabled);
    }

    /**
     * Returns null when input is invalid, marking only the first empty team field with an error.
     * With both names filled, "red" becomes "RED". The spinner reports -1 for position or id when
     * nothing is selected, for example when no rule exists. The selected item is cast to
     * AttackGameRule on the assumption that the adapter holds only rules.
     */
    public AttackGameParameters getGameParameters() {
        if (team1View.getText().length() == 0) {
            team1View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        }
        if (team2View.getText().length() == 0) {
            team2View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        }
        final String team1Name = team1View.getText().length() == 0 ? "RED TEAM" : team1View.getText().toString().toUpperCase();
        final String team2Name = team2View.getText().length() == 0 ? "BLUE TEAM" : team2View.getText().toString().toUpperCase();

        if (gameRuleSpinner.getSelectedItemPosition() == -1 || gameRuleSpinner.getSelectedItemId() == -1) {
            Toast.makeText(getContext(), R.string.dialog_game_parameters_error_empty_game_rule, Toast.LENGTH_LONG).show();
            return null;
        }

        AttackGameRule gameRule = (AttackGameRule) gameRuleSpinner.getSelectedItem();
        return new AttackGameParameters(gameRule, team1Name, team2Name);
    }

    /**
     * The rule is located through the adapter's getItemPosition, so it must be one the adapter
     * knows; mRuleAdapter must already exist, which init guarantees outside edit mode.
     */
    public void setGameParameters(AttackGameParameters gameParameters) {
        team1View.setText(gameParameters.getTeam1Name());
        team2View.setText(gameParameters.getTeam2Name());
        gameRuleSpinner.setSelection(mRuleAdapter.getItemPosition(gameParameters.getRule()));
    }

    /**
     * The rule editor is shown under a fixed tag through the manager set by the host.
     */
    @Override
    public void onNewRuleClicked() {
        AttackGameRuleDialog dialog = new AttackGameRuleDialog();
        dialog.show(getFragmentManager(), "game_rule_edit_dialog");
    }
}
