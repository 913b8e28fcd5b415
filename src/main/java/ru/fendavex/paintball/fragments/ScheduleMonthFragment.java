/*
 * Draws a month calendar in which each day shows its number of games and their total duration,
 * filtered by the field chosen in a spinner. onCreateView wires up the calendar and calls
 * onChangeMonth once by hand. Every month change or spinner selection restarts loader 0, and
 * onCreateLoader builds its query from mYear, mMonth and the spinner. The resulting map, keyed by
 * the start of each day, is kept in mData and read by bindView for each cell. Clicking any day
 * replaces this fragment with ScheduleWeekFragment on the back stack.
 */
package ru.fendavex.paintball.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.loaders.CalendarMonthLoader;
import ru.fendavex.paintball.views.SchedulerMonthView;
import ru.fendavex.paintball.widgets.CalendarView;
import ru.fendavex.paintball.widgets.FieldSpinnerView;

public class ScheduleMonthFragment extends Fragment implements CalendarView.OnChangeDateListener,
        CalendarView.ViewBinder, LoaderManager.LoaderCallbacks<Map<DateTime,SchedulerMonthView>> {

    private static final String TAG = ScheduleMonthFragment.class.getSimpleName();

    /**
     * Resolved in onAttach so that they are ready before bindView first runs.
     */
    private int textColor, disableColor;

    private CalendarView mCalendarView;
    private TextView mMonthView;
    private Spinner mFieldSpinner;
    /**
     * Null before the first load and after a loader reset; bindView then shows no statistics.
     */
    private Map<DateTime, SchedulerMonthView> mData;
    /**
     * Captured once when the fragment is constructed and never updated; days before it are drawn
     * as disabled.
     */
    private LocalDate mToday = LocalDate.now();
    /**
     * Set by onChangeMonth and read by onCreateLoader, so they must be set before the loader
     * restarts.
     */
    private int mYear, mMonth;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        textColor = getResources().getColor(R.color.text);
        disableColor = Color.parseColor("#d9dadb");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_schedule_month, container, false);

        // The spinner is obtained through FieldSpinnerView for the host activity and released
        // again in onDestroy.
        mFieldSpinner = FieldSpinnerView.initFieldSpinner(getActivity());
        mFieldSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any field selection reloads the current month with the new field filter.
                getLoaderManager().restartLoader(0, null, ScheduleMonthFragment.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        mMonthView = (TextView) v.findViewById(R.id.month);

        v.findViewById(R.id.next_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.nextMonth();
            }
        });
        v.findViewById(R.id.prev_month).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.prevMonth();
            }
        });

        mCalendarView = (CalendarView) v.findViewById(R.id.calendar_month);
        mCalendarView.setOnDateChangeListener(this);
        mCalendarView.setViewBinder(this);
        // Manually notify to create first month
        onChangeMonth(mCalendarView.getDate().getYear(), mCalendarView.getDate().getMonth());

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initFieldSpinner in onCreateView.
        FieldSpinnerView.removeFieldSpinner(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_schedule);
    }

    /**
     * The clicked date is not passed on; the week view opens on its own start date.
     */
    @Override
    public void onDateClick(int year, int month, int day) {
        getFragmentManager().beginTransaction()
                .replace(getId(), new ScheduleWeekFragment())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void onChangeMonth(int year, int month) {
        // Month title such as "March 2024", formatted in the default locale.
        mMonthView.setText(new LocalDate(year, month, 1).toString("MMMM YYYY"));

        mYear = year;
        mMonth = month;
        // Restarting, not reusing, the loader makes onCreateLoader build the query for the new
        // month and field.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public View bindView(int position, boolean isCurrentMonth, View convertView, ViewGroup parent, int year, int month, int day) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_calendar_month, parent, false);
        }
        LocalDate date = new LocalDate(year, month, day);

        TextView tvDay = (TextView) convertView.findViewById(R.id.day);
        TextView tvCustomerIcon = (TextView) convertView.findViewById(R.id.customer_icon);
        TextView tvTimeIcon = (TextView) convertView.findViewById(R.id.time_icon);
        TextView tvCustomerAmount = (TextView) convertView.findViewById(R.id.customer_count);
        TextView tvTimeDuration = (TextView) convertView.findViewById(R.id.time_count);
        View statContainer = convertView.findViewById(R.id.stat_container);

        // Days before today get the disabled background; today and later days get the normal one.
        convertView.setBackgroundResource((date.isBefore(mToday)) ? R.drawable.calendar_day_disable : R.drawable.calendar_day);

        if (date.isBefore(mToday)) {
            tvCustomerIcon.setTextColor(disableColor);
            tvTimeIcon.setTextColor(disableColor);
            tvCustomerAmount.setTextColor(disableColor);
            tvTimeDuration.setTextColor(disableColor);
        } else {
            tvCustomerIcon.setTextColor(textColor);
            tvTimeIcon.setTextColor(textColor);
            tvCustomerAmount.setTextColor(textColor);
            tvTimeDuration.setTextColor(textColor);
        }
        // Today's number is drawn in the primary colour and other days in the light text colour.
        tvDay.setTextColor(date.isEqual(mToday) ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.text_light));
        tvDay.setText(String.valueOf(day));
        // Leading and trailing days from neighbouring months are faded to 15% opacity.
        tvDay.setAlpha(isCurrentMonth ? 1f : 0.15f);

        // Hidden by default on every bind, because the cell may be recycled; it is shown only when
        // mData has an entry for this date.
        statContainer.setVisibility(View.INVISIBLE);
        if (mData != null && !mData.isEmpty()) {
            // The key is the start of the day as a DateTime, so it must match the keys the loader
            // produces for the lookup to find them.
            SchedulerMonthView monthView = mData.get(date.toDateTimeAtStartOfDay());
            if (monthView != null) {
                statContainer.setVisibility(View.VISIBLE);
                tvCustomerAmount.setText(String.valueOf(monthView.mGamesAmount));
                tvTimeDuration.setText(monthView.getDurationFormatted());
            }
        }

        return convertView;
    }

    @Override
    public Loader<Map<DateTime,SchedulerMonthView>> onCreateLoader(int id, Bundle args) {
        // Covers the first day at 00:00 to the last day of the month at 23:59:59.999. Example:
        // February 2024 gives 1 Feb 00:00 to 29 Feb 23:59:59.999.
        DateTime dateTime = new DateTime(mYear, mMonth, 1, 0, 0);
        // Also excludes deleted rows and rows with game_status 3.
        String selection = Contract.GameModel.getRangeSelection(dateTime, dateTime.dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue())
                + " and deleted = 0 and game_status != 3";

        // The field filter is added only when the spinner exists, and uses the selected item's id.
        if (mFieldSpinner != null) {
            selection += " and game_id_field = " + mFieldSpinner.getSelectedItemId();
        }

        return new CalendarMonthLoader(getActivity(), selection, null);
    }

    @Override
    public void onLoadFinished(Loader<Map<DateTime, SchedulerMonthView>> loader, Map<DateTime, SchedulerMonthView> data) {
        mData = data;
        // Redraws every cell so that bindView reads the new map.
        mCalendarView.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Map<DateTime,SchedulerMonthView>> loader) {
        // Clearing the map makes every cell hide its statistics on the next redraw.
        mData = null;
        mCalendarView.notifyDataSetChanged();
    }
}
