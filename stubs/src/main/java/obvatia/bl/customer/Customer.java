// Stand-in for the ABSSolute platform's customer entity (maker's library not available).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Currency;

public class Customer extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long number;
    private String name;
    private Currency currency;
    private CustomerExtraInfo customerExtraInfo;

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Currency getCurrency() {
        return currency;
    }

    public CustomerExtraInfo getCustomerExtraInfo() {
        return customerExtraInfo;
    }
}
