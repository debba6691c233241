/*
 * Backs the route check-in stops table, where each OverviewTableObject row wraps a Stop reached
 * through getSt(). The lookups turn integer stop codes (visit status, type, payment method,
 * delivery fee) into translated labels from the route check-in bundle; an unknown code falls back
 * to the general bundle's not-implemented key. The new-route column and button checks combine the
 * UNFCUSTOM module flag, cached by initForm at construction, with the settle-button flag that
 * callers set. The sumOf methods give footer totals over the rows. Other fields only hold values
 * that callers set and the page reads back.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.util.ABSCollectionsUtils;
import obvatia.x.annotations.SaveProperty;
import obvatia.x.helper.OverviewTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.List;

@Named
@ViewScoped
public class StopsForm extends GenericTableForm<OverviewTableObject>{
	
	/**
	 * The setter also copies this flag into the session map under "showUndeliverableStops", so
	 * code reading the session sees the same choice as this bean.
	 */
	@SaveProperty
	private boolean showUndeliverableStops = false;
	
	private List<Stop> undeliverableStops;
	
	private String newRoute;
	
	private long countOfUndeliverableStopsNotMoved;
	
	/**
	 * Set once in initForm; the single-argument new-route overloads pass this cached value to the
	 * two-argument versions.
	 */
	boolean hasUNFCUSTOM;
	
	/**
	 * Read by isVisibleColumnNewRoute: while false, the new-route column no longer needs the stop
	 * to have invoices.
	 */
	private boolean settleButtonEnabled;
	
	private List<OverviewTableObject> invoiceWithSignatureList;
	
	private boolean startMyDayReviewed;
	
	private boolean startMyDaySameUser;
	
	private List<String> routeTransCategWithCustNumbersWithErrors;
	
	@Override
	@PostConstruct
	public void postConstruct() {
		// Runs initForm once per view, so the module check and the export file settings are in
		// place before any getter is evaluated.
		initForm();
	}
	
	public void initForm() {
		hasUNFCUSTOM = Utils.getProxy().hasModule(ABSModules.UNFCUSTOM);
		setExportFileName("RouteCheckInStops");
		setExportFileTitle("Route CheckIn Stops");
	}
	
	@Override
	public String getTableFormTitle() {
		// Clears the selected rows every time the title is read, so rendering the title also
		// resets the selection.
		setSelectedObjects(null);
		
		return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.stops.grid.title");
	}

	public boolean isShowUndeliverableStops() {
		return showUndeliverableStops;
	}

	public void setShowUndeliverableStops(boolean showUndeliverableStops) {
		FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("showUndeliverableStops", showUndeliverableStops);
		this.showUndeliverableStops = showUndeliverableStops;
	}

	public String getNewRoute() {
		return newRoute;
	}

	public void setNewRoute(String newRoute) {
		this.newRoute = newRoute;
	}
	
	/**
	 * Builds the visit label from status first, then reason code and arrival time. For normal (0)
	 * and moved-in (3) stops, a reason code gives undeliverable, no arrival time gives
	 * to-be-visited, and otherwise the stop counts as visited. Example: status 3, no reason code,
	 * arrival time set gives the visited label. A moved-out stop with a reason code gets
	 * "undeliverable / moved out". Any status not listed returns an empty string.
	 */
	public String getStopVisitStatus(Stop stop) {
		String statusStr = "";
		
		switch (stop.getStatus()) {
			case 0: // Normal
			case 3: // Moved in
				if (stop.getReasonCode() != null) { // Undeliverable
					statusStr = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.stops.statusStopUndeliverable");
				} else if (stop.getArrivalTime() == null) { // To be visited
					statusStr = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.stops.statusStopToBeVisited");
				} else {
					statusStr = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.stops.statusStopVisited");
				}
			break;
			case 1: // Cancelled
				statusStr = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.stops.stopStatusCancelled");
			break;
			case 2: // Moved out
				if (stop.getReasonCode() != null) { // Undeliverable
					statusStr = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.stops.statusStopUndeliverable") + " / " + UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.stops.stopStatusMovedOut");
				} else {
					statusStr = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.stops.stopStatusMovedOut");
				}
			break;
			case 4: // Inactive
				statusStr = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.stops.stopStatusInactive");
		}
		
		return statusStr;
	}
	
	/**
	 * Codes 1 to 4 map to route check-in keys; any other value, such as 0 or 5, switches to the
	 * general bundle's not-implemented key.
	 */
	public String getStopType(int stopTypeInt) {
		String stopTypeStr = "";
		String bundle = "WebClientX_RouteCheckIn_Res";
		
		switch (stopTypeInt) {
			case 1: stopTypeStr = "routeCheckIn.stops.stopTypeDeliver"; break;
			case 2: stopTypeStr = "routeCheckIn.stops.stopTypeCollect"; break;
			case 3: stopTypeStr = "routeCheckIn.stops.stopTypeMixed"; break;
			case 4: stopTypeStr = "routeCheckIn.stops.stopTypeIncidental"; break;
			default: stopTypeStr = "grid.notImplemented"; bundle = "WebClientX_General_Res"; break;
		}
		
		return UtilResources.translate(bundle, stopTypeStr);
	}
	
	public String getPaymentMethod(int paymentMethodInt) {
		String paymentMethodStr = "";
		String bundle = "WebClientX_RouteCheckIn_Res";
		
		switch (paymentMethodInt) {
			case 1: paymentMethodStr = "routeCheckIn.stops.paymMthdCOD"; break;
			case 2: paymentMethodStr = "routeCheckIn.stops.paymMthdCHARGE"; break;
			default: paymentMethodStr = "grid.notImplemented"; bundle = "WebClientX_General_Res"; break;
		}
		
		return UtilResources.translate(bundle, paymentMethodStr);
	}
	
	public String getStopStatus(int stopStatusInt) {
		String stopStatusStr = "";
		String bundle = "WebClientX_RouteCheckIn_Res";
		
		switch (stopStatusInt) {
			case 0: stopStatusStr = "routeCheckIn.stops.stopStatusNormal"; break;
			case 1: stopStatusStr = "routeCheckIn.stops.stopStatusCancelled"; break;
			case 2: stopStatusStr = "routeCheckIn.stops.stopStatusMovedOut"; break;
			case 3: stopStatusStr = "routeCheckIn.stops.stopStatusMovedIn"; break;
			case 4: stopStatusStr = "routeCheckIn.stops.stopStatusInactive"; break;
			default: stopStatusStr = "grid.notImplemented"; bundle = "WebClientX_General_Res"; break;
		}
		
		return UtilResources.translate(bundle, stopStatusStr);
	}
	
	/**
	 * Unknown status codes get black, the same color as normal stops.
	 */
	public String getStopStatusColor(int stopStatusInt) {
		String stopStatusStr = "";
		
		switch (stopStatusInt) {
			case 0: stopStatusStr = "black"; break;
			case 1: stopStatusStr = "gray"; break;
			case 2: stopStatusStr = "red"; break;
			case 3: stopStatusStr = "green"; break;
			case 4: stopStatusStr = "blue"; break;
			default: stopStatusStr = "black"; break;
		}
		
		return stopStatusStr;
	}
	
	public String getChargeDeliveryFee(int chargeDeliveryFeeInt) {
		String chargeDeliveryFeeStr = "";
		String bundle = "WebClientX_RouteCheckIn_Res";
		
		switch (chargeDeliveryFeeInt) {
			case 0: chargeDeliveryFeeStr = "routeCheckIn.stops.deliveryFeeNoCharge"; break;
			case 1: chargeDeliveryFeeStr = "routeCheckIn.stops.deliveryFeeNormalDeliveryCharge"; break;
			case 2: chargeDeliveryFeeStr = "routeCheckIn.stops.deliveryFeeSpecialDeliveryCharge"; break;
			default: chargeDeliveryFeeStr = "grid.notImplemented"; bundle = "WebClientX_General_Res"; break;
		}

		return UtilResources.translate(bundle, chargeDeliveryFeeStr);
	}
	
	/**
	 * Returns an empty string when the stop has no invoices or a null invoice list.
	 */
	public String getStopPurchaseOrder(Stop stop) {		
		String purchaseOrder = "";
		if (stop.getInvoiceHeaders() != null && !stop.getInvoiceHeaders().isEmpty()) {
			// The distinct values are cut off after two, so the check stops as soon as a second
			// purchase order is found. Null purchase orders count as one value. Example: "A", "A",
			// "B" gives two values and the multiple label. If every invoice has a null purchase
			// order, the result is null, not an empty string.
			boolean allInvoicesHaveSamePONumber = stop.getInvoiceHeaders().stream().map(InvoiceHeader::getDummyPurchaseOrder).distinct().limit(2).count() <= 1;
			if (allInvoicesHaveSamePONumber) {
				purchaseOrder = stop.getInvoiceHeaders().get(0).getDummyPurchaseOrder();
			} else {
				purchaseOrder = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.stops.stopPurchaseOrderMultiple");
			}
		}
		
		return purchaseOrder;
	}
	
	@Override
	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}
	
	public boolean isVisibleColumnNewRoute(Stop stop) {
		return isVisibleColumnNewRoute(stop, hasUNFCUSTOM);
	}
	
	/**
	 * A stop counts only when the module is present, its reason code passes
	 * hasCancelInvoiceReasonCode and it has at least one invoice header.
	 */
	public boolean isUndeliverableStop(Stop stop, boolean hasUNFCUSTOM){
		return hasUNFCUSTOM && hasCancelInvoiceReasonCode(stop)
				&& !ABSCollectionsUtils.isEmpty(stop.getInvoiceHeaders());
	}
	
	/**
	 * Null-safe on the stop and on its reason code; only a cancel-invoice value of exactly 4
	 * passes.
	 */
	public boolean hasCancelInvoiceReasonCode(Stop stop) {
		return stop!=null && stop.getReasonCode() != null
				&& stop.getReasonCode().getCancelInvoice() == 4;
	
	}
	
	/**
	 * Example: with the module present and a matching reason code, the column shows for a stop
	 * with no invoices only while the settle button is disabled. Once the button is enabled, the
	 * stop needs at least one invoice.
	 */
	public boolean isVisibleColumnNewRoute(Stop stop, boolean hasUNFCUSTOM) {
		return hasUNFCUSTOM && hasCancelInvoiceReasonCode(stop)	&&
				(!isSettleButtonEnabled() || !ABSCollectionsUtils.isEmpty(stop.getInvoiceHeaders()));
	}
	
	public boolean isNewRouteButtonEnabledAndSomethingSelected(Stop stop) {
		return isNewRouteButtonEnabledAndSomethingSelected(stop, hasUNFCUSTOM);
	}
	
	/**
	 * && binds tighter than ?:, so the guard is stop, reason code and module together; any of them
	 * missing returns false. Otherwise the stop needs cancel-invoice value 4, a manually selected
	 * route and a non-empty invoice list.
	 */
	public boolean isNewRouteButtonEnabledAndSomethingSelected(Stop stop, boolean hasUNFCUSTOM) {
		return stop!=null && stop.getReasonCode() != null && hasUNFCUSTOM 
					? stop.getReasonCode().getCancelInvoice() == 4
						&& stop.getManualRouteSelectedInRouteCheckInForUndeliveredStop() != null
						&& (stop.getInvoiceHeaders() != null 
							&& !stop.getInvoiceHeaders().isEmpty()) 
					: false;
	}
	
	public long getCountOfUndeliverableStopsNotMoved() {
		return countOfUndeliverableStopsNotMoved;
	}

	public void setCountOfUndeliverableStopsNotMoved(long countOfUndeliverableStopsNotMoved) {
		this.countOfUndeliverableStopsNotMoved = countOfUndeliverableStopsNotMoved;
	}

	public List<Stop> getUndeliverableStops() {
		return undeliverableStops;
	}

	public void setUndeliverableStops(List<Stop> undeliverableStops) {
		this.undeliverableStops = undeliverableStops;
	}

	/**
	 * The sumOf totals return 0 for an empty list. This one and most others read
	 * getCurrentObjectsList, while sumOfPreBillAmounts and sumOfTotalAmount read getObjectsList.
	 */
	public int sumOfTransactionsForApproval() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getNoOfTransactionsForApproval()).reduce(0, Integer::sum);
	}
	
	/**
	 * Adds COD and charge prebilled amounts per row, over getObjectsList.
	 */
	public double sumOfPreBillAmounts() {
		return getObjectsList().stream().map(st -> st.getSt().getPrebilledAmountCOD()
				+ st.getSt().getPrebilledAmountCharge()).reduce(0.0, Double::sum);
	}
	
	public double sumOfLossAndRuinAmnt() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getLossAndRuinAmnt()).reduce(0.0, Double::sum);
	}
	
	/**
	 * Nets each row's adjustments before summing. Example: plus 10 and minus 4 on one row, plus 0
	 * and minus 1 on another, gives 5.
	 */
	public double sumOfAdjustments() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getTotalPlusAdjustments()
				- st.getSt().getTotalMinusAdjustments()).reduce(0.0, Double::sum);
	}
	
	/**
	 * Adds charge and COD totals per row, also over getObjectsList.
	 */
	public double sumOfTotalAmount() {
		return getObjectsList().stream().map(st -> st.getSt().getTotalAmountCharge()
				+ st.getSt().getTotalAmountCOD()).reduce(0.0, Double::sum);
	}
	
	public double sumOfCashCollected() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getCashCollected()).reduce(0.0, Double::sum);
	}
	
	public int sumOfNoOfOrderTransactions() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getNoOfOrderTransactions()).reduce(0, Integer::sum);
	}
	
	public double sumOfPrebilledAmountCOD() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getPrebilledAmountCOD()).reduce(0.0, Double::sum);
	}
	
	public double sumOfPrebilledAmountCharge() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getPrebilledAmountCharge()).reduce(0.0, Double::sum);
	}
	
	public double sumOfTotalPlusAdjustments() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getTotalPlusAdjustments()).reduce(0.0, Double::sum);
	}
	
	public double sumOfTotalMinusAdjustments() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getTotalMinusAdjustments()).reduce(0.0, Double::sum);
	}
	
	public double sumOfTotalAmountCOD() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getTotalAmountCOD()).reduce(0.0, Double::sum);
	}
	
	public double sumOfTotalAmountCharge() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getTotalAmountCharge()).reduce(0.0, Double::sum);
	}
	
	/**
	 * Undelivered COD plus undelivered charge per row, which equals the sum of the two separate
	 * undelivered totals below.
	 */
	public double sumOfTotalAmountUndelivered() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getTotalAmountUndeliveredCOD()
				+ st.getSt().getTotalAmountUndeliveredCharge()).reduce(0.0, Double::sum);
	}
	
	public double sumOfTotalAmountUndeliveredCOD() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getTotalAmountUndeliveredCOD()).reduce(0.0, Double::sum);
	}
	
	public double sumOfTotalAmountUndeliveredCharge() {
		return getCurrentObjectsList().stream().map(st -> st.getSt().getTotalAmountUndeliveredCharge()).reduce(0.0, Double::sum);
	}

	public boolean isSettleButtonEnabled() {
		return settleButtonEnabled;
	}

	public void setSettleButtonEnabled(boolean settleButtonEnabled) {
		this.settleButtonEnabled = settleButtonEnabled;
	}
	
	public String getColor(Stop stop) {
		// Any pending invoice line transaction on the stop turns it red.
		if (stop.getCountPendingInvoiceLineTransactions() > 0) {
			return "red";
		} else {
			return "black";
		}		
	}

	public List<OverviewTableObject> getInvoiceWithSignatureList() {
		return invoiceWithSignatureList;
	}

	public void setInvoiceWithSignatureList(List<OverviewTableObject> invoiceWithSignatureList) {
		this.invoiceWithSignatureList = invoiceWithSignatureList;
	}
	
	public boolean isStartMyDayReviewed() {
		return startMyDayReviewed;
	}

	public void setStartMyDayReviewed(boolean startMyDayReviewed) {
		this.startMyDayReviewed = startMyDayReviewed;
	}

	public boolean isStartMyDaySameUser() {
		return startMyDaySameUser;
	}

	public void setStartMyDaySameUser(boolean startMyDaySameUser) {
		this.startMyDaySameUser = startMyDaySameUser;
	}
	
	public List<String> getRouteTransCategWithCustNumbersWithErrors() {
		return routeTransCategWithCustNumbersWithErrors;
	}

	public void setRouteTransCategWithCustNumbersWithErrors(List<String> routeTransCategWithCustNumbersWithErrors) {
		this.routeTransCategWithCustNumbersWithErrors = routeTransCategWithCustNumbersWithErrors;
	}
	
	public boolean isVisibleRtErrorMsg() {
		// Drives the error message: shown only when the list of route transaction categories with
		// errors has entries.
		return ABSCollectionsUtils.isNotEmpty(routeTransCategWithCustNumbersWithErrors);
	}
	
	/**
	 * Credit hold takes precedence: when both counts are positive, the credit-hold label is
	 * returned. When neither is positive, the result is an empty string.
	 */
	public String retrieveCreditHoldStatus(RouteControl rc) {
		String preCreditHold = "";
		
		if (rc.getNoOfCustsContactCategoryPreCreditHold() > 0) {
			preCreditHold = UtilResources.translate("WebClientX_RouteCheckIn_Res", "customersHold.column.preCreditHold");
		}
		if (rc.getNoOfCustsContactCategoryCreditHold() > 0) {
			return UtilResources.translate("WebClientX_RouteCheckIn_Res", "customersHold.column.creditHold");
		}
		return preCreditHold;
	}
	
	public String retrieveWICField(RouteControl rc, Long wicField, boolean showPercSign) {
		if (rc == null) {
			return null;
		}
		
		// Fallback used when the field is empty: 0 when the route has a positive total maximum
		// inventory, otherwise null.
		Long totalMaxInv = rc.getTotalMaxInventory() != null && rc.getTotalMaxInventory() > 0 ? 0L : null;
        // Example: wicField 0 with total maximum 50 gives "0 %" when showPercSign is set; wicField
        // 12 gives "12 %"; wicField null with no positive maximum gives null.
        Long displayField = wicField == null || wicField == 0 ? totalMaxInv : wicField;
        String percSign = showPercSign ? " %" : "";
        return displayField == null ? null : (displayField.toString() + percSign);
	}
	
	public Long retrieveTotalMaxInventory(RouteControl rc) {
		if (rc == null) {
			return null;
		}
		
		// Both null and zero become null, so the page shows a blank instead of 0; negative values
		// pass through.
		return rc.getTotalMaxInventory() != null && rc.getTotalMaxInventory() != 0 ? rc.getTotalMaxInventory() : null;
	}
	
	public Double retrieveDepartureDistance(Stop st) {
		// Only the first GPS entry is used; a null stop, list, entry or distance anywhere along
		// the way returns null.
		if (st != null 
				&& st.getStopGPSDataList() != null
				&& !st.getStopGPSDataList().isEmpty()
				&& st.getStopGPSDataList().get(0) != null
				&& st.getStopGPSDataList().get(0).getCalculatedDistance() != null) {
			return st.getStopGPSDataList().get(0).getCalculatedDistance().doubleValue();
		} else {
			return null;
		}
	}
	
}
