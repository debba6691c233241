package obvatia.x.util;

import obvatia.x.menu.IWebPage;

import jakarta.enterprise.context.Conversation;
import jakarta.enterprise.inject.spi.CDI;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Redirects the browser to a page of the application.
 */
public final class UtilNavigation {

	private static final Logger LOGGER = LogManager.getLogger();

	private static final String XHTML = ".xhtml";

	private UtilNavigation() {
	}

	/**
	 * Redirects to the page; a logged-in user's long-running conversation goes along (cid), so that the
	 * page finds what the conversation holds (e.g. the route check-in list as it was left).
	 */
	public static void navigateToPageRedirect(IWebPage page) {
		// The conversation id is added only for a logged-in user in a long-running conversation.
		navigateToPageRedirectWithCIDAndParams(page.getName(), currentConversationId(), null);
	}

	/**
	 * @param page a page path as WebXPage gives it (with or without "?faces-redirect=true")
	 * @param cid the conversation to go on with (none when null)
	 */
	public static void navigateToPageRedirectWithCID(String page, String cid) {
		navigateToPageRedirectWithCIDAndParams(page, cid, null);
	}

	/**
	 * @param page a page path as WebXPage gives it (with or without "?faces-redirect=true")
	 * @param cid the conversation to go on with (none when null)
	 * @param params further request parameters of the page
	 */
	public static void navigateToPageRedirectWithCIDAndParams(String page, String cid, Map<String, String> params) {
		FacesContext context = FacesContext.getCurrentInstance();
		if ((page == null) || (context == null)) {
			LOGGER.warn("No redirect to page {}", page);
			return;
		}
		ExternalContext externalContext = context.getExternalContext();
		// Example: context path "/app" and page "/pages/x?faces-redirect=true" give
		// "/app/pages/x.xhtml"; the page's own query is dropped.
		StringBuilder url = new StringBuilder(externalContext.getRequestContextPath()).append(pagePath(page));
		// The first parameter opens the query with '?', and each later one is joined with '&'.
		char separator = '?';
		if (cid != null) {
			url.append(separator).append("cid=").append(encode(cid));
			separator = '&';
		}
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Keys and values are URL-encoded as UTF-8; a null value becomes an empty one.
				url.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
				separator = '&';
			}
		}
		try {
			externalContext.redirect(url.toString());
			// After the redirect the response is complete, so JSF renders no view over it.
			context.responseComplete();
		} catch (IOException | IllegalStateException e) {
			// A failed redirect is only logged; the caller gets no exception.
			LOGGER.error("Redirect to {} failed", url, e);
		}
	}

	/**
	 * "/pages/x?faces-redirect=true" and "/pages/x" both give "/pages/x.xhtml".
	 */
	private static String pagePath(String page) {
		int query = page.indexOf('?');
		String path = (query >= 0) ? page.substring(0, query) : page;
		return path.endsWith(XHTML) ? path : path + XHTML;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}

	/**
	 * @return the id of the current long-running conversation while a user is logged in, else null
	 */
	private static String currentConversationId() {
		if (Utils.getProxy() == null) {
			return null;
		}
		try {
			// A lookup that throws counts as no conversation.
			Conversation conversation = CDI.current().select(Conversation.class).get();
			return conversation.isTransient() ? null : conversation.getId();
		} catch (RuntimeException e) {
			LOGGER.debug("No conversation", e);
			return null;
		}
	}
}
