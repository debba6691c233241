/*
 * Drives the Contacts tab of a route check-in. On construction it reads a module flag and two
 * integer settings. It then restores the show-for-all-routes choice that ContactsForm left in the
 * session map and loads the table. loadTableRecords fetches contacts for the current route
 * control, puts the not-completed ones into the shared tab counts, and builds a row per contact
 * with translated priority, status and a follow-up flag. markContactsReviewed toggles the
 * contacts-review flag on the server, then mirrors it in the form and the route control.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.contact.ContactListsDTO;
import obvatia.dto.delivery.DTORouteCheckInCounts;
import obvatia.dto.delivery.DTORouteCheckInReviewStatus;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.ContactsTableObject;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;
import obvatia.x.util.UtilsLocale;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Named
@ViewScoped
public class ContactsController extends AbstractController<ContactsTableObject, ContactsForm> {

    @Inject
    private ContactsForm form;

    /**
     * A positive value makes follow-up dates show with time; 0 or less shows the date only.
     */
    private int ssContactFollowUpTime;

    private int ssContactUpdateDuringRCI;

    /**
     * Filled by loadTableRecords and searched by ID in isContactCompleted. It stays null until a
     * load gets data.
     */
    private List<Contact> notCompletedContacts;

    private boolean hasUNFCustom;

    @PostConstruct
    public void postConstruct() {
        loadModulesAndSystemSettings();
        // The key must match the one ContactsForm.setShowForAllRoutes writes. Calling the setter
        // puts the key back, and the remove right after deletes it, so a stored choice is applied
        // to one view creation only.
        if (FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("showForAllRooutes") != null) {
            form.setShowForAllRoutes((boolean) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("showForAllRooutes"));
            FacesContext.getCurrentInstance().getExternalContext().getSessionMap().remove("showForAllRooutes");
        }
        super.init();
        loadTableRecords();
    }

    private void loadModulesAndSystemSettings() {
        hasUNFCustom = Utils.getProxy().hasModule(ABSModules.UNFCUSTOM);
        ssContactFollowUpTime = Utils.getProxy().getIntegerSettingValue("CONTACTFOLLOWUPTIME");
        ssContactUpdateDuringRCI = Utils.getProxy().getIntegerSettingValue("CONTACTUPDATEDURINGRCI");
    }

    @Override
    public void setForm(ContactsForm form) {
        this.form = form;
    }

    @Override
    public ContactsForm getForm() {
        return form;
    }

    /**
     * The argument is not used; the method always redirects to the contact details page.
     */
    public String modifyAction(Object selectedObject) {
        return WebXPage.ROUTE_CHECK_IN_CONTACT_DETAILS.getNameRedirect();
    }

    /**
     * Example: with CONTACTFOLLOWUPTIME 0 this returns the date-only pattern for the view's
     * locale.
     */
    public String getContactFollowUpDateTimePattern() {
        Locale locale = FacesContext.getCurrentInstance().getViewRoot().getLocale();
        if (ssContactFollowUpTime > 0) {
            return UtilsLocale.getDateTimeFormat(locale).toPattern();
        } else {
            return UtilsLocale.getDateFormat(locale).toPattern();
        }
    }

    public void loadTableRecords() {
        RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
        // Without a current route control, the table and tab counts are left untouched.
        if (rc == null) {
            return;
        }
        // The reviewed flag is loaded only when the UNFCUSTOM module is present.
        if (hasUNFCustom()) {
            form.setReviewed(rc.getRouteControlExtraInfo().isContactsReview());
        }
        SelectionCriteria conditions = new SelectionCriteria();
        if (form.isShowForAllRoutes()) {
            conditions.addCondition("showForAllRoutes", 1, "Y", 9);
        }
        try {
            ContactListsDTO dto = Utils.getProxy().getContactMgr().getContactsForRouteCheckIn(rc.getID(), rc.getRoute().getRouteCode(), conditions);
            DTORouteCheckInCounts countsForTabs = RouteCheckInUtils.getCountsForTabs(conversationBean);
            // The tab count covers only not-completed contacts, while the table below lists every
            // contact in the DTO.
            countsForTabs.setContacts(dto.getNotCompletedContacts());
            countsForTabs.setNoOfContacts(dto.getNotCompletedContacts().size());
            // This must be set before the rows are built, because fillContactTableObject calls
            // isContactCompleted, which searches this list.
            notCompletedContacts = dto.getNotCompletedContacts();
            List<ContactsTableObject> data = new ArrayList<>();
            dto.getContacts().forEach((e) -> fillContactTableObject(data, e));
            form.loadTableRecords(data);
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
    }

    private void fillContactTableObject(List<ContactsTableObject> data, Contact e) {
        ContactsTableObject obj = new ContactsTableObject(e);
        obj.setContactPriority(form.getPriorityString(e.getPriority()));
        obj.setContactStatus(form.getStatusString(e.getStatus()));
        // A row needs follow-up when its contact is in the not-completed list. On the preview tab
        // no row is flagged.
        obj.setFollowUpNeeded(!isContactCompleted(e));
        data.add(obj);
    }

    public boolean isContactCompleted(Contact ct) {
        return RouteCheckInUtils.isPreviewTab(conversationBean) || notCompletedContacts.stream().filter(c -> ct.getID() == c.getID()).findAny().isEmpty();
    }

    public void setRowSelected(ContactsTableObject ct) {
        form.setSelectedObject(ct);
    }

    public boolean isVisibleShowUndeliverableStopsSwitch() {
        return ssContactUpdateDuringRCI == 1;
    }

    public boolean hasUNFCustom() {
        return hasUNFCustom;
    }

    /**
     * Disabled only when updates during check-in are on and either contacts are still counted on
     * the tab or the route is settled.
     */
    public boolean isBtnReviewedDisabled() {
        return ssContactUpdateDuringRCI == 1
                && (RouteCheckInUtils.getCountForContactsTab(conversationBean) > 0 || RouteCheckInUtils.isRouteSettled(conversationBean));
    }

    private RouteControl getCurrentRouteControl() {
        Object currentObject = getConversationBean().get(RouteCheckInForm.class, "currentObject");
        // Yields null when the conversation entry is missing or is not a RouteCheckinTableObject.
        return (currentObject instanceof RouteCheckinTableObject) ? ((RouteCheckinTableObject) currentObject).getRc() : null;
    }

    public void markContactsReviewed() throws ServerArchipelException {
        RouteControl routeControl = getCurrentRouteControl();
        if (routeControl == null) {
            return;
        }
        // The server is updated first. The form and the route control change only if that call
        // does not throw, and the exception then reaches the caller.
        boolean reviewedStatus = !form.isReviewed();
        Utils.getProxy().getBillingMgr().
                markRouteControlExtraInfoFieldReviewed(DTORouteCheckInReviewStatus.ReviewCategory.CONTACTSREVIEW, routeControl.getID(),
                        reviewedStatus);
        form.setReviewed(reviewedStatus);
        routeControl.getRouteControlExtraInfo().setContactsReview(reviewedStatus);
    }
}
