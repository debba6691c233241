/*
 * Backs the view-scoped JSF table of sales areas on top of GenericTableForm. It supplies the
 * export file name and title, a table title translated from the general resource bundle, and the
 * same sales area dialog code that the detail form uses.
 */
package obvatia.x.model.customer;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.customer.SalesArea;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class SalesAreaForm extends GenericTableForm<SalesArea> {

    @Override
    public void initForm() {
        setExportFileName("SalesArea");
        setExportFileTitle("SalesArea");
    }


    @Override
    public String getTableFormTitle() {
        return UtilResources.translate("WebClientX_General_Res", "dialog.salesAreas.title");
    }

    @Override
    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.SALES_AREA;
    }
}
