// Stand-in for the ABSSolute platform's review status of the route check-in screens (maker's library not available).
package obvatia.dto.delivery;

import java.io.Serializable;

public class DTORouteCheckInReviewStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The review flag of the route control's extra info that a screen marks. */
    public enum ReviewCategory {
        WEARERMAINTENANCEREVIEW,
        CONTACTSREVIEW,
        ARDEBTREVIEW,
        CUSTOMERHOLDREVIEW,
        INVOICEADJUSTMENTREVIEW
    }
}
