/*
 * Shows trial game rules loaded through a BaseLoader over TrialGameRuleDao, and lets the user
 * open, add or delete them. onCreateDialog builds the list and an AlertDialog with a custom
 * header, then starts loader 0. onLoadFinished either creates the adapter or swaps new data into
 * it. Tapping a row opens TrialGameRuleDialog for that row's id. The neutral button opens it for a
 * new rule.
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
import ru.fendavex.paintball.database.dao.TrialGameRuleDao;
import ru.fendavex.paintball.database.models.TrialGameRule;
import ru.fendavex.paintball.loaders.BaseLoader;

public class TrialGameRuleListDialog extends DialogFragment
    implements LoaderManager.LoaderCallbacks<List<TrialGameRule>> {
  private static final String TAG = TrialGameRuleListDialog.class.getSimpleName();

  private ListView mList;

  @BindView(R.id.tournamentToolbar)
  View tournamentToolbar;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_list, null);
    ButterKnife.bind(this, view);

    mList = view.findViewById(R.id.list);
    mList.setEmptyView(view.findViewById(R.id.empty));
    mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // Passes the row id reported by the ListView, which TrialGameRuleDialog uses as the rule id
      // to load.
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TrialGameRuleDialog dialog = TrialGameRuleDialog.getInstance(id);
        dialog.show(getFragmentManager(), "game_rule_edit_dialog");
      }
    });

    // Hides the tournament toolbar of the shared dialog_list layout.
    tournamentToolbar.setVisibility(View.GONE);
    View customTitle = inflater.inflate(R.layout.dialog_list_header, null);

    TextView txtTitle = customTitle.findViewById(R.id.title);
    txtTitle.setText(R.string.dialog_gamerule_title);
    customTitle.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // dismissAllowingStateLoss lets the close button work after the state is saved, where
        // dismiss would throw.
        dismissAllowingStateLoss();
      }
    });

    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view)
        .setTitle(R.string.dialog_gamerule_title)
        .setCustomTitle(customTitle)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            TrialGameRuleListDialog.this.dismiss();
          }
        })
        .setNeutralButton(R.string.dialog_list_fields_add, null)
        .create();
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override
      public void onShow(DialogInterface dialogInterface) {
        Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            TrialGameRuleDialog dialog = new TrialGameRuleDialog();
            dialog.show(getFragmentManager(), "game_rule_edit_dialog");
          }
        });
        button.setEnabled(true);
      }
    });

    // restartLoader rather than initLoader, so each new dialog discards an earlier loader's
    // results and loads afresh. Results arrive in onLoadFinished.
    getLoaderManager().restartLoader(0, null, this);

    return dialog;
  }

  @Override public Loader<List<TrialGameRule>> onCreateLoader(int id, Bundle args) {
    // deleteItem keeps rows and only sets the deleted flag, which is the column this clause tests.
    return new BaseLoader<>(getActivity(), new TrialGameRuleDao(), "deleted = 0", "game_rule_name");
  }

  @Override public void onLoadFinished(Loader<List<TrialGameRule>> loader,
      List<TrialGameRule> data) {
    // The first result creates the adapter, and with no rules at all it opens the editor for a new
    // rule right away. Later results only swap data into the existing adapter.
    if (mList.getAdapter() == null) {
      mList.setAdapter(new TrialRuleAdapter(getActivity(), data));
      if (data.size() == 0) {
        TrialGameRuleDialog dialog = new TrialGameRuleDialog();
        dialog.show(getFragmentManager(), "game_rule_edit_dialog");
      }
    } else {
      TrialRuleAdapter adapter = (TrialRuleAdapter) mList.getAdapter();
      adapter.swapData(data);
    }
  }

  @Override public void onLoaderReset(Loader<List<TrialGameRule>> loader) {
  }

  /**
   * Asks for confirmation first. On OK it marks the rule deleted and saves it rather than removing
   * the row; cancel does nothing.
   */
  private void deleteItem(final TrialGameRule gameRule) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.dialog_delete_alert_title)
        .setMessage(getString(R.string.dialog_delete_alert_message, gameRule.getName()))
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            gameRule.setDeleted(true);
            new TrialGameRuleDao().save(gameRule, null);
          }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .create().show();
  }

  /**
   * Row views are reused through convertView. The delete listener is therefore set again in each
   * getView call so that it points at the current row's rule.
   */
  private class TrialRuleAdapter extends BaseModelAdapter<TrialGameRule> {

    public TrialRuleAdapter(Context context, List<TrialGameRule> objects) {
      super(context, 0, objects);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_common, parent, false);
      }
      final TrialGameRule gameRule = getItem(position);

      TextView txtName = convertView.findViewById(R.id.txtName);
      txtName.setText(gameRule.getName());

      View btnDelete = convertView.findViewById(R.id.btnDelete);
      btnDelete.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          deleteItem(gameRule);
        }
      });
      btnDelete.setVisibility(View.VISIBLE);
      return convertView;
    }

    /**
     * Every row can be clicked and opens the editor.
     */
    @Override public boolean isEnabled(int position) {
      return true;
    }
  }
}
