/*
 * Holds the state of a route check-in dialog for one route transaction. initForm takes the
 * transaction from the conversation bean, or builds one with reason code -1, and presets the
 * rebill choice from the invoice type. The view reads the customer, reason codes, selected reason
 * and rebill flag through the accessors. The rebill option is enabled only for invoice type 4.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.garment.ReasonCode;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

/**
 * Form model for the Adjust all to 0 dialog in the Route check in module.
 */
@Named
@ViewScoped
public class AdjustAllTo0Form extends GenericTableForm<RouteTransaction> {

	/**
	 * Assigned only in initForm and getCurrentRouteTransaction; isRebillDisabled and getCustomer
	 * expect it to carry an invoice header.
	 */
	private RouteTransaction currentRouteTransaction;

	/**
	 * Used to store the information on which reason code is selected.
	 */
	private List<ReasonCode> reasonCodeList = new ArrayList<ReasonCode>();
	private ReasonCode reasonCodeSelected;
	private boolean reBill;

	@Override
	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}

	@Override
	public void initForm() {
		currentRouteTransaction = (RouteTransaction) conversationBean.get(AdjustAllTo0Form.class,
				"currentObject");
		if (currentRouteTransaction == null) {
			// Created a new RouteTransaction.
			currentRouteTransaction = new RouteTransaction();
			// Set just -1 as reason code.
			currentRouteTransaction.setReasonCode(new ReasonCode(-1));
		} else {
			// Rebill starts ticked only for invoice type 4, the same type for which
			// isRebillDisabled returns false.
			setReBill(currentRouteTransaction.getInvoiceHeader().getInvoiceType() == 4);
		}
		setValuesChanged(false);
	}

	@Override
	public String getTableFormTitle() {
		return UtilResources.translate("WebClientX_RouteCheckIn_Res",
				"adjustAllTo0Dialog.dialogTitle");
	}

	public RouteTransaction getCurrentRouteTransaction() {
		// Makes sure the view always gets a transaction with a reason code, substituting the
		// placeholder -1 when either is missing.
		if (currentRouteTransaction == null)
			currentRouteTransaction = new RouteTransaction();

		if (currentRouteTransaction.getReasonCode() == null)
			currentRouteTransaction.setReasonCode(new ReasonCode(-1));
		return currentRouteTransaction;
	}

	public boolean isRebillDisabled() {
		return currentRouteTransaction.getInvoiceHeader().getInvoiceType() != 4;
	}

	public String getCustomer() {
		// Customer number and name separated by a space, or an empty string when there is no
		// transaction.
		return currentRouteTransaction != null
				? currentRouteTransaction.getInvoiceHeader().getCustomer().getNumber() + " "
						+ currentRouteTransaction.getInvoiceHeader().getCustomer().getName()
				: "";
	}

	public List<ReasonCode> getReasonCodeList() {
		return reasonCodeList;
	}

	public void setReasonCodeList(List<ReasonCode> reasonCodeList) {
		this.reasonCodeList = reasonCodeList;
	}

	public ReasonCode getReasonCodeSelected() {
		return reasonCodeSelected;
	}

	public void setReasonCodeSelected(ReasonCode reasonCodeSelected) {
		this.reasonCodeSelected = reasonCodeSelected;
	}

	public void setReBill(boolean reBill) {
		this.reBill = reBill;
	}

	public boolean isReBill() {
		return reBill;
	}
}
