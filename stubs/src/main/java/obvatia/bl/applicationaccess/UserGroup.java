// Stand-in for the ABSSolute platform's user group entity (maker's library not available).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/** allowWebRouteCheckIn: 0 = no access, 1 = read only, 2 = full access. */
public class UserGroup extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String groupName;
    private int allowWebRouteCheckIn;
    private boolean allowContactMgrReview;
    private boolean allowContactMgrClose;

    public UserGroup() {
    }

    public UserGroup(long id) {
        super(id);
    }

    public String getGroupName() {
        return groupName;
    }

    public int getAllowWebRouteCheckIn() {
        return allowWebRouteCheckIn;
    }

    public boolean isAllowContactMgrReview() {
        return allowContactMgrReview;
    }

    public boolean isAllowContactMgrClose() {
        return allowContactMgrClose;
    }
}
