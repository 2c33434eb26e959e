/*
 * Stand-in for the HR base layer: date helpers.
 */
package kd.hr.hbp.common.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public final class HRDateTimeUtils {

    private HRDateTimeUtils() {
    }

    public static Date getSysMaxDate() {
        return toDate(LocalDate.of(2999, 12, 31));
    }

    public static Date getNowDate() {
        return toDate(LocalDate.now());
    }

    /**
     * The date that many calendar days later, at the same time of day.
     */
    public static Date addDay(Date date, long days) {
        return Date.from(date.toInstant().atZone(ZoneId.systemDefault()).plusDays(days).toInstant());
    }

    /**
     * True when the day of a is before the day of b.
     */
    public static boolean dayBefore(Date a, Date b) {
        return toLocalDate(a).isBefore(toLocalDate(b));
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date toDate(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
