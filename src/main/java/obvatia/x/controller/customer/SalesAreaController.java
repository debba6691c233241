/*
 * Lists every sales area and opens the chosen one on its details page.
 */
package obvatia.x.controller.customer;

import obvatia.bl.customer.SalesArea;
import obvatia.x.controller.AbstractController;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.customer.SalesAreaForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

@Named
@ViewScoped
public class SalesAreaController extends AbstractController<SalesArea, SalesAreaForm> {

	@Inject
	private SalesAreaForm form;

	@PostConstruct
	public void postConstruct() {
		init();
		form.initForm();
		try {
			// Null criteria load all sales areas. On failure the table keeps what it had.
			form.loadTableRecords(Utils.getProxy().getCustomerMgr().genericGetAll(null, SalesArea.class));
		} catch (Exception ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	@Override
	public String modifyAction(Object selectedObject) {
		// The base class's hook first stores the row as the form's current object;
		// SalesAreaDetailsController reads it on the page this redirect opens.
		return WebXPage.SALES_AREA_DETAILS.getNameRedirect();
	}

	@Override
	public SalesAreaForm getForm() {
		return form;
	}

	@Override
	public void setForm(SalesAreaForm form) {
		this.form = form;
	}
}
