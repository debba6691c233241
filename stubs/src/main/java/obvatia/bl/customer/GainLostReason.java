// Stand-in for the ABSSolute platform's gain/lost reason entity (maker's library not available).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class GainLostReason extends PersistentObject {
    private static final long serialVersionUID = 1L;
}
