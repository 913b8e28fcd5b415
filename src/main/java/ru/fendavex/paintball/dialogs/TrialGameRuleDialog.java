/*
 * Dialog fragment that creates or edits one TrialGameRule. getInstance stores a rule id in the
 * arguments, and onCreate loads that rule through TrialGameRuleDao. onCreateDialog fills the form
 * from the rule, or with zeros for a new one. Once the dialog shows, the OK button is rewired so
 * that save can validate and keep the dialog open on errors. save writes the fields into the rule,
 * stores it and dismisses.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.apache.commons.lang3.math.NumberUtils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.TrialGameRuleDao;
import ru.fendavex.paintball.database.models.TrialGameRule;

public class TrialGameRuleDialog extends DialogFragment {

	@BindView(R.id.name)
	EditText nameEdit;
	@BindView(R.id.gameTime)
	EditText gameTimeEdit;
	@BindView(R.id.gameTimeUnit)
	Spinner gameTimeUnitSpinner;
	@BindView(R.id.gameBreak)
	EditText gameBreakEdit;
	@BindView(R.id.dualCheck)
	CheckBox dualSwitchCheck;
	@BindView(R.id.gameRepeat)
	EditText repeatGameEdit;


	private static final String TAG = TrialGameRuleDialog.class.getSimpleName();
	private static final String ARG_ITEM_ID = "arg_item_id";

	private TrialGameRule mGameRule;

	public static TrialGameRuleDialog getInstance(long id) {
		Bundle bundle = new Bundle();
		bundle.putLong(ARG_ITEM_ID, id);
		TrialGameRuleDialog dialog = new TrialGameRuleDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Instances made with the plain constructor, as the list dialog does for adding, have no
		// arguments and so edit a new rule.
		if (getArguments() != null) {
			mGameRule = new TrialGameRuleDao().getItem(getArguments().getLong(ARG_ITEM_ID));
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.dialog_edit_trial_game_rule, null);
		ButterKnife.bind(this, view);

		gameTimeUnitSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(),
				R.array.dialog_gamerule_unit, R.layout.item_spinner_game));
		gameTimeUnitSpinner.setSelection(0);
		if (mGameRule != null) {
			nameEdit.setText(mGameRule.getName());
			nameEdit.setSelection(nameEdit.getText().length());
			gameTimeUnitSpinner.setSelection(mGameRule.getGameTimeUnit());
			// For unit 0 the stored time is 60 times what the user types, so it is shown divided
			// by 60: 600 shows as 10. Integer division drops any remainder, so 90 shows as 1.
			// Other units are shown as stored.
			gameTimeEdit.setText(String.valueOf(mGameRule.getGameTimeUnit() == 0 ?
					mGameRule.getGameTime() / 60 : mGameRule.getGameTime()));
			gameBreakEdit.setText(String.valueOf(mGameRule.getGameBreak()));
			repeatGameEdit.setText(String.valueOf(mGameRule.getRepeat()));
			dualSwitchCheck.setChecked(mGameRule.isDualSwitch());
		} else {
			gameTimeEdit.setText("0");
			gameBreakEdit.setText("0");
		}

		builder.setView(view)
				.setTitle(R.string.dialog_gamerule_title)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TrialGameRuleDialog.this.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						save();
					}
				});
				// Width is 750 density-independent pixels converted to pixels, for example 1500 px
				// at density 2.0.
				dialog.getWindow().setLayout((int) (750 * getContext().getResources().getDisplayMetrics().density),
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
		});
		return dialog;
	}

	/**
	 * Name, time and break must not be blank. The first blank one gets an error and the dialog
	 * stays open. Repeat is not checked, and a blank or non-numeric number becomes 0 through
	 * NumberUtils.toInt.
	 */
	private void save() {
		if (isEmpty(nameEdit, R.string.error)) {
			return;
		}
		if (isEmpty(gameTimeEdit, R.string.error)) {
			return;
		}
		if (isEmpty(gameBreakEdit, R.string.error)) {
			return;
		}

		if (mGameRule == null) {
			mGameRule = new TrialGameRule();
		}
		mGameRule.setName(nameEdit.getText().toString());
		mGameRule.setGameTimeUnit(gameTimeUnitSpinner.getSelectedItemPosition());
		int gameTime = NumberUtils.toInt(gameTimeEdit.getText().toString(), 0);
		if (mGameRule.getGameTimeUnit() == 0) {
			// This is the inverse of the display step in onCreateDialog: 10 entered with unit 0 is
			// stored as 600.
			gameTime = 60 * gameTime;
		}
		mGameRule.setGameTime(gameTime);
		mGameRule.setGameBreak(NumberUtils.toInt(gameBreakEdit.getText().toString(), 0));
		mGameRule.setDualSwitch(dualSwitchCheck.isChecked());
		mGameRule.setRepeat(NumberUtils.toInt(repeatGameEdit.getText().toString(), 0));

		new TrialGameRuleDao().save(mGameRule, null);

		dismiss();
	}

	/**
	 * Text made only of whitespace counts as empty. The error is shown on the field itself, and
	 * true tells save to stop.
	 */
	private boolean isEmpty(EditText editText, int errorMessage) {
		boolean empty = editText.getText().toString().trim().isEmpty();
		if (empty) {
			editText.setError(getString(errorMessage));
		}
		return empty;
	}
}
