/*
 * Adds two resource name constants to those inherited from IResourceFileBasic.
 */
package obvatia.x.util;

public interface IResourceFile extends IResourceFileBasic {

	static final String ROUTE_CHECK_IN = "WebClientX_RouteCheckIn_Res";

	static final String MAINTAIN_INVOICES = "MaintainInvoices_Res";

}
