// Stand-in for the ABSSolute platform's business unit transfer object (login list) (maker's library not available).
package obvatia.dto.plant;

import obvatia.bl.PersistentObject;

public class DTOBusinessUnit extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private long plantId;

    public DTOBusinessUnit() {
    }

    public DTOBusinessUnit(long id, String code, String description, long plantId) {
        super(id);
        this.code = code;
        this.description = description;
        this.plantId = plantId;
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

    public long getPlantId() {
        return plantId;
    }
}
