/*
 * Lists the game rules not flagged as deleted and opens UltimateGameRuleDialog to edit one or add
 * one. onCreateDialog builds the list and buttons and restarts a loader whose results go to
 * onLoadFinished, which creates or refreshes the adapter. Tapping a row passes its id to the edit
 * dialog, the neutral button opens an empty edit dialog, and a row's delete button asks for
 * confirmation and then saves the rule with its deleted flag set. In demo mode the add button is
 * disabled, rows cannot be tapped and delete buttons are hidden.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.dao.UltimateGameRuleDao;
import ru.fendavex.paintball.database.models.UltimateGameRule;
import ru.fendavex.paintball.loaders.BaseLoader;

public class UltimateGameRuleListDialog extends DialogFragment
        implements LoaderManager.LoaderCallbacks<List<UltimateGameRule>> {

    private static final String TAG=UltimateGameRuleListDialog.class.getSimpleName();
    /**
     * Set in onCreateDialog before the loader starts, so onLoadFinished can use it.
     */
    private ListView mList;
    /**
     * Bound by ButterKnife from the inflated list layout and only used to hide it.
     */
    @BindView(R.id.tournamentToolbar)
    View tournamentToolbar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View root = layoutInflater.inflate(R.layout.dialog_list, null);
        ButterKnife.bind(this, root);

        mList = root.findViewById(R.id.list);
        // The "empty" view is shown by the ListView whenever the adapter has no rows.
        mList.setEmptyView(root.findViewById(R.id.empty));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                // The id is the one the adapter reports for the tapped row, which the edit dialog
                // uses to load the rule.
                UltimateGameRuleDialog.getInstance(id).show(getFragmentManager(), "game_rule_edit_dialog");
            }
        });
        tournamentToolbar.setVisibility(View.GONE);

        // Set custom title header
        View toolbarLayout = layoutInflater.inflate(R.layout.dialog_list_header, null);
        ((TextView) toolbarLayout.findViewById(R.id.title)).setText(R.string.dialog_gamerule_title);
        Button btnClose = toolbarLayout.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allows closing even after the host's state has been saved, where dismiss() would
                // throw.
                dismissAllowingStateLoss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(root)
                .setTitle(R.string.dialog_gamerule_title)
                .setCustomTitle(toolbarLayout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setNeutralButton(R.string.dialog_list_fields_add, null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button button = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new UltimateGameRuleDialog().show(getFragmentManager(), "game_rule_edit_dialog");
                    }
                });

                // Demo mode is read each time the dialog is shown, so the button state follows the
                // current preference.
                if (PrefUtils.isDemoMode(getContext())) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false);
                } else {
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
                }

                // 750 dp wide, the same width as the edit dialog. At a density of 3.0 this gives
                // 2250 px.
                alertDialog.getWindow().setLayout((int) (750 * getContext().getResources()
                                .getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Restart loader to fill list
        getLoaderManager().restartLoader(0, null, this);

        return alertDialog;
    }

    @NonNull
    @Override
    public Loader<List<UltimateGameRule>> onCreateLoader(int id, @Nullable Bundle args) {
        // Passes the filter "deleted = 0", which leaves out rules removed through deleteItem, and
        // "game_rule_name", which the rows are displayed by.
        return new BaseLoader<>(getActivity(), new UltimateGameRuleDao(),
                "deleted = 0",
                "game_rule_name");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<UltimateGameRule>> loader, List<UltimateGameRule> data) {
        // The first result creates the adapter. Later results reuse it through swapData, which
        // keeps the list's adapter instance.
        if (mList.getAdapter() == null) {
            mList.setAdapter(new GameRuleAdapter(getActivity(), data));
        } else {
            ((GameRuleAdapter) mList.getAdapter()).swapData(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<UltimateGameRule>> loader) {

    }

    /**
     * An inner class, so it can call deleteItem on the enclosing dialog.
     */
    private class GameRuleAdapter extends BaseModelAdapter<UltimateGameRule> {

        public GameRuleAdapter(Context context, List<UltimateGameRule> objects) {
            super(context, 0, objects);
        }

        @Override
        public boolean isEnabled(int position) {
            return !PrefUtils.isDemoMode(getContext());
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull final ViewGroup parent) {

            // Inflates only when there is no recycled row to reuse.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.list_item_common, parent, false);
            }

            final UltimateGameRule gameRule = getItem(position);

            TextView textView = convertView.findViewById(R.id.txtName);
            textView.setText(gameRule.getName());

            View btnDelete = convertView.findViewById(R.id.btnDelete);
            // Set on every bind, so a recycled row deletes the rule now shown in it and not one
            // bound earlier.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(gameRule);
                }
            });

            if (PrefUtils.isDemoMode(getContext())) {
                btnDelete.setVisibility(View.GONE);
            } else {
                btnDelete.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Asks for confirmation with the rule's name and, on OK, marks the rule deleted and saves it,
     * so the row stays in the database. Cancel changes nothing.
     */
    private void deleteItem(final UltimateGameRule gameRule) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_delete_alert_title)
                .setMessage(getString(R.string.dialog_delete_alert_message, gameRule.getName()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        gameRule.setDeleted(true);
                        new UltimateGameRuleDao().save(gameRule, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);

        builder.create().show();
    }
}
