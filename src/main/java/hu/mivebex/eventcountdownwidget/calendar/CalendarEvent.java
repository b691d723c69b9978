package hu.mivebex.eventcountdownwidget.calendar;

import java.io.Serializable;
import java.util.Date;

/**
 * One event of the device calendar, handed back to Configure as the "selectedCal" extra.
 */
public class CalendarEvent implements Serializable {

    private final String title;
    private final Date begin;

    public CalendarEvent(String title, Date begin) {
        this.title = title;
        this.begin = begin;
    }

    public String getTitle() {
        return title;
    }

    public Date getBegin() {
        return begin;
    }
}
