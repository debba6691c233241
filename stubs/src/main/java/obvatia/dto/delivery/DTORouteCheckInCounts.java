// Stand-in for the ABSSolute platform's counts shown on the route check-in tabs (maker's library not available).
package obvatia.dto.delivery;

import obvatia.bl.applicationaccess.Contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DTORouteCheckInCounts implements Serializable {
    private static final long serialVersionUID = 1L;

    private int noOfStops;
    private int noOfInvoiceAdjustments;
    private int noOfOrders;
    private int noOfContractAdjustments;
    private int noOfSoilCounts;
    private int noOfContacts;
    private int noOfWebOrders;
    private int noOfAccountsReceivables;
    private int noOfServices;
    private int noOfCustomersOnHold;
    private List<Contact> contacts = new ArrayList<>();

    public int getNoOfStops() {
        return noOfStops;
    }

    public void setNoOfStops(int noOfStops) {
        this.noOfStops = noOfStops;
    }

    public int getNoOfInvoiceAdjustments() {
        return noOfInvoiceAdjustments;
    }

    public void setNoOfInvoiceAdjustments(int noOfInvoiceAdjustments) {
        this.noOfInvoiceAdjustments = noOfInvoiceAdjustments;
    }

    public int getNoOfOrders() {
        return noOfOrders;
    }

    public void setNoOfOrders(int noOfOrders) {
        this.noOfOrders = noOfOrders;
    }

    public int getNoOfContractAdjustments() {
        return noOfContractAdjustments;
    }

    public void setNoOfContractAdjustments(int noOfContractAdjustments) {
        this.noOfContractAdjustments = noOfContractAdjustments;
    }

    public int getNoOfSoilCounts() {
        return noOfSoilCounts;
    }

    public void setNoOfSoilCounts(int noOfSoilCounts) {
        this.noOfSoilCounts = noOfSoilCounts;
    }

    public int getNoOfContacts() {
        return noOfContacts;
    }

    public void setNoOfContacts(int noOfContacts) {
        this.noOfContacts = noOfContacts;
    }

    public int getNoOfWebOrders() {
        return noOfWebOrders;
    }

    public void setNoOfWebOrders(int noOfWebOrders) {
        this.noOfWebOrders = noOfWebOrders;
    }

    public int getNoOfAccountsReceivables() {
        return noOfAccountsReceivables;
    }

    public void setNoOfAccountsReceivables(int noOfAccountsReceivables) {
        this.noOfAccountsReceivables = noOfAccountsReceivables;
    }

    public int getNoOfServices() {
        return noOfServices;
    }

    public void setNoOfServices(int noOfServices) {
        this.noOfServices = noOfServices;
    }

    public int getNoOfCustomersOnHold() {
        return noOfCustomersOnHold;
    }

    public void setNoOfCustomersOnHold(int noOfCustomersOnHold) {
        this.noOfCustomersOnHold = noOfCustomersOnHold;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }
}
