package obvatia.x.model.billing.routecheckin;

import java.io.Serializable;

/**
 * An option of the contact status list of the follow-up note dialog.
 */
public class ContactStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String label;
	private final int status;
	private final boolean disabled;

	/**
	 * All three values are fixed at construction; the option has no setters.
	 */
	public ContactStatus(String label, int status, boolean disabled) {
		this.label = label;
		this.status = status;
		this.disabled = disabled;
	}

	public String getLabel() {
		return label;
	}

	public int getStatus() {
		return status;
	}

	public boolean isDisabled() {
		return disabled;
	}
}
