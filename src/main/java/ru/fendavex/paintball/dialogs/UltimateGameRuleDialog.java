/*
 * Shows a form for creating or editing one game rule and writes it back through
 * UltimateGameRuleDao. onCreate loads the rule whose id was passed to getInstance, and
 * onCreateDialog binds the views and copies the rule's values into them. The OK button then runs
 * save(), which checks the required fields, copies every field back into the same rule object (or
 * a new one), saves it and closes the dialog. Which rule is being edited is held only in
 * mGameRule, which stays null for a new rule until save() creates it.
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
import ru.fendavex.paintball.database.dao.UltimateGameRuleDao;
import ru.fendavex.paintball.database.models.UltimateGameRule;

public class UltimateGameRuleDialog extends DialogFragment {

    private static final String TAG = UltimateGameRuleDialog.class.getSimpleName();
    private static final String ARG_ITEM_ID = "arg_item_id";
    /**
     * The rule being edited: null when the dialog was created without arguments or the DAO
     * returned nothing, in which case the form opens with defaults and save() creates a new rule.
     */
    private UltimateGameRule mGameRule;
    @BindView(R.id.name)
    EditText nameEdit;
    @BindView(R.id.gameBreak)
    EditText gameBreakEdit;
    @BindView(R.id.brakeTime)
    EditText brakeTimeEdit;
    @BindView(R.id.timeoutTime)
    EditText timeoutTimeEdit;
    @BindView(R.id.timeoutCount)
    EditText timeoutCountEdit;
    @BindView(R.id.techTimeoutTime)
    EditText techTimeoutTimeEdit;
    @BindView(R.id.techTimeoutCount)
    EditText techTimeoutCountEdit;
    @BindView(R.id.scoreToWin)
    EditText scoreToWinEdit;
    @BindView(R.id.switchSide)
    EditText switchSideEdit;
    @BindView(R.id.fieldPoints)
    EditText fieldPointsEdit;
    @BindView(R.id.fieldBonusPoints)
    EditText fieldBonusPointsEdit;
    @BindView(R.id.eliminationPoints)
    EditText eliminationPointsEdit;
    @BindView(R.id.killStreak)
    EditText killStreakEdit;
    @BindView(R.id.killStreakPoints)
    EditText killStreakPointsEdit;
    @BindView(R.id.penaltyMinorEdit)
    EditText penaltyMinorEdit;
    @BindView(R.id.penaltyMajorEdit)
    EditText penaltyMajorEdit;
    @BindView(R.id.penaltyGrossEdit)
    EditText penaltyGrossEdit;
    @BindView(R.id.penaltyFalseEdit)
    EditText penaltyFalseEdit;
    @BindView(R.id.welcomeCheck)
    CheckBox welcomeCheck;
    @BindView(R.id.buzzerStyle)
    Spinner buzzerStyle;
    @BindView(R.id.generatePdfCheck)
    CheckBox generatePdfCheck;

    /**
     * Puts the id in the fragment arguments rather than a field, so a fragment recreated by the
     * system gets the same id back in onCreate.
     */
    public static UltimateGameRuleDialog getInstance(long id) {
        Bundle args = new Bundle();
        args.putLong(ARG_ITEM_ID, id);

        UltimateGameRuleDialog fragment = new UltimateGameRuleDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A dialog made with the plain constructor, as the list dialog does for "add", has no
        // arguments and so edits a new rule.
        if (getArguments() != null) {
            mGameRule = new UltimateGameRuleDao().getItem(getArguments().getLong(ARG_ITEM_ID));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_ultimate_game_rule, null);

        // Binding must come before any view field is used below, because the fields are filled in
        // by this call.
        ButterKnife.bind(this, root);
        buzzerStyle.setAdapter(ArrayAdapter.createFromResource(getActivity(),
                R.array.dialog_buzzer_style, R.layout.item_spinner_game));

        // Set default values
        buzzerStyle.setSelection(0);

        // Each stored number becomes text. Score to win and the four penalties are left blank when
        // zero or less, so the hint text shows instead of "0".
        if (mGameRule != null) {
            nameEdit.setText(mGameRule.getName());
            // Moves the cursor to the end of the loaded name instead of the start.
            nameEdit.setSelection(nameEdit.getText().length());
            gameBreakEdit.setText(String.valueOf(mGameRule.getGameBreak()));
            brakeTimeEdit.setText(String.valueOf(mGameRule.getBreakTime()));
            timeoutTimeEdit.setText(String.valueOf(mGameRule.getTimeoutTime()));
            timeoutCountEdit.setText(String.valueOf(mGameRule.getTimeoutCount()));
            techTimeoutTimeEdit.setText(String.valueOf(mGameRule.getTechTimeoutTime()));
            techTimeoutCountEdit.setText(String.valueOf(mGameRule.getTechTimeoutCount()));

            if (mGameRule.getScoreToWin() > 0) {
                scoreToWinEdit.setText(String.valueOf(mGameRule.getScoreToWin()));
            }

            switchSideEdit.setText(String.valueOf(mGameRule.getRoundsToSwitchSide()));
            fieldPointsEdit.setText(String.valueOf(mGameRule.getFieldPoints()));
            fieldBonusPointsEdit.setText(String.valueOf(mGameRule.getFieldBonusPoints()));
            eliminationPointsEdit.setText(String.valueOf(mGameRule.getKillPoints()));
            killStreakEdit.setText(String.valueOf(mGameRule.getKillStreak()));
            killStreakPointsEdit.setText(String.valueOf(mGameRule.getKillStreakPoints()));
            generatePdfCheck.setChecked(mGameRule.isGeneratePdf());

            if (mGameRule.getPenaltyMinor() > 0) {
                penaltyMinorEdit.setText(String.valueOf(mGameRule.getPenaltyMinor()));
            }
            if (mGameRule.getPenaltyMajor() > 0) {
                penaltyMajorEdit.setText(String.valueOf(mGameRule.getPenaltyMajor()));
            }
            if (mGameRule.getPenaltyGross() > 0) {
                penaltyGrossEdit.setText(String.valueOf(mGameRule.getPenaltyGross()));
            }
            if (mGameRule.getPenaltyFalse() > 0) {
                penaltyFalseEdit.setText(String.valueOf(mGameRule.getPenaltyFalse()));
            }

            welcomeCheck.setChecked(mGameRule.isWelcomeAnnouncementEnabled());

            // Only a stored style equal to "color", ignoring case, selects the second spinner
            // entry; any other value, including null, keeps entry 0.
            if ("color".equalsIgnoreCase(mGameRule.getBuzzerStyle())) {
                buzzerStyle.setSelection(1);
            }
        } else {
            // A new rule starts with the welcome announcement switched on.
            welcomeCheck.setChecked(true);
        }

        builder.setView(root)
                .setTitle(R.string.dialog_gamerule_title)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();
        // Keeps the soft keyboard from popping up when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Touches outside the dialog do not close it, so typed values are not lost by accident.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The button only exists once the dialog is shown, which is why this listener is
                // attached in onShow.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        save();
                    }
                });

                // Sets the width to 750 dp in pixels: at a density of 2.0 this is 1500 px. The
                // height wraps the content.
                dialog.getWindow().setLayout((int) (750 * getContext().getResources()
                                .getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        return dialog;
    }

    /**
     * Reads the form into mGameRule and saves it. It stops at the first empty required field, so
     * only one error is flagged per press and the dialog stays open.
     */
    private void save() {

        if (isEmpty(nameEdit, R.string.error))
            return;
        if (isEmpty(brakeTimeEdit, R.string.error))
            return;
        if (isEmpty(timeoutTimeEdit, R.string.error))
            return;
        if (isEmpty(timeoutCountEdit, R.string.error))
            return;
        if (isEmpty(scoreToWinEdit, R.string.error))
            return;
        if (isEmpty(switchSideEdit, R.string.error))
            return;
        if (isEmpty(fieldPointsEdit, R.string.error))
            return;
        if (isEmpty(eliminationPointsEdit, R.string.error))
            return;

        // Only now is a new rule created, so a failed validation never leaves a half-filled object
        // behind.
        if (mGameRule == null)
            mGameRule = new UltimateGameRule();

        mGameRule.setName(nameEdit.getText().toString());
        // NumberUtils.toInt returns the default 0 for blank or unparsable text, such as "" or
        // "12a". Fields skipped by the checks above are therefore saved as 0 when left blank, and
        // the blank-for-zero display on load round-trips.
        mGameRule.setGameBreak(NumberUtils.toInt(gameBreakEdit.getText().toString(), 0));
        mGameRule.setBreakTime(NumberUtils.toInt(brakeTimeEdit.getText().toString(), 0));
        mGameRule.setTimeoutTime(NumberUtils.toInt(timeoutTimeEdit.getText().toString(), 0));
        mGameRule.setTimeoutCount(NumberUtils.toInt(timeoutCountEdit.getText().toString(), 0));
        mGameRule.setTechTimeoutTime(NumberUtils.toInt(techTimeoutTimeEdit.getText().toString(), 0));
        mGameRule.setTechTimeoutCount(NumberUtils.toInt(techTimeoutCountEdit.getText().toString(), 0));
        mGameRule.setScoreToWin(NumberUtils.toInt(scoreToWinEdit.getText().toString(),0));
        mGameRule.setRoundsToSwitchSide(NumberUtils.toInt(switchSideEdit.getText().toString(), 0));
        mGameRule.setFieldPoints(NumberUtils.toInt(fieldPointsEdit.getText().toString(), 0));
        mGameRule.setFieldBonusPoints(NumberUtils.toInt(fieldBonusPointsEdit.getText().toString(), 0));
        mGameRule.setKillPoints(NumberUtils.toInt(eliminationPointsEdit.getText().toString(), 0));
        mGameRule.setKillStreak(NumberUtils.toInt(killStreakEdit.getText().toString(), 0));
        mGameRule.setKillStreakPoints(NumberUtils.toInt(killStreakPointsEdit.getText().toString(), 0));

        mGameRule.setPenaltyMinor(NumberUtils.toInt(penaltyMinorEdit.getText().toString(), 0));
        mGameRule.setPenaltyMajor(NumberUtils.toInt(penaltyMajorEdit.getText().toString(), 0));
        mGameRule.setPenaltyGross(NumberUtils.toInt(penaltyGrossEdit.getText().toString(), 0));
        mGameRule.setPenaltyFalse(NumberUtils.toInt(penaltyFalseEdit.getText().toString(), 0));

        mGameRule.setWelcomeAnnouncementEnabled(welcomeCheck.isChecked());
        mGameRule.setGeneratePdf(generatePdfCheck.isChecked());

        // Position 0 stores "abc" and position 1 stores "color". Any other position leaves the
        // rule's previous style unchanged.
        switch (buzzerStyle.getSelectedItemPosition()) {
            case 0:
                mGameRule.setBuzzerStyle("abc");
                break;
            case 1:
                mGameRule.setBuzzerStyle("color");
                break;
        }

        // The same object is saved both for a new rule and for an edit.
        new UltimateGameRuleDao().save(mGameRule, null);

        dismiss();
    }

    /**
     * Returns true and puts the error text on the field when its text is empty after trimming, so
     * a value of only spaces counts as empty.
     */
    private boolean isEmpty(EditText editText, int strResId) {
        String value = editText.getText().toString().trim();
        if (value.isEmpty()) {
            editText.setError(getString(strResId));
            return true;
        }
        return false;
    }
}
