// Stand-in for the ABSSolute platform's customer's extra info (maker's library not available).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerExtraInfo extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int wearerInventoryControl;

    public int getWearerInventoryControl() {
        return wearerInventoryControl;
    }
}
