// Stand-in for the ABSSolute platform's size definition entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class SizeDefinition extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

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

    public DescriptionObject getDescription(Language language) {
        return new DescriptionObject(description);
    }
}
