// Stand-in for the ABSSolute platform's id/code/description transfer object (maker's library not available).
package obvatia.dto;

import obvatia.bl.PersistentObject;

public class DTOCode extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;

    public DTOCode() {
    }

    public DTOCode(long id, String code, String description) {
        super(id);
        this.code = code;
        this.description = description;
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
}
