// Stand-in for the ABSSolute platform's route entity (maker's library not available).
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Employee;

public class Route extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long routeNumber;
    private String routeCode;
    private String description;
    private Employee routeManager;
    private DistrictPlant districtPlant;
    private Depot depot;
    private Truck truck;

    public long getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(long routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Employee getRouteManager() {
        return routeManager;
    }

    public void setRouteManager(Employee routeManager) {
        this.routeManager = routeManager;
    }

    public DistrictPlant getDistrictPlant() {
        return districtPlant;
    }

    public Depot getDepot() {
        return depot;
    }

    public void setDepot(Depot depot) {
        this.depot = depot;
    }

    public Truck getTruck() {
        return truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }
}
