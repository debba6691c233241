/*
 * Lists web order lines for the current route, or for every route, and lets each line or all of
 * them be given an approve/reject status. The changed lines are then sent to the server. A
 * successful save ends in discardChanges, which resets the table and reloads it.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.garment.ReasonCode;
import obvatia.dto.webx.WorkOrderLineRouteCheckInDTO;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.model.billing.routecheckin.WebOrdersTabForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;

@Named
@ViewScoped
public class WebOrdersTabController extends AbstractController<WorkOrderLineRouteCheckInDTO, WebOrdersTabForm> {

	@Inject
	private WebOrdersTabForm form;

	@PostConstruct
	public void postConstruct() {
		init();
		// Boolean.TRUE.equals is false for a missing or non-Boolean attribute, so the attribute
		// can only switch show-for-all on, never off.
		if (Boolean.TRUE.equals(Utils.getHttpSessionAttr("showOrdersForAllDays"))) {
			form.setShowForAllRoutes(true);
		}
		try {
			// Every reason code is loaded, with no conditions; a failure here does not stop the
			// table load that follows.
			form.setReasonCodeList(Utils.getProxy().getBillingMgr().genericGetAll(null, ReasonCode.class));
		} catch (Exception ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
		loadTableRecords();
	}

	/**
	 * Loads the route's web order lines, or every route's with the show-for-all switch.
	 */
	public void loadTableRecords() {
		RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		if (rc == null) {
			return;
		}
		SelectionCriteria conditions = new SelectionCriteria();
		// With show-for-all the criteria stay empty, so lines of all routes come back.
		if (!form.isShowForAllRoutes()) {
			conditions.addCondition("routeControl", 1, rc.getID(), 9);
		}
		try {
			form.loadTableRecords(Utils.getProxy().getBillingMgr().genericGetAll(conditions, WorkOrderLineRouteCheckInDTO.class));
		} catch (Exception ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	public void statusChangedForAll() {
		form.getCurrentObjectsList().forEach(line -> {
			// Every current line takes the status with no per-row check, and each one is marked
			// changed.
			line.setStateApproveReject(form.getStatusApprovedForAll());
			form.updateChangedRowObjects(line);
		});
	}

	public void saveAction() {
		try {
			// The changed lines are copied into a new list for the call. On failure they stay
			// changed and nothing is reset.
			Utils.getProxy().getBillingMgr().updateWorkOrderLinesFromWebX(new ArrayList<>(form.getChangedRowObjectSet()));
			RouteCheckInUtils.refreshCounts(conversationBean);
			discardChanges();
		} catch (Exception ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	public void discardChanges() {
		// The table is reset and the changed flag and for-all status cleared before reloading, so
		// the reload starts from the server's data.
		form.resetDataTable();
		form.setValuesChanged(false);
		form.setStatusApprovedForAll(0);
		loadTableRecords();
	}

	@Override
	public WebOrdersTabForm getForm() {
		return form;
	}

	@Override
	public void setForm(WebOrdersTabForm form) {
		this.form = form;
	}
}
