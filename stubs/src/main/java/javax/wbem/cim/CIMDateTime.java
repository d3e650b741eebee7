/*
 * Stand-in for javax.wbem.cim.CIMDateTime of the WBEM API (no registry serves it): a CIM
 * date-time, written as yyyymmddhhmmss.mmmmmmsutc - local date and time, microseconds, and the
 * offset from UTC in minutes with its sign (for example 20030514093000.000000-420).
 */
package javax.wbem.cim;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CIMDateTime implements Serializable {

    /** The instant, in milliseconds since the epoch. */
    private long millis;
    /** Microseconds within the second (0 to 999999); the milliseconds of millis are its top part. */
    private int micros;
    /** Offset of the local time from UTC, in minutes. */
    private int utcOffset;

    /** The given instant in this machine's time zone. */
    public CIMDateTime(Date date) {
        this.millis = date.getTime();
        this.micros = (int)Math.floorMod(millis, 1000L) * 1000;
        this.utcOffset = TimeZone.getDefault().getOffset(millis) / 60000;
    }

    /** The instant of the calendar, in the calendar's time zone. */
    public CIMDateTime(Calendar cal) {
        this.millis = cal.getTimeInMillis();
        this.micros = (int)Math.floorMod(millis, 1000L) * 1000;
        this.utcOffset = cal.getTimeZone().getOffset(millis) / 60000;
    }

    /**
     * Parses a date-time of the form yyyymmddhhmmss.mmmmmmsutc.
     *
     * @exception IllegalArgumentException if the text is not of that form or a field is out of
     *            range
     */
    public CIMDateTime(String text) {
        if (text == null || text.length() != 25 || text.charAt(14) != '.'
            || (text.charAt(21) != '+' && text.charAt(21) != '-')) {
            throw new IllegalArgumentException("not a CIM date-time: " + text);
        }
        for (int i = 0; i < 25; i++) {
            if (i != 14 && i != 21 && !Character.isDigit(text.charAt(i))) {
                throw new IllegalArgumentException("not a CIM date-time: " + text);
            }
        }
        int year = Integer.parseInt(text.substring(0, 4));
        int month = Integer.parseInt(text.substring(4, 6));
        int day = Integer.parseInt(text.substring(6, 8));
        int hour = Integer.parseInt(text.substring(8, 10));
        int minute = Integer.parseInt(text.substring(10, 12));
        int second = Integer.parseInt(text.substring(12, 14));
        micros = Integer.parseInt(text.substring(15, 21));
        utcOffset = Integer.parseInt(text.substring(22, 25));
        if (text.charAt(21) == '-') {
            utcOffset = -utcOffset;
        }
        Calendar cal = Calendar.getInstance(zone(utcOffset));
        cal.setLenient(false);
        cal.clear();
        cal.set(year, month - 1, day, hour, minute, second);
        cal.set(Calendar.MILLISECOND, micros / 1000);
        try {
            millis = cal.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("not a CIM date-time: " + text);
        }
    }

    private static TimeZone zone(int offsetMinutes) {
        int abs = Math.abs(offsetMinutes);
        return TimeZone.getTimeZone(String.format("GMT%c%02d:%02d",
            offsetMinutes < 0 ? '-' : '+', abs / 60, abs % 60));
    }

    /** A calendar set to this instant, in the time zone of its UTC offset. */
    public Calendar getCalendar() {
        Calendar cal = Calendar.getInstance(zone(utcOffset));
        cal.setTimeInMillis(millis);
        return cal;
    }

    public String toString() {
        Calendar cal = getCalendar();
        return String.format("%04d%02d%02d%02d%02d%02d.%06d%c%03d",
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
            micros, utcOffset < 0 ? '-' : '+', Math.abs(utcOffset));
    }

    /** Two date-times are equal when they name the same instant, whatever their offsets. */
    public boolean equals(Object o) {
        if (!(o instanceof CIMDateTime)) {
            return false;
        }
        CIMDateTime d = (CIMDateTime)o;
        return millis == d.millis && micros == d.micros;
    }

    public int hashCode() {
        return (int)(millis ^ (millis >>> 32)) ^ micros;
    }
}
