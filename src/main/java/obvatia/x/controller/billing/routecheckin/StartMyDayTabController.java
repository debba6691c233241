package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteControlAD;
import obvatia.x.controller.AbstractController;
import obvatia.x.model.billing.routecheckin.StartMyDayForm;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * Start-my-day tab of the route check-in details.
 * 
 * Model: obvatia.x.model.billing.routecheckin.StartMyDayForm.java
 */
@Named
@ViewScoped
public class StartMyDayTabController extends AbstractController<RouteControlAD, StartMyDayForm> {

	@Inject
	private StartMyDayForm form;

	private boolean readOnlyForStartMyDay;

	@PostConstruct
	public void postConstruct() {
		/** Conversation Manager setup */
		super.init();
	}

	@Override
	public StartMyDayForm getForm() {
		return form;
	}

	@Override
	public void setForm(StartMyDayForm form) {
		this.form = form;
	}

	/**
	 * The start-my-day information can only be viewed (read-only access).
	 */
	public void setReadOnlyForStartMyDay() {
		readOnlyForStartMyDay = true;
	}

	public boolean isReadOnlyForStartMyDay() {
		return readOnlyForStartMyDay;
	}
}
