// Stand-in for the kobjects library (org.kobjects.isodate.IsoDate): ISO 8601 date-time text.
// dateToString writes UTC "yyyy-MM-ddTHH:mm:ss.SSSZ"; stringToDate reads "yyyy-MM-dd", optionally
// "THH:mm:ss" with an optional fraction and an optional "Z" or "+hh:mm"/"-hh:mm" zone (no zone
// means the default time zone).
package org.kobjects.isodate;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IsoDate {
    public static final int DATE_TIME = 3;

    private static final Pattern FORMAT = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:T(\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?(Z|[+-]\\d{2}:?\\d{2})?)?");

    /**
     * type is ignored here and the full date-time is always written; the kobjects class writes
     * only the date or only the time for its DATE or TIME types.
     */
    public static String dateToString(Date date, int type) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        return String.format(java.util.Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d.%03dZ", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                c.get(Calendar.MILLISECOND));
    }

    public static Date stringToDate(String text, int type) {
        Matcher m = FORMAT.matcher(text.trim());
        if (!m.matches()) {
            throw new RuntimeException("illegal time format: " + text);
        }
        String zone = m.group(8);
        TimeZone timeZone = zone == null ? TimeZone.getDefault()
                : TimeZone.getTimeZone("Z".equals(zone) ? "UTC" : "GMT" + (zone.contains(":") ? zone : zone.substring(0, 3) + ":" + zone.substring(3)));
        Calendar c = Calendar.getInstance(timeZone);
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
        if (m.group(4) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
            c.set(Calendar.SECOND, m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
            c.set(Calendar.MILLISECOND, m.group(7) == null ? 0 : Integer.parseInt((m.group(7) + "00").substring(0, 3)));
        }
        return c.getTime();
    }
}
