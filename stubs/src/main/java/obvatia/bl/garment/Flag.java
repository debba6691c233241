// Stand-in for the ABSSolute platform's garment flag entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class Flag extends PersistentObject {
    private static final long serialVersionUID = 1L;
}
