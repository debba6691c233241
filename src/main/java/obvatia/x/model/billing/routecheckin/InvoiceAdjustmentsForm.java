/*
 * A view-scoped table form of InvoiceAdjustmentsTableObject rows that sets its export file name
 * and title once built, takes its grid title from the route check-in bundle and answers the route
 * check-in dialog code.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.x.helper.InvoiceAdjustmentsTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Form of the adjustments of the invoice opened in the invoice adjustments tab.
 */
@Named
@ViewScoped
public class InvoiceAdjustmentsForm extends GenericTableForm<InvoiceAdjustmentsTableObject> {

	/**
	 * Runs once after the bean is created and injected, so the export settings are in place before
	 * the view uses the form.
	 */
	@PostConstruct
	public void postConstruct() {
		initForm();
	}

	@Override
	public void initForm() {
		setExportFileName("RouteCheckInInvoiceDetails");
		setExportFileTitle("Invoice Details");
	}

	@Override
	public String getTableFormTitle() {
		return UtilResources.translate("WebClientX_RouteCheckIn_Res", "invoiceAdjustments.grid.title");
	}

	@Override
	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}
}
