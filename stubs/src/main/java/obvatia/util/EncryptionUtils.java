// Stand-in for the ABSSolute platform's property encryption helpers (maker's library not available).
package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import obvatia.exceptions.ServerArchipelException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Values "encrypted" by the stand-in are written ENC(base64 of the value). */
public final class EncryptionUtils {

    private static final Logger LOGGER = LogManager.getLogger();

    private static final String PREFIX = "ENC(";
    private static final String SUFFIX = ")";

    private EncryptionUtils() {
    }

    /** The value as is, or the Base64-decoded content of an ENC(...) wrapper. */
    public static String getDecryptedPropertyValue(String propertyName, String value) throws ServerArchipelException {
        if (!isWrapped(value)) {
            return value;
        }
        String encoded = value.trim().substring(PREFIX.length(), value.trim().length() - SUFFIX.length());
        try {
            return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ServerArchipelException("Cannot decrypt the value of property " + propertyName, e);
        }
    }

    /** True for a non-empty value that is not yet wrapped in ENC(...). */
    public static boolean shouldEncryptProperty(String value) {
        return value != null && !value.trim().isEmpty() && !isWrapped(value);
    }

    /** The stand-in leaves web.xml untouched and only logs which properties would be encrypted. */
    public static void encryptPropertiesInXMLFile(String webAppRealPath, Map<String, String> properties) {
        if (properties != null && !properties.isEmpty()) {
            LOGGER.info("Properties {} of {} are kept unencrypted (stand-in)", properties.keySet(), webAppRealPath);
        }
    }

    private static boolean isWrapped(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.startsWith(PREFIX) && v.endsWith(SUFFIX);
    }
}
