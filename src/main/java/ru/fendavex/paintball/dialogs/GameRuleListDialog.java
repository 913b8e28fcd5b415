/*
 * Shows a dialog listing the game rules that a BaseLoader reads through GameRuleDao, leaving out
 * rows flagged deleted and passing game_rule_name as the order. Tapping a row opens GameRuleDialog
 * for that row's id, and the neutral button opens an empty GameRuleDialog. Each row's delete
 * button asks for confirmation, then flags the rule deleted and saves it. The refresh button
 * stores the typed tournament code and fetches the tournament config through RestManager; on
 * success it restarts loader 0 so the list is queried again. Demo mode, read from PrefUtils each
 * time it is needed, hides the tournament toolbar and the delete buttons and disables adding and
 * row taps.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.loaders.BaseLoader;
import ru.fendavex.paintball.rest.RestManager;
import ru.fendavex.paintball.rest.models.GameInfoModel;
import ru.fendavex.paintball.rest.models.GameRuleModel;

public class GameRuleListDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<GameRule>>
{
    private static final String TAG = GameRuleListDialog.class.getSimpleName();

    /**
     * Looked up by hand in onCreateDialog before restartLoader is called, so onLoadFinished can
     * rely on it being set.
     */
    private ListView mList;

    @BindView(R.id.etTournamentId)
    EditText etTournamentId;
    @BindView(R.id.pbTournamentLoadProgress)
    View pbTournamentLoadProgress;
    @BindView(R.id.tournamentToolbar)
    View tournamentToolbar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_list, null);
        // Binding has to come first: the annotated fields stay null until this call, and the code
        // below reads etTournamentId and tournamentToolbar.
        ButterKnife.bind(this, view);
        mList = (ListView) view.findViewById(R.id.list);
        // The empty view is shown in place of the list while there is no adapter or the adapter
        // has no rows.
        mList.setEmptyView(view.findViewById(R.id.empty));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The id is the adapter's item id for the tapped row; the editor opens as its own
                // dialog on top of this one, which stays open.
                GameRuleDialog.getInstance(id).show(getFragmentManager(), "game_rule_edit_dialog");
            }
        });
        // Prefills the code that loadTournamentConfig last saved, so the field remembers the
        // previous refresh.
        etTournamentId.setText(PrefUtils.getTournamentCode(getContext()));
        tournamentToolbar.setVisibility(PrefUtils.isDemoMode(getContext()) ? View.GONE : View.VISIBLE);

        View headerView = layoutInflater.inflate(R.layout.dialog_list_header, null);
        ((TextView)headerView.findViewById(R.id.title)).setText(R.string.dialog_gamerule_title);
        ((Button)headerView.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the close button work even after the activity has saved
                // its state.
                dismissAllowingStateLoss();
            }
        });

        // setCustomTitle supplies the header view with the close button, which is displayed
        // instead of the plain title string.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(R.string.dialog_gamerule_title)
                .setCustomTitle(headerView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                })
                .setNeutralButton(R.string.dialog_list_fields_add, null)
                .create();

        // AlertDialog buttons exist only once the dialog is shown, so their listener and enabled
        // state are set here, and set again on every show.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new GameRuleDialog().show(getFragmentManager(), "game_rule_edit_dialog");
                    }
                });

                if (PrefUtils.isDemoMode(getContext())) {
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
                }
            }
        });

        // Loader id 0 is reused by the refresh path; restartLoader drops any earlier loader with
        // that id, so each new dialog queries again.
        getLoaderManager().restartLoader(0, null, this);

        return dialog;
    }

    @Override
    public Loader<List<GameRule>> onCreateLoader(int id, Bundle args) {
        // The filter string matches the deleted flag that deleteItem sets, so soft-deleted rules
        // drop out when the loader next queries.
        return new BaseLoader<GameRule>(getActivity(), new GameRuleDao(), "deleted = 0", "game_rule_name");
    }

    @Override
    public void onLoadFinished(Loader<List<GameRule>> loader, List<GameRule> data) {
        // The adapter is created on the first result and is afterwards only fed new data, so the
        // ListView keeps the same adapter instance.
        if (mList.getAdapter() == null) {
            mList.setAdapter(new GameRuleAdapter(getActivity(), data));
        } else {
            ((GameRuleAdapter)mList.getAdapter()).swapData(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<GameRule>> loader) {

    }

    /**
     * Soft delete: after the user confirms, the rule is flagged deleted and saved with no
     * callback, and nothing here reloads the list directly.
     */
    private void deleteItem(final GameRule gameRule) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_delete_alert_title)
                .setMessage(getString(R.string.dialog_delete_alert_message, gameRule.getName()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        gameRule.setDeleted(true);
                        new GameRuleDao().save(gameRule, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Rows inflate list_item_common with a name and a delete button, and the delete button calls
     * back into the outer dialog's deleteItem.
     */
    private class GameRuleAdapter extends BaseModelAdapter<GameRule> {

        public GameRuleAdapter(Context context, List<GameRule> data) {

            super(context, 0, data);
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled in demo mode, which keeps the item click listener from opening
            // the editor.
            return !PrefUtils.isDemoMode(getContext());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Rows are recycled, so the listener and the delete button visibility below are
                // reset on every call, not only when a row is inflated.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_common, parent, false);
            }

            final GameRule gameRule = getItem(position);
            ((TextView)convertView.findViewById(R.id.txtName)).setText(gameRule.getName());

            View deleteButton = convertView.findViewById(R.id.btnDelete);
            // Captures this position's rule. A fresh listener is needed each time, because a
            // recycled row would otherwise delete the rule it showed before.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(gameRule);
                }
            });
            // Both branches are needed, since a recycled row may carry the other visibility.
            if (PrefUtils.isDemoMode(getContext()))
                deleteButton.setVisibility(View.GONE);
            else
                deleteButton.setVisibility(View.VISIBLE);

            return convertView;
        }
    }

    /**
     * Wired to btnRefresh by the generated view binding, which debounces the clicks.
     */
    @OnClick(R.id.btnRefresh)
    void onRefreshClicked() {
        String tcode = etTournamentId.getText().toString();
        loadTournamentConfig(tcode);
        RestManager.getDefault().loadGames(tcode, new RestManager.LoadGamesCallback() {
            @Override
            public void success(List<GameInfoModel> model) {
            }

            @Override
            public void failure() {

            }
        });
    }

    private void loadTournamentConfig(String tcode) {
        // Saving the code first means the next dialog prefills it even if the request fails.
        PrefUtils.setTournamentCode(getContext(), tcode);
        // The progress view is hidden again in both callbacks.
        pbTournamentLoadProgress.setVisibility(View.VISIBLE);
        RestManager.getDefault().loadTournamentConfig(tcode, new RestManager.LoadCallback<List<GameRuleModel>>() {
            @Override
            public void success(List<GameRuleModel> model) {
                // The reply can arrive after the dialog is closed; its loaders are gone then.
                if (getContext() == null) {
                    return;
                }
                // Restarting loader 0 makes the list query the database again after the config has
                // been fetched.
                pbTournamentLoadProgress.setVisibility(View.INVISIBLE);
                getLoaderManager().restartLoader(0, null, GameRuleListDialog.this);
            }

            @Override
            public void failure() {
                // On failure only the progress view is hidden, and the current list stays as it
                // is.
                pbTournamentLoadProgress.setVisibility(View.INVISIBLE);
            }
        });
    }
}
