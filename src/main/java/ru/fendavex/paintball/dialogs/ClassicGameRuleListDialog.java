/*
 * Lists classic game rules and lets the user open one for editing, add a new one, or delete one.
 * onCreateDialog builds an AlertDialog around the list layout, binds views through ButterKnife and
 * starts loader 0. onLoadFinished installs an adapter on the first result and swaps the data on
 * later results. Entering a tournament code and pressing refresh stores the code and asks
 * RestManager for that tournament's config. On success the same loader restarts, so the list
 * reloads from the database. Deleting sets a flag on the rule and saves it through the DAO.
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
import ru.fendavex.paintball.database.dao.ClassicGameRuleDao;
import ru.fendavex.paintball.database.models.ClassicGameRule;
import ru.fendavex.paintball.loaders.BaseLoader;
import ru.fendavex.paintball.rest.RestManager;
import ru.fendavex.paintball.rest.models.GameInfoModel;
import ru.fendavex.paintball.rest.models.GameRuleModel;

/**
 * The fragment also acts as the loader callbacks for its own list of ClassicGameRule rows.
 */
public class ClassicGameRuleListDialog extends DialogFragment
        implements LoaderManager.LoaderCallbacks<List<ClassicGameRule>> {

    private static final String TAG = ClassicGameRuleListDialog.class.getSimpleName();

    /**
     * Found with findViewById rather than bound. onLoadFinished uses it to choose between creating
     * the adapter and updating it.
     */
    private ListView mList;

    @BindView(R.id.pbTournamentLoadProgress)
    View pbTournamentLoadProgress;
    @BindView(R.id.etTournamentId)
    EditText etTournamentId;
    @BindView(R.id.tournamentToolbar)
    View tournamentToolbar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_list, null);

        // This must run before etTournamentId and tournamentToolbar are used below, because it is
        // what fills them.
        ButterKnife.bind(this, view);

        mList = view.findViewById(R.id.list);
        // The ListView shows the empty view while the adapter has no rows, including before the
        // first load finishes.
        mList.setEmptyView(view.findViewById(R.id.empty));

        etTournamentId.setText(PrefUtils.getTournamentCode(getContext()));
        boolean isDemo = PrefUtils.isDemoMode(getContext());
        // The demo flag only controls this visibility. The stored code is still put into the field
        // above.
        tournamentToolbar.setVisibility(isDemo ? View.GONE : View.VISIBLE);

        View titleView = inflater.inflate(R.layout.dialog_list_header, null);
        TextView titleText = titleView.findViewById(R.id.title);
        titleText.setText(R.string.dialog_gamerule_title);

        Button btnClose = titleView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The adapter's row id is passed as the rule id, so opening the right rule depends
                // on the adapter's getItemId returning the record id.
                ClassicGameRuleDialog.getInstance(id).show(getFragmentManager(), "game_rule_edit_dialog");
            }
        });

        // Both setTitle and setCustomTitle are called. The custom header, with its close button,
        // overrides the plain title.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(R.string.dialog_gamerule_title)
                .setCustomTitle(titleView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                })
                .setNeutralButton(R.string.dialog_list_fields_add, null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog_) {
                // getButton returns the button only after the dialog is shown, which is why this
                // is done in onShow.
                Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Made without arguments, unlike the getInstance(id) call used for
                        // existing rows.
                        new ClassicGameRuleDialog().show(getFragmentManager(), "game_rule_edit_dialog");
                    }
                });

                button.setEnabled(true);
            }
        });

        // restartLoader, unlike initLoader, drops any earlier loader 0 and its results, so each
        // dialog creation queries again.
        getLoaderManager().restartLoader(0, null, this);
        return dialog;
    }

    @Override
    public Loader<List<ClassicGameRule>> onCreateLoader(int id, Bundle args) {

        // deleteItem only sets the deleted flag, so the "deleted = 0" condition passed here is
        // what keeps deleted rules out of the list.
        return new BaseLoader<>(getActivity(), new ClassicGameRuleDao(), "deleted = 0",
                "game_rule_name");
    }

    @Override
    public void onLoadFinished(Loader<List<ClassicGameRule>> loader, List<ClassicGameRule> data) {

        // The first result creates the adapter. Later results, from a restart after refresh, go
        // through swapData on the same adapter.
        if (mList.getAdapter() == null) {
            mList.setAdapter(new ClassicRuleAdapter(getActivity(), data));
        } else
            ((ClassicRuleAdapter) mList.getAdapter()).swapData(data);
    }

    @Override
    public void onLoaderReset(Loader<List<ClassicGameRule>> loader) {
    }

    /**
     * Adapter for the rule list. Every row is enabled and shows a delete button.
     */
    private class ClassicRuleAdapter extends BaseModelAdapter<ClassicGameRule> {

        public ClassicRuleAdapter(Context context, List<ClassicGameRule> fieldList) {
            super(context, 0, fieldList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so a new list_item_common view is inflated only when no old row
            // is passed in. The name and the delete listener are reset on every call, so a reused
            // row never keeps the previous rule's delete target.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_common, parent, false);
            }

            final ClassicGameRule gameRule = getItem(position);

            TextView txtName = convertView.findViewById(R.id.txtName);
            txtName.setText(gameRule.getName());

            View btnDelete = convertView.findViewById(R.id.btnDelete);
            // The listener captures the rule for this position, so tapping delete acts on the rule
            // the row now shows.
            btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteItem(gameRule);
                }
            });

            btnDelete.setVisibility(View.VISIBLE);

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports enabled, so every tap reaches the item click listener set in
            // onCreateDialog.
            return true;
        }
    }

    @OnClick(R.id.btnRefresh)
    void onRefreshClicked() {

        // The text is used as typed, even when empty. It is stored and sent in both requests
        // below.
        String code = etTournamentId.getText().toString();
        loadTournamentConfig(code);

        RestManager.getDefault().loadGames(code, new RestManager.LoadGamesCallback() {

            @Override
            public void success(List<GameInfoModel> result) {
            }

            @Override
            public void failure() {
            }
        });
    }

    private void loadTournamentConfig(final String code) {

        // The code is saved before the request, so it is kept even if the request fails and is put
        // back into the field on the next creation.
        PrefUtils.setTournamentCode(getContext(), code);

        // The indicator stays visible until one of the callbacks hides it. INVISIBLE keeps its
        // space in the layout.
        pbTournamentLoadProgress.setVisibility(View.VISIBLE);
        RestManager.getDefault().loadTournamentConfig(code, new RestManager.LoadCallback<List<GameRuleModel>>() {

            @Override
            public void success(List<GameRuleModel> result) {
                // The reply can arrive after the dialog is closed; its loaders are gone then.
                if (getContext() == null) {
                    return;
                }

                pbTournamentLoadProgress.setVisibility(View.INVISIBLE);

                // Reloading loader 0 rereads the rules from the database after the config arrives,
                // and onLoadFinished then swaps the adapter's data.
                getLoaderManager().restartLoader(0, null, ClassicGameRuleListDialog.this);
            }

            @Override
            public void failure() {
                pbTournamentLoadProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Asks for confirmation, naming the rule in the message, before marking it deleted.
     */
    private void deleteItem(final ClassicGameRule gameRule) {

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_delete_alert_title)
                .setMessage(getString(R.string.dialog_delete_alert_message, gameRule.getName()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The rule is flagged and saved rather than removed, so it drops out of
                        // the deleted = 0 query used by the loader.
                        gameRule.setDeleted(true);
                        new ClassicGameRuleDao().save(gameRule, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }
}
