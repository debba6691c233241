// Stand-in for the ABSSolute platform's route control entity (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.Plant;

import java.sql.Date;

/** One route driven on one day. */
public class RouteControl extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Route route;
    private Plant plant;
    private RouteControlExtraInfo routeControlExtraInfo;
    private Date drivingDate;
    private int settlementstatus;
    private int pocketPCStatus;
    private int returnStatus;
    private int soilcountstatus;
    private double startMileage;
    private double endMileage;
    private double totalCodPreBilled;
    private double totalChargePreBilled;
    private double totalCodPlusAdj;
    private double totalCodMinusAdj;
    private double totalChargePlusAdj;
    private double totalChargeMinusAdj;
    private double totalCodPayThisAmnt;
    private double totalChargePayThisAmnt;
    private double totalCashCollected;
    private double totalChargeCollections;
    private double totalCodUndelivered;
    private double totalChargeUndelivered;
    private double lossAndRuinAmnt;
    private double paidInAdvanceUsed;
    private double voucherAmount;
    private double expenseparking;
    private double expensetolls;
    private double expensefuel;
    private double expenserepair;
    private double expensefood;
    private double expenselodging;
    private int noOfTotalTransactions;
    private int noOfTransactionsForApproval;
    private int noOfRejectedTransactions;
    private int noOfInvoiceLineAdjTransactions;
    private int noOfOrderTransactions;
    private int noOfUndeliveredStops;
    private int noOfCustsContactCategoryPreCreditHold;
    private int noOfCustsContactCategoryCreditHold;
    private Long totalMaxInventory;

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public RouteControlExtraInfo getRouteControlExtraInfo() {
        return routeControlExtraInfo;
    }

    public void setRouteControlExtraInfo(RouteControlExtraInfo routeControlExtraInfo) {
        this.routeControlExtraInfo = routeControlExtraInfo;
    }

    public Date getDrivingDate() {
        return drivingDate;
    }

    public void setDrivingDate(Date drivingDate) {
        this.drivingDate = drivingDate;
    }

    public int getSettlementstatus() {
        return settlementstatus;
    }

    public void setSettlementstatus(int settlementstatus) {
        this.settlementstatus = settlementstatus;
    }

    public int getPocketPCStatus() {
        return pocketPCStatus;
    }

    public void setPocketPCStatus(int pocketPCStatus) {
        this.pocketPCStatus = pocketPCStatus;
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }

    public int getSoilcountstatus() {
        return soilcountstatus;
    }

    public double getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(double startMileage) {
        this.startMileage = startMileage;
    }

    public double getEndMileage() {
        return endMileage;
    }

    public double getTotalCodPreBilled() {
        return totalCodPreBilled;
    }

    public void setTotalCodPreBilled(double totalCodPreBilled) {
        this.totalCodPreBilled = totalCodPreBilled;
    }

    public double getTotalChargePreBilled() {
        return totalChargePreBilled;
    }

    public void setTotalChargePreBilled(double totalChargePreBilled) {
        this.totalChargePreBilled = totalChargePreBilled;
    }

    public double getTotalCodPlusAdj() {
        return totalCodPlusAdj;
    }

    public void setTotalCodPlusAdj(double totalCodPlusAdj) {
        this.totalCodPlusAdj = totalCodPlusAdj;
    }

    public double getTotalCodMinusAdj() {
        return totalCodMinusAdj;
    }

    public void setTotalCodMinusAdj(double totalCodMinusAdj) {
        this.totalCodMinusAdj = totalCodMinusAdj;
    }

    public double getTotalChargePlusAdj() {
        return totalChargePlusAdj;
    }

    public void setTotalChargePlusAdj(double totalChargePlusAdj) {
        this.totalChargePlusAdj = totalChargePlusAdj;
    }

    public double getTotalChargeMinusAdj() {
        return totalChargeMinusAdj;
    }

    public void setTotalChargeMinusAdj(double totalChargeMinusAdj) {
        this.totalChargeMinusAdj = totalChargeMinusAdj;
    }

    public double getTotalCodPayThisAmnt() {
        return totalCodPayThisAmnt;
    }

    public void setTotalCodPayThisAmnt(double totalCodPayThisAmnt) {
        this.totalCodPayThisAmnt = totalCodPayThisAmnt;
    }

    public double getTotalChargePayThisAmnt() {
        return totalChargePayThisAmnt;
    }

    public void setTotalChargePayThisAmnt(double totalChargePayThisAmnt) {
        this.totalChargePayThisAmnt = totalChargePayThisAmnt;
    }

    public double getTotalCashCollected() {
        return totalCashCollected;
    }

    public void setTotalCashCollected(double totalCashCollected) {
        this.totalCashCollected = totalCashCollected;
    }

    public double getTotalChargeCollections() {
        return totalChargeCollections;
    }

    public void setTotalChargeCollections(double totalChargeCollections) {
        this.totalChargeCollections = totalChargeCollections;
    }

    public double getTotalCodUndelivered() {
        return totalCodUndelivered;
    }

    public void setTotalCodUndelivered(double totalCodUndelivered) {
        this.totalCodUndelivered = totalCodUndelivered;
    }

    public double getTotalChargeUndelivered() {
        return totalChargeUndelivered;
    }

    public void setTotalChargeUndelivered(double totalChargeUndelivered) {
        this.totalChargeUndelivered = totalChargeUndelivered;
    }

    public double getLossAndRuinAmnt() {
        return lossAndRuinAmnt;
    }

    public void setLossAndRuinAmnt(double lossAndRuinAmnt) {
        this.lossAndRuinAmnt = lossAndRuinAmnt;
    }

    public double getPaidInAdvanceUsed() {
        return paidInAdvanceUsed;
    }

    public void setPaidInAdvanceUsed(double paidInAdvanceUsed) {
        this.paidInAdvanceUsed = paidInAdvanceUsed;
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public double getExpenseparking() {
        return expenseparking;
    }

    public double getExpensetolls() {
        return expensetolls;
    }

    public double getExpensefuel() {
        return expensefuel;
    }

    public double getExpenserepair() {
        return expenserepair;
    }

    public double getExpensefood() {
        return expensefood;
    }

    public double getExpenselodging() {
        return expenselodging;
    }

    public int getNoOfTotalTransactions() {
        return noOfTotalTransactions;
    }

    public void setNoOfTotalTransactions(int noOfTotalTransactions) {
        this.noOfTotalTransactions = noOfTotalTransactions;
    }

    public int getNoOfTransactionsForApproval() {
        return noOfTransactionsForApproval;
    }

    public void setNoOfTransactionsForApproval(int noOfTransactionsForApproval) {
        this.noOfTransactionsForApproval = noOfTransactionsForApproval;
    }

    public int getNoOfRejectedTransactions() {
        return noOfRejectedTransactions;
    }

    public void setNoOfRejectedTransactions(int noOfRejectedTransactions) {
        this.noOfRejectedTransactions = noOfRejectedTransactions;
    }

    public int getNoOfInvoiceLineAdjTransactions() {
        return noOfInvoiceLineAdjTransactions;
    }

    public void setNoOfInvoiceLineAdjTransactions(int noOfInvoiceLineAdjTransactions) {
        this.noOfInvoiceLineAdjTransactions = noOfInvoiceLineAdjTransactions;
    }

    public int getNoOfOrderTransactions() {
        return noOfOrderTransactions;
    }

    public void setNoOfOrderTransactions(int noOfOrderTransactions) {
        this.noOfOrderTransactions = noOfOrderTransactions;
    }

    public int getNoOfUndeliveredStops() {
        return noOfUndeliveredStops;
    }

    public void setNoOfUndeliveredStops(int noOfUndeliveredStops) {
        this.noOfUndeliveredStops = noOfUndeliveredStops;
    }

    public int getNoOfCustsContactCategoryPreCreditHold() {
        return noOfCustsContactCategoryPreCreditHold;
    }

    public void setNoOfCustsContactCategoryPreCreditHold(int noOfCustsContactCategoryPreCreditHold) {
        this.noOfCustsContactCategoryPreCreditHold = noOfCustsContactCategoryPreCreditHold;
    }

    public int getNoOfCustsContactCategoryCreditHold() {
        return noOfCustsContactCategoryCreditHold;
    }

    public void setNoOfCustsContactCategoryCreditHold(int noOfCustsContactCategoryCreditHold) {
        this.noOfCustsContactCategoryCreditHold = noOfCustsContactCategoryCreditHold;
    }

    public Long getTotalMaxInventory() {
        return totalMaxInventory;
    }
}
