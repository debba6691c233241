// Stand-in for the ABSSolute platform's district plant entity (maker's library not available).
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Employee;

/** District of a route, with its manager. */
public class DistrictPlant extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private Employee employee;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Employee getEmployee() {
        return employee;
    }
}
