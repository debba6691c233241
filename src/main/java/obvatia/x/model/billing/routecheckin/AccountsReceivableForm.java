/*
 * View-scoped table model for the accounts receivable tab of route check-in. After injection it
 * runs initForm, which only sets the export file name and title. The heading comes from the route
 * check-in resource bundle, and the licence code is the route check-in dialog.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.dto.DTOAccountsReceivable;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class AccountsReceivableForm extends GenericTableForm<DTOAccountsReceivable> {

	@PostConstruct
	public void postConstruct() {
		initForm();
	}

	@Override
	public void initForm() {

		setExportFileName("RouteCheckAccountsReceivable");
		setExportFileTitle("AccountsReceivable");
	}

	@Override
	public String getTableFormTitle() {
		return UtilResources.translate("WebClientX_RouteCheckIn_Res",
				"routeCheckInDetails.tab.AccountsReceivable");
	}

	@Override
	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}
}
