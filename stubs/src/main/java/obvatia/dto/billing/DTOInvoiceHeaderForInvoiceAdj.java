// Stand-in for the ABSSolute platform's invoice header of the invoice adjustments tab (maker's library not available).
package obvatia.dto.billing;

import obvatia.bl.PersistentObject;

import java.sql.Date;

public class DTOInvoiceHeaderForInvoiceAdj extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private double payThisAmount;
    private long invoiceNumber;
    private Date invoiceDate;
    private int invoiceType;
    private long stopID;
    private String routeStopCode;
    private long customerNumber;
    private String customerName;
    private String purchaseOrder;
    private double prebilledAmount;
    private int noOfAdjustments;

    public double getPayThisAmount() {
        return payThisAmount;
    }

    public void setPayThisAmount(double payThisAmount) {
        this.payThisAmount = payThisAmount;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public long getStopID() {
        return stopID;
    }

    public void setStopID(long stopID) {
        this.stopID = stopID;
    }

    public String getRouteStopCode() {
        return routeStopCode;
    }

    public void setRouteStopCode(String routeStopCode) {
        this.routeStopCode = routeStopCode;
    }

    public long getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(long customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    public double getPrebilledAmount() {
        return prebilledAmount;
    }

    public void setPrebilledAmount(double prebilledAmount) {
        this.prebilledAmount = prebilledAmount;
    }

    public int getNoOfAdjustments() {
        return noOfAdjustments;
    }

    public void setNoOfAdjustments(int noOfAdjustments) {
        this.noOfAdjustments = noOfAdjustments;
    }
}
