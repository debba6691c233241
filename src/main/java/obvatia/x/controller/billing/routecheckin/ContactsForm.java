/*
 * Table form for the route check-in Contacts tab. It sets export names on construction, turns
 * integer status and priority codes into translated labels, and blanks timestamps that fall on the
 * max date. It also holds the show-all-routes and reviewed flags. setShowForAllRoutes writes its
 * flag into the session map as well, so ContactsController can restore it when the view is
 * rebuilt.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.util.ABSDateUtils;
import obvatia.x.helper.ContactsTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Date;
import java.sql.Timestamp;

@Named
@ViewScoped
public class ContactsForm extends GenericTableForm<ContactsTableObject> {

    private boolean showForAllRoutes;
    private boolean reviewed;

    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.ROUTE_CHECK_IN;
    }

    @PostConstruct
    public void postConstruct() {
        initForm();
    }

    public void initForm() {
        this.setExportFileName("RouteCheckInContacts");
        this.setExportFileTitle("Contacts");
    }

    @Override
    public String getTableFormTitle() {
        return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckInDetails.tab.Contacts");
    }

    public boolean isShowForAllRoutes() {
        return showForAllRoutes;
    }

    public void setShowForAllRoutes(boolean showForAllRoutes) {
        this.showForAllRoutes = showForAllRoutes;
        // ContactsController reads and then removes this same session key in its postConstruct, so
        // the two keys must stay identical.
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("showForAllRooutes", showForAllRoutes);
    }

    /**
     * Codes 1 to 6 map to translated labels, for example 2 to the follow-up label. Any other code,
     * including 0, gives an empty string.
     */
    public String getStatusString(int status) {
        String s;
        switch (status) {
            case 1:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.new");
                break;
            case 2:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.followUp");
                break;
            case 3:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.inProgress");
                break;
            case 4:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.completed");
                break;
            case 5:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.reviewed");
                break;
            case 6:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.closed");
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * Codes 1, 2 and 3 give the low, medium and high labels; anything else gives an empty string.
     */
    public String getPriorityString(int priority) {
        String s;
        switch (priority) {
            case 1:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.low");
                break;
            case 2:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.medium");
                break;
            case 3:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.high");
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * Compares only the date part, so a timestamp on the max date at any time of day returns null
     * and shows blank. The timestamp must be non-null, because toLocalDateTime is called on it.
     */
    public Timestamp displayDateOrBlank(Timestamp ts) {
        if (ABSDateUtils.compareSQLDates(Date.valueOf(ts.toLocalDateTime().toLocalDate()), ABSDateUtils.getABSMaxDate()) == 0) {
            return null;
        } else {
            return ts;
        }
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }
}
