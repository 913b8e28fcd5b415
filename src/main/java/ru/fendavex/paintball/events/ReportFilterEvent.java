/*
 * Carries a report date range as two final LocalDate fields, dateBegin and dateEnd, which are set
 * once in the constructor and cannot change afterwards.
 */
package ru.fendavex.paintball.events;

import org.joda.time.LocalDate;

public class ReportFilterEvent {
    public final LocalDate dateBegin;
    public final LocalDate dateEnd;

    public ReportFilterEvent(LocalDate dateBegin, LocalDate dateEnd) {
        this.dateBegin = dateBegin;
        this.dateEnd = dateEnd;
    }
}
