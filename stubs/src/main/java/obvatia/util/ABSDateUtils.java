// Stand-in for the ABSSolute platform's date helpers (maker's library not available).
package obvatia.util;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

public final class ABSDateUtils {

    private static final java.sql.Date ABS_MAX_DATE = java.sql.Date.valueOf("9999-12-31");
    private static final java.sql.Date ABS_MIN_DATE = java.sql.Date.valueOf("1900-01-01");

    private ABSDateUtils() {
    }

    /** The date the platform stores for "no date" at the upper end (9999-12-31). */
    public static java.sql.Date getABSMaxDate() {
        return new java.sql.Date(ABS_MAX_DATE.getTime());
    }

    /** The lowest date the platform accepts (1900-01-01). */
    public static java.sql.Date getABSMinDate() {
        return new java.sql.Date(ABS_MIN_DATE.getTime());
    }

    /** Compares the calendar days of two dates (time of day ignored); a null date compares as equal. */
    public static int compareSQLDates(java.util.Date first, java.util.Date second) {
        if (first == null || second == null) {
            return 0;
        }
        return Integer.signum(toLocalDate(first).compareTo(toLocalDate(second)));
    }

    /** Compares two timestamps to the second; null sorts first. */
    public static int compareTimestampsBySeconds(Timestamp first, Timestamp second) {
        if (first == null || second == null) {
            return first == second ? 0 : (first == null ? -1 : 1);
        }
        LocalDateTime a = first.toLocalDateTime().truncatedTo(ChronoUnit.SECONDS);
        LocalDateTime b = second.toLocalDateTime().truncatedTo(ChronoUnit.SECONDS);
        return Integer.signum(a.compareTo(b));
    }

    /** Compares two date-times; null sorts first. */
    public static int compareLocalDateTime(LocalDateTime first, LocalDateTime second) {
        if (first == null || second == null) {
            return first == second ? 0 : (first == null ? -1 : 1);
        }
        return Integer.signum(first.compareTo(second));
    }

    /** Milliseconds since the epoch, 0 for null. */
    public static long fromDateToLong(java.util.Date date) {
        return date == null ? 0L : date.getTime();
    }

    /** The locale's short date pattern with a four-digit year (e.g. M/d/yyyy), usable by DateTimeFormatter. */
    public static String getDatePattern(Locale locale) {
        String pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null, IsoChronology.INSTANCE, locale);
        if (!pattern.contains("yyyy")) {
            pattern = pattern.replaceAll("y+", "yyyy");
        }
        return pattern;
    }

    private static LocalDate toLocalDate(java.util.Date date) {
        if (date instanceof java.sql.Date d) {
            return d.toLocalDate();
        }
        if (date instanceof Timestamp t) {
            return t.toLocalDateTime().toLocalDate();
        }
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
