// Stand-in for the ABSSolute platform's delivery scheme entity (maker's library not available).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class DeliveryScheme extends PersistentObject {
    private static final long serialVersionUID = 1L;
}
