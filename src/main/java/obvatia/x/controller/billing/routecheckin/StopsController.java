/*
 * Lists the current route's stops on the overview tab and can refresh the tab's stop count from
 * the server. A flag found in the HTTP session switches the form to undeliverable stops before the
 * first load.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.dto.delivery.DTORouteCheckInCounts;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.OverviewTableObject;
import obvatia.x.model.billing.routecheckin.StopsForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Overview tab of the route check-in details: the route's stops.
 * 
 * Model: obvatia.x.model.billing.routecheckin.StopsForm.java
 */
@Named
@ViewScoped
public class StopsController extends AbstractController<OverviewTableObject, StopsForm> {

	/**
	 * Session attribute that postConstruct reads once and then removes.
	 */
	private static final String SHOW_UNDELIVERABLE_STOPS = "showUndeliverableStops";

	@Inject
	private StopsForm form;

	@PostConstruct
	public void postConstruct() {
		Map<String, Object> sessionMap = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
		// The flag is copied to the form and removed from the session before loading, so this
		// first load uses it and later views no longer find it in the session.
		if (sessionMap.get(SHOW_UNDELIVERABLE_STOPS) != null) {
			form.setShowUndeliverableStops((boolean) sessionMap.get(SHOW_UNDELIVERABLE_STOPS));
			sessionMap.remove(SHOW_UNDELIVERABLE_STOPS);
		}
		/** Conversation Manager setup */
		super.init();

		/** Populate the table records */
		loadTableRecords();
	}

	@Override
	public StopsForm getForm() {
		return form;
	}

	@Override
	public void setForm(StopsForm form) {
		this.form = form;
	}

	/**
	 * Loads the stops of the current route; only the undeliverable ones when the form says so.
	 */
	public void loadTableRecords() {
		RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		if (rc == null) {
			return;
		}
		SelectionCriteria conditions = new SelectionCriteria();
		conditions.addCondition("ROUTECONTROL_ID", 1, rc.getID(), 9);
		try {
			List<Stop> data = Utils.getProxy().getBillingMgr().getStopsForCheckInScreen(conditions);
			List<OverviewTableObject> gridData = new ArrayList<>();
			data.stream()
					.filter(stop -> !form.isShowUndeliverableStops() || (stop.getReasonCode() != null))
					.forEach(stop -> gridData.add(new OverviewTableObject(stop)));
			form.setObjectsList(gridData);
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	/**
	 * Updates the overview tab's count with the server's count of the route's stops.
	 */
	public void updateTabCount() {
		RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		if (rc == null) {
			return;
		}
		DTORouteCheckInCounts counts = RouteCheckInUtils.getCountsForTabsFromDB(rc);
		// When the server gives no counts, the tab count stays as it was.
		if (counts != null) {
			RouteCheckInUtils.updateTabCount(conversationBean, counts.getNoOfStops(), RouteCheckInDetailsController.TAB_OVERVIEW);
		}
	}
}
