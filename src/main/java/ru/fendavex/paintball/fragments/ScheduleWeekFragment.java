/*
 * Shows games in a week timetable built on WeekView, loading each month's games on a background
 * thread and caching them by the month's first day. WeekView asks onMonthChange for a month; a
 * cached month is returned at once, otherwise a thread queries GameDao, builds coloured events
 * titled with customer names, stores them in mEvents and posts back to the handler. There
 * notifyDatasetChanged lets WeekView request its months again, this time from the cache. Tapping
 * an event opens GameDialog for that game id.
 */
package ru.fendavex.paintball.fragments;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.CustomerDao;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.database.models.Customer;
import ru.fendavex.paintball.database.models.Game;
import ru.fendavex.paintball.dialogs.GameDialog;

public class ScheduleWeekFragment extends Fragment implements MonthLoader.MonthChangeListener,
        WeekView.EventClickListener, WeekView.EventLongPressListener {

    private static final String TAG = ScheduleWeekFragment.class.getSimpleName();

    private WeekView mWeekView;
    /**
     * Created with the fragment and bound to that thread's looper; worker threads use it to report
     * completion back to that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts month loads still running, so the view is refreshed once after the last of them
     * finishes.
     */
    private AtomicInteger mThreadCounter = new AtomicInteger();

    /**
     * Concurrent because worker threads write it while onMonthChange reads it; the key is the
     * month's first day.
     */
    private Map<LocalDate, List<WeekViewEvent>> mEvents = new ConcurrentHashMap<LocalDate, List<WeekViewEvent>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_schedule_week, container, false);

        mWeekView = (WeekView) v.findViewById(R.id.weekView);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                // Day header such as "Mon, 05.03", in the default locale.
                return new LocalDate(date).toString("E, dd.MM");
            }

            @Override
            public String interpretTime(int hour) {
                return new LocalTime(hour, 0).toString("HH:mm");
            }
        });

        // Posted, so that it runs after the view is attached: it jumps to today, then scrolls to
        // 08:00, logging any exception from goToHour.
        mWeekView.post(new Runnable() {
            @Override
            public void run() {mWeekView.goToDate(Calendar.getInstance());
                try {
                    mWeekView.goToHour(8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_schedule);
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // The event id is the game id set in startLoading, so the dialog opens that game.
        GameDialog.getInstanceItem(event.getId()).show(getFragmentManager(), "game_dialog");
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        // do nothing
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // Keys use day 1, matching what startLoading stores, so a month loaded earlier is found
        // here.
        List<WeekViewEvent> events = mEvents.get(new LocalDate(newYear, newMonth, 1));
        if (events != null) {
            return events;
        }

        // On a miss, an empty list is returned now and the events appear after the background load
        // refreshes the view.
        startLoading(newYear, newMonth);
        return new ArrayList<WeekViewEvent>();
    }


    private void startLoading(final int year, final int month) {
        // Colours are read on the calling thread before the worker starts.
        final int colorPrimaryDark = getResources().getColor(R.color.colorPrimaryDark);
        final int colorPrimary = getResources().getColor(R.color.colorPrimary);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The counter is incremented inside the worker, and decremented in the posted
                // runnable below.
                mThreadCounter.incrementAndGet();
                LocalDate monthDate = new LocalDate(year, month, 1);
                List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
                DateTime dateTime = new DateTime(year, month, 1, 0, 0);
                // Same whole-month range as the month calendar, but only deleted rows are
                // excluded, so games of every status appear.
                String selection = Contract.GameModel.getRangeSelection(dateTime, dateTime.dayOfMonth().withMaximumValue().millisOfDay().withMaximumValue())
                        + " and deleted = 0";

                for (Game game : GameDao.getInstance().getList(selection, null)) {
                    LocalDateTime start = game.getFrom().toLocalDateTime();
                    LocalDateTime finish = game.getTill().toLocalDateTime();
                    // One customer lookup per game supplies the event's title.
                    Customer customer = CustomerDao.getInstance().getItem(game.getIdCustomer());
                    WeekViewEvent event = new WeekViewEvent(
                            game.getId(), customer.getName(),
                            start.getYear(), start.getMonthOfYear(), start.getDayOfMonth(), start.getHourOfDay(), start.getMinuteOfHour(),
                            finish.getYear(), finish.getMonthOfYear(), finish.getDayOfMonth(), finish.getHourOfDay(), finish.getMinuteOfHour()
                    );
                    // Incoming games are drawn in the dark primary colour.
                    event.setColor((game.getStatus() == Contract.GameModel.STATUS_INCOMING) ? colorPrimaryDark : colorPrimary);
                    events.add(event);
                }

                // Stored before the post, so that the refresh below finds this month in the cache.
                mEvents.put(monthDate, events);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Notify a change only if all loading has been completed
                        if (mThreadCounter.decrementAndGet() == 0) {
                            // WeekView then requests its months again through onMonthChange, which
                            // now returns the cached events.
                            mWeekView.notifyDatasetChanged();
                        }
                    }
                });
            }
        }).start();
    }
}
