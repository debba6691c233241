/*
 * Holds one route control as a row of the check-in list, with two flags fixed when the row is
 * built and many texts and figures set afterwards. The three constructors all chain to the full
 * one, so any flag that is not passed is false. getID reads through to the route control on each
 * call. Every other value is what a caller last stored, and the row does not refresh it when the
 * control changes.
 */
package obvatia.x.helper;

import obvatia.bl.billing.RouteControl;

import java.io.Serializable;

/**
 * A row of the route check-in list: the route control and the figures the list shows of it.
 */
public class RouteCheckinTableObject implements Serializable {

	/**
	 * Fixed version id for Java serialization; change it when a field change makes rows serialized
	 * earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Used by getID, which calls it directly; a row built with a null control throws
	 * NullPointerException from getID.
	 */
	private final RouteControl rc;
	/**
	 * Both flags are final and have no setters, so a row keeps the state it was built with; to
	 * show a change, build a new row.
	 */
	private final boolean uploadedFromPDA;
	private final boolean settled;

	/**
	 * Amounts are primitive doubles and miles is a primitive int, so each reads zero until it is
	 * set.
	 */
	private double calculatedPrebillAmount;
	/**
	 * Status labels are texts handed in ready to show; the row keeps no status code to derive them
	 * from.
	 */
	private String labelPocketPCStatus;
	private String labelSettlementStatus;
	private String labelReturnStatus;
	private int miles;
	private double totalAdjustments;
	private double totalAmount;
	private double cashCollected;
	private double totalAmountUndelivered;
	private double cashDelays;
	private double paidInAdvance;
	private double totalExpenses;
	/**
	 * Depot, district and truck each come as a separate code and description, and one of the pair
	 * can be set without the other.
	 */
	private String routeDepotCode;
	private String routeDepotDesc;
	private String routeDistrictCode;
	private String routeDistrictDesc;
	private String routeTruckCode;
	private String routeTruckDesc;
	private String routeMgrName;
	private String districtPlantEmpNo;
	private String districtPlantEmpName;

	public RouteCheckinTableObject(RouteControl rc) {
		// Same as passing false for both flags.
		this(rc, false, false);
	}

	/**
	 * @param uploadedFromPDA the route has been uploaded from the PDA (pocket PC status 2)
	 */
	public RouteCheckinTableObject(RouteControl rc, boolean uploadedFromPDA) {
		// Passes false for settled.
		this(rc, uploadedFromPDA, false);
	}

	/**
	 * @param uploadedFromPDA the route has been uploaded from the PDA (pocket PC status 2)
	 * @param settled the route's settlement has started or is done
	 */
	public RouteCheckinTableObject(RouteControl rc, boolean uploadedFromPDA, boolean settled) {
		// The fields are assigned in this one constructor only, which is why the two flags can be
		// final.
		this.rc = rc;
		this.uploadedFromPDA = uploadedFromPDA;
		this.settled = settled;
	}

	public RouteControl getRc() {
		return rc;
	}

	/**
	 * @return the route control's id
	 */
	public long getID() {
		// The id is not stored in the row; for example, a control whose getID returns 42 makes
		// this row report 42 for as long as the control does.
		return rc.getID();
	}

	/**
	 * Returns the flag given at construction, which is false when a shorter constructor was used.
	 */
	public boolean hasUploadedFromPDA() {
		return uploadedFromPDA;
	}

	public boolean hasSettled() {
		return settled;
	}

	public double getCalculatedPrebillAmount() {
		return calculatedPrebillAmount;
	}

	public void setCalculatedPrebillAmount(double calculatedPrebillAmount) {
		this.calculatedPrebillAmount = calculatedPrebillAmount;
	}

	public String getLabelPocketPCStatus() {
		return labelPocketPCStatus;
	}

	public void setLabelPocketPCStatus(String labelPocketPCStatus) {
		this.labelPocketPCStatus = labelPocketPCStatus;
	}

	public String getLabelSettlementStatus() {
		return labelSettlementStatus;
	}

	public void setLabelSettlementStatus(String labelSettlementStatus) {
		this.labelSettlementStatus = labelSettlementStatus;
	}

	public String getLabelReturnStatus() {
		return labelReturnStatus;
	}

	public void setLabelReturnStatus(String labelReturnStatus) {
		this.labelReturnStatus = labelReturnStatus;
	}

	public int getMiles() {
		return miles;
	}

	public void setMiles(int miles) {
		this.miles = miles;
	}

	public double getTotalAdjustments() {
		return totalAdjustments;
	}

	public void setTotalAdjustments(double totalAdjustments) {
		this.totalAdjustments = totalAdjustments;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getCashCollected() {
		return cashCollected;
	}

	public void setCashCollected(double cashCollected) {
		this.cashCollected = cashCollected;
	}

	public double getTotalAmountUndelivered() {
		return totalAmountUndelivered;
	}

	public void setTotalAmountUndelivered(double totalAmountUndelivered) {
		this.totalAmountUndelivered = totalAmountUndelivered;
	}

	public double getCashDelays() {
		return cashDelays;
	}

	public void setCashDelays(double cashDelays) {
		this.cashDelays = cashDelays;
	}

	public double getPaidInAdvance() {
		return paidInAdvance;
	}

	public void setPaidInAdvance(double paidInAdvance) {
		this.paidInAdvance = paidInAdvance;
	}

	public double getTotalExpenses() {
		return totalExpenses;
	}

	public void setTotalExpenses(double totalExpenses) {
		this.totalExpenses = totalExpenses;
	}

	public String getRouteDepotCode() {
		return routeDepotCode;
	}

	public void setRouteDepotCode(String routeDepotCode) {
		this.routeDepotCode = routeDepotCode;
	}

	public String getRouteDepotDesc() {
		return routeDepotDesc;
	}

	public void setRouteDepotDesc(String routeDepotDesc) {
		this.routeDepotDesc = routeDepotDesc;
	}

	public String getRouteDistrictCode() {
		return routeDistrictCode;
	}

	public void setRouteDistrictCode(String routeDistrictCode) {
		this.routeDistrictCode = routeDistrictCode;
	}

	public String getRouteDistrictDesc() {
		return routeDistrictDesc;
	}

	public void setRouteDistrictDesc(String routeDistrictDesc) {
		this.routeDistrictDesc = routeDistrictDesc;
	}

	public String getRouteTruckCode() {
		return routeTruckCode;
	}

	public void setRouteTruckCode(String routeTruckCode) {
		this.routeTruckCode = routeTruckCode;
	}

	public String getRouteTruckDesc() {
		return routeTruckDesc;
	}

	public void setRouteTruckDesc(String routeTruckDesc) {
		this.routeTruckDesc = routeTruckDesc;
	}

	public String getRouteMgrName() {
		return routeMgrName;
	}

	public void setRouteMgrName(String routeMgrName) {
		this.routeMgrName = routeMgrName;
	}

	public String getDistrictPlantEmpNo() {
		return districtPlantEmpNo;
	}

	public void setDistrictPlantEmpNo(String districtPlantEmpNo) {
		this.districtPlantEmpNo = districtPlantEmpNo;
	}

	public String getDistrictPlantEmpName() {
		return districtPlantEmpName;
	}

	public void setDistrictPlantEmpName(String districtPlantEmpName) {
		this.districtPlantEmpName = districtPlantEmpName;
	}
}
