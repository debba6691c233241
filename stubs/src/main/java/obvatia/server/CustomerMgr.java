// Stand-in for the ABSSolute application server's customer manager: customer holds from the in-memory store.
package obvatia.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.dto.billing.DTOCustomersHold;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractWebClientProxyAppServer;

/** A customer hold (DTOCustomersHold, stored by ID) stops deliveries to the customer from its start to its end date. */
public class CustomerMgr extends Mgr {
    public CustomerMgr(AbstractWebClientProxyAppServer proxy) {
        super(proxy);
    }

    /** The holds not yet ended of the customers the route control visits. */
    public ArrayList<DTOCustomersHold> getCustomersHoldForCheckInScreen(long routeControlID) throws ServerArchipelException {
        if (store().find(RouteControl.class, routeControlID) == null) {
            throw new ServerArchipelException("Route control " + routeControlID + " not found");
        }
        Set<Long> customers = new LinkedHashSet<>();
        for (Stop s : store().all(Stop.class)) {
            if (s.getRouteControl() != null && s.getRouteControl().getID() == routeControlID && s.getCustomer() != null) {
                customers.add(s.getCustomer().getID());
            }
        }
        ArrayList<DTOCustomersHold> result = new ArrayList<>();
        for (DTOCustomersHold hold : store().all(DTOCustomersHold.class)) {
            if (customers.contains(hold.getCustomerID()) && (hold.getEndDate() == null || !hold.getEndDate().isBefore(LocalDate.now()))) {
                Customer customer = store().find(Customer.class, hold.getCustomerID());
                if (customer != null) {
                    hold.setCustomerNumber(customer.getNumber());
                    hold.setCustomerName(customer.getName());
                }
                hold.setDummyID(hold.getID());
                hold.setOrigStartDate(hold.getStartDate());
                hold.setOrigEndDate(hold.getEndDate());
                result.add(hold);
            }
        }
        result.sort(Comparator.comparingLong(DTOCustomersHold::getCustomerNumber)
                .thenComparing(h -> h.getStartDate() == null ? LocalDate.MIN : h.getStartDate()));
        return result;
    }

    /** Stores the changed holds' dates; the end may not precede the start nor overlap another hold of the customer. */
    public void saveCustomersHold(List<DTOCustomersHold> changed, List<DTOCustomersHold> all) throws ServerArchipelException {
        checkWrite();
        for (DTOCustomersHold hold : changed) {
            if (hold.getStartDate() == null || hold.getEndDate() == null || hold.getEndDate().isBefore(hold.getStartDate())) {
                throw new ServerArchipelException("Customer hold of customer " + hold.getCustomerNumber() + ": invalid period");
            }
            for (DTOCustomersHold other : store().all(DTOCustomersHold.class)) {
                if (other.getID() != hold.getID() && other.getCustomerID() == hold.getCustomerID()
                        && !other.getStartDate().isAfter(hold.getEndDate()) && !hold.getStartDate().isAfter(other.getEndDate())) {
                    throw new ServerArchipelException("Customer hold of customer " + hold.getCustomerNumber() + " overlaps another hold");
                }
            }
            DTOCustomersHold stored = hold.getID() > 0 ? store().find(DTOCustomersHold.class, hold.getID()) : null;
            if (stored == null) {
                stored = new DTOCustomersHold();
                stored.setCustomerID(hold.getCustomerID());
            }
            stored.setStartDate(hold.getStartDate());
            stored.setEndDate(hold.getEndDate());
            store().save(stored);
        }
    }
}
