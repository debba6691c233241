/*
 * Loads the route's soil counts into the tab's table, with the form's three switches applied as
 * query conditions, and sets the soil counts tab count to the number of counts not marked
 * reasonable.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteControl;
import obvatia.dto.billing.DTOSoilCount;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.model.billing.routecheckin.SoilCountsForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

@Named
@ViewScoped
public class SoilCountsTabController extends AbstractController<DTOSoilCount, SoilCountsForm> {

	@Inject
	private SoilCountsForm form;

	@PostConstruct
	public void postConstruct() {
		init();
		loadTableRecords();
	}

	/**
	 * Loads the route's soil counts; the options leave out own wearers' lines, customer-owned goods and usage-billed products.
	 */
	public void loadTableRecords() {
		RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		if (rc == null) {
			return;
		}
		SelectionCriteria conditions = new SelectionCriteria();
		conditions.addCondition("routeControl", 1, rc.getID(), 9);
		// Each switch that is off adds a condition of false on its field. With all three switches
		// on, only the route condition remains.
		if (!form.isIncludeOW()) {
			conditions.addCondition("ownWearer", 1, false, 9);
		}
		if (!form.isShowCOG()) {
			conditions.addCondition("cog", 1, false, 9);
		}
		if (!form.isShowUSAGE()) {
			conditions.addCondition("usage", 1, false, 9);
		}
		try {
			List<DTOSoilCount> data = Utils.getProxy().getBillingMgr().genericGetAll(conditions, DTOSoilCount.class);
			form.loadTableRecords(data);
			// Example: if 5 counts load and 2 are not reasonable, the tab shows 2. On failure the
			// table and the count keep their old values.
			RouteCheckInUtils.updateTabCount(conversationBean, (int) data.stream().filter(sc -> !sc.isReasonable()).count(),
					RouteCheckInDetailsController.TAB_SOIL_COUNTS);
		} catch (Exception ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	@Override
	public SoilCountsForm getForm() {
		return form;
	}

	@Override
	public void setForm(SoilCountsForm form) {
		this.form = form;
	}
}
