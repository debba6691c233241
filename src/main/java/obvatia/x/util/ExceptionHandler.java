package obvatia.x.util;

import obvatia.util.ABSStringUtils;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logs an exception and shows a general error message on the current screen.
 */
public final class ExceptionHandler {

	private static final Logger LOGGER = LogManager.getLogger();

	private ExceptionHandler() {
	}

	/**
	 * Logs the exception; the screen shows the general fatal error message.
	 */
	public static void handleException(Throwable t) {
		handleException(null, t);
	}

	/**
	 * Logs the exception; the screen shows the message, or the general fatal error message when there is none.
	 */
	public static void handleException(String message, Throwable t) {
		// The exception is always logged. Showing the message is the only step that needs a
		// FacesContext.
		LOGGER.error(message == null ? "" : message, t);
		FacesContext context = FacesContext.getCurrentInstance();
		if (context == null) {
			return;
		}
		String text = ABSStringUtils.isEmpty(message) ? UtilResources.translate("WebClientX_General_Res", "error.appserver.fatalerror") : message;
		// A null client id makes this a global message, not tied to a component.
		context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, text, text));
	}
}
