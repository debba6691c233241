/*
 * View-scoped table form over plain RouteTransaction rows for route check-in contract adjustments,
 * with the export name and title set at construction. Its title getter returns null, and the
 * product code column is filled only for types 501 and 504 with a product present.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.RouteTransaction;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class ContractAdjustmentsForm extends GenericTableForm<RouteTransaction> {

	@PostConstruct
	public void postConstruct() {
		initForm();
	}

	public void initForm() {

		setExportFileName("RouteCheckInContractAdjustments");
		setExportFileTitle("ContractAdjustments");
	}

	public String getTableFormTitle() {
		return null;
	}

	public String getProductCode(RouteTransaction rt) {
		// Only types 501 and 504 give a code; type 500, any other type, or a row lacking plpc or
		// product gives null.
		if (rt.getRouteTransactionType().getID() != 500L) {
			if (rt.getRouteTransactionType().getID() == 501L
				|| rt.getRouteTransactionType().getID() == 504L) {
				if (rt.getPlpc() != null && rt.getPlpc().getProduct() != null) {
					return rt.getPlpc().getProduct().getCode();
				}
			}
		}

		return null;
	}

	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}
}
