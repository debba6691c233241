package obvatia.x.util;

import obvatia.bl.customer.Language;
import obvatia.util.ABSDateUtils;

import jakarta.faces.context.FacesContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class UtilsLocale {

	private UtilsLocale() {
	}

	/**
	 * @return the locale of the current view, else the locale of the session's language ("currentLanguage"),
	 *         else the JVM's default locale
	 */
	public static Locale getLocale() {
		FacesContext context = FacesContext.getCurrentInstance();
		if (context == null) {
			return Locale.getDefault();
		}
		// The view's locale comes first, so it wins over the session's language.
		if ((context.getViewRoot() != null) && (context.getViewRoot().getLocale() != null)) {
			return context.getViewRoot().getLocale();
		}
		Object language = context.getExternalContext().getSessionMap().get("currentLanguage");
		if ((language instanceof Language) && (((Language) language).getLocale() != null)) {
			return ((Language) language).getLocale();
		}
		return Locale.getDefault();
	}

	/**
	 * @return the short date format of the locale (callers use its pattern)
	 */
	public static SimpleDateFormat getDateFormat(Locale locale) {
		// A new format on each call, since SimpleDateFormat is not thread-safe and must not be
		// shared.
		return new SimpleDateFormat(ABSDateUtils.getDatePattern(locale), locale);
	}

	/**
	 * @return the short date and time format of the locale (callers use its pattern)
	 */
	public static SimpleDateFormat getDateTimeFormat(Locale locale) {
		// The date pattern comes from ABSDateUtils and the time pattern from the JDK's short
		// style, joined by one space.
		return new SimpleDateFormat(ABSDateUtils.getDatePattern(locale) + " " + ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, locale)).toPattern(), locale);
	}
}
