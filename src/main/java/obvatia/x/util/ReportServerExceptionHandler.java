package obvatia.x.util;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shows that a report could not be printed.
 */
public final class ReportServerExceptionHandler {

	private static final Logger LOGGER = LogManager.getLogger();

	private ReportServerExceptionHandler() {
	}

	/**
	 * Logs the exception and shows the report error message (detail: the exception's message) with the severity.
	 */
	public static void handleException(Exception e, FacesMessage.Severity severity) {
		LOGGER.error("Report could not be printed", e);
		FacesContext context = FacesContext.getCurrentInstance();
		// Outside a request, the exception is only logged.
		if (context == null) {
			return;
		}
		String summary = UtilResources.translate("WebClientX_General_Res", "error.reportserver.print");
		// Without an exception or its message, the detail repeats the summary.
		String detail = ((e != null) && (e.getMessage() != null)) ? e.getMessage() : summary;
		context.addMessage(null, new FacesMessage(severity, summary, detail));
	}
}
