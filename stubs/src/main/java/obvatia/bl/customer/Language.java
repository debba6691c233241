// Stand-in for the ABSSolute platform's language entity (maker's library not available).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.Locale;

public class Language extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private String useforsystemuser;

    public Language() {
    }

    public Language(long id, String code) {
        super(id);
        this.code = code;
    }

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

    public String getUseforsystemuser() {
        return useforsystemuser;
    }

    /** Derived from the code (e.g. EN -> en). */
    public Locale getLocale() {
        return code == null ? Locale.getDefault() : Locale.forLanguageTag(code.toLowerCase());
    }
}
