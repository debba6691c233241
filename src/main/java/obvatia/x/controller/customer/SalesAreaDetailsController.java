/*
 * Shows the sales area that the list screen left as its form's current object in the conversation,
 * and leads back to the list.
 */
package obvatia.x.controller.customer;

import obvatia.bl.customer.SalesArea;
import obvatia.x.controller.AbstractController;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.customer.SalesAreaDetailsForm;
import obvatia.x.model.customer.SalesAreaForm;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

@Named
@ViewScoped
public class SalesAreaDetailsController extends AbstractController<SalesArea, SalesAreaDetailsForm> {

	@Inject
	private SalesAreaDetailsForm form;

	@PostConstruct
	public void postConstruct() {
		init();
		// Null when the list stored nothing; any other stored type makes the cast throw
		// ClassCastException.
		form.setCurrentObject((SalesArea) conversationBean.get(SalesAreaForm.class, "currentObject"));
	}

	public String backAction() {
		return WebXPage.SALES_AREA.getNameRedirect();
	}

	@Override
	public SalesAreaDetailsForm getForm() {
		return form;
	}

	@Override
	public void setForm(SalesAreaDetailsForm form) {
		this.form = form;
	}
}
