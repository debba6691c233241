// Stand-in for the ABSSolute platform's number helpers (maker's library not available).
package obvatia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class ABSNumberUtils {

    private ABSNumberUtils() {
    }

    /** Rounds half up to the given number of decimals. */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
