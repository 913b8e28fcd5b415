/*
 * Shows the stored flag-game rules in a list dialog and opens FlagGameRuleDialog to add or edit
 * one. onCreateDialog builds the list, a custom title with a close button, and OK and Add buttons,
 * then starts loader 0; the loader callbacks fill the list, creating the adapter on the first
 * result and swapping data on later ones. Deleting marks a rule deleted and saves it rather than
 * removing it from the list directly.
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

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.dao.FlagGameRuleDao;
import ru.fendavex.paintball.database.models.FlagGameRule;
import ru.fendavex.paintball.loaders.BaseLoader;

public class FlagGameRuleListDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<FlagGameRule>> {
    private final static String TAG = FlagGameRuleListDialog.class.getSimpleName();
    /**
     * Bound from the shared list layout only to be hidden in onCreateDialog.
     */
    @BindView(R.id.tournamentToolbar)
    View tournamentToolbar;
    private ListView mList;

    public FlagGameRuleListDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_list, null);

        ButterKnife.bind(this, view);

        mList = view.findViewById(R.id.list);
        mList.setEmptyView(view.findViewById(R.id.empty));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // id is the row id the adapter reports for the tapped item, handed to the edit
                // dialog, which loads that rule.
                FlagGameRuleDialog.getInstance(id).show(getFragmentManager(), "game_rule_edit_dialog");
            }
        });

        tournamentToolbar.setVisibility(View.GONE);

        View dialogHead = inflater.inflate(R.layout.dialog_list_header, null);
        TextView title = dialogHead.findViewById(R.id.title);
        title.setText(R.string.dialog_gamerule_title);
        Button closeButton = dialogHead.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes even if the fragment's state has already been saved, where plain dismiss
                // would throw.
                dismissAllowingStateLoss();
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(R.string.dialog_gamerule_title)
                .setCustomTitle(dialogHead)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                })
                .setNeutralButton(R.string.dialog_list_fields_add, null)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new FlagGameRuleDialog().show(getFragmentManager(), "game_rule_edit_dialog");
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(true);
            }
        });

        // restartLoader, unlike initLoader, discards any earlier loader with id 0 each time the
        // dialog is built, so the list is queried afresh.
        getLoaderManager().restartLoader(0, null, this);
        return dialog;
    }

    @Override
    public Loader<List<FlagGameRule>> onCreateLoader(int i, Bundle bundle) {
        // Loads FlagGameRule rows through the DAO with the selection deleted = 0 and the column
        // name game_rule_name.
        return new BaseLoader<>(getActivity(), new FlagGameRuleDao(), "deleted = 0", "game_rule_name");
    }

    @Override
    public void onLoadFinished(Loader<List<FlagGameRule>> listLoader, List<FlagGameRule> flagRules) {
        // A null adapter marks the first delivery; an empty first result opens a blank edit dialog
        // straight away so the user can create the first rule. Later deliveries only swap the data
        // and never open it.
        if (mList.getAdapter() == null) {
            mList.setAdapter(new FlagRuleAdapter(getActivity(), flagRules));
            if (flagRules.size() == 0) {
                new FlagGameRuleDialog().show(getFragmentManager(), "game_rule_edit_dialog");
            }
        } else {
            ((FlagRuleAdapter) mList.getAdapter()).swapData(flagRules);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<FlagGameRule>> listLoader) {

    }


    private void deleteItem(final FlagGameRule itemToDelete) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_delete_alert_title)
                .setMessage(getString(R.string.dialog_delete_alert_message, itemToDelete.getName()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Soft delete: the row stays stored with its deleted flag set, which the
                        // loader's deleted = 0 selection leaves out.
                        itemToDelete.setDeleted(true);

                        new FlagGameRuleDao().save(itemToDelete, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }


    private class FlagRuleAdapter extends BaseModelAdapter<FlagGameRule> {
        public FlagRuleAdapter(Context context, List<FlagGameRule> currentGames) {
            super(context, 0, currentGames);
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is clickable, so each can open its rule for editing.
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            if (convertView == null) {
                // Получаем разметку из XML-файла
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_common, parent, false);
            } else {
                // A recycled row view is reused instead of being inflated again.
                itemView = convertView;
            }

            final FlagGameRule gameRule = getItem(position);

            TextView name = itemView.findViewById(R.id.txtName);
            name.setText(gameRule.getName());

            View button = itemView.findViewById(R.id.btnDelete);
            // The listener is replaced on every bind because a recycled row would otherwise delete
            // the rule it showed before.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(gameRule);
                }
            });
            button.setVisibility(View.VISIBLE);

            return itemView;
        }
    }
}
