// Stand-in for the ABSSolute platform's workstation entity (maker's library not available).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;

/** timezone: a zone id or short id (e.g. "EST", "Europe/Paris"). */
public class Workstation extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private BusinessUnit businessUnit;
    private Plant plant;
    private String timezone;
    private String reportServerCluster;

    public Workstation() {
    }

    public Workstation(long id) {
        super(id);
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

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getReportServerCluster() {
        return reportServerCluster;
    }
}
