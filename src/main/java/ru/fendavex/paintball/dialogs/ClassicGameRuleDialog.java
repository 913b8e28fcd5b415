/*
 * A dialog fragment for creating or editing a classic game rule. getInstance passes a rule id that
 * onCreate loads; without arguments, a new rule is created on save. onCreateDialog builds an
 * AlertDialog from the form layout, fills it from the loaded rule and, once the dialog is shown,
 * replaces the OK handler with save. save checks the required fields, converts the game time to
 * seconds when the unit is minutes, copies every field into the rule, stores it through the DAO
 * and closes the dialog.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import butterknife.OnClick;

import org.apache.commons.lang3.math.NumberUtils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.ClassicGameRuleDao;
import ru.fendavex.paintball.database.models.ClassicGameRule;

public class ClassicGameRuleDialog extends DialogFragment {

    private static final String TAG = ClassicGameRuleDialog.class.getSimpleName();

    /**
     * Argument key for the id of the rule to edit; it is written by getInstance and read in
     * onCreate.
     */
    private static final String ARG_ITEM_ID = "arg_item_id";

    @BindView(R.id.name)
    EditText nameEdit;
    @BindView(R.id.playersCount)
    EditText playersCountEdit;
    @BindView(R.id.gameTime)
    EditText gameTimeEdit;
    @BindView(R.id.gameTimeUnit)
    Spinner gameTimeUnitSpinner;
    @BindView(R.id.gameBreak)
    EditText gameBreakEdit;

    @BindView(R.id.dualFlagCheck)
    CheckBox dualFlagCheck;
    @BindView(R.id.flagPullPoints)
    EditText flagPullPointsEdit;
    @BindView(R.id.flagHangPoints)
    EditText flagHangPointsEdit;
    @BindView(R.id.bodiesAlivePoints)
    EditText bodiesAlivePointsEdit;
    @BindView(R.id.bodiesEliminatedPoints)
    EditText bodiesEliminatedPointsEdit;

    @BindView(R.id.penaltyBoxCheck)
    CheckBox penaltyBoxCheck;
    @BindView(R.id.penaltyBoxPanel)
    View penaltyBoxPanel;

    @BindView(R.id.penaltyMinorEdit)
    EditText penaltyMinorEdit;
    @BindView(R.id.penaltyMajorEdit)
    EditText penaltyMajorEdit;
    @BindView(R.id.penaltyGrossEdit)
    EditText penaltyGrossEdit;

    @BindView(R.id.generatePdfCheck)
    CheckBox generatePdfCheck;

    /**
     * A null value means a new rule. When editing, save writes into this same loaded object, so
     * the DAO receives the existing record.
     */
    private ClassicGameRule mGameRule;

    /**
     * Creates a dialog for editing the rule with the given id.
     */
    public static ClassicGameRuleDialog getInstance(long id) {
        /* Create the args bundle. */
        Bundle args = new Bundle();
        args.putLong(ARG_ITEM_ID, id);
        /* Create the fragment and pass args to it. */
        ClassicGameRuleDialog dlg = new ClassicGameRuleDialog();
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when getInstance was used; a plain constructor, as the parameter
        // view uses, leaves them null.
        if (getArguments() != null) {
            ClassicGameRuleDao dao = new ClassicGameRuleDao();
            mGameRule = dao.getItem(getArguments().getLong(ARG_ITEM_ID));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_edit_classic_game_rule, null);
        ButterKnife.bind(this, view);

        // Fills the unit choices from a string array and selects position 0 by default. Both the
        // prefill and save treat position 0 as minutes.
        gameTimeUnitSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.dialog_gamerule_unit, R.layout.item_spinner_game));
        gameTimeUnitSpinner.setSelection(0);

        if (mGameRule != null) {
            nameEdit.setText(mGameRule.getName());
            // Puts the cursor after the existing name.
            nameEdit.setSelection(nameEdit.getText().length());

            playersCountEdit.setText(String.valueOf(mGameRule.getPlayers()));

            gameTimeUnitSpinner.setSelection(mGameRule.getGameTimeUnit());
            // The game time is stored in seconds and shown in minutes when the unit is 0, using
            // integer division. For example, 600 shows as 10 and 90 shows as 1.
            gameTimeEdit.setText(String.valueOf(mGameRule.getGameTimeUnit() == 0 ? mGameRule.getGameTime() / 60 : mGameRule.getGameTime()));

            gameBreakEdit.setText(String.valueOf(mGameRule.getGameBreak()));

            dualFlagCheck.setChecked(mGameRule.isDualFlagEnabled());
            flagPullPointsEdit.setText(String.valueOf(mGameRule.getFlagPull()));
            flagHangPointsEdit.setText(String.valueOf(mGameRule.getFlagHang()));
            bodiesAlivePointsEdit.setText(String.valueOf(mGameRule.getBodiesAlive()));
            bodiesEliminatedPointsEdit.setText(String.valueOf(mGameRule.getBodiesEliminated()));

            // A penalty of zero or less leaves its field empty, and save turns an empty field back
            // into 0.
            if (mGameRule.getPenaltyMinor() > 0) {
                penaltyMinorEdit.setText(String.valueOf(mGameRule.getPenaltyMinor()));
            }
            if (mGameRule.getPenaltyMajor() > 0) {
                penaltyMajorEdit.setText(String.valueOf(mGameRule.getPenaltyMajor()));
            }
            if (mGameRule.getPenaltyGross() > 0) {
                penaltyGrossEdit.setText(String.valueOf(mGameRule.getPenaltyGross()));
            }
            penaltyBoxCheck.setChecked(mGameRule.isPenaltyBoxEnabled());
            // setChecked does not go through the click binding, so it is called here to match the
            // panel's visibility to the loaded flag.
            penaltyBoxCheckClick();
            generatePdfCheck.setChecked(mGameRule.isGeneratePdf());
        }

        builder.setView(view)
                .setTitle(R.string.dialog_gamerule_title)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClassicGameRuleDialog.this.dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();
        // Keeps the soft keyboard hidden when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // getButton returns the button only after the dialog is shown, which is why this
                // wiring lives in onShow.
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        save();
                    }
                });

                // Converts 750 dp to pixels with the screen density; at a density of 2.0 the width
                // becomes 1500 px.
                float dpWidth = 750 * (getContext().getResources().getDisplayMetrics().density);
                dialog.getWindow().setLayout((int) dpWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        return dialog;
    }

    /**
     * Shows the penalty inputs only while the penalty box option is checked.
     */
    @OnClick(R.id.penaltyBoxCheck)
    void penaltyBoxCheckClick() {
        penaltyBoxPanel.setVisibility(penaltyBoxCheck.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The listed fields are checked in order, and the first empty one gets an error and stops the
     * save. The break and penalty fields are optional and become 0 when empty.
     */
    private void save() {
        if (isEmpty(nameEdit, R.string.error)) {
            return;
        }
        if (isEmpty(gameTimeEdit, R.string.error)) {
            return;
        }
        if (isEmpty(playersCountEdit, R.string.error)) {
            return;
        }
        if (isEmpty(flagPullPointsEdit, R.string.error)) {
            return;
        }
        if (isEmpty(flagHangPointsEdit, R.string.error)) {
            return;
        }
        if (isEmpty(bodiesAlivePointsEdit, R.string.error)) {
            return;
        }
        if (isEmpty(bodiesEliminatedPointsEdit, R.string.error)) {
            return;
        }

        if (mGameRule == null) {
            mGameRule = new ClassicGameRule();
        }

        mGameRule.setName(nameEdit.getText().toString());
        // toInt gives 0 for text that is not a number.
        mGameRule.setPlayers(NumberUtils.toInt(playersCountEdit.getText().toString()));

        // The spinner position is stored as the unit, so it must line up with the order of the
        // unit array.
        mGameRule.setGameTimeUnit(gameTimeUnitSpinner.getSelectedItemPosition());
        int gameTime = NumberUtils.toInt(gameTimeEdit.getText().toString(), 0);
        // Minutes are stored as seconds; for example, 15 becomes 900.
        if (mGameRule.getGameTimeUnit() == 0) { // если минуты
            gameTime = 60 * gameTime;
        }

        mGameRule.setDualFlagEnabled(dualFlagCheck.isChecked());
        mGameRule.setGameTime(gameTime);
        mGameRule.setGameBreak(NumberUtils.toInt(gameBreakEdit.getText().toString(), 0));
        mGameRule.setFlagPull(NumberUtils.toInt(flagPullPointsEdit.getText().toString(), 0));
        mGameRule.setFlagHang(NumberUtils.toInt(flagHangPointsEdit.getText().toString(), 0));
        mGameRule.setBodiesAlive(NumberUtils.toInt(bodiesAlivePointsEdit.getText().toString(), 0));
        mGameRule.setBodiesEliminated(NumberUtils.toInt(bodiesEliminatedPointsEdit.getText().toString(), 0));

        mGameRule.setPenaltyBoxEnabled(penaltyBoxCheck.isChecked());
        mGameRule.setPenaltyMinor(NumberUtils.toInt(penaltyMinorEdit.getText().toString(), 0));
        mGameRule.setPenaltyMajor(NumberUtils.toInt(penaltyMajorEdit.getText().toString(), 0));
        mGameRule.setPenaltyGross(NumberUtils.toInt(penaltyGrossEdit.getText().toString(), 0));

        mGameRule.setGeneratePdf(generatePdfCheck.isChecked());

        ClassicGameRuleDao dao = new ClassicGameRuleDao();
        dao.save(mGameRule, null);

        // The dialog closes only after the save, so an input error keeps it open.
        dismiss();
    }

    /**
     * Text made only of whitespace counts as empty. It returns true after putting the error
     * message on the field.
     */
    private boolean isEmpty(EditText field, int messageId) {
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(getString(messageId));
            return true;
        }
        return false;
    }
}
