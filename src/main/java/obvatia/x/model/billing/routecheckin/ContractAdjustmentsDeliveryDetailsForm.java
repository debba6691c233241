/*
 * View-scoped detail form for one delivery-side contract adjustment, registered under
 * ContractAdjustmentsDeliveryForm as its parent. deliveryRT must be set before the page renders,
 * because the show and label methods read its type ID and number values without null checks. The
 * delivery screen ID comes from number value 4 for type 506 and from number value 5 otherwise, and
 * it decides which panels appear. The three changed flags each forward their value to
 * setValuesChanged. Product and size descriptions come from the current table object, falling back
 * to the description for the session language.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.x.helper.ContractAdjustmentsTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericForm;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Named
@ViewScoped
public class ContractAdjustmentsDeliveryDetailsForm extends GenericForm<ContractAdjustmentsTableObject> {

	/**
	 * Conversation key telling whether this screen was opened from the billing screen.
	 */
	public static final String COMING_FROM_BILLING_SCREEEN = "comingFromBillingScreen";

	/**
	 * The transaction shown on the page; set through setDeliveryRT and read by every show and
	 * label method.
	 */
	private RouteTransaction deliveryRT;
	private String contractDescription;
	/**
	 * Starts as an empty list, not null, so the page can iterate it before a setter runs.
	 */
	private List<DeliveryScheme> deliverySchemeList = new ArrayList<DeliveryScheme>();
	/**
	 * Values 1 to 8 match the cases getReturnSchedule translates; Arrays.asList gives a fixed-size
	 * list, so add or remove on it throws.
	 */
	private List<Integer> returnScheduleList = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);

	/**
	 * Written only through their setters, which also push the value to setValuesChanged.
	 */
	private boolean circInvChanged;
	private boolean billQtyChanged;
	private boolean deliveryQtyChanged;

	/**
	 * Stored separately from deliveryRT; this class only keeps and returns it.
	 */
	private Date startDate;

	@PostConstruct
	public void postConstruct() {

		// Links this detail form to the delivery table form as its parent.
		setParentFormClass(ContractAdjustmentsDeliveryForm.class);
	}

	public RouteTransaction getDeliveryRT() {
		return deliveryRT;
	}

	public void setDeliveryRT(RouteTransaction delivery) {
		deliveryRT = delivery;
	}

	public boolean showTitlesCard2() {
		// Reads number value 5 directly instead of getDeliveryScreenID, so for type 506 with value
		// 5 of 1 and value 4 of 4, the titles show while showCircInventoryPanel stays false.
		return Arrays.asList(Long.valueOf(1), Long.valueOf(2), Long.valueOf(3)).contains(deliveryRT.getNumberValue5());
	}

	public boolean showTitleColumn1Card2() {
		// Column titles are hidden for type 505 here and for type 506 in the next method.
		return deliveryRT.getRouteTransactionType().getID() != 505L;
	}

	public boolean showTitleColumn2Card2() {
		return deliveryRT.getRouteTransactionType().getID() != 506L;
	}

	/**
	 * Number value 6 holds the day the row applies to and number value 7 the original quantity.
	 * With value 6 equal to 3 and value 7 equal to -2, day 3 gives 0 and day 4 gives null, so
	 * other days' cells stay blank.
	 */
	public Long getOriginalQuantityForDay(int dayOfWeek) {

		if (deliveryRT.getNumberValue6() == dayOfWeek) {

			if (deliveryRT.getNumberValue7() > 0) {
				return deliveryRT.getNumberValue7();
			}
			else {
				return 0L;                        // Do not display negative original values.
			}
		}
		else {
			return null;
		}
	}

	public boolean showQuantityForDay(int dayOfWeek) {

		if (deliveryRT.getNumberValue6() == dayOfWeek) {
			// Shown when either the original (value 7) or the new quantity (value 8) is above
			// zero; both zero or negative hides it.
			return deliveryRT.getNumberValue7() > 0 || deliveryRT.getNumberValue8() > 0;
		}
		else {
			return false;
		}
	}

	public String getNameOfDateLabel() {
		// Type 506 puts its date in the end-date slot, matching getEndDate in the delivery table
		// form; every other type is labelled start date.
		if (deliveryRT.getRouteTransactionType().getID() == 506L) {
			return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustmentsDetails.lblEndDate");
		}
		else {
			return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustmentsDetails.lblStartDate");
		}
	}

	/*
	 * show the second card unless the delivery screen is 4 or the transaction type is 506.
	 */
	public boolean show2ndCard() {
		// Uses the 506-aware screen ID, but the second test already hides the card for type 506
		// whatever number value 4 holds.
		return getDeliveryScreenID() != 4 && deliveryRT.getRouteTransactionType().getID() != 506;
	}

	public long getDeliveryScreenID() {
		// Type 506 keeps its screen ID in number value 4 instead of number value 5.
		if (deliveryRT.getRouteTransactionType().getID() == 506L) {
			return deliveryRT.getNumberValue4();
		}
		else {
			return deliveryRT.getNumberValue5();
		}
	}

	/*
	 * show the panel relative to the circulating inventory quantities
	 */
	public boolean showCircInventoryPanel() {
		return Arrays.asList(Long.valueOf(1), Long.valueOf(2), Long.valueOf(3))
			.contains(getDeliveryScreenID());
	}

	/*
	 * show the panel relative to the billing quantities
	 */
	public boolean showBillingQtyPanel() {
		// Requires screen 1 to 3 plus either type 505 with value 13 above zero or type 507 with
		// value 12 above zero; && binds tighter than ||, so each type is paired with its own
		// field. Type 507 on screen 2 with value 12 of 0 hides the panel.
		return Arrays.asList(Long.valueOf(1), Long.valueOf(2), Long.valueOf(3))
			.contains(getDeliveryScreenID()) &&
			(deliveryRT.getRouteTransactionType().getID() == 505L
				&& deliveryRT.getNumberValue13() > 0
				||
				deliveryRT.getRouteTransactionType().getID() == 507L
					&& deliveryRT.getNumberValue12() > 0);
	}

	/*
	 * show the panel relative to the contract total value
	 */
	public boolean showTotalValuePanel() {
		// Only screen 1 shows the total value panel.
		return getDeliveryScreenID() == 1;
	}

	/*
	 * show the panel relative to the delivery frequency
	 */
	public boolean showDeliveryFrequencyPanel() {
		// Screens 3 or 4 only, and number value 9 must equal DELIVERY_FREQUENCY_ONCE or be above
		// zero; any other zero or negative value hides the panel.
		return Arrays.asList(Long.valueOf(3), Long.valueOf(4))
			.contains(getDeliveryScreenID()) &&
			(deliveryRT.getNumberValue9() == ContractAdjustmentsHelper.DELIVERY_FREQUENCY_ONCE || deliveryRT.getNumberValue9() > 0);
	}

	public String getContractDescription() {
		return contractDescription;
	}

	public void setContractDescription(String contractDescription) {
		this.contractDescription = contractDescription;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getReturnSchedule(long returnSchedule) {
		String s;

		// The long is cast to int; 1 to 8 map to schedule labels, and anything else, 0 included,
		// gets the not-implemented text.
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

	public List<DeliveryScheme> getDeliverySchemeList() {
		return deliverySchemeList;
	}

	public void setDeliverySchemeList(List<DeliveryScheme> deliverySchemeList) {
		this.deliverySchemeList = deliverySchemeList;
	}

	public List<Integer> getReturnScheduleList() {
		return returnScheduleList;
	}

	/**
	 * Accepts an ArrayList, so the fixed-size default can be replaced with a list that grows.
	 */
	public void setReturnScheduleList(ArrayList<Integer> returnScheduleList) {
		this.returnScheduleList = returnScheduleList;
	}

	public Boolean isComingFromBillingScreen() {
		// Read from the conversation under this class and COMING_FROM_BILLING_SCREEEN; null when
		// the key was never set, so unboxing the result without a check would throw.
		return (Boolean) conversationBean.get(ContractAdjustmentsDeliveryDetailsForm.class, COMING_FROM_BILLING_SCREEEN);
	}

	public List<String> getListOfComponentsIDsAlwaysEnabled() {
		return Arrays.asList("previousButton", "nextButton");        //$NON-NLS-1$ //$NON-NLS-2$
	}

	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}

	public boolean isCircInvChanged() {
		return circInvChanged;
	}

	public void setCircInvChanged(boolean circInvChanged) {

		// Forwards the same value, false included, so each of the three setters also drives the
		// form-level changed state.
		setValuesChanged(circInvChanged);
		this.circInvChanged = circInvChanged;
	}

	public boolean isBillQtyChanged() {
		return billQtyChanged;
	}

	public void setBillQtyChanged(boolean billQtyChanged) {

		setValuesChanged(billQtyChanged);
		this.billQtyChanged = billQtyChanged;
	}

	public boolean isDeliveryQtyChanged() {
		return deliveryQtyChanged;
	}

	public void setDeliveryQtyChanged(boolean deliveryQtyChanged) {

		setValuesChanged(deliveryQtyChanged);
		this.deliveryQtyChanged = deliveryQtyChanged;
	}

	public String getProductDescription() {
		// Prefers the plain description; when it is null, uses the description for the session's
		// current language via toString. Assumes the current object, its transaction, plpc and
		// product are all present.
		if (currentObject.getRt().getPlpc().getProduct().getDescription() != null) {
			return currentObject.getRt().getPlpc().getProduct().getDescription();
		}
		return currentObject.getRt().getPlpc().getProduct().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).toString();
	}

	public String getSizeDescription() {
		// Same fallback as the product description, applied to the size definition.
		if (currentObject.getRt().getPlpc().getSizeDefinition().getDescription() != null) {
			return currentObject.getRt().getPlpc().getSizeDefinition().getDescription();
		}
		return currentObject.getRt().getPlpc().getSizeDefinition().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).toString();
	}
}
