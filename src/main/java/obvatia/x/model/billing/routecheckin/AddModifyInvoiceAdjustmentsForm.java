/*
 * Holds the state of the dialog that adds or modifies an adjustment route transaction on an
 * invoice line. initForm takes the transaction from the conversation bean and snapshots its type
 * and rebill flag for resetForm. It then seeds the adjusted quantity, amount and delivered
 * quantity by mode, and derives each new total as the pre-bill value plus the adjustment. Pre-bill
 * values come from the parent transaction when one is set and the current transaction is not
 * linked to an existing invoice line; otherwise they come from the invoice line. The change
 * handlers validate through setValuesChangedIfValid and recompute the totals; when the amount
 * moves they switch the type between 701 and 702 and adjust rebill. setMode and
 * setParentRouteTransaction therefore need calling before initForm for the seeded totals to
 * reflect them.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSStringUtils;
import obvatia.x.controller.billing.routecheckin.RouteCheckInUtils;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;
import obvatia.x.util.UtilsBilling;
import obvatia.x.util.UtilsLocale;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.text.MessageFormat;
import java.util.Map;

/**
 * Shows the Add or Modify invoice line adjustments in the Route check in
 * module.
 */
@Named
@ViewScoped
public class AddModifyInvoiceAdjustmentsForm extends GenericTableForm<RouteTransaction> {

	public static final int MIN_VALUE_ADJUSTED_QTY = -9999999;
	/**
	 * setValuesChangedIfValid resets the adjusted quantity to 0 above this value or below
	 * getMinAdjustedQty, e.g. below -10 when 10 units are pre-billed.
	 */
	public static final int MAX_VALUE_ADJUSTED_QTY = 9999999;
	public static final double MIN_VALUE_ADJUSTED_AMOUNT = -Double.MAX_VALUE;
	/**
	 * Upper bound for the adjusted amount in setValuesChangedIfValid; the lower bound applied
	 * there is the negated pre-bill amount.
	 */
	public static final double MAX_VALUE_ADJUSTED_AMOUNT = Double.MAX_VALUE;
	/**
	 * The adjustment being edited, taken from the conversation bean in initForm or created there
	 * with the placeholder reason code -1; the handlers write type and rebill straight onto it.
	 */
	private RouteTransaction currentRouteTransaction;
	/**
	 * When set and the current transaction is not linked to an existing invoice line, its number
	 * values 1 and 2 and double value 1 replace the invoice line's billed quantity, delivered
	 * quantity and amount as the pre-bill values.
	 */
	private RouteTransaction parentRouteTransaction;

	/**
	 * Indicates if the mode is Add or Modify.
	 */
	public enum Mode {
		ADD, MODIFY
	};

	/**
	 * Defaults to MODIFY, so the dialog shows stored values unless setMode(ADD) is called before
	 * initForm.
	 */
	private Mode mode = Mode.MODIFY;

	/**
	 * Amount as of the last amount change; updateRouteTransactionType and updateRebill compare
	 * against it to act only when the amount really moved, and updateRebill uses it to spot a sign
	 * crossing.
	 */
	private double prevAdjustedAmount;

	/**
	 * Reason code ID captured at the end of initForm, -1 when the transaction has no reason code.
	 */
	private long prevReasonCodeID;

	/**
	 * Type and rebill flag as they were before initForm applies the ADD mode defaults; resetForm
	 * writes them back.
	 */
	private RouteTransactionType prevRouteTransactionType;

	private boolean prevRebill;

	/**
	 * Used to store the information in the number 1 and 2 in DDBB.
	 */
	private long adjustedQty, prevAdjustedQty;
	/**
	 * Adjusted values: in MODIFY mode they are read from number value 1, double value 1 and number
	 * value 2 of the transaction; in ADD mode they start at zero.
	 */
	private double adjustedAmount;
	private long adjustedDeliveredQty;
	// New qty that will be in the invoice line.
	private long newBilledQty;
	// New amount that will be in the invoice line.
	private double newAmount;
	// New delivered qty that will be in the invoice line.
	private long newDeliveredQty;

	/**
	 * Route transaction types for this dialog keyed by ID, loaded once after injection; only 701
	 * and 702 are looked up here.
	 */
	private Map<Integer, RouteTransactionType> routeTransactionTypes;
	/**
	 * Set in initForm; it gates every rebill change this form makes except the one in
	 * checkAndUpdateRebill.
	 */
	private boolean hasUNFCustom;

