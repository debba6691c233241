// Stand-in for the ABSSolute platform's string helpers (maker's library not available).
package obvatia.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class ABSStringUtils {

    private static final DateTimeFormatter CURRENT_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private ABSStringUtils() {
    }

    /** True for null, empty or blank text. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The current date and time as yyyyMMdd-HHmmss (safe in file names). */
    public static String getCurrentDateToString() {
        return LocalDateTime.now().format(CURRENT_DATE_FORMAT);
    }
}
