package obvatia.x.controller;

import obvatia.bl.applicationaccess.webX.AccessLevel;
import obvatia.x.annotations.SaveProperty;
import obvatia.x.model.GenericForm;
import obvatia.x.util.ConversationBean;

import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.interceptor.AroundInvoke;
import jakarta.interceptor.InvocationContext;

import java.lang.reflect.Method;

/**
 * Base of the controllers of the screens that work in a conversation.
 * <ul>
 * <li>init() (from the subclass's @PostConstruct): joins the conversation (begins it when there is none),
 * restores the form's @SaveProperty fields and applies the access level of the form's dialog: with read-only
 * access the form is read-only, and the views' inputs and commands are disabled through
 * form.isUIComponentDisabled(id), except the form's getListOfComponentsIDsAlwaysEnabled().</li>
 * <li>The row actions modifyAction(row) and nextPreviousAction(row), and any action marked @SaveProperty,
 * make their row the current object of the form (of its parent form for a details screen) in the conversation
 * before they run; an action marked @SaveProperty also keeps the form's @SaveProperty fields.</li>
 * </ul>
 *
 * @param <T> the type of the objects the screen shows
 * @param <F> the screen's form
 */
public abstract class AbstractController<T, F extends GenericForm<T>> extends AbstractBasicController {

	private static final long serialVersionUID = 1L;

	private static final String MODIFY_ACTION = "modifyAction";
	private static final String NEXT_PREVIOUS_ACTION = "nextPreviousAction";

	@Inject
	protected ConversationBean conversationBean;

	@Inject
	private LicenseMenus licenseMenus;

	public abstract F getForm();

	public abstract void setForm(F form);

	public ConversationBean getConversationBean() {
		return conversationBean;
	}

	/**
	 * Joins the conversation, restores the form's @SaveProperty fields and applies the access level.
	 */
	public void init() {
		// The conversation is joined before the form is checked, so a controller without a form
		// still takes part in it.
		conversationBean.initConversation();
		F form = getForm();
		// Without a form, neither the saved fields are restored nor the access level applied.
		if (form == null) {
			return;
		}
		form.restoreProperties();
		applyAccessLevel(form);
	}

	/**
	 * Opens the row (which has become the form's current object in the conversation).
	 *
	 * @return the page that shows the row; null here: stay
	 */
	public String modifyAction(Object selectedObject) {
		return null;
	}

	/**
	 * Moves a details screen to another row of its list (which has become the current object in the conversation).
	 *
	 * @return the redirect to this screen, which then shows the row
	 */
	public String nextPreviousAction(Object selectedObject) {
		// Example: the view id "/a/b.xhtml" gives "/a/b?faces-redirect=true". An id without
		// ".xhtml" is kept whole.
		String viewId = FacesContext.getCurrentInstance().getViewRoot().getViewId();
		return (viewId.endsWith(".xhtml") ? viewId.substring(0, viewId.length() - ".xhtml".length()) : viewId) + "?faces-redirect=true";
	}

	/**
	 * Before a row action or an action marked @SaveProperty runs: its row becomes the current object in the
	 * conversation and, for @SaveProperty, the form's marked fields are kept.
	 */
	@AroundInvoke
	private Object keepSelection(InvocationContext invocation) throws Exception {
		Method method = invocation.getMethod();
		// A row action must take exactly one parameter, which is taken as the row. A @SaveProperty
		// method of any other arity still saves the fields but stores no row.
		boolean saveProperty = method.isAnnotationPresent(SaveProperty.class);
		boolean rowAction = (method.getParameterCount() == 1)
				&& (saveProperty || MODIFY_ACTION.equals(method.getName()) || NEXT_PREVIOUS_ACTION.equals(method.getName()));
		if (rowAction || saveProperty) {
			F form = getForm();
			// Without a form, the action still runs and nothing is stored.
			if (form != null) {
				if (rowAction) {
					// This is stored before proceed(), so the action and the page it redirects to
					// already see the row as the current object.
					form.storeCurrentObject(invocation.getParameters()[0]);
				}
				if (saveProperty) {
					form.saveProperties();
				}
			}
		}
		return invocation.proceed();
	}

	/**
	 * Read-only access to the form's dialog makes the screen read-only: the views disable their inputs and
	 * commands through form.isUIComponentDisabled(id).
	 */
	private void applyAccessLevel(F form) {
		// Any level other than READ_ONLY, null included, leaves the form editable. Since this runs
		// on every init(), a read-only flag from before is cleared.
		form.setReadOnly(licenseMenus.getAccessLevel(form.getLicenseDialogCode()) == AccessLevel.READ_ONLY);
	}
}
