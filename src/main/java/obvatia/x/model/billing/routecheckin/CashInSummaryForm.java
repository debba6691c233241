package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.dto.billing.DTOCashInSummary;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

/**
 * Form model to show the data of the Cash in summary panel.
 */
@Named
@ViewScoped
public class CashInSummaryForm extends GenericForm<DTOCashInSummary> {

	@Override
	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}

	public CashInSummaryForm() {
		// Mandatory empty constructor.
	}

	/**
	 * Returns style class names. Negative amounts get the red style, while zero and positive
	 * amounts get the plain one.
	 */
	public String getTotalsColor(double amount) {
		return amount < 0.0 ? "value red" : " value";
	}
}
