// Stand-in for the ABSSolute platform's invoice line of the invoice adjustments tab (maker's library not available).
package obvatia.dto.billing;

import java.io.Serializable;

public class DTOInvoiceLineForInvoiceAdj implements Serializable {
    private static final long serialVersionUID = 1L;

    private long mobileDeviceId;
    private long routeTransactionId;

    public long getMobileDeviceId() {
        return mobileDeviceId;
    }

    public long getRouteTransactionId() {
        return routeTransactionId;
    }
}
