/*
 * Holds one order row for the wearer maintenance tab. The RouteTransaction is fixed when the row
 * is built. The texts shown beside it, such as product, size, delivery point, wearer bank and
 * locker, emblem template and status, are plain fields filled afterwards through setters. The row
 * computes nothing itself; each getter returns the value last set, or null before that (false for
 * the one flag).
 */
package obvatia.x.helper;

import obvatia.bl.billing.RouteTransaction;

import java.io.Serializable;

/**
 * A row of the route's wearer maintenance (orders) tab: the order transaction and the texts the tab shows of it.
 */
public class OrdersTableObject implements Serializable {

	/**
	 * Fixed version id for Java serialization; change it when a field change makes rows serialized
	 * earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the constructor and never replaced; whatever is passed, null included, is kept.
	 */
	private final RouteTransaction rt;

	/**
	 * All text fields start as null, and no setter checks or trims its value.
	 */
	private String transactionTypeDesc;
	private String productCodeDesc;
	private String sizeDescription;
	private String deviantGrade;
	private String delPointCode;
	private String delPointDescription;
	private String finMethodDesc;
	private String wearerGender;
	private String wearerBank;
	private String wearerLocker;
	/**
	 * The new bank and locker are held apart from the current ones; setting one pair leaves the
	 * other untouched.
	 */
	private String wearerNewBank;
	private String wearerNewLocker;
	private String wearerInventoryRemark;
	private String wearerFunctionDesc;
	private String emblemTemplateCode;
	private String emblemTemplateDesc;
	/**
	 * The three SU fields are independent strings; nothing here ties them to each other or to the
	 * transaction.
	 */
	private String creationSU;
	private String approvalSU;
	private String processedSU;
	private String transfer;
	private String processStatusDesc;
	/**
	 * Primitive boolean, so it reads false until setFlagUniqueItems is called.
	 */
	private boolean flagUniqueItems;

	public OrdersTableObject(RouteTransaction rt) {
		this.rt = rt;
	}

	/**
	 * Returns the same transaction object that was given to the constructor, not a copy.
	 */
	public RouteTransaction getRt() {
		return rt;
	}

	public String getTransactionTypeDesc() {
		return transactionTypeDesc;
	}

	public void setTransactionTypeDesc(String transactionTypeDesc) {
		this.transactionTypeDesc = transactionTypeDesc;
	}

	public String getProductCodeDesc() {
		return productCodeDesc;
	}

	public void setProductCodeDesc(String productCodeDesc) {
		this.productCodeDesc = productCodeDesc;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public String getDeviantGrade() {
		return deviantGrade;
	}

	public void setDeviantGrade(String deviantGrade) {
		this.deviantGrade = deviantGrade;
	}

	public String getDelPointCode() {
		return delPointCode;
	}

	public void setDelPointCode(String delPointCode) {
		this.delPointCode = delPointCode;
	}

	public String getDelPointDescription() {
		return delPointDescription;
	}

	public void setDelPointDescription(String delPointDescription) {
		this.delPointDescription = delPointDescription;
	}

	public String getFinMethodDesc() {
		return finMethodDesc;
	}

	public void setFinMethodDesc(String finMethodDesc) {
		this.finMethodDesc = finMethodDesc;
	}

	public String getWearerGender() {
		return wearerGender;
	}

	public void setWearerGender(String wearerGender) {
		this.wearerGender = wearerGender;
	}

	public String getWearerBank() {
		return wearerBank;
	}

	public void setWearerBank(String wearerBank) {
		this.wearerBank = wearerBank;
	}

	public String getWearerLocker() {
		return wearerLocker;
	}

	public void setWearerLocker(String wearerLocker) {
		this.wearerLocker = wearerLocker;
	}

	public String getWearerNewBank() {
		return wearerNewBank;
	}

	public void setWearerNewBank(String wearerNewBank) {
		this.wearerNewBank = wearerNewBank;
	}

	public String getWearerNewLocker() {
		return wearerNewLocker;
	}

	public void setWearerNewLocker(String wearerNewLocker) {
		this.wearerNewLocker = wearerNewLocker;
	}

	public String getWearerInventoryRemark() {
		return wearerInventoryRemark;
	}

	public void setWearerInventoryRemark(String wearerInventoryRemark) {
		this.wearerInventoryRemark = wearerInventoryRemark;
	}

	public String getWearerFunctionDesc() {
		return wearerFunctionDesc;
	}

	public void setWearerFunctionDesc(String wearerFunctionDesc) {
		this.wearerFunctionDesc = wearerFunctionDesc;
	}

	public String getEmblemTemplateCode() {
		return emblemTemplateCode;
	}

	public void setEmblemTemplateCode(String emblemTemplateCode) {
		this.emblemTemplateCode = emblemTemplateCode;
	}

	public String getEmblemTemplateDesc() {
		return emblemTemplateDesc;
	}

	public void setEmblemTemplateDesc(String emblemTemplateDesc) {
		this.emblemTemplateDesc = emblemTemplateDesc;
	}

	public String getCreationSU() {
		return creationSU;
	}

	public void setCreationSU(String creationSU) {
		this.creationSU = creationSU;
	}

	public String getApprovalSU() {
		return approvalSU;
	}

	public void setApprovalSU(String approvalSU) {
		this.approvalSU = approvalSU;
	}

	public String getProcessedSU() {
		return processedSU;
	}

	public void setProcessedSU(String processedSU) {
		this.processedSU = processedSU;
	}

	public String getTransfer() {
		return transfer;
	}

	public void setTransfer(String transfer) {
		this.transfer = transfer;
	}

	public String getProcessStatusDesc() {
		return processStatusDesc;
	}

	public void setProcessStatusDesc(String processStatusDesc) {
		this.processStatusDesc = processStatusDesc;
	}

	public boolean isFlagUniqueItems() {
		return flagUniqueItems;
	}

	public void setFlagUniqueItems(boolean flagUniqueItems) {
		this.flagUniqueItems = flagUniqueItems;
	}
}
