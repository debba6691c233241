// Stand-in for the ABSSolute platform's distribution (consumption) point entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class DistributionPoint extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String description;
    private Department department;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }
}
