/*
 * Backs the dialog for adding a follow-up note to a contact, and proposes the contact's next
 * status from two system settings and the user's review and close permissions. The settings and
 * permissions arrive through setters, and getDefaultStatus then maps the contact's current status
 * code to a proposed one. setValuesChanged copies the last value given to setDefaultStatus into
 * newDefaultStatus, so that copy happens whenever the form's changed flag is set. The
 * customer-communications name field is visible only when its setting is 1 and the contact's
 * category is a customer communication, and is editable only in add mode.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.x.controller.billing.routecheckin.ContactsForm;
import obvatia.x.helper.ContactsTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class ContactFollowUpNoteForm extends GenericForm<ContactsTableObject> {
    
    private Contact contact;
    private String newFollowUpNote;
    /**
     * Written only through setDefaultStatus and read by setValuesChanged; getDefaultStatus
     * computes its result instead of reading this field.
     */
    private int defaultStatus;
    private int newDefaultStatus;
    private int ssContactStatuses;
    private int ssContactUpdateDuringRCI;
    private int ssContactCustomerComs;
    private boolean hasReviewPermissions;
    private boolean hasClosePermissions;
    private boolean isAddMode;
    private String newCustComsName;

    @Override
    public void init() { 
        setParentFormClass(ContactsForm.class);
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getNewFollowUpNote() {
        return newFollowUpNote;
    }

    public void setNewFollowUpNote(String newFollowUpNote) {
        this.newFollowUpNote = newFollowUpNote;
    }

    public int getSsContactStatuses() {
        return ssContactStatuses;
    }

    public void setSsContactStatuses(int ssContactStatuses) {
        this.ssContactStatuses = ssContactStatuses;
    }

    public int getSsContactUpdateDuringRCI() {
        return ssContactUpdateDuringRCI;
    }

    public void setSsContactUpdateDuringRCI(int ssContactUpdateDuringRCI) {
        this.ssContactUpdateDuringRCI = ssContactUpdateDuringRCI;
    }

    public boolean isHasReviewPermissions() {
        return hasReviewPermissions;
    }

    public void setHasReviewPermissions(boolean hasReviewPermissions) {
        this.hasReviewPermissions = hasReviewPermissions;
    }

    public boolean isHasClosePermissions() {
        return hasClosePermissions;
    }

    public void setHasClosePermissions(boolean hasClosePermissions) {
        this.hasClosePermissions = hasClosePermissions;
    }

    public int getNewDefaultStatus() {
        return this.newDefaultStatus;
    }

    public void setNewDefaultStatus(int newDefaultStatus) {
        this.newDefaultStatus = newDefaultStatus;
    }
    
    @Override
    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.ROUTE_CHECK_IN;
    }

    /**
     * Statuses 1, 4 and 5 get a rule-based proposal, and every other status is proposed unchanged.
     * Example: status 5 with both settings at 1 and close permission gives 6; without that
     * permission it stays 5.
     */
    public int getDefaultStatus() {
        int defaultStat;
        switch (getContact().getStatus()) {
            case 1 : defaultStat = getDefaultForStatusNew();
                break;
            case 4 : defaultStat = getDefaultForStatusCompleted();
                break;
            case 5 : defaultStat = getDefaultForStatusReviewed();
                break;
            default  : defaultStat = getContact().getStatus();
                break;
        } 
        return defaultStat;
    }

    public void setDefaultStatus(int status) {
        this.defaultStatus = status;
    }
    
    /**
     * When the update-during-check-in setting is 1, a new contact is proposed as 3 whether the
     * statuses setting is 1 or 0. Any other combination, such as a statuses setting of 2, keeps 1.
     */
    private int getDefaultForStatusNew () {
        if ( (ssContactUpdateDuringRCI == 1) && (ssContactStatuses == 1) ) {
            return 3;
        } else if ( (ssContactUpdateDuringRCI == 1) && (ssContactStatuses == 0) ) {
            return 3;
        } else {
            return 1;
        }
    }
    
    /**
     * All three conditions are needed to move to 5. For example, both settings at 1 without review
     * permission keeps 4.
     */
    private int getDefaultForStatusCompleted () {
        if ( (ssContactUpdateDuringRCI == 1) && (ssContactStatuses == 1) && hasReviewPermissions ) {
            return 5;
        } else {
            return 4;
        }
    }
    
    private int getDefaultForStatusReviewed () {
        if ( (ssContactUpdateDuringRCI == 1) && (ssContactStatuses == 1) && hasClosePermissions ) {
            return 6;
        } else {
            return 5;
        }
    }
    
    @Override
    public void setValuesChanged(boolean valuesChanged) {
        super.setValuesChanged(valuesChanged);
        // Runs after the base call on every change-flag update, true or false, overwriting
        // whatever newDefaultStatus held.
        newDefaultStatus = defaultStatus;
    }
    
    public boolean isEmptyFollowUpNote() {
        // Whitespace counts as content; only null or the empty string is treated as empty.
        return ( newFollowUpNote == null || "".equals(newFollowUpNote) );
    }
    
    public boolean isCustComsNameVisible() {
        // The contact and its category must be set, since both are dereferenced.
        return ( ssContactCustomerComs == 1 && contact.getContactCategory().isCustomerCommunication() );
    }
    
    public boolean isDisabledCustomerComsName(){
        return ! isAddMode;
    }

    public void setSsContactCustomerComs(int ssContactCustomerComs) {
        this.ssContactCustomerComs = ssContactCustomerComs;
    }

    public boolean isAddMode() {
        return isAddMode;
    }

    public void setAddMode(boolean addMode) {
        isAddMode = addMode;
    }

    public String getNewCustComsName() {
        return newCustComsName;
    }

    public void setNewCustComsName(String newCustComsName) {
        this.newCustComsName = newCustComsName;
    }

}
