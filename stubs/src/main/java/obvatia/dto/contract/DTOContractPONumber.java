// Stand-in for the ABSSolute platform's contract purchase order number (maker's library not available).
package obvatia.dto.contract;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

public class DTOContractPONumber extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String poNumber;
    private String description;
    private long customerID;
    private long invoiceHeaderID;
    private long invoiceNumber;
    private double amount;

    private List<DTOContractPONumber> availablePONumbersList = new ArrayList<>();

    public List<DTOContractPONumber> getAvailablePONumbersList() {
        return availablePONumbersList;
    }

    public void setAvailablePONumbersList(List<DTOContractPONumber> availablePONumbersList) {
        this.availablePONumbersList = availablePONumbersList;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public long getInvoiceHeaderID() {
        return invoiceHeaderID;
    }

    public void setInvoiceHeaderID(long invoiceHeaderID) {
        this.invoiceHeaderID = invoiceHeaderID;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
