/*
 * Shows a form for creating a new game or editing a stored one, then writes the result through
 * GameDao. A factory method puts either an incoming flag or a game id into the arguments, and
 * onCreate loads the game when an id is present. onCreateDialog builds the form through getView,
 * which fills the spinners, text boxes and the date and time fields from the game or from rounded
 * current times. Date and time pickers are separate fragments found by tag, and their callbacks
 * update the chosen values. The OK button runs saveGame, which checks the input, builds start and
 * end times, and creates or updates the game.
 */
package ru.fendavex.paintball.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import ru.fendavex.paintball.AdapterViewUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.BaseModelAdapter;
import ru.fendavex.paintball.database.dao.CustomerDao;
import ru.fendavex.paintball.database.dao.FieldDao;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.database.models.Game;

public class GameDialog extends DialogFragment implements View.OnClickListener,
        RadialTimePickerDialog.OnTimeSetListener,
        CalendarDatePickerDialog.OnDateSetListener {
    private final static String TAG = GameDialog.class.getSimpleName();

    /**
     * Argument keys: ARG_GAME_ITEM holds the id of a game to edit, and ARG_INCOMING marks a new
     * incoming game.
     */
    public final static String ARG_GAME_ITEM = "arg_game_item";
    public final static String ARG_INCOMING = "arg_incoming";

    /**
     * Picker fragments are shown under these tags; onResume looks them up by tag and onTimeSet
     * uses the tag to tell the start picker from the end picker, so the three tags must stay
     * distinct.
     */
    private static final String DIALOG_FROM_TAG = "time_from_dialog";
    private static final String DIALOG_TILL_TAG = "time_till_dialog";
    private static final String DIALOG_DATE_TAG = "date_dialog";


    /**
     * Null while creating a game; set in onCreate when editing, and set to the new game after the
     * first successful save.
     */
    private Game mGame;
    private Spinner mFieldSpinner, mCustomerSpinner;
    private EditText mPlayersEdit, mTeamEdit, mBalanceEdit;
    private TextView mFromView, mTillView, mDateView;
    /**
     * Times of day with no date; saveGame puts both on mLocalDate when it builds the start and
     * end.
     */
    private LocalTime mFromTime, mTillTime;
    private LocalDate mLocalDate;
    private boolean mIncoming;

    /**
     * No game id is stored, so mGame stays null and the dialog creates a new game with the
     * incoming flag set.
     */
    public static GameDialog getInstanceIncoming() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_INCOMING, true);
        GameDialog fragment = new GameDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the dialog in edit mode for the game with this id.
     */
    public static GameDialog getInstanceItem(long id) {
        Bundle args = new Bundle();
        args.putLong(ARG_GAME_ITEM, id);
        GameDialog fragment = new GameDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getArguments() != null) && (getArguments().containsKey(ARG_GAME_ITEM))) {
            mGame = GameDao.getInstance().getItem(getArguments().getLong(ARG_GAME_ITEM));
        }
        // Only the key's presence counts, not its stored value, so a false value under
        // ARG_INCOMING would still set the flag.
        mIncoming = (getArguments() != null) && (getArguments().containsKey(ARG_INCOMING));
    }

    /**
     * Inflates and fills the form and stores every widget in fields that saveGame and the picker
     * callbacks use later. It takes an inflater and a bundle, so it does not override
     * Fragment.getView(); onCreateDialog calls it once.
     */
    public View getView(LayoutInflater inflater, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_game, null);
        // saveGame reads getSelectedItemId from each spinner, so the ids it stores come from these
        // adapters' items.
        ArrayAdapter fieldAdapter = new BaseModelAdapter<>(getActivity(), R.layout.item_spinner_game, new FieldDao().getList());
        fieldAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFieldSpinner = (Spinner) view.findViewById(R.id.field_spinner);
        mFieldSpinner.setAdapter(fieldAdapter);

        ArrayAdapter customerAdapter = new BaseModelAdapter<>(getActivity(), R.layout.item_spinner_game, CustomerDao.getInstance().getList());
        customerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCustomerSpinner = (Spinner) view.findViewById(R.id.customer_spinner);
        mCustomerSpinner.setAdapter(customerAdapter);

        mPlayersEdit = (EditText) view.findViewById(R.id.players_edit);
        mTeamEdit = (EditText) view.findViewById(R.id.teams_edit);
        mBalanceEdit = (EditText) view.findViewById(R.id.balance_edit);
        mFromView = (TextView) view.findViewById(R.id.from_text);
        mTillView = (TextView) view.findViewById(R.id.till_text);
        mDateView = (TextView) view.findViewById(R.id.date_text);

        if (mGame != null) {
            // If getItemPosition throws, the stack trace is printed and the spinner stays at its
            // default position, so saving without changing it would store that item's id.
            try {
                mFieldSpinner.setSelection(AdapterViewUtils.getItemPosition(mFieldSpinner, mGame.getIdField()));
                mCustomerSpinner.setSelection(AdapterViewUtils.getItemPosition(mCustomerSpinner,mGame.getIdCustomer()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the start's date is kept. saveGame puts the end on the next day if it falls before the start.
            mLocalDate = mGame.getFrom().toLocalDate();
            mFromTime = mGame.getFrom().toLocalTime();
            mTillTime = mGame.getTill().toLocalTime();

            // Numbers go back in as text because saveGame parses them again from the text boxes.
            mPlayersEdit.setText(String.valueOf(mGame.getPlayers()));
            mTeamEdit.setText(String.valueOf(mGame.getTeams()));
            mTeamEdit.setText(String.valueOf(mGame.getTeams()));
            mBalanceEdit.setText(String.valueOf(mGame.getDeposited()));
        } else {
            mLocalDate = LocalDate.now();
            // Rounds up to the next whole hour: at 14:20 the start becomes 15:00, and the end is
            // 16:20 rounded up to 17:00.
            mFromTime = LocalTime.now().hourOfDay().roundCeilingCopy();
            mTillTime = LocalTime.now().plusHours(2).hourOfDay().roundCeilingCopy();
        }

        // Joda's LocalDate.toString gives the ISO form year-month-day.
        mDateView.setText(mLocalDate.toString());
        mFromView.setText(mFromTime.toString("HH:mm"));
        mTillView.setText(mTillTime.toString("HH:mm"));

        mFromView.setOnClickListener(this);
        mTillView.setOnClickListener(this);
        mDateView.setOnClickListener(this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The positive button gets no listener here; onShow attaches the real handler.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogFragmentStyle)
                .setView(getView(getActivity().getLayoutInflater(), savedInstanceState))
                .setTitle(mGame == null ? R.string.new_game : R.string.edit_game)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing the fragment, not only the dialog, also removes the fragment
                        // from its manager.
                        GameDialog.this.dismiss();
                    }
                }).create();

        // The positive button is rebound so the dialog stays open when validation fails
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // AlertDialog.getButton has a button to return only after the dialog is shown,
                // which is why this runs in onShow.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (saveGame()) {
                            GameDialog.this.dismiss();
                        }
                    }
                });
            }
        });

        // Stops a stray tap outside the dialog from closing it and losing the input.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any picker still registered under these tags, for example after this fragment is
        // recreated, is pointed back at this instance so its result still updates the form.
        RadialTimePickerDialog fromDialog = (RadialTimePickerDialog)
                getFragmentManager().findFragmentByTag(DIALOG_FROM_TAG);
        if (fromDialog != null) {
            fromDialog.setOnTimeSetListener(GameDialog.this);
        }
        RadialTimePickerDialog tillDialog = (RadialTimePickerDialog)
                getFragmentManager().findFragmentByTag(DIALOG_TILL_TAG);
        if (tillDialog != null) {
            tillDialog.setOnTimeSetListener(GameDialog.this);
        }

        CalendarDatePickerDialog dateView =
                (CalendarDatePickerDialog) getFragmentManager().findFragmentByTag(DIALOG_DATE_TAG);
        if (dateView != null) {
            dateView.setOnDateSetListener(GameDialog.this);
        }

    }

    /**
     * Returns false, keeping the dialog open, at the first empty or unparsable numeric field; that
     * field gets the error mark. Returns true after the game is saved.
     */
    private boolean saveGame() {

        // Checks run in order (players, teams, balance) and stop at the first empty field, so only
        // that field is marked.
        if (mPlayersEdit.getText().toString().isEmpty()) {
            mPlayersEdit.setError(getString(R.string.error));
            return false;
        }
        if (mTeamEdit.getText().toString().isEmpty()) {
            mTeamEdit.setError(getString(R.string.error));
            return false;
        }
        if (mBalanceEdit.getText().toString().isEmpty()) {
            mBalanceEdit.setError(getString(R.string.error));
            return false;
        }

        // Seconds are zero and the default time zone applies. Start is on mLocalDate; an end time
        // earlier than the start is taken to be on the following day.
        DateTime from = new DateTime(
                mLocalDate.getYear(),
                mLocalDate.getMonthOfYear(),
                mLocalDate.getDayOfMonth(),
                mFromTime.getHourOfDay(),
                mFromTime.getMinuteOfHour());

        DateTime till = new DateTime(
                mLocalDate.getYear(),
                mLocalDate.getMonthOfYear(),
                mLocalDate.getDayOfMonth(),
                mTillTime.getHourOfDay(),
                mTillTime.getMinuteOfHour());
        // A start of 22:00 and an end of 01:00 give an end at 01:00 on the next day. Equal times
        // are not "before", so the end stays on the same day.
        if (till.isBefore(from)) {
            till = till.plusDays(1);
        }

        // AdapterView returns INVALID_ROW_ID when nothing is selected, for example when the list
        // is empty, and that value is stored unchanged.
        long idField = mFieldSpinner.getSelectedItemId();
        long idCustomer = mCustomerSpinner.getSelectedItemId();
        int players, teams;
        try {
            // Text such as "1.5", or a number outside the int range, throws NumberFormatException
            // and marks the field.
            players = Integer.valueOf(mPlayersEdit.getText().toString());
        } catch (NumberFormatException e) {
            mPlayersEdit.setError(getString(R.string.error));
            return false;
        }
        try {
            teams = Integer.valueOf(mTeamEdit.getText().toString());
        } catch (NumberFormatException e) {
            mTeamEdit.setError(getString(R.string.error));
            return false;
        }
        float deposited;
        try {
            // Float.valueOf accepts "12.5" but throws on "12,5", which marks the balance field.
            deposited = Float.valueOf(mBalanceEdit.getText().toString());
        } catch (NumberFormatException e) {
            mBalanceEdit.setError(getString(R.string.error));
            return false;
        }

        if (mGame == null) {
            // Initial payment state: 3 for incoming games, 0 otherwise
            int initialPaid = mIncoming ? 3 : 0;
            mGame = new Game(
                    from,
                    till,
                    idField,
                    idCustomer,
                    players,
                    teams,
                    deposited,
                    mIncoming,
                    initialPaid);
        } else {
            // Editing leaves the incoming flag and the payment state as they were; only the form's
            // values are replaced.
            mGame.setFrom(from);
            mGame.setTill(till);
            mGame.setIdField(idField);
            mGame.setIdCustomer(idCustomer);
            mGame.setPlayers(players);
            mGame.setTeams(teams);
            mGame.setDeposited(deposited);
        }

        // Both new and edited games go through this one call. Nothing checks its result, so true
        // is returned once it returns.
        GameDao.getInstance().save(mGame, null);


        return true;
    }

    @Override
    public void onClick(View v) {
        // Each picker opens at the current value, and the 12- or 24-hour clock follows the device
        // setting.
        switch (v.getId()) {
            case R.id.from_text:
                RadialTimePickerDialog rtpd_from = RadialTimePickerDialog.newInstance(this, mFromTime.getHourOfDay(), mFromTime.getMinuteOfHour(),
                        DateFormat.is24HourFormat(getActivity()));
                rtpd_from.show(getFragmentManager(), DIALOG_FROM_TAG);
                break;
            case R.id.till_text:
                RadialTimePickerDialog rtpd_till = RadialTimePickerDialog.newInstance(this, mTillTime.getHourOfDay(), mTillTime.getMinuteOfHour(),
                        DateFormat.is24HourFormat(getActivity()));
                rtpd_till.show(getFragmentManager(), DIALOG_TILL_TAG);
                break;
            case R.id.date_text:
                // The picker counts months from zero and Joda counts from one, so March is passed
                // as 2; onDateSet adds the 1 back.
                CalendarDatePickerDialog cdpd = CalendarDatePickerDialog.newInstance(this, mLocalDate.getYear(), mLocalDate.getMonthOfYear() - 1, mLocalDate.getDayOfMonth());
                cdpd.show(getFragmentManager(), DIALOG_DATE_TAG);
                break;

            case R.id.ok_button:
                if (saveGame()) {
                    dismiss();
                }
                break;

            case R.id.cancel_button:
                dismiss();
                break;
        }
    }

    @Override
    public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // Converts the picker's zero-based month back to Joda's one-based month.
        mLocalDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
        mDateView.setText(mLocalDate.toString());
    }

    @Override
    public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
        // Both time pickers report here, so the tag decides which time is updated.
        if (dialog.getTag().equals(DIALOG_TILL_TAG)) {
            mTillTime = new LocalTime(hourOfDay, minute, 0, 0);
            mTillView.setText(mTillTime.toString("HH:mm"));
        }
        if (dialog.getTag().equals(DIALOG_FROM_TAG)) {
            mFromTime = new LocalTime(hourOfDay, minute, 0, 0);
            mFromView.setText(mFromTime.toString("HH:mm"));
        }
    }
}