	@PostConstruct
	public void postConstruct() throws ServerArchipelException {
		routeTransactionTypes = Utils.getProxy().getBillingMgr().getRTTypesForAddModifyDialog();
	}

	@Override
	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}

	@Override
	public void initForm() {

		/* Check whether the UNFCustom module is enabled. */
		hasUNFCustom = Utils.getProxy().hasModule(ABSModules.UNFCUSTOM);
		// Clears the change flag so the handlers only react to edits made after this point.
		setValuesChanged(false);
		resetUIComponent("idAddModifyInvoiceAdjustmentsDialog");

		// A null from the conversation bean means nothing was passed in, so a fresh transaction
		// with reason code -1 is used instead.
		currentRouteTransaction = (RouteTransaction) conversationBean.get(AddModifyInvoiceAdjustmentsForm.class,
				"currentObject");
		if (currentRouteTransaction == null) {
			// Created a new RouteTransaction.
			currentRouteTransaction = new RouteTransaction();
			// Set just -1 as reason code.
			currentRouteTransaction.setReasonCode(new ReasonCode(-1));
		}
		// Snapshots are taken before the ADD branch overrides type and rebill, so resetForm can
		// undo those overrides.
		prevRouteTransactionType = currentRouteTransaction.getRouteTransactionType();
		prevRebill = currentRouteTransaction.isRebill();
		
		if (mode == Mode.ADD) {
			if(hasUNFCustom) {
				// The rebill sales notes (detail lines types) needs to be true, it is disabled
				// for all other lines. 
				currentRouteTransaction.setRebill(RouteCheckInUtils.isInvoiceLineTypeRebillAdjustment(currentRouteTransaction));
			}
			// New adjustments start as type 701, the type updateRouteTransactionType picks for a
			// zero or negative amount, which matches the zero amount ADD mode begins with.
			currentRouteTransaction.setRouteTransactionType(routeTransactionTypes.get(701));
		}
			
		// Each compute call needs its adjusted value seeded first. The prev snapshots must equal
		// the seeded values, so the first handler call sees no change until the user edits
		// something.
		initAdjustedQty();
		prevAdjustedQty = adjustedQty;
		computeNewBilledQty();
		initAdjustedAmount();
		computeNewAmount();
		prevAdjustedAmount = adjustedAmount;
		initAdjustedDeliveredQty();
		computeNewDeliveredQty();
		prevReasonCodeID = currentRouteTransaction.getReasonCode() != null
				? currentRouteTransaction.getReasonCode().getID()
				: -1;
	}
	
	@Override
	public void resetForm() {
		// Restores the type and, with UNFCUSTOM, the rebill flag captured in initForm. This undoes
		// the ADD defaults and any switches made by the amount handlers; the adjusted values held
		// in fields are left as they are.
		if(hasUNFCustom)
			currentRouteTransaction.setRebill(prevRebill);
		currentRouteTransaction.setRouteTransactionType(prevRouteTransactionType);
	}

	public RouteTransaction getParentRouteTransaction() {
		return parentRouteTransaction;
	}

	public void setParentRouteTransaction(RouteTransaction parentRouteTransaction) {
		this.parentRouteTransaction = parentRouteTransaction;
	}

	@Override
	public String getTableFormTitle() {
		return UtilResources.translate("WebClientX_RouteCheckIn_Res",
				"invoiceAdjustments.idAddModifyDialog.sectionHeaderTitle");
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public RouteTransaction getCurrentRouteTransaction() {
		return currentRouteTransaction;
	}

	public long getAdjustedQty() {
		return adjustedQty;
	}

	public void setAdjustedQty(long adjustedQty) {
		this.adjustedQty = adjustedQty;
	}

	public double getNewBilledQty() {
		return newBilledQty;
	}

	public void setNewBilledQty(long newBilledQty) {
		this.newBilledQty = newBilledQty;
	}

	public double getNewAmount() {
		return newAmount;
	}

	public void setNewAmount(double newAmount) {
		this.newAmount = newAmount;
	}

	public long getNewDeliveredQty() {
		return newDeliveredQty;
	}

	public void setNewDeliveredQty(long newDeliveredQty) {
		this.newDeliveredQty = newDeliveredQty;
	}

	public double getAdjustedAmount() {
		return adjustedAmount;
	}

	public void setAdjustedAmount(double adjustedAmount) {
		this.adjustedAmount = adjustedAmount;
	}

	public String getAdjustmentType() {
		return currentRouteTransaction.getRouteTransactionType() != null
				? currentRouteTransaction.getRouteTransactionType().getDescription()
				: "";
	}

	public long getAdjustedDeliveredQty() {
		return adjustedDeliveredQty;
	}

	public void setAdjustedDeliveredQty(long adjustedDeliveredQty) {
		this.adjustedDeliveredQty = adjustedDeliveredQty;
	}

	public double getOrigAdjustedAmount() {
		return currentRouteTransaction.getDoubleValue11();
	}

	public long getPrevReasonCodeID() {
		return prevReasonCodeID;
	}

	public String getWearer() {
		// Only product lines with a wearer employment yield text: wearer number and full name
		// separated by a space; anything else gives an empty string.
		if (currentRouteTransaction.getInvoiceLine() instanceof InvoiceLineProduct) {
			if (((InvoiceLineProduct) currentRouteTransaction.getInvoiceLine()).getWearerEmployment() != null) {
				Wearer wearer = ((InvoiceLineProduct) currentRouteTransaction.getInvoiceLine()).getWearerEmployment()
						.getWearer();
				return RouteCheckInUtils.formatLongInScreen(wearer.getWearerNumber()) + " "
						+ RouteCheckInUtils.formatStringInScreen(wearer.getFullName());
			}
		}
		return "";
	}

	public String getInvoiceLineTypeDescription() {
		if (currentRouteTransaction.getInvoiceLine() == null)
			return "";

		String type = currentRouteTransaction.getInvoiceLine().getInvoiceLineType().getDescription();
		String subType = currentRouteTransaction.getInvoiceLine().getInvoicelineSubTypeDescription();
		// The subtype is appended after " - " only when it is not empty.
		return !ABSStringUtils.isEmpty(subType) ? type + " - " + subType : type;
	}

	public long getPreBillDeliveredQty() {
		// Lines other than product lines have no delivered quantity, so 0 is the base for the
		// delivered totals.
		if (!(currentRouteTransaction.getInvoiceLine() instanceof InvoiceLineProduct))
			return 0;

		// Same source rule as getPreBilledQty; the cast drops any fraction of the invoice line's
		// delivered quantity.
		return parentRouteTransaction != null && !currentRouteTransaction.isRouteTransactionLinkedToExistingInvoiceLine()
				? parentRouteTransaction.getNumberValue2()
				: (long) ((InvoiceLineProduct) currentRouteTransaction.getInvoiceLine()).getDeliveredQty();
	}

	public void initAdjustedQty() {
		switch (mode) {
			case ADD:
				adjustedQty = 0;
				break;
			case MODIFY:
				adjustedQty = currentRouteTransaction.getNumberValue1();
				break;
			default:
				throw new IllegalArgumentException("Unexpected value: " + mode);
		}
	}

	public void computeNewBilledQty() {
		// E.g. 10 pre-billed units plus an adjustment of -3 give a new billed quantity of 7.
		this.newBilledQty = getPreBilledQty() + adjustedQty;
	}

	public long getPreBilledQty() {
		InvoiceLine invoiceLine = currentRouteTransaction.getInvoiceLine();
		// With no invoice line the base is 0; the billed quantity is truncated to a whole number.
		final long invoiceLineBilledQty = invoiceLine != null ? (long) invoiceLine.getBilledQty() : 0;

		return parentRouteTransaction != null && !currentRouteTransaction.isRouteTransactionLinkedToExistingInvoiceLine()
				? parentRouteTransaction.getNumberValue1()
				: invoiceLineBilledQty;
	}

	public void changeAdjustedQty() {

		// Returns early while nothing has changed since initForm; by then an out-of-range quantity
		// has already been reset to 0.
		if (!setValuesChangedIfValid())
			return;

		computeNewBilledQty();

		InvoiceLine invoiceLine = currentRouteTransaction.getInvoiceLine();
		// With a positive price the amount follows the quantity: price 2.5 and quantity -3 give
		// -7.5 after both roundings, which updates the new amount, type and rebill. With price 0
		// the amount is left for the user to enter.
		double price = getPriceByInvoiceLine(invoiceLine);
		if (price > 0) {
			price = ABSNumberUtils.round(price, new UtilsBilling().getCurrentPlantCurrencyDecimals());
			this.adjustedAmount = ABSNumberUtils.round(adjustedQty * price,
					new UtilsBilling().getCurrentPlantInvoiceAmountDecimals());
			actionsWhenAdjustedAmountChanged();
		}
		// The delivered quantity is then realigned with the billed adjustment. The quantity
		// snapshot is taken last, so the validations above still compared against the old value.
		changeAdjustedDeliveredQty();
		prevAdjustedQty = adjustedQty;
	}

	private double getPriceByInvoiceLine(InvoiceLine invoiceLine) {
		double price = 0;
		if (invoiceLine != null) {
			price = invoiceLine.getPrice();
			// Falls back to the average pre-bill price when the line has no price, e.g. amount 10
			// over 4 units gives 2.5; both must be non-zero so there is no division by zero.
			if (price == 0 && getPreBilledQty() != 0 && getPrebillAmount() != 0) {
				price = getPrebillAmount() / getPreBilledQty();
			}
		}
		return price;
	}

	private void actionsWhenAdjustedAmountChanged() {
		// updateRouteTransactionType and updateRebill compare against prevAdjustedAmount, so the
		// snapshot has to be taken after them or they would never see a change.
		computeNewAmount();
		updateRouteTransactionType();
		updateRebill();
		prevAdjustedAmount = adjustedAmount;
	}

	public void changeAdjustedDeliveredQty() {
		if (!setValuesChangedIfValid())
			return;

		// Non-negative adjustments pass through. A negative one is capped at minus the pre-bill
		// delivered quantity, e.g. 2 delivered and -3 gives -2 and a new delivered total of 0.
		if (adjustedQty >= 0) {
			this.adjustedDeliveredQty = adjustedQty;
		} else {
			long possibleValue = getPreBillDeliveredQty() + adjustedQty;
			this.adjustedDeliveredQty = possibleValue >= 0 ? adjustedQty : -getPreBillDeliveredQty();
		}
		computeNewDeliveredQty();
	}

	public void computeNewDeliveredQty() {
		this.newDeliveredQty = getPreBillDeliveredQty() + adjustedDeliveredQty;
	}

	public boolean setValuesChangedIfValid() {
		// The change flag is sticky: once raised by a quantity or amount differing from its
		// snapshot, it stays true. The range checks come after, so an out-of-range value still
		// counts as a change and is reset to 0, e.g. -12 against 10 pre-billed units.
		if (!isValuesChanged() && (prevAdjustedQty != adjustedQty || prevAdjustedAmount != adjustedAmount)) {
			setValuesChanged(true);
		}

		if (adjustedQty < getMinAdjustedQty() || adjustedQty > MAX_VALUE_ADJUSTED_QTY) {
			adjustedQty = 0;
		}
		if (adjustedAmount < getMinAdjustedAmount() || adjustedAmount > MAX_VALUE_ADJUSTED_AMOUNT) {
			adjustedAmount = 0;
		}
		return isValuesChanged();
	}

	public long getMinAdjustedQty() {
		// Negating the pre-billed quantity lets an adjustment cancel at most the whole billed
		// quantity.
		return -getPreBilledQty();
	}

	public double getMinAdjustedAmount() {
		return -getPrebillAmount();
	}

	public void initAdjustedAmount() {
		switch (mode) {
			case ADD:
				adjustedAmount = 0;
				break;
			case MODIFY:
				adjustedAmount = currentRouteTransaction.getDoubleValue1();
				break;
			default:
				throw new IllegalArgumentException("Unexpected value: " + mode);
		}
	}

	public void computeNewAmount() {
		this.newAmount = getPrebillAmount() + adjustedAmount;
	}

	public double getPrebillAmount() {
		InvoiceLine invoiceLine = currentRouteTransaction.getInvoiceLine();
		final double invoiceLineAmount = invoiceLine != null ? invoiceLine.getAmount() : 0;
		// Same source rule as getPreBilledQty: the parent's double value 1 or the invoice line
		// amount, 0 without a line.
		return parentRouteTransaction != null && !currentRouteTransaction.isRouteTransactionLinkedToExistingInvoiceLine()
				? parentRouteTransaction.getDoubleValue1()
				: invoiceLineAmount;
	}

	public void changeAdjustedAmount() {

		if (!setValuesChangedIfValid())
			return;

		actionsWhenAdjustedAmountChanged();
	}

	private void updateRebill() {
		if (hasUNFCustom) {
			if (prevAdjustedAmount != adjustedAmount) {
				// Acts only on a sign crossing. Moving to a positive amount clears rebill; moving
				// back to zero or below restores the default for the line type. Moves within the
				// same sign leave the flag as the user set it.
				if (prevAdjustedAmount <= 0 && adjustedAmount > 0)
					currentRouteTransaction.setRebill(false);
				else if (prevAdjustedAmount > 0 && adjustedAmount <= 0)
					currentRouteTransaction
							.setRebill(RouteCheckInUtils.isInvoiceLineTypeRebillAdjustment(currentRouteTransaction));
			}
		}
	}

	private void updateRouteTransactionType() {
		if (prevAdjustedAmount != adjustedAmount) {
			// In MODIFY mode a transaction of any type other than 701 or 702 keeps its type.
			// Otherwise zero or negative amounts map to 701 and positive ones to 702, e.g. -7.5
			// gives 701.
			if (mode != Mode.MODIFY || currentRouteTransaction.getRouteTransactionType()
					.getID() == 701L
					|| currentRouteTransaction.getRouteTransactionType().getID() == 702L) {

				if (isNegativeAdjustment()) {
					currentRouteTransaction.setRouteTransactionType(routeTransactionTypes.get(701));
				} else {
					currentRouteTransaction.setRouteTransactionType(routeTransactionTypes.get(702));
				}
			}
		}
	}

	public void initAdjustedDeliveredQty() {
		switch (mode) {
			case ADD:
				adjustedDeliveredQty = 0;
				break;
			case MODIFY:
				adjustedDeliveredQty = currentRouteTransaction.getNumberValue2();
				break;
			default:
				throw new IllegalArgumentException("Unexpected value: " + mode);
		}
	}
	
	public boolean isRebillDisabled() {
		return RouteCheckInUtils.isRebillDisabled(currentRouteTransaction);
	}
	
	private boolean isNegativeAdjustment() {
		return adjustedAmount <= 0;
	}

	public String getLineNumber(InvoiceLine invoiceLine) {
		// A line number of 0 or less shows as an empty string.
		return invoiceLine != null && invoiceLine.getLineNumber() > 0 ? String.valueOf(invoiceLine.getLineNumber())
				: "";
	}

	public boolean hasUNFCustom() {
		return hasUNFCustom;
	}
	
	public String getAdjustmentSource() {
		// ADD always passes null as the mobile device; null is returned only when mode itself is
		// null.
		if(mode == Mode.MODIFY)
			return RouteCheckInUtils.getStringAdjustmentSource(currentRouteTransaction.getMobileDevice());
		else if(mode == Mode.ADD)
			return RouteCheckInUtils.getStringAdjustmentSource(null);
		return null;
	}
	
	public String getMessageWarningValueRangeQty() {
		// The range text carries the current minimum (the negated pre-billed quantity) and
		// MAX_VALUE_ADJUSTED_QTY, resolved for the user's locale.
		final String message = UtilResources.getMessageResourceString("WebClientX_General_Res",
				"invoiceAdjustments.addModifyDialog.warningValueRangeQty",
				new Object[] { getMinAdjustedQty(), MAX_VALUE_ADJUSTED_QTY },
				UtilsLocale.getLocale());
		return MessageFormat.format(message, getMinAdjustedQty());
	}
	
	/**
	 * Checks if it's needed to update the rebillable status in the add / modify route transaction type.
	 * 
	 * @param invoiceLine {@link InvoiceLine} the invoice line in the route transaction.
	 */
	public void checkAndUpdateRebill(InvoiceLine invoiceLine) {
		// A blocked rebill is switched off and the error is attached to the adjusted amount error
		// component; otherwise toggling rebill counts as a change.
		if(blockRebillSalesNote(invoiceLine)) {
			currentRouteTransaction.setRebill(false);
			Utils.addErrorMessage("WebClientX_General_Res",
					"invoiceAdjustments.rebillSalesNoteNoQtyErrorMsg",
					"idAdjustedAmountError");
		} else {
			setValuesChanged(true);
		}
	}
	
	/**
	 * Determines if the rebill should be blocked: returns true for a rebill sales
	 * note line without adjusted qty.
	 * 
	 * @param invoiceLine {@link InvoiceLine} the invoice line in the route transaction.
	 */
	public boolean blockRebillSalesNote(InvoiceLine invoiceLine) {
		// Expects a non-null line with a type; only line type 5 with an adjusted quantity of 0 is
		// blocked.
		return invoiceLine.getInvoiceLineType().getID() == 5L && getAdjustedQty() == 0;
	}
}
