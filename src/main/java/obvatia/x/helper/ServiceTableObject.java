/*
 * Wraps one DTOServiceRouteTransaction, fixed when the row is built, together with a single
 * description text that is set later. getRt returns the same object that was passed in, and the
 * description is null until it is set.
 */
package obvatia.x.helper;

import obvatia.dto.billing.DTOServiceRouteTransaction;

import java.io.Serializable;

/**
 * A row of the route's service tab: a service transaction.
 */
public class ServiceTableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final DTOServiceRouteTransaction rt;

	private String routeTransactionDesc;

	public ServiceTableObject(DTOServiceRouteTransaction rt) {
		this.rt = rt;
	}

	public DTOServiceRouteTransaction getRt() {
		return rt;
	}

	public String getRouteTransactionDesc() {
		return routeTransactionDesc;
	}

	public void setRouteTransactionDesc(String routeTransactionDesc) {
		this.routeTransactionDesc = routeTransactionDesc;
	}
}
