package obvatia.x.util;

import obvatia.newprintingengine.ReportEngineNew;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Prints reports: the report engine renders the document, which goes to the browser as a download.
 */
public final class ReportUtils {

	private ReportUtils() {
	}

	/**
	 * Renders the report and sends the document as the response of the current (non-AJAX) request.
	 *
	 * @throws IOException when the document cannot be written
	 * @throws IllegalStateException when the request is an AJAX request, which cannot take a document
	 */
	public static void printReport(ReportEngineNew reportEngine) throws IOException {
		FacesContext context = FacesContext.getCurrentInstance();
		// The check comes before the report is rendered, so an AJAX request costs no rendering.
		if (context.getPartialViewContext().isAjaxRequest()) {
			throw new IllegalStateException("A report can only be downloaded by a non-AJAX request");
		}
		byte[] document = reportEngine.render();
		ExternalContext externalContext = context.getExternalContext();
		// The reset drops any headers or buffered output the response already had, so only the
		// document is sent.
		externalContext.responseReset();
		externalContext.setResponseContentType(reportEngine.getContentType());
		externalContext.setResponseContentLength(document.length);
		externalContext.setResponseHeader("Content-Disposition", "attachment; filename=\"" + reportEngine.getFileName() + "\"");
		try (OutputStream out = externalContext.getResponseOutputStream()) {
			out.write(document);
		}
		// Marks the response as written, so JSF renders no view after the document.
		context.responseComplete();
	}
}
