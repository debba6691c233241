// Stand-in for the ABSSolute application server's delivery manager: start-my-day data from the in-memory store.
package obvatia.server;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlAD;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractWebClientProxyAppServer;

public class DeliveryMgr extends Mgr {
    public DeliveryMgr(AbstractWebClientProxyAppServer proxy) {
        super(proxy);
    }

    /** The route control's start-my-day data (stored under the route control's ID), or null when the driver has none. */
    public RouteControlAD getStartMyDayInfo(long routeControlID) throws ServerArchipelException {
        if (store().find(RouteControl.class, routeControlID) == null) {
            throw new ServerArchipelException("Route control " + routeControlID + " not found");
        }
        return store().find(RouteControlAD.class, routeControlID);
    }
}
