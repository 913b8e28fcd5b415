/*
 * Shows an editable form for a game rule in an alert dialog, fills it from a stored rule when one
 * is loaded by id, and writes the form back through the rule DAO. getInstance puts the id into the
 * arguments, onCreate loads the rule into mGameRule, and onCreateDialog inflates the layout, binds
 * the views and copies the rule into them. The three checkbox handlers keep dependent fields
 * enabled or visible. save checks the required fields, copies every field into mGameRule (creating
 * one when nothing was loaded), stores it and only then dismisses.
 */
package ru.fendavex.paintball.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.apache.commons.lang3.math.NumberUtils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.models.GameRule;

public class GameRuleDialog extends DialogFragment
{
    private static final String TAG = GameRuleDialog.class.getSimpleName();
    /**
     * Bundle key under which getInstance stores the rule id and onCreate reads it back.
     */
    private static final String ARG_ITEM_ID = "arg_item_id";

    /**
     * Rule being edited. It stays null for a new rule until save creates one, and the same object
     * is refilled and saved on each successful save.
     */
    private GameRule mGameRule;
    @BindView(R.id.name) EditText nameEdit;
    @BindView(R.id.gameTime) EditText gameTimeEdit;
    @BindView(R.id.gameTimeUnit) Spinner gameTimeUnitSpinner;
    @BindView(R.id.gameBreak) EditText gameBreakEdit;
    @BindView(R.id.brakeTime) EditText brakeTimeEdit;
    @BindView(R.id.timeoutTime) EditText timeoutTimeEdit;
    @BindView(R.id.timeoutCount) EditText timeoutCountEdit;
    @BindView(R.id.scoreToWin) EditText scoreToWinEdit;
    @BindView(R.id.scoreDifference) EditText scoreDifferenceEdit;
    @BindView(R.id.switchSide) EditText switchSideEdit;
    @BindView(R.id.overTimeCheck) CheckBox overTimeCheck;
    @BindView(R.id.overTimeEdit) EditText overTimeEdit;
    @BindView(R.id.ooo_overtimeCheck) CheckBox oooOvertimeCheck;
    @BindView(R.id.ooo_overtimeEdit) EditText oooOvertimeEdit;
    @BindView(R.id.penaltyMinorEdit) EditText penaltyMinorEdit;
    @BindView(R.id.penaltyMajorEdit) EditText penaltyMajorEdit;
    @BindView(R.id.penaltyGrossEdit) EditText penaltyGrossEdit;
    @BindView(R.id.gameMinimalPointBreak) EditText gameMinimalPointBreak;
    @BindView(R.id.penaltyBoxPanel) View penaltyBoxPanel;
    @BindView(R.id.penaltyBoxCheck) CheckBox penaltyBoxCheck;
    @BindView(R.id.gameRepeat) EditText repeatGameEdit;
    @BindView(R.id.gameAutoApprove) EditText autoApproveEdit;
    @BindView(R.id.generatePdfCheck) CheckBox generatePdfCheck;

    /**
     * The id travels in the fragment arguments, which the framework restores when it re-creates
     * the fragment, so onCreate can reload the rule at that point too.
     */
    public static GameRuleDialog getInstance(long id)
    {
        Bundle args = new Bundle();
        args.putLong(ARG_ITEM_ID, id);
        GameRuleDialog f = new GameRuleDialog();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // When mGameRule ends up null the form stays blank, and save inserts a new rule.
            mGameRule = new GameRuleDao().getItem(getArguments().getLong(ARG_ITEM_ID));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") final View v = inflater.inflate(R.layout.dialog_edit_game_rule, null);
        // Fills the @BindView fields and hooks up the @OnClick handlers from the inflated view.
        // Every view access below depends on this running first.
        ButterKnife.bind(this, v);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.dialog_gamerule_unit, R.layout.item_spinner_game);
        gameTimeUnitSpinner.setAdapter(adapter);
        // Position 0 is the minutes unit, used as the default for a blank form. A loaded rule
        // overrides it below.
        gameTimeUnitSpinner.setSelection(0);

