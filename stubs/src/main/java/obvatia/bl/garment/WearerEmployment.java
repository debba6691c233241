// Stand-in for the ABSSolute platform's wearer employment entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WearerEmployment extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Wearer wearer;
    private Locker locker;
    private WearerFunction wearerFunction;
    private DistributionPoint distributionPoint;

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    public Locker getLocker() {
        return locker;
    }

    public void setLocker(Locker locker) {
        this.locker = locker;
    }

    public WearerFunction getWearerFunction() {
        return wearerFunction;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }
}
