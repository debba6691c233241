// Stand-in for the ABSSolute platform's link between a route transaction type and a reason code (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;

public class RouteTransTypeReasonCode extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private ReasonCode reasonCode;
    private RouteTransactionType routeTransactionType;

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public RouteTransactionType getRouteTransactionType() {
        return routeTransactionType;
    }

    public void setRouteTransactionType(RouteTransactionType routeTransactionType) {
        this.routeTransactionType = routeTransactionType;
    }
}
