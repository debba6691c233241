/*
 * Serves both the invoice adjustments tab and the invoice details page, and postConstruct chooses
 * between them by the view id. The tab lists the route's invoice headers. Opening one goes through
 * modifyAction, and the base class keeps its row as the list form's current object;
 * getInvoiceHeader reads that object back on the details page to load the invoice's lines. The
 * add/modify and adjust-all-to-0 dialogs have their own controllers. This class primes each one by
 * placing a new or chosen route transaction in the conversation before calling its initController.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.garment.ReasonCode;
import obvatia.dto.billing.DTOInvoiceHeaderForInvoiceAdj;
import obvatia.dto.delivery.DTORouteCheckInReviewStatus;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.InvoiceAdjustmentsTableObject;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.routecheckin.AddModifyInvoiceAdjustmentsForm;
import obvatia.x.model.billing.routecheckin.AddModifyInvoiceAdjustmentsForm.Mode;
import obvatia.x.model.billing.routecheckin.AdjustAllTo0Form;
import obvatia.x.model.billing.routecheckin.InvoiceAdjustmentsForm;
import obvatia.x.model.billing.routecheckin.InvoiceListAdjustmentsForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Invoice adjustments tab of the route check-in details: the route's invoices; and the invoice details page: the
 * lines and adjustments of the invoice opened, with the add/modify and adjust all to 0 dialogs.
 * 
 * Model: obvatia.x.model.billing.routecheckin.InvoiceListAdjustmentsForm.java, InvoiceAdjustmentsForm.java
 */
@Named
@ViewScoped
public class InvoiceAdjustmentsController extends AbstractController<DTOInvoiceHeaderForInvoiceAdj, InvoiceListAdjustmentsForm> {

	@Inject
	private InvoiceListAdjustmentsForm form;
	@Inject
	private InvoiceAdjustmentsForm invoiceAdjustmentsForm;
	@Inject
	private AddModifyInvoiceAdjustmentsController addModifyInvoiceAdjustmentsController;
	@Inject
	private AdjustAllTo0Controller adjustAllTo0Controller;

