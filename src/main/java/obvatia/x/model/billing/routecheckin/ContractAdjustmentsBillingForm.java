/*
 * View-scoped table form behind the billing side of route check-in contract adjustments; the page
 * calls its per-row methods with a RouteTransaction to fill each cell. A row's billing screen ID,
 * read from number value 2, picks which columns get a value. Screen BM_1_GARMENTS fills the
 * change-count columns, BM_4_SALES fills the sales-price and repeat-frequency columns, and every
 * other screen fills the wash-price columns. Transaction type IDs decide whether date value 1 goes
 * in the start-date or end-date column. Before passing any action to its parent, it saves the
 * details controller's tab index in the conversation under the details form's key.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.RouteTransaction;
import obvatia.x.controller.billing.routecheckin.RouteCheckInDetailsController;
import obvatia.x.helper.ContractAdjustmentsTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.Date;

@Named
@ViewScoped
public class ContractAdjustmentsBillingForm extends GenericTableForm<ContractAdjustmentsTableObject> {

	/**
	 * Billing screen IDs compared against number value 2 of each row: 3 turns on the change
	 * columns and 8 swaps wash-price columns for sales-price columns.
	 */
	private static final int BM_1_GARMENTS = 3;
	private static final int BM_4_SALES = 8;

	/**
	 * Only held for binding through its getter and setter; no logic in this class reads it.
	 */
	private int statusApprovedForAll;

	@Inject
	private RouteCheckInDetailsController routeCheckInDetailsController;

	@PostConstruct
	public void postConstruct() {

		initForm();
	}

	public void initForm() {

		setExportFileName("RouteCheckInContractAdjustmentsBilling");
		setExportFileTitle("ContractAdjustmentsBilling");
	}

	public String getTableFormTitle() {
		return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.title.billing");
	}

	/**
	 * Types 500 and 504 carry their start date in date value 1, rebuilt as a day-only
	 * java.sql.Date from its LocalDate; any other type gives null, leaving the cell blank.
	 */
	public Date getStartDate(RouteTransaction rt) {
		if (rt.getRouteTransactionType().getID() == 500L
			|| rt.getRouteTransactionType().getID() == 504L) {
			return java.sql.Date.valueOf(rt.getDateValue1().toLocalDate());
		}

		else {
			return null;
		}
	}

	/**
	 * Type 501 uses the same date value 1, but as the end date, so one field serves either column
	 * depending on type.
	 */
	public Date getEndDate(RouteTransaction rt) {
		if (rt.getRouteTransactionType().getID() == 501L) {
			return java.sql.Date.valueOf(rt.getDateValue1().toLocalDate());
		}
		else {
			return null;
		}
	}

	public String getChanges(RouteTransaction rt) {

		// New count comes from number value 4 and the original from number value 3; String.valueOf
		// turns a long 5 into "5" and 0 into "0", so only other screens get a truly empty cell.
		if (getBillingScreenID(rt) == BM_1_GARMENTS) {
			return String.valueOf(rt.getNumberValue4());
		}
		else {
			return null;		// All other BillingScreenIDs do not have a 'Changes' column
		}
	}

	/**
	 * Single place that maps number value 2 to the screen ID; every column method calls it, so
	 * changing the source field here moves them all.
	 */
	private long getBillingScreenID(RouteTransaction rt) {
		return rt.getNumberValue2();
	}

	public String getOriginalChanges(RouteTransaction rt) {

		if (getBillingScreenID(rt) == BM_1_GARMENTS) {
			return String.valueOf(rt.getNumberValue3());
		}
		else {
			return null;
		}
	}

	public String getRepeatFrequency(RouteTransaction rt) {

		// Repeat frequency lives in number value 6 and is shown only for the sales screen.
		if (getBillingScreenID(rt) == BM_4_SALES) {
			return String.valueOf(rt.getNumberValue6());
		}
		else {
			return null;		// All other BillingScreenIDs do not have a 'Repeat Frequency' column
		}
	}

	/**
	 * New price (double value 10) minus original (double value 9): 12.5 new against 10.0 original
	 * gives 2.5, and a drop gives a negative that getLabelColorForNumbers shows in red. The sales
	 * variant uses the same fields under the opposite test, so exactly one of the two is non-null
	 * per row.
	 */
	public Double getChangeInWashPrice(RouteTransaction rt) {

		if (getBillingScreenID(rt) != BM_4_SALES) {
			return rt.getDoubleValue10() - rt.getDoubleValue9();
		}
		else {
			return null;
		}
	}

	public Double getChangeInSalesPrice(RouteTransaction rt) {

		if (getBillingScreenID(rt) == BM_4_SALES) {
			return rt.getDoubleValue10() - rt.getDoubleValue9();
		}
		else {
			return null;		// The other Billing Screen IDs show a wash price change instead
		}
	}

	/**
	 * displays the column labels with red should they be negative and black if they are not i.e. neutral
	 */
	public String getLabelColorForNumbers(Object o) {

		// Only a boxed Integer, Long or Double below zero gives red; zero, null and any other
		// type, such as Float or BigDecimal, give black.
		if (o != null && (o instanceof Integer && (int) o < 0 ||
			o instanceof Long && (long) o < 0 ||
			o instanceof Double && (double) o < 0)) {

			return "red";
		}
		else {
			return "black";
		}
	}

	public String getQuitTransactionTypeColor(RouteTransaction rt) {

		// A row with no transaction type gives black instead of throwing; only type 501 is red.
		if (rt.getRouteTransactionType() != null && rt.getRouteTransactionType().getID() == 501L) {
			return "red";
		}
		else {
			return "black";
		}
	}

	/**
	 * The wash and sales price pairs read the same double values 9 and 10, split only by whether
	 * the screen is BM_4_SALES.
	 */
	public Double getOriginalContractWashPrice(RouteTransaction rt) {

		if (getBillingScreenID(rt) != BM_4_SALES) {
			return rt.getDoubleValue9();
		}
		else {
			return null;
		}
	}

	public Double getNewSoldWashPrice(RouteTransaction rt) {

		if (getBillingScreenID(rt) != BM_4_SALES) {
			return rt.getDoubleValue10();
		}
		else {
			return null;
		}
	}

	public Double getOriginalContractSalesPrice(RouteTransaction rt) {

		if (getBillingScreenID(rt) == BM_4_SALES) {
			return rt.getDoubleValue9();
		}
		else {
			return null;
		}
	}

	public Double getNewSoldSalesPrice(RouteTransaction rt) {

		if (getBillingScreenID(rt) == BM_4_SALES) {
			return rt.getDoubleValue10();
		}
		else {
			return null;
		}
	}

	public int getStatusApprovedForAll() {
		return statusApprovedForAll;
	}

	public void setStatusApprovedForAll(int statusApprovedForAll) {
		this.statusApprovedForAll = statusApprovedForAll;
	}

	/**
	 * return true if the product is a service of type "Garments", false otherwise.<br>
	 */
	public boolean isGarment(RouteTransaction rt) {

		// A missing plpc or product gives false rather than an exception; isLinen uses the same
		// guard with merchandise type 1, so a row can be neither.
		if (rt.getPlpc() != null && rt.getPlpc().getProduct() != null) {
			return rt.getPlpc().getProduct().getTypeOfMerchandise() == 2;
		}
		else {
			return false;
		}
	}

	/**
	 * return true if the product is a service of type "Linen", false otherwise.<br>
	 */
	public boolean isLinen(RouteTransaction rt) {

		if (rt.getPlpc() != null && rt.getPlpc().getProduct() != null) {
			return rt.getPlpc().getProduct().getTypeOfMerchandise() == 1;
		}
		else {
			return false;
		}
	}

	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}

	@Override
	public String operationPerformed(String action, boolean ajaxCall) {

		// Saved before delegating so the tab index is already in the conversation when the
		// parent's handling of the action runs.
		conversationBean.set(RouteCheckInDetailsForm.class, "tabIndexID",
			routeCheckInDetailsController.getTabIndex());
		return super.operationPerformed(action, ajaxCall);
	}
}
