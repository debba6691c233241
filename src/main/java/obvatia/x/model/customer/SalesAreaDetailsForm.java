/*
 * Provides the view-scoped JSF detail form for a single SalesArea, inheriting from GenericForm and
 * reporting the sales area dialog as its license dialog code.
 */
package obvatia.x.model.customer;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.customer.SalesArea;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class SalesAreaDetailsForm extends GenericForm<SalesArea> {

    @Override
    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.SALES_AREA;
    }
}
