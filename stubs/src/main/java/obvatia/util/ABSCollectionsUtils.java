// Stand-in for the ABSSolute platform's collection helpers (maker's library not available).
package obvatia.util;

import java.util.Collection;

public final class ABSCollectionsUtils {

    private ABSCollectionsUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
