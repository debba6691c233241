/*
 * Loads the route's contract adjustment transactions and splits them into a billing table and a
 * delivery table, each with its own form. Rows are changed one by one or all at once through
 * changeStatusForAll, and each change is recorded in that table's changed-row set. saveAction
 * sends both sets to the server in one call and then reloads. Opening a row stores it as its table
 * form's current object before moving to the matching details page, where
 * ContractAdjustmentDetailsController reads it back.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.ContractAdjustmentsTableObject;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.GenericTableForm;
import obvatia.x.model.billing.routecheckin.ContractAdjustmentsBillingForm;
import obvatia.x.model.billing.routecheckin.ContractAdjustmentsDeliveryForm;
import obvatia.x.model.billing.routecheckin.ContractAdjustmentsForm;
import obvatia.x.model.billing.routecheckin.ContractAdjustmentsHelper;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@Named
@ViewScoped
public class ContractAdjustmentsController extends AbstractController<RouteTransaction, ContractAdjustmentsForm> {

	/**
	 * Transaction type IDs that pick the billing table's rows, and on the next line the delivery
	 * table's rows. A transaction whose type is in neither list appears only in the full list.
	 */
	private static final List<Long> BILLING_TYPES = List.of(500L, 501L, 504L);
	private static final List<Long> DELIVERY_TYPES = List.of(505L, 506L, 507L);

	@Inject
	private ContractAdjustmentsForm form;
	@Inject
	private ContractAdjustmentsBillingForm billingForm;
	@Inject
	private ContractAdjustmentsDeliveryForm deliveryForm;
	@Inject
	private ContractAdjustmentsHelper contractAdjustmentsHelper;

	@PostConstruct
	public void postConstruct() {
		init();
		loadTableRecords();
	}

	public void loadTableRecords() {
		RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		if (rc == null) {
			return;
		}
		SelectionCriteria conditions = new SelectionCriteria();
		conditions.addCondition("routeControl", 1, rc.getID(), 9);
		try {
			// Only transactions whose type's category ID is 4 are kept. The whole filtered list
			// goes to the main form, and each table gets its own subset wrapped in new table
			// objects. On any exception the three forms keep what they had.
			List<RouteTransaction> data = Utils.getProxy().getBillingMgr().genericGetAll(conditions, RouteTransaction.class).stream()
					.filter(rt -> rt.getRouteTransactionType().getRouteTransactionCategory().getID() == 4).collect(Collectors.toList());
			form.loadTableRecords(data);
			billingForm.loadTableRecords(rows(data, BILLING_TYPES));
			deliveryForm.loadTableRecords(rows(data, DELIVERY_TYPES));
		} catch (Exception ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	private static List<ContractAdjustmentsTableObject> rows(List<RouteTransaction> data, List<Long> types) {
		return data.stream().filter(rt -> types.contains(rt.getRouteTransactionType().getID()))
				.map(ContractAdjustmentsTableObject::new).collect(Collectors.toList());
	}

	public boolean isApprovalDisabled(RouteTransaction rt, boolean delivery) {
		return delivery ? contractAdjustmentsHelper.isFieldDisabledOrBM6Related(rt) : contractAdjustmentsHelper.isFieldDisabled(rt);
	}

	public void changeStatusForAll(boolean delivery) {
		GenericTableForm<ContractAdjustmentsTableObject> table = delivery ? deliveryForm : billingForm;
		int status = delivery ? deliveryForm.getStatusApprovedForAll() : billingForm.getStatusApprovedForAll();
		// Rows whose approval is disabled keep their status and are not marked changed. Every
		// other row gets the table's for-all status and joins the changed rows that saveAction
		// sends.
		for (ContractAdjustmentsTableObject row : table.getCurrentObjectsList()) {
			if (!isApprovalDisabled(row.getRt(), delivery)) {
				row.getRt().setApprovalStatus(status);
				table.updateChangedRowObjects(row);
			}
		}
	}

	public void saveAction() {
		RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		// Nothing is saved when there is no route or once settlement has started for it.
		if (rc == null || !RouteCheckInUtils.isSettlementNotStarted(rc.getID(), null)) {
			return;
		}
		List<RouteTransaction> changed = new ArrayList<>();
		// Billing and delivery changes are gathered into one list and go to the server in a single
		// store call.
		billingForm.getChangedRowObjectSet().forEach(row -> changed.add(row.getRt()));
		deliveryForm.getChangedRowObjectSet().forEach(row -> changed.add(row.getRt()));
		try {
			Utils.getProxy().getBillingMgr().storeAllRouteTransactions(changed);
			RouteCheckInUtils.refreshCounts(conversationBean);
		} catch (Exception ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
			// On failure the changed rows and the for-all selections stay as they were.
			return;
		}
		// The for-all selectors are reset to 0 and the tables reloaded from the server only after
		// a successful save.
		billingForm.setStatusApprovedForAll(0);
		deliveryForm.setStatusApprovedForAll(0);
		loadTableRecords();
	}

	public void openBillingDetails(ContractAdjustmentsTableObject row) {
		// This action is not named modifyAction and is not marked @SaveProperty, so the base class
		// does not store its row. It is stored here as the billing form's current object, which
		// the details page's getRow looks up.
		billingForm.storeCurrentObject(row);
		billingForm.operationPerformed(WebXPage.ROUTE_CHECK_IN_CONTRACT_ADJUSTMENT_DETAILS_BILLING.getName(), true);
	}

	public void openDeliveryDetails(ContractAdjustmentsTableObject row) {
		// Same as openBillingDetails, for the delivery table and the delivery details page.
		deliveryForm.storeCurrentObject(row);
		deliveryForm.operationPerformed(WebXPage.ROUTE_CHECK_IN_CONTRACT_ADJUSTMENT_DETAILS_DELIVERY.getName(), true);
	}

	@Override
	public ContractAdjustmentsForm getForm() {
		return form;
	}

	@Override
	public void setForm(ContractAdjustmentsForm form) {
		this.form = form;
	}
}
