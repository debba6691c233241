/*
 * View-scoped table form listing delivery-side contract adjustments for route check-in; each row's
 * RouteTransaction is passed to the per-row methods. Type 506 shows in red and puts date value 1
 * in the end-date column, while types 505 and 507 put it in the start-date column. Number value 5
 * holds the delivery screen ID, which names the delivery method and decides whether return
 * schedules appear. Number value 6 picks the weekday label. Like the billing form, it saves the
 * details controller's tab index in the conversation before passing any action to its parent.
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
public class ContractAdjustmentsDeliveryForm extends GenericTableForm<ContractAdjustmentsTableObject> {

	/**
	 * Only held for binding; no logic in this class reads it.
	 */
	private int statusApprovedForAll;

	@Inject
	private RouteCheckInDetailsController routeCheckInDetailsController;

	@PostConstruct
	public void postConstruct() {

		initForm();
	}

	public void initForm() {

		setExportFileName("RouteCheckInContractAdjustmentsDelivery");
		setExportFileTitle("ContractAdjustmentsDelivery");
	}

	public String getTableFormTitle() {
		return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.title.delivery");
	}

	/**
	 * displays the transaction type with red should the transaction type be QUIT and black if it is not i.e. neutral
	 */
	public String getTransactionTypeColor(RouteTransaction rt) {

		// Same test as getQuitTransactionTypeColor; a row with no type gives black instead of
		// throwing.
		if (rt.getRouteTransactionType() != null && rt.getRouteTransactionType().getID() == 506L) {
			return "red";
		}
		else {
			return "black";
		}
	}

	/**
	 * Date value 1 is the start date only for types 505 and 507; type 506 and every other type
	 * give null here.
	 */
	public Date getStartDate(RouteTransaction rt) {
		if (rt.getRouteTransactionType().getID() == 505L
			|| rt.getRouteTransactionType().getID() == 507L) {
			return java.sql.Date.valueOf(rt.getDateValue1().toLocalDate());
		}

		else {
			return null;
		}
	}

	public Date getEndDate(RouteTransaction rt) {
		if (rt.getRouteTransactionType().getID() == 506L) {
			return java.sql.Date.valueOf(rt.getDateValue1().toLocalDate());
		}

		else {
			return null;
		}
	}

	public String getDeliveryMethod(RouteTransaction rt) {

		// A delivery screen of 0 gives an empty string so rows without a method stay blank; 6 or
		// any value outside the listed cases shows the not-implemented text.
		int deliveryScreen_ID = (int) rt.getNumberValue5();

		String s;

		switch (deliveryScreen_ID) {
			case 0:
				s = "";
				break;
			case 1:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryMethod1");
				break;
			case 2:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryMethod2");
				break;
			case 3:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryMethod3");
				break;
			case 4:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryMethod4");
				break;
			case 5:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryMethod5");
				break;
			case 7:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryMethod7");
				break;
			default:
				s = UtilResources.translate("WebClientX_General_Res", "grid.notImplemented");
				break;
		}

		return s;
	}

	public String getDayString(RouteTransaction rt) {

		// Number value 6 maps 1 to Monday through 7 to Sunday; 0 stays blank and any other value
		// gets the not-implemented text.
		int dayNumber = (int) rt.getNumberValue6();

		String s;

		switch (dayNumber) {
			case 0:
				s = "";
				break;
			case 1:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.colMonday");
				break;
			case 2:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.colTuesday");
				break;
			case 3:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.colWednesday");
				break;
			case 4:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.colThursday");
				break;
			case 5:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.colFriday");
				break;
			case 6:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.colSaturday");
				break;
			case 7:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.colSunday");
				break;
			default:
				s = UtilResources.translate("WebClientX_General_Res", "grid.notImplemented");
				break;
		}

		return s;
	}

	/**
	 * displays the column labels with red should they be negative and black if they are not i.e. neutral
	 */
	public String getLabelColorForNumbers(Object o) {

		// Only a boxed Integer, Long or Double below zero turns red; zero, null and other numeric
		// types stay black.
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

		if (rt.getRouteTransactionType() != null && rt.getRouteTransactionType().getID() == 506L) {
			return "red";
		}
		else {
			return "black";
		}
	}

	/**
	 * Returns the Original Return Schedule when the Delivery Screen is 2 or 5;<br>
	 * returns null if the Delivery Screen is neither 2 nor 5 or the transaction type is 505.
	 */
	public String getOriginalReturnSchedule(RouteTransaction rt) {
		long deliveryScreen_ID = rt.getNumberValue5();
		// The original schedule comes from number value 14 and is hidden for type 505, while the
		// new schedule from number value 15 is not. On screen 5 with type 505, the original is
		// null and the new one shows the label for value 15.
		if ((deliveryScreen_ID == 2 || deliveryScreen_ID == 5) && rt.getRouteTransactionType().getID() != 505L) {
			return getReturnSchedule(rt.getNumberValue14());
		}
		else {
			return null;
		}
	}

	/**
	 * Returns the New Return Schedule when the Delivery Screen is 2 or 5;<br>
	 * returns null if the Delivery Screen is neither 2 nor 5.<br>
	 */
	public String getNewReturnSchedule(RouteTransaction rt) {
		long deliveryMethod_ID = rt.getNumberValue5();
		if (deliveryMethod_ID == 2 || deliveryMethod_ID == 5) {
			return getReturnSchedule(rt.getNumberValue15());
		}
		else {
			return null;
		}
	}

	private String getReturnSchedule(long returnSchedule) {
		String s;
		// Same mapping as the public getReturnSchedule in the detail form; both must change
		// together for labels to agree between the grid and the detail page.
		switch ((int) returnSchedule) {

			case 1:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.schedule1");
				break;
			case 2:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.schedule2");
				break;
			case 3:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.schedule3");
				break;
			case 4:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.schedule4");
				break;
			case 5:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.schedule5");
				break;
			case 6:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.schedule6");
				break;
			case 7:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.schedule7");
				break;
			case 8:
				s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.schedule8");
				break;
			default:
				s = UtilResources.translate("WebClientX_General_Res", "grid.notImplemented");
				break;
		}

		return s;
	}

	public int getStatusApprovedForAll() {
		return statusApprovedForAll;
	}

	public void setStatusApprovedForAll(int statusApprovedForAll) {
		this.statusApprovedForAll = statusApprovedForAll;
	}

	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}

	@Override
	public String operationPerformed(String action, boolean ajaxCall) {

		// Written before delegating so the parent's handling sees the current tab index.
		conversationBean.set(RouteCheckInDetailsForm.class, "tabIndexID",
			routeCheckInDetailsController.getTabIndex());
		return super.operationPerformed(action, ajaxCall);
	}

}
