package obvatia.x.controller;

import java.io.Serializable;

/**
 * Base of the screens' controllers.
 */
public abstract class AbstractBasicController implements Serializable {

	/**
	 * Subclasses are view-scoped beans, which the container may serialize along with the view
	 * state.
	 */
	private static final long serialVersionUID = 1L;

}
