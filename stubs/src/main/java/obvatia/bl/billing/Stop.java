// Stand-in for the ABSSolute platform's route stop entity (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.dto.delivery.DTORoute;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/** One customer visit of a route control. */
public class Stop extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private RouteControl routeControl;
    private Customer customer;
    private DeliveryPoint deliveryPoint;
    private ReasonCode reasonCode;
    private int paymentMethod;
    private int stopType;
    private int chargeDeliveryFee;
    private double checkCollected;
    private double paidInAdvance;
    private List<InvoiceHeader> invoiceHeaders = new ArrayList<>();
    private List<StopGPSData> stopGPSDataList = new ArrayList<>();
    private DTORoute manualRouteSelectedInRouteCheckInForUndeliveredStop;
    private String routeStopCode;
    private int status;
    private Timestamp arrivalTime;
    private int noOfTransactionsForApproval;
    private int noOfOrderTransactions;
    private int countPendingInvoiceLineTransactions;
    private double prebilledAmountCOD;
    private double prebilledAmountCharge;
    private double totalPlusAdjustments;
    private double totalMinusAdjustments;
    private double totalAmountCOD;
    private double totalAmountCharge;
    private double totalAmountUndeliveredCOD;
    private double totalAmountUndeliveredCharge;
    private double cashCollected;
    private double lossAndRuinAmnt;

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public DeliveryPoint getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public List<InvoiceHeader> getInvoiceHeaders() {
        return invoiceHeaders;
    }

    public void setInvoiceHeaders(List<InvoiceHeader> invoiceHeaders) {
        this.invoiceHeaders = invoiceHeaders;
    }

    public List<StopGPSData> getStopGPSDataList() {
        return stopGPSDataList;
    }

    public DTORoute getManualRouteSelectedInRouteCheckInForUndeliveredStop() {
        return manualRouteSelectedInRouteCheckInForUndeliveredStop;
    }

    public String getRouteStopCode() {
        return routeStopCode;
    }

    public void setRouteStopCode(String routeStopCode) {
        this.routeStopCode = routeStopCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Timestamp getArrivalTime() {
        return arrivalTime;
    }

    public int getNoOfTransactionsForApproval() {
        return noOfTransactionsForApproval;
    }

    public void setNoOfTransactionsForApproval(int noOfTransactionsForApproval) {
        this.noOfTransactionsForApproval = noOfTransactionsForApproval;
    }

    public int getNoOfOrderTransactions() {
        return noOfOrderTransactions;
    }

    public void setNoOfOrderTransactions(int noOfOrderTransactions) {
        this.noOfOrderTransactions = noOfOrderTransactions;
    }

    public int getCountPendingInvoiceLineTransactions() {
        return countPendingInvoiceLineTransactions;
    }

    public void setCountPendingInvoiceLineTransactions(int countPendingInvoiceLineTransactions) {
        this.countPendingInvoiceLineTransactions = countPendingInvoiceLineTransactions;
    }

    public double getPrebilledAmountCOD() {
        return prebilledAmountCOD;
    }

    public void setPrebilledAmountCOD(double prebilledAmountCOD) {
        this.prebilledAmountCOD = prebilledAmountCOD;
    }

    public double getPrebilledAmountCharge() {
        return prebilledAmountCharge;
    }

    public void setPrebilledAmountCharge(double prebilledAmountCharge) {
        this.prebilledAmountCharge = prebilledAmountCharge;
    }

    public double getTotalPlusAdjustments() {
        return totalPlusAdjustments;
    }

    public void setTotalPlusAdjustments(double totalPlusAdjustments) {
        this.totalPlusAdjustments = totalPlusAdjustments;
    }

    public double getTotalMinusAdjustments() {
        return totalMinusAdjustments;
    }

    public void setTotalMinusAdjustments(double totalMinusAdjustments) {
        this.totalMinusAdjustments = totalMinusAdjustments;
    }

    public double getTotalAmountCOD() {
        return totalAmountCOD;
    }

    public void setTotalAmountCOD(double totalAmountCOD) {
        this.totalAmountCOD = totalAmountCOD;
    }

    public double getTotalAmountCharge() {
        return totalAmountCharge;
    }

    public void setTotalAmountCharge(double totalAmountCharge) {
        this.totalAmountCharge = totalAmountCharge;
    }

    public double getTotalAmountUndeliveredCOD() {
        return totalAmountUndeliveredCOD;
    }

    public void setTotalAmountUndeliveredCOD(double totalAmountUndeliveredCOD) {
        this.totalAmountUndeliveredCOD = totalAmountUndeliveredCOD;
    }

    public double getTotalAmountUndeliveredCharge() {
        return totalAmountUndeliveredCharge;
    }

    public void setTotalAmountUndeliveredCharge(double totalAmountUndeliveredCharge) {
        this.totalAmountUndeliveredCharge = totalAmountUndeliveredCharge;
    }

    public double getCashCollected() {
        return cashCollected;
    }

    public void setCashCollected(double cashCollected) {
        this.cashCollected = cashCollected;
    }

    public double getLossAndRuinAmnt() {
        return lossAndRuinAmnt;
    }

    public void setLossAndRuinAmnt(double lossAndRuinAmnt) {
        this.lossAndRuinAmnt = lossAndRuinAmnt;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getStopType() {
        return stopType;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public int getChargeDeliveryFee() {
        return chargeDeliveryFee;
    }

    public void setChargeDeliveryFee(int chargeDeliveryFee) {
        this.chargeDeliveryFee = chargeDeliveryFee;
    }

    public double getCheckCollected() {
        return checkCollected;
    }

    public double getPaidInAdvance() {
        return paidInAdvance;
    }

    public void setPaidInAdvance(double paidInAdvance) {
        this.paidInAdvance = paidInAdvance;
    }
}
