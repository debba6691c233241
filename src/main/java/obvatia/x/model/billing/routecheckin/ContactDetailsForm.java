/*
 * Holds the edit state for one contact's detail view in route check-in, with ContactsForm as its
 * parent form. init copies the contact's follow-up date, by-route flag and follow-up user into
 * separate fields, so the view edits those copies rather than the contact itself. Dates equal to
 * the application's maximum date are treated as not set and shown blank, both for the follow-up
 * date and for any timestamp passed to displayDateOrBlank.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.util.ABSDateUtils;
import obvatia.x.controller.billing.routecheckin.ContactsForm;
import obvatia.x.helper.ContactsTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Named
@ViewScoped
public class ContactDetailsForm extends GenericForm<ContactsTableObject> {
    
    private Contact contact;
    private DTOContactNotesDates contactNotesDatesDTO;
    private List<SysUserProfile> systemUserList = new ArrayList<>();
    private SysUserProfile followUpByUser;
    private Date followUpDate;
    private boolean followUpByRoute;

    @Override
    public void init() { 
        // The contact must be set before init runs, because its follow-up values are read straight
        // away.
        setParentFormClass(ContactsForm.class);
        followUpDate = contact.getFollowUpDate();
        followUpByRoute = contact.isFollowUpByRoute();
        followUpByUser = contact.getFollowUpByUser();
    }
    
    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }
    
    /**
     * Ids of the navigation buttons that this form lists as always enabled.
     */
    public List<String> getListOfComponentsIDsAlwaysEnabled() {
        return Arrays.asList("previousButton", "nextButton");
    }
    
    @Override
    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.ROUTE_CHECK_IN;
    }
    
    /**
     * A null input yields null. Otherwise only the calendar date is compared, so a timestamp with
     * any time of day on the maximum date also yields null.
     */
    public Timestamp displayDateOrBlank(Timestamp ts) {
        if ((ts == null) || (ABSDateUtils.compareSQLDates(java.sql.Date.valueOf(ts.toLocalDateTime().toLocalDate()), ABSDateUtils.getABSMaxDate()) == 0)) {
            return null;
        }
        return ts;
    }
    
    public boolean hasAttachment() {
        return getContact().getAttachment() != null;
    }

    public List<SysUserProfile> getSystemUserList() {
        return systemUserList;
    }

    public void setSystemUserList(List<SysUserProfile> systemUserList) {
        this.systemUserList = systemUserList;
    }

    public SysUserProfile getFollowUpByUser() {
        return followUpByUser;
    }

    public void setFollowUpByUser(SysUserProfile followUpByUser) {
        this.followUpByUser = followUpByUser;
    }

    public Date getFollowUpDate() {
        // Returns null for the maximum-date value so the field renders empty, while the stored
        // field keeps that value.
        return (ABSDateUtils.compareSQLDates(followUpDate, ABSDateUtils.getABSMaxDate()) != 0) ? followUpDate : null;
    }

    public void setFollowUpDate(Date followUpDate) {
        this.followUpDate = followUpDate;
    }
    
    public boolean hasDepartment() {
        return getContact().getDepartmentLink() != null;
    }

    public DTOContactNotesDates getContactNotesDatesDTO() {
        return this.contactNotesDatesDTO;
    }

    public void setContactNotesDatesDTO(DTOContactNotesDates contactNotesDatesDTO) {
        this.contactNotesDatesDTO = contactNotesDatesDTO;
    }

    public boolean isFollowUpByRoute() {
        return followUpByRoute;
    }

    public void setFollowUpByRoute(boolean followUpByRoute) {
        this.followUpByRoute = followUpByRoute;
    }
}
