// Stand-in for the ABSSolute platform's wearer's locker entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class Locker extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String bank;
    private String locker;
    private String newBank;
    private String newLocker;

    public String getBank() {
        return bank;
    }

    public String getLocker() {
        return locker;
    }

    public void setLocker(String locker) {
        this.locker = locker;
    }

    public String getNewBank() {
        return newBank;
    }

    public String getNewLocker() {
        return newLocker;
    }
}
