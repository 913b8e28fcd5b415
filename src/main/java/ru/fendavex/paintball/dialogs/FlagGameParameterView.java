/*
 * Custom view holding the inputs for one flag game: a spinner of non-deleted flag game rules, and
 * two team-name fields that autocomplete from names found in game history. init inflates the
 * layout into the view itself, binds the three views, builds the rule adapter and collects the
 * team names. update rebuilds the rule adapter, and it runs again whenever a ModelChangedEvent
 * arrives while the view is attached. getGameParameters validates the inputs and converts them to
 * FlagGameParameters, and setGameParameters puts them back. A new-rule request from the adapter
 * opens FlagGameRuleDialog through a FragmentManager that the owner supplies.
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
import ru.fendavex.paintball.adapters.FlagRuleAdapter;
import ru.fendavex.paintball.adapters.RuleAdapterListener;
import ru.fendavex.paintball.database.dao.FlagGameRuleDao;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.FlagGameRule;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.events.ModelChangedEvent;
import ru.fendavex.paintball.game.FlagGameParameters;

public class FlagGameParameterView extends FrameLayout implements RuleAdapterListener{

    private static final String TAG = FlagGameParameterView.class.getSimpleName();

    @BindView(R.id.gameRule) Spinner gameRuleSpinner;
    @BindView(R.id.team1Name) AutoCompleteTextView team1View;
    @BindView(R.id.team2Name) AutoCompleteTextView team2View;

    FlagRuleAdapter mRuleAdapter;
    List<String> mTeams = new ArrayList<>();

    ArrayAdapter<String> mAutocompleteAdapter;

    /**
     * Only set through setFragmentManager. onNewRuleClicked uses it to show the rule dialog.
     */
    FragmentManager fragmentManager;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public FlagGameParameterView(Context context, AttributeSet atts, int defStyle){
        super(context, atts, defStyle);
        init();
    }

    public FlagGameParameterView(Context context){
        // Chains to the three-argument constructor with defStyle 0, so init runs exactly once for
        // every constructor.
        this(context, null);
    }

    public FlagGameParameterView(Context context, AttributeSet atts){
        this(context, atts, 0);
    }

    public void init(){

        // attachToRoot true adds the layout's views as children of this FrameLayout, which is why
        // binding with this view as its own source finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_game_item_parameters, this, true);
        ButterKnife.bind(this, this);

        // Needs the spinner, so it must come after the bind.
        update();

        // Collect distinct team names from the game history for autocompletion
        List<GameHistory> games = new GameHistoryDao().getList();
        for(GameHistory game : games) {
            // Names are compared in upper case, so "Red" in one game and "RED" in another produce
            // a single entry "RED".
            if (!mTeams.contains(game.getTeam1Name().toUpperCase())) {
                mTeams.add(game.getTeam1Name().toUpperCase());
            }
            if (!mTeams.contains(game.getTeam2Name().toUpperCase())) {
                mTeams.add(game.getTeam2Name().toUpperCase());
            }
        }

        mAutocompleteAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, mTeams);

        // A threshold of 1 shows suggestions as soon as one character is typed. Both fields share
        // the same adapter and name list.
        team1View.setThreshold(1);
        team1View.setAdapter(mAutocompleteAdapter);
        team2View.setThreshold(1);
        team2View.setAdapter(mAutocompleteAdapter);
    }

    public void update(){
        // In the layout editor preview the database is skipped, and the spinner then gets whatever
        // mRuleAdapter holds.
        if(!isInEditMode()) {
            mRuleAdapter = new FlagRuleAdapter(getContext(), new FlagGameRuleDao().getList("deleted = 0", null));
            mRuleAdapter.setListener(this);
        }
        gameRuleSpinner.setAdapter(mRuleAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so the bus holds the view only while it is in a
        // window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Generic arguments are erased, so the bus matches on the ModelChangedEvent class alone, and
     * any such event rebuilds the rule list.
     */
    public void onEventMainThread(ModelChangedEvent<FlagGameRule> event){
        update();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // View.setEnabled does not reach child views, so each input is switched on or off
        // explicitly.
        super.setEnabled(enabled);
        team1View.setEnabled(enabled);
        team2View.setEnabled(enabled);
        gameRuleSpinner.setEnabled(enabled);
    }

    public FlagGameParameters getGameParameters(){
        // Returns null after putting an error on the first empty team field. Team 2 is checked
        // only once team 1 passes.
        if(team1View.getText().length() == 0){
            team1View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        }
        if(team2View.getText().length() == 0){
            team2View.setError(getResources().getString(R.string.dialog_game_parameters_error_empty_team_name));
            return null;
        }

        // Names are stored in upper case, the same form used by the autocomplete list.
        String team1Name = team1View.getText().length() == 0 ? "RED TEAM" : team1View.getText().toString().toUpperCase();
        String team2Name = team2View.getText().length() == 0 ? "BLUE TEAM" : team2View.getText().toString().toUpperCase();

        // No selection, or a selected item whose id is -1, counts as no rule. A toast explains the
        // problem and null is returned.
        if(gameRuleSpinner.getSelectedItemPosition() == Spinner.INVALID_POSITION
                || gameRuleSpinner.getSelectedItemId() == -1L){
            Toast.makeText(getContext(), R.string.dialog_game_parameters_error_empty_game_rule, Toast.LENGTH_LONG).show();
            return null;
        }
        FlagGameRule rule = (FlagGameRule)gameRuleSpinner.getSelectedItem();

        return new FlagGameParameters(rule, team1Name, team2Name);
    }

    public void setGameParameters(FlagGameParameters parameters){
        team1View.setText(parameters.getTeam1Name());
        team2View.setText(parameters.getTeam2Name());
        // Finds the rule's position in the current adapter, so mRuleAdapter must already be built
        // by update.
        gameRuleSpinner.setSelection(mRuleAdapter.getItemPosition(parameters.getRule()));
    }

    @Override
    public void onNewRuleClicked() {
        FlagGameRuleDialog dialog = new FlagGameRuleDialog();
        dialog.show(getFragmentManager(), "game_rule_edit_dialog");
    }
}
