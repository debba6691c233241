// Stand-in for the ABSSolute platform's route transaction type entity (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.util.List;

public class RouteTransactionType extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String description;
    private String factoryDescription;
    private boolean allowManualApproval_YN;
    private boolean approveManually_YN;
    private RouteTransactionCategory routeTransactionCategory;
    private List<RouteTransTypeReasonCode> routeTransTypeReasonCodes = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFactoryDescription() {
        return factoryDescription;
    }

    public boolean isAllowManualApproval_YN() {
        return allowManualApproval_YN;
    }

    public boolean isApproveManually_YN() {
        return approveManually_YN;
    }

    public void setApproveManually_YN(boolean approveManually_YN) {
        this.approveManually_YN = approveManually_YN;
    }

    public List<RouteTransTypeReasonCode> getRouteTransTypeReasonCodes() {
        return routeTransTypeReasonCodes;
    }

    public void setRouteTransTypeReasonCodes(List<RouteTransTypeReasonCode> routeTransTypeReasonCodes) {
        this.routeTransTypeReasonCodes = routeTransTypeReasonCodes;
    }

    public DescriptionObject getDescription(Language language) {
        return new DescriptionObject(description);
    }

    public RouteTransactionCategory getRouteTransactionCategory() {
        return routeTransactionCategory;
    }
}
