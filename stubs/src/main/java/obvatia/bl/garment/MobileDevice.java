// Stand-in for the ABSSolute platform's mobile device (route assistant) entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class MobileDevice extends PersistentObject {
    private static final long serialVersionUID = 1L;
}
