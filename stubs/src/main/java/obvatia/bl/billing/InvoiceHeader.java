// Stand-in for the ABSSolute platform's invoice header entity (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

import java.sql.Date;

public class InvoiceHeader extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private long invoiceNumber;
    private Date invoiceDate;
    private int invoiceType;
    private String dummyPurchaseOrder;
    private double payThisAmount;
    private Stop stop;
    private byte[] signature;
    private String signedBy;
    private boolean noSignatureFromRA;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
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

    public String getDummyPurchaseOrder() {
        return dummyPurchaseOrder;
    }

    public void setDummyPurchaseOrder(String dummyPurchaseOrder) {
        this.dummyPurchaseOrder = dummyPurchaseOrder;
    }

    public double getPayThisAmount() {
        return payThisAmount;
    }

    public void setPayThisAmount(double payThisAmount) {
        this.payThisAmount = payThisAmount;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public String getSignedBy() {
        return signedBy;
    }

    public void setSignedBy(String signedBy) {
        this.signedBy = signedBy;
    }

    public boolean isNoSignatureFromRA() {
        return noSignatureFromRA;
    }

    public void setNoSignatureFromRA(boolean noSignatureFromRA) {
        this.noSignatureFromRA = noSignatureFromRA;
    }
}
