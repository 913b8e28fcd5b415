/*
 * Lets the user pick a date range and reports it to a listener on OK. Start and end come from the
 * arguments, or default to the first day of the current year and today. Tapping either label opens
 * a calendar picker under its own fragment tag, and onDateSet uses that tag to decide which bound
 * to change while keeping begin no later than end. onResume reattaches this fragment as the
 * listener of any picker restored by the fragment manager.
 */
package ru.fendavex.paintball.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;

import org.joda.time.LocalDate;

import ru.fendavex.paintball.R;

public class RangeDialog extends DialogFragment implements CalendarDatePickerDialog.OnDateSetListener {

    private static final String TAG = RangeDialog.class.getSimpleName();
    public static final String ARG_RANGE_BEGIN = "arg_range_begin";
    public static final String ARG_RANGE_END = "arg_range_end";
    /**
     * Tags tell onDateSet which picker a date came from and let onResume find restored pickers.
     */
    private static final String DIALOG_BEGIN_TAG = "dialog_begin_tag";
    private static final String DIALOG_END_TAG = "dialog_end_tag";
    private LocalDate mDateBegin;
    private LocalDate mDateEnd;
    @BindView(R.id.range_begin)
    TextView mBeginView;
    @BindView(R.id.range_end)
    TextView mEndView;

    /**
     * Optional; okClick skips the call when it is null.
     */
    private OnSetRangeListener mRangeListener;

    public static RangeDialog getInstance(LocalDate begin, LocalDate end) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_RANGE_BEGIN, begin);
        args.putSerializable(ARG_RANGE_END, end);
        RangeDialog dialog = new RangeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setRangeListener(OnSetRangeListener l) {
        mRangeListener = l;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either bound may be missing, and onCreateView then fills in its default.
        if(getArguments() != null && getArguments().containsKey(ARG_RANGE_BEGIN)) {
            mDateBegin = (LocalDate) getArguments().getSerializable(ARG_RANGE_BEGIN);
        }
        if(getArguments() != null && getArguments().containsKey(ARG_RANGE_END)) {
            mDateEnd = (LocalDate) getArguments().getSerializable(ARG_RANGE_END);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_range, container, false);
        ButterKnife.bind(this, view);

        if(mDateBegin == null) {
            // The minimum day-of-year value gives January 1 of the current year.
            mDateBegin = LocalDate.now().dayOfYear().withMinimumValue();
        }
        if(mDateEnd == null) {
            mDateEnd = LocalDate.now();
        }

        // Labels use the day.month.year pattern, and onDateSet uses the same pattern after every
        // change.
        mBeginView.setText(mDateBegin.toString("dd.MM.y"));
        mEndView.setText(mDateEnd.toString("dd.MM.y"));

        // Title and outside-touch behaviour are set on the fragment's dialog, which exists while
        // the fragment is shown as a dialog.
        getDialog().setTitle(R.string.range);
        getDialog().setCanceledOnTouchOutside(false);

        DialogUtils.styleDialog(getActivity(), getDialog());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattach the listener to pickers restored after a configuration change
        CalendarDatePickerDialog calendar = (CalendarDatePickerDialog) getFragmentManager().findFragmentByTag(DIALOG_BEGIN_TAG);
        if(calendar != null) {
            calendar.setOnDateSetListener(this);
        }
        calendar = (CalendarDatePickerDialog) getFragmentManager().findFragmentByTag(DIALOG_END_TAG);
        if(calendar != null) {
            calendar.setOnDateSetListener(this);
        }
    }

    @OnClick(R.id.ok)
    void okClick() {
        // Without a listener OK still closes the dialog and the range is discarded.
        if (mRangeListener != null) {
            mRangeListener.onSetRange(mDateBegin, mDateEnd);
        }
        dismiss();
    }

    @OnClick(R.id.cancel)
    void cancelClick() {
        dismiss();
    }

    @OnClick(R.id.range_begin)
    void rangeBeginClick() {
        // The picker counts months from 0 while LocalDate counts from 1, hence the -1 here and the
        // +1 in onDateSet.
        CalendarDatePickerDialog calendar = CalendarDatePickerDialog.newInstance(this, mDateBegin.getYear(), mDateBegin.getMonthOfYear() - 1, mDateBegin.getDayOfMonth());
        calendar.show(getFragmentManager(), DIALOG_BEGIN_TAG);
    }

    @OnClick(R.id.range_end)
    void rangeEndClick() {
        CalendarDatePickerDialog calendar = CalendarDatePickerDialog.newInstance(this, mDateEnd.getYear(), mDateEnd.getMonthOfYear() - 1, mDateEnd.getDayOfMonth());
        calendar.show(getFragmentManager(), DIALOG_END_TAG);
    }

    @Override
    public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // The picker's tag selects the bound to change. Choosing a begin on day 10 while the end
        // is day 8 moves the end to day 11. Choosing an end before the begin moves the begin to
        // the day before the end. Equal dates are left as they are.
        if (dialog.getTag().equals(DIALOG_BEGIN_TAG)) {
            mDateBegin = new LocalDate(year, monthOfYear + 1, dayOfMonth);

            mBeginView.setText(mDateBegin.toString("dd.MM.y"));

            if (mDateBegin.isAfter(mDateEnd)) {
                mDateEnd = mDateBegin.plusDays(1);
                mEndView.setText(mDateEnd.toString("dd.MM.y"));
            }
        }
        if (dialog.getTag().equals(DIALOG_END_TAG)) {
            mDateEnd = new LocalDate(year, monthOfYear + 1, dayOfMonth);
            mEndView.setText(mDateEnd.toString("dd.MM.y"));

            if (mDateEnd.isBefore(mDateBegin)) {
                mDateBegin = mDateEnd.minusDays(1);
                mBeginView.setText(mDateBegin.toString("dd.MM.y"));
            }
        }
    }

    /**
     * Receives the bounds shown in the labels at the moment OK is pressed.
     */
    public interface OnSetRangeListener {
        void onSetRange(LocalDate begin, LocalDate end);
    }
}
