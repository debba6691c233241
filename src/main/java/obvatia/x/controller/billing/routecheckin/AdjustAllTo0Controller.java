/*
 * Backs the dialog that adjusts every line of a route transaction to zero. Nothing runs on
 * construction: initController sets up the conversation and initializes the form, then reads
 * whether the UNFCUSTOM module is present and loads adjustment reason codes. approveRejectAction
 * checks the route control and settlement state. It then either sends the current transaction,
 * with the chosen reason code and rebill flag, to the billing manager and redirects to the invoice
 * adjustments tab, or resets the form. showRemoveInvAdjConfirmation asks for confirmation first
 * when invAdjCount is above zero.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.garment.ReasonCode;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.model.billing.routecheckin.AdjustAllTo0Form;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilNavigation;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;
import obvatia.x.util.UtilsLocale;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

import org.primefaces.PrimeFaces;

/**
 * Model: obvatia.x.model.billing.routecheckin.AdjustAllTo0Form.java
 * 
 */

@Named
@ViewScoped
public class AdjustAllTo0Controller extends AbstractController<RouteTransaction, AdjustAllTo0Form> {

	@Inject
	private AdjustAllTo0Form form;

	private boolean hasUNFCustom;
	/**
	 * Set from outside; decides whether a confirmation is shown and fills the warning text.
	 */
	private long invAdjCount;

	public void initController() {
		/**
		 * Conversation Manager setup
		 **/
		super.init();

		/** Form initialization */
		form.initForm();

		/** Init system settings */
		initSystemSettings();

		/** Load reason code list */
		loadReasonCodeList();

	}

	private void initSystemSettings() {
		hasUNFCustom = Utils.getProxy().hasModule(ABSModules.UNFCUSTOM);
	}

	private void loadReasonCodeList() {
		try {
			List<ReasonCode> reasonCodeList = Utils.getProxy().getBillingMgr().getAdjustmentReasonCodes(true);
			updateReasonCodeList(reasonCodeList);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * An empty list leaves the form untouched. A single code is preselected and the form is marked
	 * changed; two or more clear the selection so the user must pick. Example: [A] selects A, and
	 * [A, B] selects none.
	 */
	private void updateReasonCodeList(List<ReasonCode> reasonCodeList) {
		if (!reasonCodeList.isEmpty()) {
			form.setReasonCodeList(reasonCodeList);
			if (reasonCodeList.size() < 2) {
				form.setValuesChanged(true);
				form.setReasonCodeSelected(reasonCodeList.get(0));
			} else {
				form.setReasonCodeSelected(null);
			}
		}
	}

	private RouteControl getCurrentRouteControl() {
		Object currentObject = getConversationBean().get(RouteCheckInForm.class, "currentObject");
		return (currentObject instanceof RouteCheckinTableObject routeCheckinTableObject) ? routeCheckinTableObject.getRc() : null;
	}

	/**
	 * Returns null and does nothing when the action is not allowed. Approving without a selected
	 * reason code falls into the reset branch, the same as rejecting. Errors go to
	 * ExceptionHandler, and the invoice details redirect outcome is returned even then.
	 */
	public String approveRejectAction(boolean approve) {
		RouteControl routeControl = getCurrentRouteControl();
		if (!isActionAllowed(approve, routeControl)) {
			return null;
		}

		try {
			if (approve && form.getReasonCodeSelected() != null) {
				processAdjustAllTo0();
				redirectToInvoiceAdjustmentsTab();
			} else {
				resetForm();
			}
		} catch (Exception e) {
			ExceptionHandler.handleException(e);
		}
		return WebXPage.ROUTE_CHECK_IN_INVOICE_DETAILS.getNameRedirect();
	}

	/**
	 * Rejecting only needs a route control; approving also needs settlement not to have started.
	 */
	private static boolean isActionAllowed(boolean approve, RouteControl routeControl) {
		return routeControl != null && (!approve || RouteCheckInUtils.isSettlementNotStarted(routeControl.getID(), null));
	}

	private void processAdjustAllTo0() throws ServerArchipelException {
		// The selected reason code and rebill flag are copied onto the form's current transaction
		// before it goes to the server.
		RouteTransaction routeTransactionForRecreate = getForm().getCurrentRouteTransaction();
		routeTransactionForRecreate.setReasonCode(form.getReasonCodeSelected());
		routeTransactionForRecreate.setRebill(form.isReBill());
		Utils.getProxy().getBillingMgr().processAdjustAllTo0(routeTransactionForRecreate);
	}

	private void resetForm() {
		form.setValuesChanged(false);
		form.initForm();
	}

	private void redirectToInvoiceAdjustmentsTab() {
		UtilNavigation.navigateToPageRedirectWithCID(
				WebXPage.ROUTE_CHECK_IN_DETAILS_INVOICE_ADJUSTMENTS.getNameRedirect(),
				conversationBean.getConversation().getId());
	}

	public void showRemoveInvAdjConfirmation() {
		// With zero or fewer counted adjustments the approval runs directly; otherwise the
		// removeInvAdj dialog widget is shown.
		if (invAdjCount > 0) {
			PrimeFaces.current().executeScript("PF('removeInvAdj').show();");
		} else {
			approveRejectAction(true);
		}
	}

	@Override
	public AdjustAllTo0Form getForm() {
		return form;
	}

	@Override
	public void setForm(AdjustAllTo0Form form) {
		this.form = form;
	}

	public List<ReasonCode> getReasonCodeList() {
		return form.getReasonCodeList();
	}

	public boolean hasUNFCustom() {
		return hasUNFCustom;
	}

	public void setInvAdjCount(long invAdjCount) {
		this.invAdjCount = invAdjCount;
	}

	public String getInvAdjWarning() {
		return UtilResources.getMessageResourceString(
				"WebClientX_RouteCheckIn_Res",
				"adjustAllTo0Dialog.warningInvAdjCount", 
				new Object[] { invAdjCount },
				UtilsLocale.getLocale());
	}

}
