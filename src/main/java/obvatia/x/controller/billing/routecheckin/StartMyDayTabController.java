package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlAD;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.controller.AbstractController;
import obvatia.x.model.billing.routecheckin.StartMyDayForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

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

	/**
	 * Set only from read-only access and never cleared during the view. It blocks
	 * markStartMyDayReviewed().
	 */
	private boolean readOnlyForStartMyDay;

	@PostConstruct
	public void postConstruct() {
		/** Conversation Manager setup */
		super.init();
		// Checked after init(), which has just set the form's read-only flag from the access
		// level.
		if (form.isReadOnly()) {
			setReadOnlyForStartMyDay();
		}
		loadStartMyDayInfo();
	}

	/**
	 * Loads the route's start-my-day record (a new one when the driver has none).
	 */
	private void loadStartMyDayInfo() {
		RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		if (rc == null) {
			return;
		}
		try {
			RouteControlAD dto = RouteCheckInUtils.getRouteControlADDTO(rc);
			form.setCurrentObject(dto);
			form.setStartMyDayNotComplete(!dto.isStartMyDayCompleted());
			// The same user only when the record's user ID equals the logged-in profile's ID.
			form.setStartMyDaySameUser(dto.getSysUserID() == Utils.getProxy().getSysUserProfile().getID());
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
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

	public boolean isReviewed() {
		return RouteCheckInUtils.isStartMyDayReviewed(conversationBean);
	}

	/**
	 * Toggles the reviewed flag of the start-my-day information, kept for the route in the conversation.
	 */
	public void markStartMyDayReviewed() {
		// Under read-only access the reviewed flag cannot be toggled.
		if (!readOnlyForStartMyDay) {
			RouteCheckInUtils.setStartMyDayReviewed(conversationBean, !isReviewed());
		}
	}
}
