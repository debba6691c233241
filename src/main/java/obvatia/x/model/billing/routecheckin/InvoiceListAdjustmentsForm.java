/*
 * A view-scoped table form of DTOInvoiceHeaderForInvoiceAdj rows that sets its export file name
 * and title once built, takes its tab title from the route check-in bundle and answers the route
 * check-in dialog code; it also carries a reviewed flag that the view reads and sets.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.dto.billing.DTOInvoiceHeaderForInvoiceAdj;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Form of the invoice adjustments tab: the route's invoices. The invoice opened is the current object in the
 * conversation.
 */
@Named
@ViewScoped
public class InvoiceListAdjustmentsForm extends GenericTableForm<DTOInvoiceHeaderForInvoiceAdj> {

	/**
	 * False in each new view instance; only setReviewed changes it.
	 */
	private boolean reviewed;

	@PostConstruct
	public void postConstruct() {
		initForm();
	}

	@Override
	public void initForm() {
		setExportFileName("RouteCheckInInvoiceAdjustments");
		setExportFileTitle("Invoice Adjustments");
	}

	@Override
	public String getTableFormTitle() {
		return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckInDetails.tab.InvoiceAdjustments");
	}

	@Override
	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}

	public boolean isReviewed() {
		return reviewed;
	}

	public void setReviewed(boolean reviewed) {
		this.reviewed = reviewed;
	}
}
