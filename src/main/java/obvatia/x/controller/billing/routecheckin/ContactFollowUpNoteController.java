/*
 * Backs the dialog that adds a follow-up note to a route check-in contact and can move that
 * contact to a new status. On construction it takes the row selected in ContactsForm from the
 * conversation bean and reloads that contact's details. It also copies three integer settings and
 * the user group's review and close rights into the form. getAvailableStatusList builds the
 * selectable statuses from the contact's current status, those settings and those rights.
 * approveRejectAction then applies the chosen status to the contact, stamps it with the current
 * user and time, and saves it together with a new note in one server call.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.ContactsTableObject;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.routecheckin.ContactFollowUpNoteForm;
import obvatia.x.model.billing.routecheckin.ContactStatus;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class ContactFollowUpNoteController extends AbstractController<ContactsTableObject, ContactFollowUpNoteForm> {

    @Inject
    ContactFollowUpNoteForm form;

    /**
     * Read once in initSystemSettings. The option builders compare these only with 0 and 1, so any
     * other value matches none of the tested combinations.
     */
    private int ssContactStatuses;
    private int ssContactUpdateDuringRCI;
    private int ssContactCustomerComs;

    /**
     * Loaded on first use in getAvailableStatusList. Because it is transient, it is not serialized
     * with the view-scoped bean and is reloaded after the view is restored.
     */
    private transient ABSResourceBundle res;

    @PostConstruct
    public void postConstruct() {
        super.init();
        form.init();
        // Expects a ContactsTableObject stored under currentObject for ContactsForm. A missing
        // entry makes ctObj null, and getCt then throws NullPointerException.
        loadCurrentContact();
        initSystemSettings();
        loadCurrentSystemUserRights();
    }

    private void initSystemSettings() {
        try {
            ssContactStatuses = Utils.getProxy().getIntegerSettingValue("CONTACTSTATUSES");
            ssContactUpdateDuringRCI = Utils.getProxy().getIntegerSettingValue("CONTACTUPDATEDURINGRCI");
            ssContactCustomerComs = Utils.getProxy().getIntegerSettingValue("CONTACTCUSTOMERCOMS");
            form.setSsContactStatuses(ssContactStatuses);
            form.setSsContactUpdateDuringRCI(ssContactUpdateDuringRCI);
            form.setSsContactCustomerComs(ssContactCustomerComs);
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
    }

    private void loadCurrentContact() {
        ContactsTableObject ctObj = (ContactsTableObject) conversationBean.get(ContactsForm.class, "currentObject");
        Contact ct = ctObj.getCt();
        try {
            // If this reload fails, the contact object from the list row is kept and still placed
            // on the form.
            ct = Utils.getProxy().getContactMgr().getContactDetailsForRouteCheckIn(ct.getID());
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
        form.setContact(ct);
        form.setCurrentObject(ctObj);
    }

    private void loadCurrentSystemUserRights() {
        // These two rights decide whether the Reviewed and Closed options are offered further
        // down.
        UserGroup userGroup = Utils.getProxy().getSysUserProfile().getUserGroup();
        form.setHasReviewPermissions(userGroup.isAllowContactMgrReview());
        form.setHasClosePermissions(userGroup.isAllowContactMgrClose());
    }

    @Override
    public ContactFollowUpNoteForm getForm() {
        return form;
    }

    @Override
    public void setForm(ContactFollowUpNoteForm form) {
        this.form = form;
    }

    /**
     * Copies the form's default status into the new selection on every call, so re-reading the
     * list resets any earlier choice. The list is empty when CONTACTSTATUSCONTROL is not 1, and
     * also for status 2 or any other status without a case. Example: status 3 with CONTACTSTATUSES
     * 1 and CONTACTUPDATEDURINGRCI 0 gives In progress (3) and Complete (4).
     */
    public List<ContactStatus> getAvailableStatusList() {
        form.setNewDefaultStatus(form.getDefaultStatus());
        if (res == null) {
            res = ABSResourceBundle.getBundle("WebClientX_RouteCheckIn_Res");
        }
        List<ContactStatus> contactStatusList = new ArrayList<>();
        // Read from the proxy on each call rather than cached with the other settings.
        if (Utils.getProxy().getIntegerSettingValue("CONTACTSTATUSCONTROL") == 1) {
            switch (form.getContact().getStatus()) {
                case 1:
                    fillOptionsForStatusNew(contactStatusList);
                    break;
                case 3:
                    fillOptionsForStatusInProgress(contactStatusList);
                    break;
                case 4:
                    fillOptionsForStatusCompleted(contactStatusList);
                    break;
                case 5:
                    fillOptionsForStatusReviewed(contactStatusList);
                    break;
            }
        }
        return contactStatusList;
    }

    /**
     * Builds an enabled option whose label is translated from the route check-in bundle.
     */
    private static ContactStatus buildContactStatusObj(String keyRes, int status) {
        return new ContactStatus(UtilResources.translate("WebClientX_RouteCheckIn_Res", keyRes), status, false);
    }

    private static ContactStatus buildContactStatusObj(String keyRes, int status, boolean disabled) {
        return new ContactStatus(UtilResources.translate("WebClientX_RouteCheckIn_Res", keyRes), status, disabled);
    }

    private void fillOptionsForStatusNew(List<ContactStatus> contactStatusList) {
        // New stays selectable only when updates during check-in are off (setting 0) and
        // CONTACTSTATUSES is 0 or 1. In progress is added in every case.
        if ((ssContactUpdateDuringRCI == 0 && ssContactStatuses == 1) || (ssContactUpdateDuringRCI == 0 && ssContactStatuses == 0)) {
            contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblNew", 1));
        }
        contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblInProgress", 3));
    }

    private void fillOptionsForStatusInProgress(List<ContactStatus> contactStatusList) {
        contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblInProgress", 3));
        if ((ssContactUpdateDuringRCI == 1 && ssContactStatuses == 1) || (ssContactUpdateDuringRCI == 0 && ssContactStatuses == 1)) {
            Contact contact = form.getContact();
            // Complete is shown but disabled when a follow-up date is set, that date is not the
            // max date (the date ContactsForm blanks), and the follow-up is by route.
            boolean isDisabled = contact.getFollowUpDate() != null
                    && ABSDateUtils.compareSQLDates(contact.getFollowUpDate(), ABSDateUtils.getABSMaxDate()) != 0
                    && contact.isFollowUpByRoute();
            contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblComplete", 4, isDisabled));
        } else if ((ssContactUpdateDuringRCI == 0 && ssContactStatuses == 0) || (ssContactUpdateDuringRCI == 1 && ssContactStatuses == 0)) {
            contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblClosed", 6));
        }
    }

    /**
     * With CONTACTSTATUSES 0 nothing is added, so the list stays empty. Users with review rights
     * get Reviewed in either of the two branches.
     */
    private void fillOptionsForStatusCompleted(List<ContactStatus> contactStatusList) {
        if (ssContactUpdateDuringRCI == 1 && ssContactStatuses == 1) {
            contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblInProgress", 3));
            if (form.isHasReviewPermissions()) {
                contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblReviewed", 5));
            } else {
                contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblComplete", 4));
            }
        } else if (ssContactUpdateDuringRCI == 0 && ssContactStatuses == 1) {
            contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblComplete", 4));
            if (form.isHasReviewPermissions()) {
                contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblReviewed", 5));
            }
        }
    }

    /**
     * Only users with close rights and CONTACTSTATUSES 1 get options here; everyone else gets an
     * empty list.
     */
    private void fillOptionsForStatusReviewed(List<ContactStatus> contactStatusList) {
        if (form.isHasClosePermissions()) {
            if ((ssContactUpdateDuringRCI == 1 && ssContactStatuses == 1)
                    || (ssContactUpdateDuringRCI == 0 && ssContactStatuses == 1)) {
                contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblReviewed", 5));
                contactStatusList.add(buildContactStatusObj("contactDetails.popup.lblClosed", 6));
            }
        }
    }

    public String approveAction() {
        return approveRejectAction(true);
    }

    public String rejectAction() {
        return approveRejectAction(false);
    }

    /**
     * @param approve - if true the contact and the new note are persisted; otherwise
     * nothing is saved and the note input is cleared
     * @return the redirect to the contact details page, or null when validation fails
     */
    public String approveRejectAction(boolean approve) {
        if (approve) {
            Contact contactForUpdate = getContactForUpdate();
            // contactForUpdate is the form's own contact, which getContactForUpdate has just given
            // the default resolution for status 4. So this rejects the save only when the
            // resolution is still null or not marked default, for example after a failed lookup.
            boolean hasNoDefaultContactResolutionForStatusCompleted = ssContactStatuses == 1
                    && contactForUpdate.getStatus() == 4
                    && (form.getContact().getContactResolution() == null
                    || (form.getContact().getContactResolution() != null
                    && !form.getContact().getContactResolution().isDefaultResolution()));

            if (hasNoDefaultContactResolutionForStatusCompleted) {
                Utils.addGeneralErrorMessage("WebClientX_RouteCheckIn_Res", "contactDetails.popup.AddNewFollowUpNote.Save");
                // Marks the JSF request as failed and clears the inputs. Returning null keeps the
                // dialog's view.
                FacesContext.getCurrentInstance().validationFailed();
                form.setNewFollowUpNote("");
                form.setNewCustComsName(null);
                return null;
            }

            try {
                // The updated contact and the new note go to the server in a single call.
                Utils.getProxy().getContactMgr().processAddFollowUpNoteInRouteCheckIn(contactForUpdate, getNewContactFollowUpNoteObj());
            } catch (ServerArchipelException ex) {
                ExceptionHandler.handleException(ex.getMessage(), ex);
                // On a server error the inputs are not cleared and the user stays on the view.
                return null;
            }
        }
        // Reached both after a successful save and on reject. In both cases the inputs are cleared
        // before redirecting.
        form.setNewFollowUpNote("");
        form.setNewCustComsName(null);
        return WebXPage.ROUTE_CHECK_IN_CONTACT_DETAILS.getNameRedirect();
    }

    /**
     * Changes the form's contact in place. Choosing the status the contact already has sets status
     * 0. Example: status 3 with selection 3 becomes 0, so none of the status stamps below run and
     * only the user ID and timestamp are set.
     */
    private Contact getContactForUpdate() {
        Contact c = form.getContact();
        if (c.getStatus() == form.getNewDefaultStatus()) {
            c.setStatus(0);
        } else {
            c.setStatus(form.getNewDefaultStatus());
        }
        SysUserProfile sysUserProfile = Utils.getProxy().getSysUserProfile();
        if (c.getStatus() == 3) {
            c.setInProgressByUser(sysUserProfile);
            c.setInProgressByUserName(sysUserProfile.getName());
            c.setInProgressDate(new Timestamp(System.currentTimeMillis()));
        }
        if (c.getStatus() == 4) {
            // The resolution is replaced only when it is missing or not marked default. If the
            // lookup fails, it is left as is and the completion stamps are still written.
            if (c.getContactResolution() == null || !c.getContactResolution().isDefaultResolution()) {
                try {
                    ContactResolution defaultContactResolution = Utils.getProxy().getContactMgr().getDefaultContactResolution();
                    c.setContactResolution(defaultContactResolution);
                } catch (ServerArchipelException ex) {
                    ExceptionHandler.handleException(ex.getMessage(), ex);
                }
            }
            c.setCompletedByUser(sysUserProfile);
            c.setCompletedByUserName(sysUserProfile.getName());
            c.setCompletedDate(new Timestamp(System.currentTimeMillis()));
        }
        if (c.getStatus() == 5) {
            c.setReviewedByUser(sysUserProfile);
            c.setReviewedByUserName(sysUserProfile.getName());
            c.setReviewedDate(new Timestamp(System.currentTimeMillis()));
        }
        if (c.getStatus() == 6) {
            c.setClosedByUser(sysUserProfile);
            c.setClosedByUserName(sysUserProfile.getName());
            c.setCloseDate(new Timestamp(System.currentTimeMillis()));
        }
        // Every save records the acting user and the current time, whatever the status.
        c.setSystemUserID(sysUserProfile.getID());
        c.setTimestamp(new Timestamp(System.currentTimeMillis()));
        return c;
    }

    /**
     * Builds an insert-flagged note (DB flag 'I') for the form's contact. Creator and system user
     * both come from the current profile, and the creation and change timestamps are taken at
     * build time.
     */
    private ContactFollowUpNote getNewContactFollowUpNoteObj() {
        SysUserProfile sysUserProfile = Utils.getProxy().getSysUserProfile();
        ContactFollowUpNote contactFollowUpNote = new ContactFollowUpNote();
        contactFollowUpNote.setDbFlag('I');
        contactFollowUpNote.setContact(form.getContact());
        contactFollowUpNote.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
        contactFollowUpNote.setCreatedByUserName(sysUserProfile.getName());
        contactFollowUpNote.setCreatedByUserFullName(sysUserProfile.getFullName());
        contactFollowUpNote.setCreatedByUserID(sysUserProfile.getID());
        // Trimming assumes the note input is non-null; approveRejectAction resets it to an empty
        // string.
        contactFollowUpNote.setNote(form.getNewFollowUpNote().trim());
        contactFollowUpNote.setSystemUserName(sysUserProfile.getName());
        contactFollowUpNote.setSystemUserID(sysUserProfile.getID());
        contactFollowUpNote.setTimestamp(new Timestamp(System.currentTimeMillis()));
        // An empty customer communications name is stored as null; otherwise it is trimmed.
        contactFollowUpNote.setCustomerComsName(ABSStringUtils.isEmpty(form.getNewCustComsName()) ? null : form.getNewCustComsName().trim());
        return contactFollowUpNote;
    }
}