	@PostConstruct
	public void postConstruct() {
		/** Conversation Manager setup */
		super.init();

		/** Populate the table records */
		if (WebXPage.ROUTE_CHECK_IN_INVOICE_DETAILS.getXhtmlName().equals(FacesContext.getCurrentInstance().getViewRoot().getViewId())) {
			// On the details page only the opened invoice's lines are loaded; any other view loads
			// the invoice list.
			loadInvoiceDetails();
		} else {
			loadTableRecords();
		}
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
		// Reviewed is false when the route has no extra info.
		form.setReviewed(rc.getRouteControlExtraInfo() != null && rc.getRouteControlExtraInfo().isInvoiceAdjustmentReview());
		try {
			List<DTOInvoiceHeaderForInvoiceAdj> data = Utils.getProxy().getBillingMgr().getInvoiceHeaderForInvoiceAdjustmentsFromWebX(rc.getID());
			form.setObjectsList(data);
			// Counts are refreshed only when the list loads without error.
			RouteCheckInUtils.refreshCounts(conversationBean);
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	/**
	 * Opens the invoice (which has become the current object in the conversation).
	 */
	@Override
	public String modifyAction(Object selectedObject) {
		// The base class's hook stores the row before this runs. The redirect opens the details
		// page, whose postConstruct then loads that invoice's lines.
		return WebXPage.ROUTE_CHECK_IN_INVOICE_DETAILS.getNameRedirect();
	}

	public String backToInvoiceList() {
		return WebXPage.ROUTE_CHECK_IN_DETAILS_INVOICE_ADJUSTMENTS.getNameRedirect();
	}

	public DTOInvoiceHeaderForInvoiceAdj getInvoiceHeader() {
		Object currentObject = conversationBean.get(InvoiceListAdjustmentsForm.class, "currentObject");
		// Returns null when nothing is stored or the stored object is of another type, and then
		// both detail loads do nothing.
		return currentObject instanceof DTOInvoiceHeaderForInvoiceAdj ih ? ih : null;
	}

	/**
	 * Loads the lines and adjustments of the invoice opened.
	 */
	public void loadInvoiceDetails() {
		DTOInvoiceHeaderForInvoiceAdj ih = getInvoiceHeader();
		if (ih == null) {
			return;
		}
		try {
			List<RouteTransaction> data = Utils.getProxy().getBillingMgr().getInvoiceLinesForInvoiceAdjustmentsFromWebX(ih.getID());
			// Rows with a positive ID equal to their own numberValue9 are indexed by ID, and the
			// map is handed to every row's table object. For example, a row with ID 12 and
			// numberValue9 12 enters the map, while one with ID 13 and numberValue9 12 does not.
			// Two such rows with the same ID make toMap throw IllegalStateException, which this
			// catch does not take.
			Map<Long, RouteTransaction> nbValue9RtMap = data.stream().filter(rt -> rt.getID() > 0 && rt.getID() == rt.getNumberValue9())
					.collect(Collectors.toMap(RouteTransaction::getID, rt -> rt));
			invoiceAdjustmentsForm.setObjectsList(data.stream()
					.map(rt -> RouteCheckInUtils.createInvoiceAdjustmentTableObject(rt, nbValue9RtMap)).collect(Collectors.toList()));
			// The add/modify dialog's reason codes are rebuilt from these same lines on every
			// load, and they depend on whether the UNFCUSTOM module is present.
			addModifyInvoiceAdjustmentsController.setRouteTransTypeIdReasonCodeMap(RouteCheckInUtils.getReasonCodesByTransTypeMap(data, hasUNFCustom()));
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	/**
	 * After a save in the add/modify dialog: the invoice's pay-this amount, the tab counts and the lines again.
	 */
	public void reloadInvoiceDetails() {
		DTOInvoiceHeaderForInvoiceAdj ih = getInvoiceHeader();
		if (ih == null) {
			return;
		}
		try {
			// The amount is set on the header object got from the conversation. If fetching it
			// fails, the counts and lines are still reloaded.
			ih.setPayThisAmount(Utils.getProxy().getBillingMgr().getInvoiceHeaderPayThisAmount(ih.getID()));
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
		RouteCheckInUtils.refreshCounts(conversationBean);
		loadInvoiceDetails();
	}

	/**
	 * A new adjustment of the row's line; on an adjustment row, on top of that adjustment.
	 */
	public void openAddDialog(InvoiceAdjustmentsTableObject row) {
		RouteTransaction src = row.getRt();
		// The new adjustment copies the row's route control, stop, invoice header and invoice
		// line, and gets a ReasonCode with ID -1.
		RouteTransaction rt = new RouteTransaction();
		rt.setRouteControl(src.getRouteControl());
		rt.setStop(src.getStop());
		rt.setInvoiceHeader(src.getInvoiceHeader());
		rt.setInvoiceLine(src.getInvoiceLine());
		rt.setReasonCode(new ReasonCode(-1));
		// Only a row that already has a positive ID is passed as the parent; a row with ID 0 or
		// less gives null.
		openAddModifyDialog(rt, Mode.ADD, src.getID() > 0 ? src : null);
	}

	public void openModifyDialog(InvoiceAdjustmentsTableObject row) {
		openAddModifyDialog(row.getRt(), Mode.MODIFY, null);
	}

	private void openAddModifyDialog(RouteTransaction rt, Mode mode, RouteTransaction parent) {
		// The current object, mode and parent are all set before initController, so they are in
		// place when it runs.
		conversationBean.set(AddModifyInvoiceAdjustmentsForm.class, "currentObject", rt);
		addModifyInvoiceAdjustmentsController.setMode(mode);
		addModifyInvoiceAdjustmentsController.setParentRouteTransaction(parent);
		addModifyInvoiceAdjustmentsController.initController();
	}

	public void openAdjustAllTo0Dialog() {
		RouteTransaction rt = new RouteTransaction();
		rt.setRouteControl(RouteCheckInUtils.getCurrentRouteControl(conversationBean));
		// Needs at least one line in the table, since the invoice header is taken from the first
		// line; getInvoiceHeader must also be non-null for the adjustment count.
		rt.setInvoiceHeader(invoiceAdjustmentsForm.getObjectsList().get(0).getRt().getInvoiceHeader());
		conversationBean.set(AdjustAllTo0Form.class, "currentObject", rt);
		adjustAllTo0Controller.setInvAdjCount(getInvoiceHeader().getNoOfAdjustments());
		adjustAllTo0Controller.initController();
	}

	public boolean isBtnReviewedDisabled() {
		// The reviewed button is disabled once the route is settled.
		return RouteCheckInUtils.isRouteSettled(conversationBean);
	}

	public void markInvoiceAdjustmentsReviewed() throws ServerArchipelException {
		RouteControl routeControl = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		// Nothing changes when there is no route, when it has no extra info, or once settlement
		// has started.
		if (routeControl == null || routeControl.getRouteControlExtraInfo() == null
				|| !RouteCheckInUtils.isSettlementNotStarted(routeControl.getID(), null)) {
			return;
		}
		boolean reviewedStatus = !form.isReviewed();
		// The server call comes first. If it throws, the exception leaves this method and neither
		// the form nor the extra info is toggled.
		Utils.getProxy().getBillingMgr().markRouteControlExtraInfoFieldReviewed(DTORouteCheckInReviewStatus.ReviewCategory.INVOICEADJUSTMENTREVIEW, routeControl.getID(), reviewedStatus);
		form.setReviewed(reviewedStatus);
		routeControl.getRouteControlExtraInfo().setInvoiceAdjustmentReview(reviewedStatus);
	}
}
