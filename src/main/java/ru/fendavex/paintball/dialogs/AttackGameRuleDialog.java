/*
 * Edits an existing attack game rule, or creates a new one, in an alert dialog. onCreate loads the
 * rule whose id came through getInstance. onCreateDialog binds the form views, fills them from
 * that rule when one was found, and wires the OK button once the dialog is shown. save checks the
 * fields and writes them into the rule, creating a new one when none was loaded. It then stores
 * the rule through AttackGameRuleDao and dismisses. The game time field is converted by the unit
 * spinner in both directions, so loading and saving must use the same factor.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.apache.commons.lang3.math.NumberUtils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.AttackGameRuleDao;
import ru.fendavex.paintball.database.models.AttackGameRule;

public class AttackGameRuleDialog extends DialogFragment {

    private static final String TAG = AttackGameRuleDialog.class.getSimpleName();
    /**
     * Bundle key for the rule id; a dialog built without arguments edits a new rule.
     */
    private static final String ARG_ITEM_ID = "arg_item_id";

    @BindView(R.id.name) EditText nameEdit;

    @BindView(R.id.gameTime) EditText gameTimeEdit;

    @BindView(R.id.gameTimeUnit) Spinner gameTimeUnitSpinner;

    @BindView(R.id.gameBreak) EditText gameBreakEdit;

    @BindView(R.id.brakeTime) EditText brakeTimeEdit;

    @BindView(R.id.rounds) EditText roundsEdit;

    @BindView(R.id.switchSide) EditText switchSideEdit;

    @BindView(R.id.overTimeCheck) CheckBox overTimeCheck;

    @BindView(R.id.switchSidesCheck) CheckBox switchSidesCheck;

    @BindView(R.id.gameRepeat) EditText repeatGameEdit;

    /**
     * Rule being edited; null until onCreate finds one or save creates one, and save fills this
     * same object each time it runs.
     */
    private AttackGameRule mGameRule;

    /**
     * The only way to pass a rule id in; the list dialog calls it with the tapped row's id.
     */
    public static AttackGameRuleDialog getInstance(long gameRuleId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ITEM_ID, gameRuleId);
        AttackGameRuleDialog dialog = new AttackGameRuleDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the rule stays null and the form starts empty.
        if (getArguments() != null) {
            mGameRule = new AttackGameRuleDao().getItem(getArguments().getLong(ARG_ITEM_ID));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View container = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_attack_game_rule, null);
        // Fills the @BindView fields from the inflated view; they are used below and in save, so
        // this must run before any of them is touched.
        ButterKnife.bind(this, container);

        gameTimeUnitSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(),
                R.array.dialog_gamerule_unit, R.layout.item_spinner_game));
        gameTimeUnitSpinner.setSelection(0);

        if (mGameRule != null) {
            nameEdit.setText(mGameRule.getName());
            // Puts the cursor after the existing name.
            nameEdit.setSelection(nameEdit.getText().length());
            gameTimeUnitSpinner.setSelection(mGameRule.getGameTimeUnit());
            // Unit position 0 means the stored time is 60 times what the user typed, so it is
            // divided back: a stored 600 shows as 10. Any other unit shows the stored number as
            // is.
            gameTimeEdit.setText(String.valueOf(mGameRule.getGameTimeUnit() == 0
                    ? mGameRule.getGameTime() / 60 : mGameRule.getGameTime()));
            gameBreakEdit.setText(String.valueOf(mGameRule.getGameBreak()));
            brakeTimeEdit.setText(String.valueOf(mGameRule.getBreakTime()));
            roundsEdit.setText(String.valueOf(mGameRule.getRounds()));
            switchSideEdit.setText(String.valueOf(mGameRule.getPointToSwitchSide()));
            repeatGameEdit.setText(String.valueOf(mGameRule.getRepeat()));
            overTimeCheck.setChecked(mGameRule.isOvertime());
            switchSidesCheck.setChecked(mGameRule.isSwitchSides());
        }

        builder.setView(container)
                .setTitle(R.string.dialog_gamerule_title)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AttackGameRuleDialog.this.dismiss();
                    }
                });
        final AlertDialog dialog = builder.create();
        // Keeps the soft keyboard from opening when the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Only the buttons close the dialog, so a stray touch does not throw away a half-filled
        // form.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton only returns the button once the dialog is shown, which is why this
                // runs here; this listener replaces the default one, so the dialog stays open
                // until save calls dismiss.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        save();
                    }
                });
                // Fixes the width at 750 dp converted to pixels (1500 px at density 2), with the
                // height following the content.
                dialog.getWindow().setLayout((int) (750 * getContext().getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        return dialog;
    }

    /**
     * Fields are checked in this order, and the first empty one gets the error and stops the save;
     * the repeat field is not checked, and an empty one is saved as 0.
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
        if (isEmpty(brakeTimeEdit, R.string.error)) {
            return;
        }
        if (isEmpty(switchSideEdit, R.string.error)) {
            return;
        }
        if (isEmpty(roundsEdit, R.string.error)) {
            return;
        }

        int rounds = NumberUtils.toInt(roundsEdit.getText().toString(), 0);
        int pointToSwitch = NumberUtils.toInt(switchSideEdit.getText().toString(), 0);
        // The switch value must be between 1 and rounds and must divide rounds * 2, because the
        // modulo applies to the product. With 5 rounds, 2 passes (10 % 2 = 0), 3 fails (10 % 3 =
        // 1) and 6 fails for exceeding rounds. The zero test comes first, so the modulo never
        // divides by zero, even when the text is not a number and toInt returns 0.
        if (pointToSwitch == 0 || pointToSwitch > rounds || rounds * 2 % pointToSwitch != 0) {
            switchSideEdit.setError(getString(R.string.error));
            return;
        }

        // A rule opened without an id, or whose id was not found, is created here.
        if (mGameRule == null) {
            mGameRule = new AttackGameRule();
        }

        mGameRule.setName(nameEdit.getText().toString());
        // The unit is set before the time because the next lines read this choice back: typing 10
        // with position 0 stores 600.
        mGameRule.setGameTimeUnit(gameTimeUnitSpinner.getSelectedItemPosition());
        int gameTime = NumberUtils.toInt(gameTimeEdit.getText().toString(), 0);
        gameTime = mGameRule.getGameTimeUnit() == 0 ? gameTime * 60 : gameTime;
        mGameRule.setGameTime(gameTime);
        mGameRule.setGameBreak(NumberUtils.toInt(gameBreakEdit.getText().toString(), 0));
        mGameRule.setBreakTime(NumberUtils.toInt(brakeTimeEdit.getText().toString(), 0));
        mGameRule.setRounds(rounds);
        mGameRule.setPointToSwitchSide(pointToSwitch);
        mGameRule.setOvertime(overTimeCheck.isChecked());
        mGameRule.setSwitchSides(switchSidesCheck.isChecked());
        mGameRule.setRepeat(NumberUtils.toInt(repeatGameEdit.getText().toString(), 0));

        // The dialog closes only after the save call returns.
        new AttackGameRuleDao().save(mGameRule, null);
        dismiss();
    }

    /**
     * Whitespace-only text counts as empty; the error is shown on the field itself.
     */
    private boolean isEmpty(EditText editText, int errResId) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getString(errResId));
            return true;
        }
        return false;
    }
}
