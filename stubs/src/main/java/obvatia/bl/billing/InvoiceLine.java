// Stand-in for the ABSSolute platform's invoice line entity (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class InvoiceLine extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private InvoiceLineType invoiceLineType;
    private String invoicelineSubTypeDescription;
    private int lineNumber;
    private double billedQty;
    private double price;
    private double amount;
    private boolean extend;
    private String salesWearerName;
    private InvoiceHeader invoiceHeader;

    public InvoiceLineType getInvoiceLineType() {
        return invoiceLineType;
    }

    public String getInvoicelineSubTypeDescription() {
        return invoicelineSubTypeDescription;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public double getBilledQty() {
        return billedQty;
    }

    public double getPrice() {
        return price;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean isExtend() {
        return extend;
    }

    public String getSalesWearerName() {
        return salesWearerName;
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }
}
