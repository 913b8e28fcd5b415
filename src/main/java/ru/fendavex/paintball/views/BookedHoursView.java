/*
 * Holds one booked period as a date value and a duration in milliseconds, and renders that
 * duration either as readable text or as fractional hours.
 */
package ru.fendavex.paintball.views;

import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class BookedHoursView {

    public long mDate;

    public int mDuration;

    /**
     * Zero-valued fields and their suffixes are left out, so 90 minutes prints as "1 h 30 min".
     */
    static PeriodFormatter daysHoursMinutes = new PeriodFormatterBuilder()
            .appendDays()
            .appendSuffix(" d ")
            .appendHours()
            .appendSuffix(" h ")
            .appendMinutes()
            .appendSuffix(" min ")
            .appendSeconds()
            .toFormatter();

    public BookedHoursView(long date, int durationMillis) {
        this.mDate = date;
        this.mDuration = durationMillis;
    }

    public String getDurationFormatted() {
        // normalizedStandard first spreads the raw milliseconds into larger fields, so 5,400,000
        // ms becomes 1 hour 30 minutes before formatting.
        return Period.millis(mDuration).normalizedStandard().toString(daysHoursMinutes);
    }

    public float getDurationHour() {
        // Float division keeps fractions: 5,400,000 ms gives 1.5 hours.
        return mDuration / 1000f / 60 / 60;
    }
}
