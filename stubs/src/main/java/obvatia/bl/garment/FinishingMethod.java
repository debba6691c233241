// Stand-in for the ABSSolute platform's finishing method entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class FinishingMethod extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DescriptionObject getDescription(Language language) {
        return new DescriptionObject(description);
    }
}
