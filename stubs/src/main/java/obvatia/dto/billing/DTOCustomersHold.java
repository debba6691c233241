// Stand-in for the ABSSolute platform's customer hold line of the route check-in (maker's library not available).
package obvatia.dto.billing;

import obvatia.bl.PersistentObject;

import java.time.LocalDate;

public class DTOCustomersHold extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long dummyID;
    private long customerID;
    private long customerNumber;
    private String customerName;
    private LocalDate startDate;
    private LocalDate endDate;
    private LocalDate origStartDate;
    private LocalDate origEndDate;

    public long getDummyID() {
        return dummyID;
    }

    public void setDummyID(long dummyID) {
        this.dummyID = dummyID;
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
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

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public LocalDate getOrigStartDate() {
        return origStartDate;
    }

    public void setOrigStartDate(LocalDate origStartDate) {
        this.origStartDate = origStartDate;
    }

    public LocalDate getOrigEndDate() {
        return origEndDate;
    }

    public void setOrigEndDate(LocalDate origEndDate) {
        this.origEndDate = origEndDate;
    }
}
