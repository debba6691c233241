/*
 * View-scoped form bean for the route check-in dialog that adds two start-of-day flags to its base
 * form, typed to RouteControlAD; the page reads and writes them only through the getters and
 * setters below.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.RouteControlAD;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class StartMyDayForm extends GenericForm<RouteControlAD> {

	// The form properties
	private boolean startMyDayNotComplete;
	private boolean startMyDaySameUser;
	
	/**
	 * Returns the same dialog code as the other route check-in forms here, so all of them are
	 * licensed through one dialog.
	 */
	@Override
	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}
		
	public boolean isStartMyDayNotComplete() {
		return startMyDayNotComplete;
	}

	public void setStartMyDayNotComplete(boolean startMyDayNotComplete) {
		this.startMyDayNotComplete = startMyDayNotComplete;
	}
	
	public boolean isStartMyDaySameUser() {
		return startMyDaySameUser;
	}

	public void setStartMyDaySameUser(boolean startMyDaySameUser) {
		this.startMyDaySameUser = startMyDaySameUser;
	}
	
}
