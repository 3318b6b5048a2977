package app.receiver;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day comparisons in the device's time zone.
 */
public final class DateHelper {

    private DateHelper() {
    }

    /** True when both dates fall on the same calendar day; false if either is null. */
    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
