// Stand-in for the ABSSolute platform's contact category entity (maker's library not available).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class ContactCategory extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private boolean customerCommunication;
    private String description;
    private int creditHoldType;

    public ContactCategory() {
    }

    public ContactCategory(long id) {
        super(id);
    }

    public boolean isCustomerCommunication() {
        return customerCommunication;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCreditHoldType() {
        return creditHoldType;
    }
}
