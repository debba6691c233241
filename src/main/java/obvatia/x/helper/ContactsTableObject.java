/*
 * Wraps one Contact as a table row, together with two texts and a follow-up flag that are filled
 * in later through setters. The contact is fixed when the row is built; the texts read null and
 * the flag reads false until they are set.
 */
package obvatia.x.helper;

import obvatia.bl.applicationaccess.Contact;

import java.io.Serializable;

/**
 * A row of the route's contacts tab: the contact and the texts the tab shows of it.
 */
public class ContactsTableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the constructor and never replaced; a null contact is stored as given.
	 */
	private final Contact ct;

	private String contactPriority;
	private String contactStatus;
	private boolean followUpNeeded;

	public ContactsTableObject(Contact ct) {
		this.ct = ct;
	}

	public Contact getCt() {
		return ct;
	}

	public String getContactPriority() {
		return contactPriority;
	}

	public void setContactPriority(String contactPriority) {
		this.contactPriority = contactPriority;
	}

	public String getContactStatus() {
		return contactStatus;
	}

	public void setContactStatus(String contactStatus) {
		this.contactStatus = contactStatus;
	}

	public boolean isFollowUpNeeded() {
		return followUpNeeded;
	}

	public void setFollowUpNeeded(boolean followUpNeeded) {
		this.followUpNeeded = followUpNeeded;
	}
}
