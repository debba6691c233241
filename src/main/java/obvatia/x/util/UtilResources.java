package obvatia.x.util;

import jakarta.faces.application.FacesMessage;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Texts of the resource bundles (WebClientX_General_Res, WebClientX_RouteCheckIn_Res, ...).
 */
public final class UtilResources {

	private static final Logger LOGGER = LogManager.getLogger();

	private UtilResources() {
	}

	/**
	 * @return the text of the key in the current locale; the key itself when the bundle has no such key
	 */
	public static String translate(String bundle, String key) {
		return getText(bundle, key, UtilsLocale.getLocale());
	}

	/**
	 * @return the text of the key in the locale, with the parameters put in its {0}, {1}, ... placeholders
	 */
	public static String getMessageResourceString(String bundle, String key, Object[] params, Locale locale) {
		// A null locale falls back to the current one.
		Locale textLocale = (locale != null) ? locale : UtilsLocale.getLocale();
		String text = getText(bundle, key, textLocale);
		if ((params == null) || (params.length == 0)) {
			return text;
		}
		// The text follows MessageFormat rules, where a single quote must be doubled to show.
		// Without parameters, the text is returned unformatted, with its quotes as they are.
		return new MessageFormat(text, textLocale).format(params);
	}

	/**
	 * @return a message whose summary and detail are the text of the key in the current locale
	 */
	public static FacesMessage getMessageFromResourceFile(String bundle, String key) {
		String text = translate(bundle, key);
		return new FacesMessage(text, text);
	}

	private static String getText(String bundle, String key, Locale locale) {
		if (key == null) {
			// A null key gives null, not the key.
			return null;
		}
		try {
			return ResourceBundle.getBundle(bundle, locale).getString(key);
		} catch (MissingResourceException | NullPointerException e) {
			LOGGER.warn("Missing resource {} in {}", key, bundle);
			return key;
		}
	}
}
