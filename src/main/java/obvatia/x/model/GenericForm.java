package obvatia.x.model;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.x.annotations.SaveProperty;
import obvatia.x.util.ConversationBean;
import obvatia.x.util.UtilNavigation;

import jakarta.faces.component.EditableValueHolder;
import jakarta.faces.component.UIComponent;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base of the screens' forms: the object the screen shows (currentObject), whether the user changed
 * something (valuesChanged), the conversation the screens share and the screen's read-only state
 * (isUIComponentDisabled).
 *
 * @param <T> the type of the object the screen shows
 */
public abstract class GenericForm<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LogManager.getLogger();

	/** Conversation key of the object the screen shows (of a list screen: the row opened). */
	protected static final String CURRENT_OBJECT = "currentObject";

	/** Conversation key of the rows of a list screen, as shown when a row was opened. */
	protected static final String OBJECTS_LIST = "objectsList";

	/**
	 * Appended to an outcome, this makes JSF answer with a redirect instead of rendering the view
	 * in the same request.
	 */
	private static final String FACES_REDIRECT = "?faces-redirect=true";

	protected T currentObject;

	protected boolean valuesChanged;

	@Inject
	protected ConversationBean conversationBean;

	/**
	 * Null for a screen that keeps its own current object.
	 */
	private Class<?> parentFormClass;

	private boolean readOnly;

	/**
	 * Holds the ids disabled so far. This class only ever adds to it, so an id stays disabled even
	 * if readOnly is later set false.
	 */
	private final Set<String> disabledUIComponents = new HashSet<>();

	public void postConstruct() throws Exception {
		initForm();
	}

	/**
	 * Sets the form up for the screen (called by the subclasses and the controllers).
	 */
	public void initForm() {
		// nothing by default
	}

	public void init() {
		initForm();
	}

	/**
	 * Drops the user's changes.
	 */
	public void resetForm() {
		// Only the flag is cleared here; currentObject is left as it is.
		setValuesChanged(false);
	}

	/**
	 * @return the dialog whose access level applies to the screen
	 */
	public abstract IWebDialog getLicenseDialogCode();

	public String getTableFormTitle() {
		return null;
	}

	public T getCurrentObject() {
		return currentObject;
	}

	public void setCurrentObject(T currentObject) {
		this.currentObject = currentObject;
	}

	public boolean isValuesChanged() {
		return valuesChanged;
	}

	public void setValuesChanged(boolean valuesChanged) {
		this.valuesChanged = valuesChanged;
	}

	/**
	 * @return the ids of the components a read-only user may still use
	 */
	public List<String> getListOfComponentsIDsAlwaysEnabled() {
		return Collections.emptyList();
	}

	/**
	 * The screen can only be viewed (read-only access to the form's dialog); set by AbstractController.init().
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * For the views: disabled="#{form.isUIComponentDisabled('saveBtn')}". On a read-only screen every
	 * component is disabled (disableUIComponent) except those of getListOfComponentsIDsAlwaysEnabled().
	 *
	 * @return whether the component with the id is disabled
	 */
	public boolean isUIComponentDisabled(String uiComponentName) {
		// The id is added on its first lookup, so a read-only form needs no list of its
		// components.
		if (readOnly && !disabledUIComponents.contains(uiComponentName)
				&& !getListOfComponentsIDsAlwaysEnabled().contains(uiComponentName)) {
			disableUIComponent(uiComponentName);
		}
		return disabledUIComponents.contains(uiComponentName);
	}

	/**
	 * Disables the component with the id (see isUIComponentDisabled).
	 */
	public void disableUIComponent(String uiComponentName) {
		disabledUIComponents.add(uiComponentName);
	}

	/**
	 * Clears what the user typed into the inputs inside the view's components with the id.
	 */
	protected void resetUIComponent(String uiComponentName) {
		FacesContext context = FacesContext.getCurrentInstance();
		// Outside a request, or before a view exists, there is nothing to reset.
		if ((context != null) && (context.getViewRoot() != null)) {
			forEachComponentWithId(context.getViewRoot(), uiComponentName, GenericForm::resetInputs);
		}
	}

	/**
	 * A details screen shows the rows of the list screen of this form class, one at a time.
	 */
	public void setParentFormClass(Class<?> parentFormClass) {
		this.parentFormClass = parentFormClass;
	}

	public Class<?> getParentFormClass() {
		return parentFormClass;
	}

	/**
	 * @return whether the list this screen belongs to has a row after the current one
	 */
	public boolean hasNext() {
		return nextObject() != null;
	}

	/**
	 * Moves to the next row of the list this screen belongs to.
	 *
	 * @return the redirect to this screen, which then shows that row; null when there is no next row
	 */
	public String next() {
		Object next = nextObject();
		if (next == null) {
			return null;
		}
		// This must be stored before the redirect, because the redirected request reads the new
		// current object from the conversation.
		conversationBean.set(getConversationFormClass(), CURRENT_OBJECT, next);
		FacesContext context = FacesContext.getCurrentInstance();
		String viewId = context.getViewRoot().getViewId();
		// Strips the .xhtml suffix, so /route/details.xhtml becomes
		// /route/details?faces-redirect=true.
		return (viewId.endsWith(".xhtml") ? viewId.substring(0, viewId.length() - ".xhtml".length()) : viewId) + FACES_REDIRECT;
	}

	/**
	 * Opens the page of an operation.
	 *
	 * @param action the page (outcome) of the operation, e.g. WebXPage.X.getNameRedirect()
	 * @param ajaxCall true when called by an AJAX request: the browser is redirected (with the conversation)
	 * @return the outcome; null for an AJAX call
	 */
	public String operationPerformed(String action, boolean ajaxCall) {
		if (ajaxCall) {
			// A transient conversation has no id, so only a long-running conversation is carried
			// over by the redirect.
			String cid = conversationBean.getConversation().isTransient() ? null : conversationBean.getConversation().getId();
			UtilNavigation.navigateToPageRedirectWithCID(action, cid);
			return null;
		}
		return action;
	}

	public String operationPerformed(String action) {
		return operationPerformed(action, false);
	}

	/**
	 * The selected row becomes the current object, in the conversation, of this form (of its parent form for a
	 * details screen).
	 */
	public void storeCurrentObject(Object selectedObject) {
		conversationBean.set(getConversationFormClass(), CURRENT_OBJECT, selectedObject);
	}

	/**
	 * Keeps the form's @SaveProperty fields in the conversation.
	 */
	public void saveProperties() {
		Class<?> formClass = getFormClass();
		for (Field field : getSavePropertyFields()) {
			try {
				// The key is the form class plus the field name, so a field hiding a superclass
				// field of the same name shares that field's key.
				conversationBean.set(formClass, field.getName(), field.get(this));
			} catch (IllegalAccessException e) {
				LOGGER.error("Cannot save {}.{}", formClass.getName(), field.getName(), e);
			}
		}
	}

	/**
	 * Gives the form's @SaveProperty fields the values kept in the conversation.
	 */
	public void restoreProperties() {
		Class<?> formClass = getFormClass();
		for (Field field : getSavePropertyFields()) {
			Object value = conversationBean.get(formClass, field.getName());
			// A missing or null stored value leaves the field as it is, so a saved null never
			// clears the field.
			if (value != null) {
				try {
					// When the stored value's type does not fit the field, the error is logged and
					// the field is left unchanged.
					field.set(this, value);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					LOGGER.error("Cannot restore {}.{}", formClass.getName(), field.getName(), e);
				}
			}
		}
	}

	/**
	 * @return the class under which the current object is kept in the conversation
	 */
	protected Class<?> getConversationFormClass() {
		// A details screen shares its list screen's entries, which is how next() finds the list's
		// rows.
		return (parentFormClass != null) ? parentFormClass : getFormClass();
	}

	/**
	 * @return the form's own class (not the class of a CDI proxy or subclass)
	 */
	protected Class<?> getFormClass() {
		Class<?> formClass = getClass();
		// Steps past CDI proxy and synthetic subclasses, so conversation keys match whether or not
		// the bean is reached through a proxy. Object never matches, so the loop always ends.
		while (formClass.getName().contains("$$") || formClass.isSynthetic()) {
			formClass = formClass.getSuperclass();
		}
		return formClass;
	}

	private Object nextObject() {
		Class<?> formClass = getConversationFormClass();
		Object list = conversationBean.get(formClass, OBJECTS_LIST);
		Object current = conversationBean.get(formClass, CURRENT_OBJECT);
		if (!(list instanceof List) || (current == null)) {
			return null;
		}
		List<?> objects = (List<?>) list;
		// Matched by equals. With duplicates the first match counts. A current object that is
		// missing from the list, or on the last row, gives null.
		int index = objects.indexOf(current);
		return ((index >= 0) && (index + 1 < objects.size())) ? objects.get(index + 1) : null;
	}

	private List<Field> getSavePropertyFields() {
		List<Field> fields = new ArrayList<>();
		// Walks from the form class up to, but not including, Object, so inherited @SaveProperty
		// fields are kept too.
		for (Class<?> type = getFormClass(); (type != null) && (type != Object.class); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.isAnnotationPresent(SaveProperty.class)) {
					// Needed for private fields; without it, get and set throw
					// IllegalAccessException.
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static void forEachComponentWithId(UIComponent parent, String id, Consumer<UIComponent> action) {
		// Compares the plain id, not the client id, so every match in every naming container is
		// visited. The walk also continues below a match.
		if ((id != null) && id.equals(parent.getId())) {
			action.accept(parent);
		}
		for (Iterator<UIComponent> it = parent.getFacetsAndChildren(); it.hasNext();) {
			forEachComponentWithId(it.next(), id, action);
		}
	}

	private static void resetInputs(UIComponent component) {
		// resetValue drops the submitted and local value, so the input shows its model value
		// again.
		if (component instanceof EditableValueHolder) {
			((EditableValueHolder) component).resetValue();
		}
		for (Iterator<UIComponent> it = component.getFacetsAndChildren(); it.hasNext();) {
			resetInputs(it.next());
		}
	}
}
