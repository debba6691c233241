/*
 * Drives the billing and delivery details pages opened from the contract adjustments tab. load
 * records which list form opened the page, and getRow finds the opened row by looking up that
 * form's currentObject inside its objectsList, both kept in the conversation. load then fills
 * either the billing details form or the delivery details form from that row. showRow moves the
 * list form's current object to a neighbouring row and reopens the page. backToTab returns to the
 * contract adjustments tab in the same conversation.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteTransaction;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.ContractAdjustmentsTableObject;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.routecheckin.ContractAdjustmentsBillingDetailsForm;
import obvatia.x.model.billing.routecheckin.ContractAdjustmentsBillingForm;
import obvatia.x.model.billing.routecheckin.ContractAdjustmentsDeliveryDetailsForm;
import obvatia.x.model.billing.routecheckin.ContractAdjustmentsDeliveryForm;
import obvatia.x.model.billing.routecheckin.RouteCheckInDetailsForm;
import obvatia.x.util.UtilNavigation;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;
import java.util.Map;

/**
 * The billing and delivery details screens: the row opened from the contract adjustments tab's billing or delivery table.
 */
@Named
@ViewScoped
public class ContractAdjustmentDetailsController extends AbstractController<ContractAdjustmentsTableObject, ContractAdjustmentsBillingDetailsForm> {

	@Inject
	private ContractAdjustmentsBillingDetailsForm form;
	@Inject
	private ContractAdjustmentsDeliveryDetailsForm deliveryForm;

	/**
	 * Set by load and read by getRow and showRow. It is null until load runs, and once it is set,
	 * later calls to load return at once, so load fills the forms only once per view.
	 */
	private Class<?> listForm;

	public void load(boolean delivery) {
		if (listForm != null) {
			return;
		}
		init();
		listForm = delivery ? ContractAdjustmentsDeliveryForm.class : ContractAdjustmentsBillingForm.class;
		ContractAdjustmentsTableObject row = getRow(0);
		if (row == null) {
			return;
		}
		RouteTransaction rt = row.getRt();
		if (delivery) {
			// init restored the saved fields and applied the access level only to the billing
			// details form that getForm returns. The delivery branch therefore restores its own
			// form and copies that form's read-only flag.
			deliveryForm.restoreProperties();
			deliveryForm.setReadOnly(form.isReadOnly());
			deliveryForm.setCurrentObject(row);
			deliveryForm.setDeliveryRT(rt);
			deliveryForm.setStartDate(rt.getDateValue1());
		} else {
			form.setCurrentObject(row);
			form.setBillingRT(rt);
			form.setStartDate(rt.getDateValue1());
			form.setTypeOfMerchandise(rt.getPlpc().getProduct().getTypeOfMerchandise());
		}
	}

	/**
	 * @return the opened row (step 0), the one before (-1) or after (1) it in its table
	 */
	public ContractAdjustmentsTableObject getRow(int step) {
		List<?> rows = (List<?>) conversationBean.get(listForm, "objectsList");
		int index = (rows == null) ? -1 : rows.indexOf(conversationBean.get(listForm, "currentObject"));
		// Example: with three rows and the opened one at index 2, step 1 gives 3, which is past
		// the end, so the result is null. A missing list, or a current object not found in it
		// (index -1), also gives null.
		return (index < 0 || index + step < 0 || index + step >= rows.size()) ? null : (ContractAdjustmentsTableObject) rows.get(index + step);
	}

	public String showRow(int step) {
		conversationBean.set(listForm, "currentObject", getRow(step));
		// The redirect builds a new view, whose load then reads the current object just set.
		return (listForm == ContractAdjustmentsDeliveryForm.class ? WebXPage.ROUTE_CHECK_IN_CONTRACT_ADJUSTMENT_DETAILS_DELIVERY
				: WebXPage.ROUTE_CHECK_IN_CONTRACT_ADJUSTMENT_DETAILS_BILLING).getNameRedirect();
	}

	public void backToTab() {
		Object tabIndex = conversationBean.get(RouteCheckInDetailsForm.class, RouteCheckInDetailsController.TAB_INDEX);
		// The saved tab index, when there is one, is sent as a request parameter together with the
		// conversation id, so the details page receives it again within the same conversation. A
		// null index sends no parameters.
		UtilNavigation.navigateToPageRedirectWithCIDAndParams(WebXPage.ROUTE_CHECK_IN_DETAILS_CONTRACT_ADJUSTMENTS.getName(),
				conversationBean.getConversation().getId(), tabIndex == null ? null : Map.of(RouteCheckInDetailsController.TAB_INDEX, tabIndex.toString()));
	}

	@Override
	public ContractAdjustmentsBillingDetailsForm getForm() {
		return form;
	}

	@Override
	public void setForm(ContractAdjustmentsBillingDetailsForm form) {
		this.form = form;
	}
}
