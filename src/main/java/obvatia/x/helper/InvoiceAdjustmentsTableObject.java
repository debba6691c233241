/*
 * Holds one invoice adjustment row for a grid. The RouteTransaction is fixed when the row is
 * built, and every other value is a plain field the caller fills through its setter. The row does
 * no lookup or calculation of its own, so each getter returns exactly what was last set. The
 * prebilled figures and the new figures (amount, billed quantity, delivered quantity) sit side by
 * side as separate fields. A per-row map, keyed by column id, marks which of the row's cells the
 * grid shows blank.
 */
package obvatia.x.helper;

import obvatia.bl.billing.RouteTransaction;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A row of an invoice's adjustments: the adjustment (route transaction) and the invoice line's figures before and after it.
 */
public class InvoiceAdjustmentsTableObject implements Serializable {

	/**
	 * Fixed version id for Java serialization; change it when a field change makes rows serialized
	 * earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Final and set only by the constructor, so a row always refers to the same transaction; null
	 * is stored as given.
	 */
	private final RouteTransaction rt;
	/** Column id: true when the row's cell of the column shows blank. */
	private final Map<String, Boolean> gridInvAdjCellBlankMap = new HashMap<>();

	/**
	 * Text fields start as null; a getter returns null for any text the caller never set.
	 */
	private String transactionTypeDesc;
	private String wearerName;
	private String wearerNumber;
	private String deliveryPointCode;
	private String deliveryPointDesc;
	private String sizeCode;
	private String sizeDesc;
	private String finMethCode;
	private String finMethDesc;
	private String invoiceLineTypeDesc;
	/**
	 * Amounts and quantities are primitive doubles that start at 0.0, so an unset figure reads as
	 * zero rather than as empty.
	 */
	private double prebilledAmount;
	private double adjustedAmt;
	private double prebilledBilledQty;
	private double newBilledQty;
	private double prebilledDeliveredQty;
	private double newDeliveredQty;
	/**
	 * Kept as text rather than as a number, so this class does no formatting or rounding of it.
	 */
	private String percentage;
	private String billingMethod;
	private String adjustmentSource;
	private String processStatusDesc;

	public InvoiceAdjustmentsTableObject(RouteTransaction rt) {
		this.rt = rt;
	}

	public RouteTransaction getRt() {
		return rt;
	}

	/**
	 * Returns the live map, not a copy; entries put through it change this row's blank cells
	 * directly.
	 */
	public Map<String, Boolean> getGridInvAdjCellBlankMap() {
		return gridInvAdjCellBlankMap;
	}

	public String getTransactionTypeDesc() {
		return transactionTypeDesc;
	}

	public void setTransactionTypeDesc(String transactionTypeDesc) {
		this.transactionTypeDesc = transactionTypeDesc;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public String getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(String wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getDeliveryPointCode() {
		return deliveryPointCode;
	}

	public void setDeliveryPointCode(String deliveryPointCode) {
		this.deliveryPointCode = deliveryPointCode;
	}

	public String getDeliveryPointDesc() {
		return deliveryPointDesc;
	}

	public void setDeliveryPointDesc(String deliveryPointDesc) {
		this.deliveryPointDesc = deliveryPointDesc;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDesc() {
		return sizeDesc;
	}

	public void setSizeDesc(String sizeDesc) {
		this.sizeDesc = sizeDesc;
	}

	public String getFinMethCode() {
		return finMethCode;
	}

	public void setFinMethCode(String finMethCode) {
		this.finMethCode = finMethCode;
	}

	public String getFinMethDesc() {
		return finMethDesc;
	}

	public void setFinMethDesc(String finMethDesc) {
		this.finMethDesc = finMethDesc;
	}

	public String getInvoiceLineTypeDesc() {
		return invoiceLineTypeDesc;
	}

	public void setInvoiceLineTypeDesc(String invoiceLineTypeDesc) {
		this.invoiceLineTypeDesc = invoiceLineTypeDesc;
	}

	public double getPrebilledAmount() {
		return prebilledAmount;
	}

	public void setPrebilledAmount(double prebilledAmount) {
		this.prebilledAmount = prebilledAmount;
	}

	public double getAdjustedAmt() {
		return adjustedAmt;
	}

	public void setAdjustedAmt(double adjustedAmt) {
		this.adjustedAmt = adjustedAmt;
	}

	public double getPrebilledBilledQty() {
		return prebilledBilledQty;
	}

	public void setPrebilledBilledQty(double prebilledBilledQty) {
		this.prebilledBilledQty = prebilledBilledQty;
	}

	public double getNewBilledQty() {
		return newBilledQty;
	}

	public void setNewBilledQty(double newBilledQty) {
		this.newBilledQty = newBilledQty;
	}

	public double getPrebilledDeliveredQty() {
		return prebilledDeliveredQty;
	}

	public void setPrebilledDeliveredQty(double prebilledDeliveredQty) {
		this.prebilledDeliveredQty = prebilledDeliveredQty;
	}

	public double getNewDeliveredQty() {
		return newDeliveredQty;
	}

	public void setNewDeliveredQty(double newDeliveredQty) {
		this.newDeliveredQty = newDeliveredQty;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public String getBillingMethod() {
		return billingMethod;
	}

	public void setBillingMethod(String billingMethod) {
		this.billingMethod = billingMethod;
	}

	public String getAdjustmentSource() {
		return adjustmentSource;
	}

	public void setAdjustmentSource(String adjustmentSource) {
		this.adjustmentSource = adjustmentSource;
	}

	public String getProcessStatusDesc() {
		return processStatusDesc;
	}

	public void setProcessStatusDesc(String processStatusDesc) {
		this.processStatusDesc = processStatusDesc;
	}
}
