// Stand-in for the ABSSolute platform's web order (work order) line of the route check-in (maker's library not available).
package obvatia.dto.webx;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Product;
import obvatia.bl.garment.ReasonCode;

public class WorkOrderLineRouteCheckInDTO extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long workOrderNumber;
    private int stateApproveReject;
    private ReasonCode reasonCode;
    private RouteControl routeControl;
    private Customer customer;
    private Product product;
    private long quantity;
    private boolean replacement;

    public boolean isReplacement() {
        return replacement;
    }

    public long getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(long workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }

    public int getStateApproveReject() {
        return stateApproveReject;
    }

    public void setStateApproveReject(int stateApproveReject) {
        this.stateApproveReject = stateApproveReject;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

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

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }
}
