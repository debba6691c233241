// Stand-in for the ABSSolute platform's soil count line of the route check-in (maker's library not available).
package obvatia.dto.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Product;

public class DTOSoilCount extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private RouteControl routeControl;
    private Customer customer;
    private Product product;
    private long soilCount;
    private double averageCount;
    private boolean reasonable;
    // own wearers' garments, customer-owned goods (COG), usage-billed product: matched by the screen's option conditions
    private boolean ownWearer;
    private boolean cog;
    private boolean usage;

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public long getSoilCount() {
        return soilCount;
    }

    public void setSoilCount(long soilCount) {
        this.soilCount = soilCount;
    }

    public double getAverageCount() {
        return averageCount;
    }

    public void setAverageCount(double averageCount) {
        this.averageCount = averageCount;
    }

    public boolean isReasonable() {
        return reasonable;
    }

    public void setReasonable(boolean reasonable) {
        this.reasonable = reasonable;
    }
}