        if (mGameRule != null)
        {
            nameEdit.setText(mGameRule.getName());
            nameEdit.setSelection(nameEdit.getText().length());
            // The stored unit is used directly as a spinner position, so it must be a valid index
            // into the unit array. With unit 0 and a stored 600 the field shows 10. Integer
            // division drops leftover seconds, so 630 also shows 10.
            gameTimeUnitSpinner.setSelection(mGameRule.getGameTimeUnit());
            // unit 0 means minutes, game time is stored in seconds
            gameTimeEdit.setText(
                    String.valueOf((mGameRule.getGameTimeUnit() == 0 ? mGameRule.getGameTime() / 60 : mGameRule.getGameTime()))
            );
            gameBreakEdit.setText(String.valueOf(mGameRule.getGameBreak()));
            brakeTimeEdit.setText(String.valueOf(mGameRule.getBreakTime()));
            gameMinimalPointBreak.setText(String.valueOf(mGameRule.getMinimalPointBreakTime()));
            timeoutTimeEdit.setText(String.valueOf(mGameRule.getTimeoutTime()));
            timeoutCountEdit.setText(String.valueOf(mGameRule.getTimeoutCount()));
            // A zero score-to-win or score difference leaves that field blank. save rejects a
            // blank score-to-win but stores a blank difference as 0.
            if (mGameRule.getScoreToWin() > 0)
            {
                scoreToWinEdit.setText(String.valueOf(mGameRule.getScoreToWin()));
            }
            if (mGameRule.getScoreDifference() > 0)
            {
                scoreDifferenceEdit.setText(String.valueOf(mGameRule.getScoreDifference()));
            }
            switchSideEdit.setText(String.valueOf(mGameRule.getPointToSwitchSide()));
            overTimeEdit.setText(String.valueOf(mGameRule.getOverTime()));
            // The checkbox state is derived from the stored value: an overtime of 0 becomes the
            // text "0", so the box starts unchecked.
            overTimeCheck.setChecked(!overTimeEdit.getText().toString().equals("0"));
            generatePdfCheck.setChecked(mGameRule.isGeneratePdf());
            oooOvertimeEdit.setText(String.valueOf(mGameRule.getOneOnOneOverTime()));
            oooOvertimeCheck.setChecked(mGameRule.isOneOnOneOverTimeEnabled());
            // setChecked does not deliver a click, so the handlers are called directly. This syncs
            // the enabled fields and the penalty panel's visibility with the loaded checkbox
            // states.
            overTimeClick();
            oooOvertimeClick();

            // Zero penalties are shown blank and are saved back as 0.
            if (mGameRule.getPenaltyMinor() > 0)
            {
                penaltyMinorEdit.setText(String.valueOf(mGameRule.getPenaltyMinor()));
            }
            if (mGameRule.getPenaltyMajor() > 0)
            {
                penaltyMajorEdit.setText(String.valueOf(mGameRule.getPenaltyMajor()));
            }
            if (mGameRule.getPenaltyGross() > 0)
            {
                penaltyGrossEdit.setText(String.valueOf(mGameRule.getPenaltyGross()));
            }
            penaltyBoxCheck.setChecked(mGameRule.isPenaltyBoxEnabled());
            penaltyBoxCheckClick();
            repeatGameEdit.setText(String.valueOf(mGameRule.getRepeat()));
            autoApproveEdit.setText(String.valueOf(mGameRule.getAutoApprove()));
        }

