package obvatia.x.util;

import obvatia.proxy.WebClientProxyAppServer;

import jakarta.faces.application.FacesMessage;
import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpSession;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The session's connection to the ABSSolute server, session attributes and the screen's messages.
 */
public final class Utils {

	private static final Logger LOGGER = LogManager.getLogger();

	/** Session attribute holding the user's WebClientProxyAppServer (set at login). */
	public static final String KEY_PROXYAPPSERVER = "KEY_PROXYAPPSERVER";

	/**
	 * Starts at 1. getAndIncrement hands out 1, 2, 3, ... each once, even under concurrent logins,
	 * for as long as the JVM runs.
	 */
	private static final AtomicLong UNIQUE_CLIENT = new AtomicLong(1);

	/**
	 * volatile, so a proxy set by one thread is seen by the request threads.
	 */
	private static volatile WebClientProxyAppServer webClientProxyNoSession;

	private Utils() {
	}

	/**
	 * @return the proxy of the current user's session, null when nobody is logged in
	 */
	public static WebClientProxyAppServer getProxy() {
		FacesContext context = FacesContext.getCurrentInstance();
		if (context == null) {
			return null;
		}
		// getSession(false) creates no session for a request that has none.
		Object session = context.getExternalContext().getSession(false);
		return (session instanceof HttpSession) ? getProxy((HttpSession) session) : null;
	}

	/**
	 * @return the proxy of the session's user, null when nobody is logged in
	 */
	public static WebClientProxyAppServer getProxy(HttpSession session) {
		if (session == null) {
			return null;
		}
		try {
			return (WebClientProxyAppServer) session.getAttribute(KEY_PROXYAPPSERVER);
		} catch (IllegalStateException e) {
			// invalidated session
			return null;
		}
	}

	/**
	 * @return the application's own proxy, connected at start-up without a user session
	 */
	public static WebClientProxyAppServer getWebClientProxyNoSession() {
		return webClientProxyNoSession;
	}

	public static void setWebClientProxyNoSession(WebClientProxyAppServer proxy) {
		webClientProxyNoSession = proxy;
	}

	/**
	 * @return a client number not handed out before, for a new login
	 */
	public static long getUniqueClientAndIncrementAfter() {
		return UNIQUE_CLIENT.getAndIncrement();
	}

	public static Object getHttpSessionAttr(String name) {
		FacesContext context = FacesContext.getCurrentInstance();
		return (context == null) ? null : context.getExternalContext().getSessionMap().get(name);
	}

	public static void setHttpSessionAttr(String name, Object value) {
		FacesContext context = FacesContext.getCurrentInstance();
		if (context != null) {
			context.getExternalContext().getSessionMap().put(name, value);
		}
	}

	/**
	 * Logs the session's user out of the server and invalidates the HTTP session (nothing to do outside a request).
	 */
	public static void logOutInvalidateSessionAndDestroyCachedObjects() {
		FacesContext context = FacesContext.getCurrentInstance();
		if (context == null) {
			return;
		}
		Object session = context.getExternalContext().getSession(false);
		if (!(session instanceof HttpSession)) {
			return;
		}
		// The proxy is read before the session is invalidated, since its attributes are gone
		// afterwards.
		WebClientProxyAppServer proxy = getProxy((HttpSession) session);
		if (proxy != null) {
			try {
				// A failed logout is logged and does not stop the session from being invalidated.
				proxy.logout();
			} catch (RuntimeException e) {
				LOGGER.warn("Logout from the application server failed", e);
			}
		}
		try {
			((HttpSession) session).invalidate();
		} catch (IllegalStateException e) {
			LOGGER.debug("Session already invalidated", e);
		}
	}

	public static void addErrorMessage(String bundle, String key, String componentId) {
		addMessage(FacesMessage.SEVERITY_ERROR, bundle, key, componentId, null);
	}

	public static void addErrorMessage(String bundle, String key, String componentId, Object[] params) {
		addMessage(FacesMessage.SEVERITY_ERROR, bundle, key, componentId, params);
	}

	/**
	 * Error message whose {0}, {1}, ... placeholders are filled with the arguments.
	 */
	public static void addFormattedErrorMessage(String bundle, String key, String componentId, Object... args) {
		addMessage(FacesMessage.SEVERITY_ERROR, bundle, key, componentId, args);
	}

	public static void addInfoMessage(String bundle, String key, String componentId) {
		addMessage(FacesMessage.SEVERITY_INFO, bundle, key, componentId, null);
	}

	public static void addWarningMessage(String bundle, String key, String componentId) {
		addMessage(FacesMessage.SEVERITY_WARN, bundle, key, componentId, null);
	}

	public static void addGeneralErrorMessage(String bundle, String key) {
		addMessage(FacesMessage.SEVERITY_ERROR, bundle, key, null, null);
	}

	public static void addGeneralInfoMessage(String bundle, String key) {
		addMessage(FacesMessage.SEVERITY_INFO, bundle, key, null, null);
	}

	private static void addMessage(FacesMessage.Severity severity, String bundle, String key, String componentId, Object[] params) {
		FacesContext context = FacesContext.getCurrentInstance();
		// The text is built even without a FacesContext, so that it can at least be logged.
		String text = UtilResources.getMessageResourceString(bundle, key, params, UtilsLocale.getLocale());
		if (context == null) {
			LOGGER.info("{}: {}", severity, text);
			return;
		}
		// A null component id makes a global message.
		context.addMessage(toClientId(context, componentId), new FacesMessage(severity, text, text));
	}

	/**
	 * @return the client id of the view's component with the id (e.g. "detailForm:idAdjustedAmountError"),
	 *         the id itself when the view has no such component
	 */
	private static String toClientId(FacesContext context, String componentId) {
		if ((componentId == null) || (context.getViewRoot() == null)) {
			return componentId;
		}
		// The first component with the id in a depth-first walk of facets and children wins. The
		// same id in two naming containers only ever finds the first.
		UIComponent component = findComponent(context.getViewRoot(), componentId);
		return (component != null) ? component.getClientId(context) : componentId;
	}

	private static UIComponent findComponent(UIComponent parent, String id) {
		// The id is never null here, so a component without an id never matches.
		if (id.equals(parent.getId())) {
			return parent;
		}
		for (Iterator<UIComponent> it = parent.getFacetsAndChildren(); it.hasNext();) {
			UIComponent found = findComponent(it.next(), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
