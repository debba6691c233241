// Stand-in for the ABSSolute application server's link of a user group to a business unit it may log in to.
package obvatia.server;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.plant.BusinessUnit;

public class GroupBusinessUnit extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private UserGroup userGroup;
    private BusinessUnit businessUnit;

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }
}
