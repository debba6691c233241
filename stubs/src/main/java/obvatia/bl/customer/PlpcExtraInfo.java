// Stand-in for the ABSSolute platform's customer product line's extra info (maker's library not available).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class PlpcExtraInfo extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int controlMaxInventory;

    public int getControlMaxInventory() {
        return controlMaxInventory;
    }
}