        builder.setView(v)
                .setTitle(R.string.dialog_gamerule_title)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();
        // Keeps the soft keyboard from opening by itself when the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A stray touch outside the dialog cannot close it and lose the edits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // replace the default listener so the dialog stays open when validation fails
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // save dismisses the dialog itself only on success. If a field
                                // fails the check, it returns with an error shown on that field
                                // and the dialog stays open.
                                save();
                            }
                        }
                );
                // Converts 750 dp to pixels using the screen density. At a density of 2.0 the
                // width is 1500 px, and the height wraps the content.
                float dp = getContext().getResources().getDisplayMetrics().density;
                dialog.getWindow().setLayout((int) (750 * dp), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        return dialog;
    }

    @OnClick(R.id.overTimeCheck)
    void overTimeClick()
    {
        // When the box is unchecked the field's text is kept but disabled, and save then stores an
        // overtime of 0.
        overTimeEdit.setEnabled(overTimeCheck.isChecked());
    }

    @OnClick(R.id.ooo_overtimeCheck)
    void oooOvertimeClick()
    {
        // The field is only disabled, so its text is still read and stored by save.
        oooOvertimeEdit.setEnabled(oooOvertimeCheck.isChecked());
    }

    @OnClick(R.id.penaltyBoxCheck)
    void penaltyBoxCheckClick()
    {
        // GONE takes the penalty fields out of the layout entirely rather than leaving empty
        // space.
        penaltyBoxPanel.setVisibility(penaltyBoxCheck.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void save()
    {
        // The checks stop at the first empty required field, so only that field gets an error on
        // each tap. Game break, minimal point break, score difference, penalties, repeat and
        // auto-approve are optional and become 0 when blank.
        if (isEmpty(nameEdit, R.string.error))
        {
            return;
        }
        if (isEmpty(gameTimeEdit, R.string.error))
        {
            return;
        }
        if (isEmpty(brakeTimeEdit, R.string.error))
        {
            return;
        }
        if (isEmpty(timeoutTimeEdit, R.string.error))
        {
            return;
        }
        if (isEmpty(timeoutCountEdit, R.string.error))
        {
            return;
        }
        if (isEmpty(scoreToWinEdit, R.string.error))
        {
            return;
        }
        if (isEmpty(switchSideEdit, R.string.error))
        {
            return;
        }
        // The overtime values are required only while their checkbox is ticked.
        if (overTimeCheck.isChecked() && isEmpty(overTimeEdit, R.string.error))
        {
            return;
        }
        if (oooOvertimeCheck.isChecked() && isEmpty(oooOvertimeEdit, R.string.error))
        {
            return;
        }

        if (mGameRule == null)
        {
            mGameRule = new GameRule();
        }
        mGameRule.setName(nameEdit.getText().toString());
        mGameRule.setGameTimeUnit(gameTimeUnitSpinner.getSelectedItemPosition());
        // NumberUtils.toInt returns the default 0 for text that does not parse, including values
        // outside the int range. With unit 0 an entry of 12 is stored as 720 seconds; other units
        // are stored as typed.
        int gameTime = NumberUtils.toInt(gameTimeEdit.getText().toString(), 0);
        gameTime = mGameRule.getGameTimeUnit() == 0 ? gameTime * 60 : gameTime;
        mGameRule.setGameTime(gameTime);
        mGameRule.setGameBreak(NumberUtils.toInt(gameBreakEdit.getText().toString(), 0));
        mGameRule.setBreakTime(NumberUtils.toInt(brakeTimeEdit.getText().toString(), 0));
        mGameRule.setTimeoutTime(NumberUtils.toInt(timeoutTimeEdit.getText().toString(), 0));
        mGameRule.setTimeoutCount(NumberUtils.toInt(timeoutCountEdit.getText().toString(), 0));
        mGameRule.setMinimalPointBreakTime(NumberUtils.toInt(gameMinimalPointBreak.getText().toString(), 0));
        mGameRule.setScoreToWin(NumberUtils.toInt(scoreToWinEdit.getText().toString(), 0));
        mGameRule.setScoreDifference(NumberUtils.toInt(scoreDifferenceEdit.getText().toString(), 0));
        mGameRule.setPointToSwitchSide(NumberUtils.toInt(switchSideEdit.getText().toString(), 0));
        // An unchecked box stores 0, which onCreateDialog reads back as unchecked the next time
        // the dialog opens.
        mGameRule.setOverTime(overTimeCheck.isChecked() ? NumberUtils.toInt(overTimeEdit.getText().toString(), 0) : 0);
        // The one-on-one value is stored whatever the checkbox says, and its enabled flag is kept
        // separately. A value switched off is therefore still there when the box is ticked again.
        mGameRule.setOneOnOneOverTime(NumberUtils.toInt(oooOvertimeEdit.getText().toString(), 0));
        mGameRule.setOneOnOneOverTimeEnabled(oooOvertimeCheck.isChecked());
        mGameRule.setPenaltyBoxEnabled(penaltyBoxCheck.isChecked());
        mGameRule.setPenaltyMinor(NumberUtils.toInt(penaltyMinorEdit.getText().toString(), 0));
        mGameRule.setPenaltyMajor(NumberUtils.toInt(penaltyMajorEdit.getText().toString(), 0));
        mGameRule.setPenaltyGross(NumberUtils.toInt(penaltyGrossEdit.getText().toString(), 0));
        mGameRule.setRepeat(NumberUtils.toInt(repeatGameEdit.getText().toString(), 0));
        mGameRule.setAutoApprove(NumberUtils.toInt(autoApproveEdit.getText().toString(), 0));
        mGameRule.setGeneratePdf(generatePdfCheck.isChecked());
        new GameRuleDao().save(mGameRule, null);
        // The dialog closes only after the save call has returned.
        dismiss();
    }

    private boolean isEmpty(EditText editText, int errorText)
    {
        // Text made only of whitespace counts as empty. The error is shown on the field itself,
        // and returning true makes save stop.
        if (editText.getText().toString().trim().isEmpty())
        {
            editText.setError(getString(errorText));
            return true;
        }
        return false;
    }
}
