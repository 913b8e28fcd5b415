/*
 * Shows a dialog listing the fields not flagged as deleted, ordered by name, and loads them
 * through a loader whose result creates or refreshes the list adapter. Tapping a row opens
 * FieldDialog for that row's id. The neutral button opens an empty FieldDialog while this dialog
 * stays on screen. Each row's delete button asks for confirmation, then flags the field deleted
 * and saves it. onCreateDialog assigns the list view before starting the loader, because
 * onLoadFinished writes into that view.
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

import java.util.List;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.dao.FieldDao;
import ru.fendavex.paintball.database.models.Field;
import ru.fendavex.paintball.loaders.BaseLoader;

public class FieldListDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<Field>> {

    private static final String TAG = FieldListDialog.class.getSimpleName();

    private ListView mFieldsList;

    public FieldListDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because AlertDialog.Builder.setView supplies the container.
        View v = inflater.inflate(R.layout.dialog_fields, null);

        mFieldsList = (ListView)v.findViewById(R.id.player_list);
        // ListView shows this view while it has no adapter or an empty one, which covers both the
        // time before the first load and the case of no fields.
        mFieldsList.setEmptyView(v.findViewById(R.id.empty));
        mFieldsList.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The id is whatever the adapter reports for this position, handed to
                        // FieldDialog so it edits that field.
                        FieldDialog dialog = FieldDialog.getInstance(id);
                        dialog.show(getFragmentManager(), "field_edit_dialog");
                    }
                });

        // restartLoader drops any earlier loader with id 0, so every time the dialog is built it
        // queries again. It must come after mFieldsList is assigned, because onLoadFinished uses
        // it.
        getLoaderManager().restartLoader(0, null, this);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(R.string.dialog_list_fields_title)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dismiss();
                            }
                        })
                .setNeutralButton(R.string.dialog_list_fields_add, null)
                .create();

        // The neutral button opens a new field dialog without closing this one
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // getButton returns a button only once the dialog is shown, so the listener is
                // attached here. Putting a View.OnClickListener on the button directly, instead of
                // going through the builder, keeps a click from dismissing the dialog.
                Button neutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                neutral.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        FieldDialog dialog = new FieldDialog();
                        dialog.show(getFragmentManager(), "field_edit_dialog");
                    }
                });
            }
        });

    return dialog;
    }

    @Override
    public Loader<List<Field>> onCreateLoader(int id, Bundle args) {

        // The two strings read as a where clause that keeps rows whose deleted flag is 0 and
        // field_name as the sort column, so soft-deleted fields do not appear.
        return new BaseLoader<Field>(getActivity(), new FieldDao(),
                "deleted = 0",
                "field_name");
    }

    @Override
    public void onLoadFinished(Loader<List<Field>> loader, List<Field> data) {

        // The first delivery creates the adapter. Later deliveries swap the data into the existing
        // adapter instead of replacing it.
        if (mFieldsList.getAdapter() == null)
            mFieldsList.setAdapter(new FieldAdapter(getActivity(), data));
        else{
            ((FieldAdapter)mFieldsList.getAdapter()).swapData(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Field>> loader) {}

    private void deleteItem(final Field field){

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_delete_alert_title)
                .setMessage(getString(R.string.dialog_delete_alert_message, field.getName()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This is a soft delete: the row stays stored with its flag set, and the
                        // loader's selection leaves it out.
                        field.setDeleted(true);
                        new FieldDao().save(field, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    private class FieldAdapter extends BaseModelAdapter<Field> {

        public FieldAdapter(Context context, List<Field> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row view when ListView offers one and inflates a new row only
            // when none is given.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.list_item_common, parent, false);
            }

            final Field field = getItem(position);
            ((TextView)view.findViewById(R.id.txtName)).setText(field.getName());
            // The listener is set again on every bind because a recycled row still carries the
            // listener of the field it showed before. The closure captures this position's field.
            view.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(field);
                }
            });

            return view;
        }
    }
}
