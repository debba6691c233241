package obvatia.x.helper;

import obvatia.bl.billing.RouteTransaction;

import java.io.Serializable;

/**
 * A row of the route's contract adjustments: a contract adjustment transaction.
 */
public class ContractAdjustmentsTableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once in the constructor. Serializing the row also serializes this transaction.
	 */
	private final RouteTransaction rt;

	public ContractAdjustmentsTableObject(RouteTransaction rt) {
		this.rt = rt;
	}

	public RouteTransaction getRt() {
		return rt;
	}
}
