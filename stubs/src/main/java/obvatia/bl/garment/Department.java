// Stand-in for the ABSSolute platform's department entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class Department extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
