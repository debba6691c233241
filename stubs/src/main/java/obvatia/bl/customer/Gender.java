// Stand-in for the ABSSolute platform's gender entity (maker's library not available).
package obvatia.bl.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;

import java.util.HashMap;
import java.util.Map;

public class Gender extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private Map<Long, DescriptionObject> allDescriptions = new HashMap<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Map<Long, DescriptionObject> getAllDescriptions() {
        return allDescriptions;
    }

    public void setAllDescriptions(Map<Long, DescriptionObject> allDescriptions) {
        this.allDescriptions = allDescriptions;
    }

    /** The description in that language (by language ID) when known, else the default description. */
    public DescriptionObject getDescription(Language language) {
        if (language != null && allDescriptions != null && allDescriptions.containsKey(language.getID())) {
            return allDescriptions.get(language.getID());
        }
        return new DescriptionObject(description);
    }
}
