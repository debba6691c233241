// Stand-in for the ABSSolute platform's route transaction category entity (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/** The tabs of the route check-in. */
public class RouteTransactionCategory extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private boolean showTab_YN;
    private String description;

    public boolean isShowTab_YN() {
        return showTab_YN;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
