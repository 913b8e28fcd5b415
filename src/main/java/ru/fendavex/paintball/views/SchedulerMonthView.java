package ru.fendavex.paintball.views;

import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Games of one day in the month schedule: their number and their summed duration in
 * milliseconds.
 */
public class SchedulerMonthView {

    public int mGamesAmount;

    public int mDuration;

    static PeriodFormatter hoursMinutes = new PeriodFormatterBuilder()
            .appendHours()
            .appendSuffix(" h")
            .appendSeparator(" ")
            .appendMinutes()
            .appendSuffix(" min")
            .toFormatter();

    public SchedulerMonthView(int number, int durationMillis) {
        this.mGamesAmount = number;
        this.mDuration = durationMillis;
    }

    /**
     * Hours and minutes, hours not capped at a day: 5,400,000 ms prints "1 h 30 min", 7,200,000
     * prints "2 h".
     */
    public String getDurationFormatted() {
        return Period.millis(mDuration).normalizedStandard(PeriodType.time()).toString(hoursMinutes);
    }
}
