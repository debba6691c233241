/*
 * View-scoped table form for the customers-hold tab of route check-in, built on the generic table
 * form over hold records. On construction it sets the export file naming and records today's date;
 * row edits go through the base class and then mark the form as changed.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.dto.billing.DTOCustomersHold;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.sql.Date;
import java.time.LocalDate;

@Named
@ViewScoped
public class CustomersHoldTabForm extends GenericTableForm<DTOCustomersHold> {

    private boolean reviewed;
    private Date currentDate;

    @Override
    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.ROUTE_CHECK_IN;
    }

    @PostConstruct
    public void postConstruct() {
        initForm();
    }

    public void initForm() {
        setExportFileName("RouteCheckInCustomersHold");
        setExportFileTitle("Customers Hold");
        setCurrentDate();
    }

    @Override
    public String getTableFormTitle() {
        return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckInDetails.tab.CustomersHold");
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate() {
        // Uses the system default time zone at call time. Because initForm calls this once, the
        // date stays fixed for the life of the view unless it is called again.
        this.currentDate = Date.valueOf(LocalDate.now());
    }

    @Override
    public void updateChangedRowObjects(DTOCustomersHold object) {
        super.updateChangedRowObjects(object);
        // Set after the base update, so any row edit leaves the form reporting changed values.
        setValuesChanged(true);
    }


}
