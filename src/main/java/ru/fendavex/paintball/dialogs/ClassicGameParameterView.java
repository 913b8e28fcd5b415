/*
 * A form view for a classic game: the user enters two team names and picks a game rule, and the
 * view turns them into ClassicGameParameters. Each constructor ends in init, which inflates the
 * layout, binds the child views and fills the rule spinner through update. It then builds one
 * autocomplete list of team names from game history and shares it between both name fields. While
 * the view is attached to a window it is registered on the default EventBus, and each
 * ModelChangedEvent makes update rebuild the rule spinner on the main thread. getGameParameters
 * validates the input and returns null on failure; setGameParameters fills the fields from an
 * existing object. Tapping "new rule" in the rule adapter opens ClassicGameRuleDialog through the
 * FragmentManager that the host must set first.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.ClassicRuleAdapter;
import ru.fendavex.paintball.adapters.RuleAdapterListener;
import ru.fendavex.paintball.database.dao.ClassicGameRuleDao;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.ClassicGameRule;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.events.ModelChangedEvent;
import ru.fendavex.paintball.game.ClassicGameParameters;

public class ClassicGameParameterView extends FrameLayout implements RuleAdapterListener {

    private static final String TAG = ClassicGameParameterView.class.getSimpleName();

    @BindView(R.id.team1Name)
    AutoCompleteTextView team1View;
    @BindView(R.id.team2Name)
    AutoCompleteTextView team2View;
    @BindView(R.id.gameRule)
    Spinner gameRuleSpinner;

    /**
     * Replaced by a new adapter on every update call; it stays null in layout edit mode because no
     * database query runs there.
     */
    ClassicRuleAdapter mRuleAdapter;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Supplied by the hosting dialog through setFragmentManager and read only by onNewRuleClicked;
     * it is null until the host sets it.
     */
    FragmentManager fragmentManager;

    public ClassicGameParameterView(Context context) {
        this(context, null);
    }

    public ClassicGameParameterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicGameParameterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Backing list of the shared autocomplete adapter: team names from history, uppercased, each
     * stored once.
     */
    List<String> mTeams = new ArrayList<>();

    ArrayAdapter<String> mAutocompleteAdapter;

    public void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_trial_game_item_parameters, this, true);
        ButterKnife.bind(this, rootView);
        // The spinner is filled here, after ButterKnife has bound gameRuleSpinner, because update
        // uses that field.
        update();

        //Заполним имена команд для быстрого доступа
        GameHistoryDao dao = new GameHistoryDao();
        List<GameHistory> historyList = dao.getList();
        for (GameHistory history: historyList){
            // Names are compared in uppercase, so "Wolves" and "WOLVES" from two games become one
            // entry, "WOLVES".
            if(!mTeams.contains(history.getTeam1Name().toUpperCase())){
                mTeams.add(history.getTeam1Name().toUpperCase());
            }
            if(!mTeams.contains(history.getTeam2Name().toUpperCase())){
                mTeams.add(history.getTeam2Name().toUpperCase());
            }
        }

        // One adapter over mTeams serves both name fields, so both suggest the same set of names.
        mAutocompleteAdapter = new ArrayAdapter<>(this.getContext(), android.R.layout.select_dialog_item, mTeams);

        team1View.setThreshold(1);//will start working from first character
        team1View.setAdapter(mAutocompleteAdapter);//setting the adapter data into the AutoCompleteTextView

        team2View.setThreshold(1);//will start working from first character
        team2View.setAdapter(mAutocompleteAdapter);//setting the adapter data into the AutoCompleteTextView
    }

    /**
     * Reloads the rules whose deleted column is 0, so soft-deleted rules are left out. It wraps
     * them in a fresh adapter that reports "new rule" clicks back to this view. In edit mode the
     * database is skipped and the current adapter is set again.
     */
    public void update() {
        if (!isInEditMode()) {
            ClassicGameRuleDao dao = new ClassicGameRuleDao();
            List<ClassicGameRule> ruleList = dao.getList("deleted = 0", null);
            mRuleAdapter = new ClassicRuleAdapter(getContext(), ruleList);
            mRuleAdapter.setListener(this);
        }
        gameRuleSpinner.setAdapter(mRuleAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregister in onDetachedFromWindow, so the bus holds
        // the view only while it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls methods named onEventMainThread on the UI thread, so update can touch the
     * spinner directly.
     */
    public void onEventMainThread(ModelChangedEvent<ClassicGameRule> event) {
        update();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        team1View.setEnabled(enabled);
        team2View.setEnabled(enabled);
        gameRuleSpinner.setEnabled(enabled);
    }

    public ClassicGameParameters getGameParameters() {
        // Checks run in order and stop at the first failure: team 1 name, then team 2 name, then
        // the rule. Each failure shows an error on the field or a toast and returns null, so
        // callers must treat null as "not ready".
        if (team1View.getText().length() == 0) {
            team1View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        }

        if (team2View.getText().length() == 0) {
            team2View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        }

        // Names are uppercased to match the uppercase history entries; for example, "wolves"
        // becomes "WOLVES".
        String team1Name = team1View.getText().length() == 0 ? "" : team1View.getText().toString().toUpperCase();
        String team2Name = team2View.getText().length() == 0 ? "" : team2View.getText().toString().toUpperCase();

        // A position of -1 means nothing is selected, for example when the rule list is empty.
        if (gameRuleSpinner.getSelectedItemPosition() == -1 ||
                gameRuleSpinner.getSelectedItemId() == -1) {
            Toast.makeText(getContext(), R.string.dialog_game_parameters_error_empty_game_rule, Toast.LENGTH_LONG).show();
            return null;
        }
        ClassicGameRule rule = (ClassicGameRule) gameRuleSpinner.getSelectedItem();
        return new ClassicGameParameters(rule, team1Name, team2Name);
    }

    /**
     * parameters must not be null; the spinner position comes from looking up the rule in the
     * current rule adapter.
     */
    public void setGameParameters(ClassicGameParameters parameters) {
        team1View.setText(parameters.getTeam1Name());
        team2View.setText(parameters.getTeam2Name());
        gameRuleSpinner.setSelection(mRuleAdapter.getItemPosition(parameters.getRule()));
    }

    @Override
    public void onNewRuleClicked() {
        final FragmentManager manager = getFragmentManager();
        final DialogFragment dialog = new ClassicGameRuleDialog();
        dialog.show(manager, "game_rule_edit_dialog");
    }
}
