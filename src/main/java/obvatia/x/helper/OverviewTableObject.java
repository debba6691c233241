package obvatia.x.helper;

import obvatia.bl.billing.Stop;

import java.io.Serializable;

/**
 * A row of the route's overview tab: a stop.
 */
public class OverviewTableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once in the constructor. The row has no display texts of its own.
	 */
	private final Stop st;

	public OverviewTableObject(Stop st) {
		this.st = st;
	}

	public Stop getSt() {
		return st;
	}
}
