/*
 * Edits one flag-game rule in an alert dialog, either loading an existing rule by id or starting a
 * blank one. getInstance stores the id in the arguments, onCreate reads the rule through
 * FlagGameRuleDao, and onCreateDialog inflates the form, binds the fields with ButterKnife and
 * copies the rule's values into them. Tapping OK runs save, which stops at the first blank
 * required field, writes every field back into the rule and saves it through the DAO before
 * closing. mGameRule is shared by these steps: null means the form creates a new rule on save.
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
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.apache.commons.lang3.math.NumberUtils;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.FlagGameRuleDao;
import ru.fendavex.paintball.database.models.FlagGameRule;

public class FlagGameRuleDialog extends DialogFragment {
    private final static String TAG = FlagGameRuleDialog.class.getSimpleName();
    private final static String ARG_ITEM_ID = "arg_item_id";
    /**
     * Rule being edited; stays null when the dialog is shown without arguments, as the list
     * dialog's Add path does, and save then creates a new FlagGameRule.
     */
    private FlagGameRule mGameRule;
    @BindView(R.id.name)
    EditText nameEdit;
    @BindView(R.id.gameTime)
    EditText gameTimeEdit;
    @BindView(R.id.gameTimeUnit)
    Spinner gameTimeUnitSpinner;
    @BindView(R.id.gameBreak)
    EditText gameBreakEdit;
    @BindView(R.id.brakeTime)
    EditText brakeTimeEdit;
    @BindView(R.id.basePoints)
    EditText basePointsEdit;
    @BindView(R.id.fieldPoints)
    EditText fieldPointsEdit;
    @BindView(R.id.fieldSeconds)
    EditText fieldSecondsEdit;
    @BindView(R.id.maxPoints)
    EditText maxPointsEdit;
    @BindView(R.id.rounds)
    EditText roundsEdit;
    @BindView(R.id.switchSide)
    EditText switchSideEdit;
    @BindView(R.id.gameRepeat)
    EditText repeatGameEdit;
    @BindView(R.id.gameAutoApprove)
    EditText autoApproveEdit;

    /**
     * Packs the id into the fragment arguments so onCreate can load the rule; arguments survive
     * fragment re-creation, unlike a constructor parameter.
     */
    public static FlagGameRuleDialog getInstance(long itemId) {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ITEM_ID, itemId);
        FlagGameRuleDialog dialog = new FlagGameRuleDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no rule is loaded and mGameRule stays null.
        if (getArguments() != null) {
            mGameRule = new FlagGameRuleDao().getItem(getArguments().getLong(ARG_ITEM_ID));
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_flag_game_rule, null);

        ButterKnife.bind(this, view);

        gameTimeUnitSpinner.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.dialog_gamerule_unit, R.layout.item_spinner_game));
        // Default unit for a new rule; an existing rule's unit replaces it just below.
        gameTimeUnitSpinner.setSelection(0);

        if (mGameRule != null) {
            nameEdit.setText(mGameRule.getName());
            nameEdit.setSelection(nameEdit.getText().length());

            // Spinners
            gameTimeUnitSpinner.setSelection(mGameRule.getGameTimeUnit());

            // Unit index 0 keeps game time stored as 60 times the shown value, so it is divided
            // back here: stored 600 shows 10, and stored 90 shows 1 because integer division drops
            // the remainder. Any other unit index shows the stored value unchanged.
            gameTimeEdit.setText(String.valueOf((mGameRule.getGameTimeUnit()== 0 ? mGameRule.getGameTime() / 60 : mGameRule.getGameTime())));
            gameBreakEdit.setText(String.valueOf(mGameRule.getGameBreak()));
            brakeTimeEdit.setText(String.valueOf(mGameRule.getBreakTime()));
            basePointsEdit.setText(String.valueOf(mGameRule.getBasePoints()));
            fieldPointsEdit.setText(String.valueOf(mGameRule.getFieldPoints()));
            fieldSecondsEdit.setText(String.valueOf(mGameRule.getFieldSeconds()));
            maxPointsEdit.setText(String.valueOf(mGameRule.getScoreToWin()));
            roundsEdit.setText(String.valueOf(mGameRule.getRounds()));
            switchSideEdit.setText(String.valueOf(mGameRule.getPointToSwitchSide()));
            repeatGameEdit.setText(String.valueOf(mGameRule.getRepeat()));
            autoApproveEdit.setText(String.valueOf(mGameRule.getAutoApprove()));
        }

        builder.setView(view)
                .setTitle(R.string.dialog_gamerule_title)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });

        final AlertDialog dialog = builder.create();
        // Keeps the keyboard hidden when the form first appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Taps outside don't discard the form; only Cancel or a successful save closes it.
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
                // Width is 750 density-independent pixels converted to pixels, e.g. 1500 px at
                // density 2.0; height follows the content.
                dialog.getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().density * 750f), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        return dialog;
    }


    private void save() {
        // Checks run in order and return at the first blank field, so only that field shows the
        // error; repeat and auto-approve aren't checked and become 0 when blank.
        if (isEmpty(nameEdit, R.string.error)) return;
        if (isEmpty(gameTimeEdit, R.string.error)) return;
        if (isEmpty(gameBreakEdit, R.string.error)) return;
        if (isEmpty(brakeTimeEdit, R.string.error)) return;
        if (isEmpty(basePointsEdit, R.string.error)) return;
        if (isEmpty(fieldPointsEdit, R.string.error)) return;
        if (isEmpty(fieldSecondsEdit, R.string.error)) return;
        if (isEmpty(maxPointsEdit, R.string.error)) return;
        if (isEmpty(switchSideEdit, R.string.error)) return;
        if (isEmpty(roundsEdit, R.string.error)) return;

        if (mGameRule == null) {
            mGameRule = new FlagGameRule();
        }

        mGameRule.setName(nameEdit.getText().toString());
        // Unit is stored before the time so the conversion below uses the newly selected unit, not
        // the rule's old one.
        mGameRule.setGameTimeUnit(gameTimeUnitSpinner.getSelectedItemPosition());

        // toInt returns the fallback 0 for text it can't parse, including numbers beyond int
        // range, so such input saves as 0 instead of throwing.
        int value = NumberUtils.toInt(gameTimeEdit.getText().toString(), 0);

        // Inverse of the display conversion: entering 10 with unit 0 stores 600, while other units
        // store 10 as is.
        int time = (mGameRule.getGameTimeUnit() == 0 ? value * 60 : value);
        mGameRule.setGameTime(time);

        mGameRule.setGameBreak(NumberUtils.toInt(gameBreakEdit.getText().toString(), 0));
        mGameRule.setBreakTime(NumberUtils.toInt(brakeTimeEdit.getText().toString(), 0));
        mGameRule.setBasePoints(NumberUtils.toInt(basePointsEdit.getText().toString(), 0));
        mGameRule.setFieldPoints(NumberUtils.toInt(fieldPointsEdit.getText().toString(), 0));
        mGameRule.setFieldSeconds(NumberUtils.toInt(fieldSecondsEdit.getText().toString(), 0));
        mGameRule.setScoreToWin(NumberUtils.toInt(maxPointsEdit.getText().toString(), 0));
        mGameRule.setRounds(NumberUtils.toInt(roundsEdit.getText().toString(), 0));
        mGameRule.setPointToSwitchSide(NumberUtils.toInt(switchSideEdit.getText().toString(), 0));
        mGameRule.setRepeat(NumberUtils.toInt(repeatGameEdit.getText().toString(), 0));
        mGameRule.setAutoApprove(NumberUtils.toInt(autoApproveEdit.getText().toString(), 0));

        // Same call for new and existing rules; the second argument is passed as null.
        new FlagGameRuleDao().save(mGameRule, null);
        dismiss();
    }

    /**
     * Whitespace-only text counts as empty because of trim; an empty field gets the error text
     * from errorResId, and true tells save to stop.
     */
    private boolean isEmpty(EditText editText, int errorResId) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getString(errorResId));
            return true;
        }
        return false;
    }
}
