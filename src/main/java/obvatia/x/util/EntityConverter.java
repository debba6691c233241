package obvatia.x.util;

import obvatia.bl.PersistentObject;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.faces.component.UIComponent;
import jakarta.faces.component.UISelectItems;
import jakarta.faces.context.FacesContext;
import jakarta.faces.convert.Converter;
import jakarta.inject.Named;

import java.util.Collection;

/**
 * Converts the objects of a select (business units, workstations) to their ID and back to the item of the
 * component's list with that ID.
 */
@Named
@ApplicationScoped
public class EntityConverter implements Converter<Object> {

	@Override
	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		// Only the items of a UISelectItems child whose value is a Collection are searched. A
		// select built another way, or an unknown ID, gives null.
		for (UIComponent child : component.getChildren()) {
			if (child instanceof UISelectItems items && items.getValue() instanceof Collection<?> list) {
				for (Object item : list) {
					// IDs are compared as text, just as getAsString writes them.
					if (item instanceof PersistentObject po && String.valueOf(po.getID()).equals(value)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	@Override
	public String getAsString(FacesContext context, UIComponent component, Object value) {
		// Null or a non-persistent value gives the empty string, which getAsObject turns back into
		// null.
		return value instanceof PersistentObject po ? String.valueOf(po.getID()) : "";
	}
}
