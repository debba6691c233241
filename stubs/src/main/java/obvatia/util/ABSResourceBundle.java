// Stand-in for the ABSSolute platform's resource bundle wrapper (maker's library not available).
package obvatia.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** A named resource bundle (e.g. "WebClientX_RouteCheckIn_Res") read from the class path. */
public class ABSResourceBundle {

    private final ResourceBundle bundle;

    private ABSResourceBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public static ABSResourceBundle getBundle(String baseName) {
        return new ABSResourceBundle(ResourceBundle.getBundle(baseName));
    }

    /** The text of the key, or the key itself when the bundle lacks it. */
    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
