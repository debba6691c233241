package obvatia.x.util;

import jakarta.enterprise.context.Conversation;
import jakarta.enterprise.context.ConversationScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The values the screens of one conversation hand to each other (the selected route, the tab counts, the
 * saved filters, ...), each stored under the form class it belongs to and a key.
 */
@Named
@ConversationScoped
public class ConversationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private Conversation conversation;

	private final Map<String, Object> values = new HashMap<>();

	/**
	 * Makes the conversation long-running, so that it goes on over the next requests (cid); it lasts as long
	 * as the HTTP session does.
	 */
	public void initConversation() {
		// Only a transient conversation is begun, since begin() on a long-running one throws.
		if (conversation.isTransient()) {
			conversation.begin();
			FacesContext context = FacesContext.getCurrentInstance();
			Object session = (context != null) ? context.getExternalContext().getSession(false) : null;
			// A session without a timeout (zero or less) leaves the conversation on the
			// container's default timeout.
			if ((session instanceof HttpSession) && (((HttpSession) session).getMaxInactiveInterval() > 0)) {
				// The session gives seconds and the conversation takes milliseconds: 1800 s gives
				// 1 800 000 ms. The long multiply keeps large values from overflowing int.
				conversation.setTimeout(((HttpSession) session).getMaxInactiveInterval() * 1000L);
			}
		}
	}

	public void endConversation() {
		// end() on a transient conversation throws, so only a long-running one is ended.
		if (!conversation.isTransient()) {
			conversation.end();
		}
	}

	public Conversation getConversation() {
		return conversation;
	}

	public Object get(Class<?> formClass, String key) {
		return values.get(key(formClass, key));
	}

	public void set(Class<?> formClass, String key, Object value) {
		values.put(key(formClass, key), value);
	}

	/**
	 * Example: form class a.B and key "route" give "a.B#route", so the same key under two forms
	 * makes two entries.
	 */
	private static String key(Class<?> formClass, String key) {
		return formClass.getName() + "#" + key;
	}
}
