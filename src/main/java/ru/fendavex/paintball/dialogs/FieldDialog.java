/*
 * Edits the name of a field record, or creates a new one, in an AlertDialog. getInstance puts a
 * record id in the arguments, and onCreate loads that record through FieldDao. The name box is
 * prefilled when a record is loaded. OK is rewired after the dialog is shown so it can reject a
 * blank name without closing. Otherwise it renames or creates the field, saves it and dismisses.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.FieldDao;
import ru.fendavex.paintball.database.models.Field;

public class FieldDialog extends DialogFragment {

	private static final String TAG = FieldDialog.class.getSimpleName();

	private static final String ARG_ITEM_ID = "arg_item_id";

	private Field mField;

	public static FieldDialog getInstance(long id) {

		Bundle args = new Bundle();
		args.putLong(ARG_ITEM_ID, id);

		FieldDialog instance = new FieldDialog();
		instance.setArguments(args);

		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the presence of arguments is checked. With no arguments, as with new FieldDialog(),
		// mField stays null and OK creates a new field.
		if (getArguments() != null) {
			mField = new FieldDao().getItem(getArguments().getLong(ARG_ITEM_ID));
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_field, null);

		final EditText nameEdit = (EditText) view.findViewById(R.id.name);

		if (mField != null) {
			nameEdit.setText(mField.getName());
			// Puts the cursor after the existing name, so typing continues it.
			nameEdit.setSelection(nameEdit.getText().length());
		}

		builder.setView(view)
				.setTitle(R.string.dialog_edit_field_title)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dismiss();
					}
				});

		final AlertDialog dialog = builder.create();
		// Replacing the button's listener keeps the dialog open, with the error shown, when the
		// name is blank.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Blank or whitespace-only names are rejected. The saved name is trimmed,
						// so "  North  " is stored as "North".
						if (nameEdit.getText().toString().trim().isEmpty()) {
							nameEdit.setError(FieldDialog.this.getString(R.string.error));
							return;
						}

						String name = nameEdit.getText().toString().trim();

						// After the first create, mField is set, so another OK renames that same
						// object instead of making a duplicate.
						if (mField != null) {
							mField.setName(name);
						} else {
							mField = new Field(name);
						}

						new FieldDao().save(mField, null);
						dismiss();
					}
				});
			}
		});

		return dialog;
	}
}
