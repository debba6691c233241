// Stand-in for the ABSSolute platform's contact resolution entity (maker's library not available).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class ContactResolution extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private boolean defaultResolution;
    private String description;

    public ContactResolution() {
    }

    public ContactResolution(long id) {
        super(id);
    }

    public boolean isDefaultResolution() {
        return defaultResolution;
    }

    public void setDefaultResolution(boolean defaultResolution) {
        this.defaultResolution = defaultResolution;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
