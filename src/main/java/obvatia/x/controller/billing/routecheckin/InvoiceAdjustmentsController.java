package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteControl;
import obvatia.dto.billing.DTOInvoiceHeaderForInvoiceAdj;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.controller.AbstractController;
import obvatia.x.model.billing.routecheckin.InvoiceListAdjustmentsForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

/**
 * Invoice adjustments tab of the route check-in details: the route's invoices.
 * 
 * Model: obvatia.x.model.billing.routecheckin.InvoiceListAdjustmentsForm.java
 */
@Named
@ViewScoped
public class InvoiceAdjustmentsController extends AbstractController<DTOInvoiceHeaderForInvoiceAdj, InvoiceListAdjustmentsForm> {

	@Inject
	private InvoiceListAdjustmentsForm form;

	@PostConstruct
	public void postConstruct() {
		/** Conversation Manager setup */
		super.init();

		/** Populate the table records */
		loadTableRecords();
	}

	@Override
	public InvoiceListAdjustmentsForm getForm() {
		return form;
	}

	@Override
	public void setForm(InvoiceListAdjustmentsForm form) {
		this.form = form;
	}

	public boolean hasUNFCustom() {
		return Utils.getProxy().hasModule(ABSModules.UNFCUSTOM);
	}

	/**
	 * Loads the invoices of the current route.
	 */
	public void loadTableRecords() {
		RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		if (rc == null) {
			return;
		}
		try {
			List<DTOInvoiceHeaderForInvoiceAdj> data = Utils.getProxy().getBillingMgr().getInvoiceHeaderForInvoiceAdjustmentsFromWebX(rc.getID());
			form.setObjectsList(data);
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}
}
