// Stand-in for the ABSSolute platform's route check-in contact lists (maker's library not available).
package obvatia.bl.contact;

import obvatia.bl.applicationaccess.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactListsDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Contact> contacts = new ArrayList<>();
    private List<Contact> notCompletedContacts = new ArrayList<>();

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public List<Contact> getNotCompletedContacts() {
        return notCompletedContacts;
    }
}
