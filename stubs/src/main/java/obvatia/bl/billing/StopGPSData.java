// Stand-in for the ABSSolute platform's stop's GPS data entity (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.math.BigDecimal;

public class StopGPSData extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private BigDecimal calculatedDistance;

    public BigDecimal getCalculatedDistance() {
        return calculatedDistance;
    }
}
