// Stand-in for the ABSSolute platform's translated description (maker's library not available).
package obvatia.bl;

import java.io.Serializable;

public class DescriptionObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;

    public DescriptionObject() {
    }

    public DescriptionObject(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description == null ? "" : description;
    }
}
