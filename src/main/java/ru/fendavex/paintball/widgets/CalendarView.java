/*
 * Shows one month as a seven-column grid of DateTime days, padded with days of the neighbouring
 * months so rows run from the locale's first to last weekday. setDate, nextMonth and prevMonth
 * rebuild the grid only when the year or month changes. The rebuild makes the day list with
 * getFullWeeks and wraps it in a fresh CalendarAdapter. The adapter hides padding days and bolds
 * today, or hands each cell to a ViewBinder when one is set. Day taps and month changes go to
 * OnChangeDateListener.
 */
package ru.fendavex.paintball.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarView extends GridView {
    private static final String TAG = CalendarView.class.getSimpleName();

    private DateTime mToday = DateTime.today(TimeZone.getDefault());
    /**
     * Any day of the shown month; only its year and month decide the grid and which cells count as
     * current.
     */
    private DateTime mDateTime;
    private OnChangeDateListener mOnDateChangeListener;
    private ViewBinder mViewBinder;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setNumColumns(7);
        setSelector(new ColorDrawable(Color.TRANSPARENT));

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mOnDateChangeListener != null) {
                    DateTime d = ((CalendarAdapter) getAdapter()).getItem(position);
                    mOnDateChangeListener.onDateClick(d.getYear(), d.getMonth(), d.getDay());
                }
            }
        });

        // No listener can be set yet, so this first onChangeMonth is never delivered; mDateTime is
        // still null here, which forces the first grid build.
        setDate(DateTime.today(TimeZone.getDefault()));
    }

    public void notifyDataSetChanged() {
        ((CalendarAdapter)getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Blocks other adapters because the click handler and notifyDataSetChanged cast getAdapter
        // to CalendarAdapter.
        throw new IllegalStateException("setAdapter function is not allowed");
    }

    /**
     * Overload resolution picks this private method for a CalendarAdapter argument, so setDate
     * reaches GridView's setAdapter without hitting the throwing override.
     */
    private void setAdapter(CalendarAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Sets the listener to be notified upon selected date change.
     *
     * @param listener The listener to be notified.
     */
    public void setOnDateChangeListener(OnChangeDateListener listener) {
        mOnDateChangeListener = listener;
    }

    /**
     * Sets the listener to customize grid item
     * @param viewBinder The listener to be notified
     */
    public void setViewBinder(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    /**
     * Sets the current date in the calendar.
     */
    public void setDate(DateTime date) {
        // A date inside the month already shown changes nothing, not even mDateTime, so getDate
        // keeps the earlier day.
        if (mDateTime == null || !mDateTime.getYear().equals(date.getYear()) || !mDateTime.getMonth().equals(date.getMonth())) {
            mDateTime = date;
            setAdapter(new CalendarAdapter(getContext(), getFullWeeks(mDateTime.getYear(), mDateTime.getMonth())));
            if(mOnDateChangeListener != null)
                mOnDateChangeListener.onChangeMonth(date.getYear(), date.getMonth());
        }
    }

    /**
     * Goes on the next month
     */
    public void nextMonth() {
        // LastDay clamps overflow: from 31 January the next month gives the last day of February
        // instead of spilling into March.
        setDate(mDateTime.plus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay));
    }

    /**
     * Goes on the prev month
     */
    public void prevMonth() {
        setDate(mDateTime.minus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay));
    }

    /**
     * Gets the current date
     *
     * @return The current date.
     */
    public DateTime getDate() {
        return mDateTime;
    }

    /**
     * date4j weekdays and Calendar.getFirstDayOfWeek both number Sunday 1 through Saturday 7, so
     * the two values compare directly.
     */
    private List<DateTime> getFullWeeks(int year, int month) {
        int firstDayOfWeek = java.util.Calendar.getInstance().getFirstDayOfWeek();

        ArrayList<DateTime> daysInGrid = new ArrayList<>();
        final DateTime date = DateTime.forDateOnly(year, month, 1);
        DateTime lastDay = date.getEndOfMonth();

        int tmp = date.getWeekDay();
        // Adding 7 when the first weekday precedes the week start keeps c - firstDayOfWeek equal
        // to the days still to add before the 1st. With Monday (2) as week start, a month starting
        // Wednesday (4) adds the 1st minus 2 days and minus 1 day. Then c = 2 gives the 1st itself
        // and the loop stops. A month starting Sunday (1) takes c = 8 and adds six days.
        int c = (tmp < firstDayOfWeek ? tmp + 7 : tmp);
        while (c > 0) {
            DateTime d = date.minusDays(c - firstDayOfWeek);
            if (d.lt(date)) {
                daysInGrid.add(d);
            } else {
                break;
            }
            c--;
        }

        c = 0;
        while (c < lastDay.getDay()) {
            daysInGrid.add(date.plusDays(c));
            c++;
        }

        // The week ends the day before it starts, with a Sunday start (1) wrapping to Saturday
        // (7). The list then runs from a week start to a week end, so its size is a multiple of
        // seven.
        int lastDayOfWeek = (firstDayOfWeek == 1 ? 7 : firstDayOfWeek - 1);
        if (lastDay.getWeekDay() != lastDayOfWeek) {
            int i = 1;
            while (true) {
                DateTime d = lastDay.plusDays(i);
                daysInGrid.add(d);
                int day = d.getWeekDay();
                if (day == lastDayOfWeek)
                    break;
                i++;
            }
        }
        return daysInGrid;
    }

    public interface OnChangeDateListener {
        /**
         * Called upon change of the selected day
         *
         * @param y The new year.
         * @param m The new month.
         * @param d The new day of the month.
         */
        void onDateClick(int y, int m, int d);

        void onChangeMonth(int y, int m);

    }

    /**
     * bindView receives the recycled view, possibly null, and whether the cell lies in the shown
     * month; its return value is used as the cell.
     */
    public interface ViewBinder {
        View bindView(int position, boolean current, View view, ViewGroup parentViewGroup, int y, int m, int d);
    }

    class CalendarAdapter extends ArrayAdapter<DateTime> {

        public CalendarAdapter(Context context, List<DateTime> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DateTime day = getItem(position);
            if(mViewBinder != null)
                return mViewBinder.bindView(position, isEnabled(position), convertView, parent, day.getYear(), day.getMonth(), day.getDay());

            if (convertView == null) {
                TextView view = new TextView(getContext());
                convertView = view;
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            }
            TextView label = (TextView) convertView;
            label.setText(String.valueOf(day.getDay()));
            label.setTypeface(null, day.isSameDayAs(mToday) ? Typeface.BOLD : Typeface.NORMAL);
            // Padding days are hidden rather than removed, so the month's days keep their grid
            // positions.
            label.setVisibility(isEnabled(position) ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Padding days come only from the previous or next month, so comparing the month
            // number alone tells them apart.
            return getItem(position).getMonth().equals(mDateTime.getMonth());
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }
}
