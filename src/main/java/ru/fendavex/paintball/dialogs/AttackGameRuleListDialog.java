/*
 * Lists attack game rules from the database and opens AttackGameRuleDialog to edit a tapped rule
 * or to add a new one. onCreateDialog builds the list, header and buttons and starts a loader. The
 * loader's results arrive in onLoadFinished, which creates or refreshes the adapter. Each row has
 * a delete button that asks for confirmation, then marks the rule deleted and saves it through
 * AttackGameRuleDao.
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
import ru.fendavex.paintball.database.dao.AttackGameRuleDao;
import ru.fendavex.paintball.database.models.AttackGameRule;
import ru.fendavex.paintball.loaders.BaseLoader;

public class AttackGameRuleListDialog extends DialogFragment
        implements LoaderManager.LoaderCallbacks<List<AttackGameRule>> {

    private static final String TAG = AttackGameRuleListDialog.class.getSimpleName();

    /**
     * Bound only so that onCreateDialog can hide it.
     */
    @BindView(R.id.tournamentToolbar) View tournamentToolbar;

    /**
     * Set in onCreateDialog before the loader starts, since onLoadFinished reads its adapter.
     */
    private ListView mList;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View container = inflater.inflate(R.layout.dialog_list, null);
        ButterKnife.bind(this, container);
        mList = (ListView) container.findViewById(R.id.list);
        // The empty view shows while the adapter has no rows.
        mList.setEmptyView(container.findViewById(R.id.empty));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id l is passed as the rule id, so the adapter's item ids must be rule
                // ids for the right rule to open.
                AttackGameRuleDialog dialog = AttackGameRuleDialog.getInstance(l);
                dialog.show(getFragmentManager(), "game_rule_edit_dialog");
            }
        });

        tournamentToolbar.setVisibility(View.GONE);

        View dialogHeader = inflater.inflate(R.layout.dialog_list_header, null);
        ((TextView) dialogHeader.findViewById(R.id.title)).setText(R.string.dialog_gamerule_title);
        ((Button) dialogHeader.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allowing state loss lets the close button work even after the activity's state
                // has been saved.
                AttackGameRuleListDialog.this.dismissAllowingStateLoss();
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(container)
                .setTitle(R.string.dialog_gamerule_title)
                .setCustomTitle(dialogHeader)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AttackGameRuleListDialog.this.dismiss();
                    }
                })
                .setNeutralButton(R.string.dialog_list_fields_add, null)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Built without getInstance, so it has no arguments and starts with an
                        // empty form for a new rule.
                        AttackGameRuleDialog dialog = new AttackGameRuleDialog();
                        dialog.show(getFragmentManager(), "game_rule_edit_dialog");
                    }
                });
                neutralButton.setEnabled(true);
            }
        });

        // Restarting rather than initialising loader 0 makes a rebuilt dialog ask for fresh data
        // instead of reusing the old loader's.
        getLoaderManager().restartLoader(0, null, this);

        return dialog;
    }

    @Override
    public Loader<List<AttackGameRule>> onCreateLoader(int id, Bundle bundle) {
        return new BaseLoader<>(getActivity(), new AttackGameRuleDao(), "deleted = 0", "game_rule_name");
    }

    @Override
    public void onLoadFinished(Loader<List<AttackGameRule>> loader, List<AttackGameRule> modelList) {
        // The first result creates the adapter; later results are swapped into the same adapter
        // rather than replacing it.
        if (mList.getAdapter() == null) {
            mList.setAdapter(new AttackRuleAdapter(getActivity(), modelList));
        } else {
            ((AttackRuleAdapter) mList.getAdapter()).swapData(modelList);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<AttackGameRule>> loader) {
        //NOP
    }

    /**
     * Asks for confirmation first and names the rule in the message; Cancel only closes the alert.
     */
    private void deleteItem(final AttackGameRule gameRule) {
        new AlertDialog
                .Builder(getActivity())
                .setTitle(R.string.dialog_delete_alert_title)
                .setMessage(getString(R.string.dialog_delete_alert_message, gameRule.getName()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The rule stays in the database with its deleted flag set, and the change
                        // is written with the same save call the edit dialog uses.
                        gameRule.setDeleted(true);
                        new AttackGameRuleDao().save(gameRule, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    private class AttackRuleAdapter extends BaseModelAdapter<AttackGameRule> {

        public AttackRuleAdapter(Context context, List<AttackGameRule> data) {
            // The resource id is 0 because getView inflates its own row layout.
            super(context, 0, data);
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports itself enabled, so the list's item click listener fires for each
            // one.
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the name and the delete listener are set again below for the
            // current position, and the button is shown explicitly on every row.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_common,
                        parent, false);
            final AttackGameRule gameRule = getItem(position);

            ((TextView) convertView.findViewById(R.id.txtName)).setText(gameRule.getName());
            View btn = convertView.findViewById(R.id.btnDelete);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(gameRule);
                }
            });
            btn.setVisibility(View.VISIBLE);

            return convertView;
        }
    }
}
