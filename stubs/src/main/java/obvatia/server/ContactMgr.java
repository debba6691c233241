// Stand-in for the ABSSolute application server's contact manager: route check-in contacts from the in-memory store.
package obvatia.server;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.contact.ContactListsDTO;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.Employee;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractWebClientProxyAppServer;
import obvatia.util.SelectionCriteria;

/** Contact status: 1 new, 2 follow-up, 3 in progress, 4 completed, 5 reviewed, 6 closed. */
public class ContactMgr extends Mgr {
    public ContactMgr(AbstractWebClientProxyAppServer proxy) {
        super(proxy);
    }

    /**
     * The open (not closed) contacts of the route (Contact.route with that route code); with condition showForAllRoutes
     * also those of the customers the route control visits that other routes follow. Not completed: the contacts the
     * route has to follow up (followUpByRoute) with status below 4.
     */
    public ContactListsDTO getContactsForRouteCheckIn(long routeControlID, String routeCode, SelectionCriteria criteria) throws ServerArchipelException {
        if (store().find(RouteControl.class, routeControlID) == null) {
            throw new ServerArchipelException("Route control " + routeControlID + " not found");
        }
        boolean allRoutes = criteria != null && criteria.has("showForAllRoutes");
        Set<Long> customers = new LinkedHashSet<>();
        for (Stop s : store().all(Stop.class)) {
            if (s.getRouteControl() != null && s.getRouteControl().getID() == routeControlID && s.getCustomer() != null) {
                customers.add(s.getCustomer().getID());
            }
        }
        ContactListsDTO dto = new ContactListsDTO();
        for (Contact c : store().all(Contact.class)) {
            boolean ofRoute = c.getRoute() != null && Objects.equals(c.getRoute().getRouteCode(), routeCode);
            boolean ofCustomer = c.getCustomer() != null && customers.contains(c.getCustomer().getID());
            if (c.getStatus() != 6 && (ofRoute || (allRoutes && ofCustomer))) {
                dto.getContacts().add(c);
                if (c.getStatus() < 4 && c.isFollowUpByRoute()) {
                    dto.getNotCompletedContacts().add(c);
                }
            }
        }
        Comparator<Contact> order = Comparator.comparingInt(Contact::getPriority).reversed().thenComparingLong(Contact::getID);
        dto.getContacts().sort(order);
        dto.getNotCompletedContacts().sort(order);
        return dto;
    }

    public Contact getContactDetailsForRouteCheckIn(long contactID) throws ServerArchipelException {
        return contact(contactID);
    }

    /** The dates of the contact's first and last follow-up notes and their number. */
    public DTOContactNotesDates getDTOContactNotesDates(long contactID) throws ServerArchipelException {
        DTOContactNotesDates dto = new DTOContactNotesDates();
        for (ContactFollowUpNote note : getContactFollowUpNotes(contactID)) {
            Timestamp t = note.getCreationTimestamp();
            if (t != null && (dto.getFirstNoteDate() == null || t.before(dto.getFirstNoteDate()))) {
                dto.setFirstNoteDate(t);
            }
            if (t != null && (dto.getLastNoteDate() == null || t.after(dto.getLastNoteDate()))) {
                dto.setLastNoteDate(t);
            }
            dto.setNoOfNotes(dto.getNoOfNotes() + 1);
        }
        return dto;
    }

    public List<ContactFollowUpNote> getContactFollowUpNotes(long contactID) throws ServerArchipelException {
        contact(contactID);
        List<ContactFollowUpNote> notes = new ArrayList<>();
        for (ContactFollowUpNote note : store().all(ContactFollowUpNote.class)) {
            if (note.getContact() != null && note.getContact().getID() == contactID) {
                notes.add(note);
            }
        }
        return notes;
    }

    /** Stores who follows the contact up (the route or a user) and when. */
    public void updateContactSetFollowUpBy(Contact contact) throws ServerArchipelException {
        checkWrite();
        Contact stored = contact(contact.getID());
        stored.setFollowUpDate(contact.getFollowUpDate());
        stored.setFollowUpByRoute(contact.isFollowUpByRoute());
        stored.setFollowUpByUser(contact.isFollowUpByRoute() || contact.getFollowUpByUser() == null ? null
                : store().find(SysUserProfile.class, contact.getFollowUpByUser().getID()));
        stored.setTimestamp(new Timestamp(System.currentTimeMillis()));
        store().save(stored);
    }

    /** Whether the user is the route manager (driver) of the route or the manager of its district. */
    public boolean isRouteCheckInUserManagerOrDriver(long routeID, long routeControlID, long sysUserID) throws ServerArchipelException {
        Route route = store().find(Route.class, routeID);
        if (route == null) {
            throw new ServerArchipelException("Route " + routeID + " not found");
        }
        return isUser(route.getRouteManager(), sysUserID)
                || route.getDistrictPlant() != null && isUser(route.getDistrictPlant().getEmployee(), sysUserID);
    }

    public ContactResolution getDefaultContactResolution() throws ServerArchipelException {
        return store().all(ContactResolution.class).stream().filter(ContactResolution::isDefaultResolution).findFirst().orElse(null);
    }

    /** Stores the contact's new status (status 0: unchanged) with who changed it, and the new note when it has text. */
    public void processAddFollowUpNoteInRouteCheckIn(Contact contact, ContactFollowUpNote note) throws ServerArchipelException {
        checkWrite();
        Contact stored = contact(contact.getID());
        if (contact.getStatus() == 0) {
            contact.setStatus(stored.getStatus());
        }
        store().save(contact);
        if (note != null && note.getNote() != null && !note.getNote().isBlank()) {
            note.setID(0);
            note.setContact(stored);
            store().save(note);
        }
    }

    private Contact contact(long contactID) throws ServerArchipelException {
        Contact c = store().find(Contact.class, contactID);
        if (c == null) {
            throw new ServerArchipelException("Contact " + contactID + " not found");
        }
        return c;
    }

    private static boolean isUser(Employee employee, long sysUserID) {
        return employee != null && employee.getSysUser() != null && employee.getSysUser().getID() == sysUserID;
    }
}
