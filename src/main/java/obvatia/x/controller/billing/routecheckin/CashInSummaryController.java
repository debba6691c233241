/*
 * Loads the cash-in summary of the conversation's current route control into the form when the
 * view bean is constructed. The summary comes from the billing manager by route control ID. When
 * the route's pocket PC status is 0, the COD figures are zeroed and the totals are replaced by the
 * charge figures before the DTO reaches the form. A missing route control leaves the form
 * untouched, and server errors are passed to ExceptionHandler.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteControl;
import obvatia.dto.billing.DTOCashInSummary;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.model.billing.routecheckin.CashInSummaryForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * Model: obvatia.x.model.billing.routecheckin.CashInSummaryForm.java
 * 
 */

@Named
@ViewScoped
public class CashInSummaryController extends AbstractController<DTOCashInSummary, CashInSummaryForm> {

	@Inject
	private CashInSummaryForm form;

	@PostConstruct
	public void postConstruct() {
		/** Conversation Manager setup */
		super.init();

		loadRouteControlCashInSummaryInfo();
	}

	@Override
	public CashInSummaryForm getForm() {
		return form;
	}

	@Override
	public void setForm(CashInSummaryForm form) {
		this.form = form;
	}

	private void loadRouteControlCashInSummaryInfo() {
		// Anything other than a RouteCheckinTableObject in RouteCheckInForm's currentObject gives
		// no route control, and the load stops.
		Object currentObject = getConversationBean().get(RouteCheckInForm.class, "currentObject");
		RouteControl rc = (currentObject instanceof RouteCheckinTableObject) ? ((RouteCheckinTableObject) currentObject).getRc() : null;
		if(rc==null){
			return;
		}
		
		try {
			DTOCashInSummary dto = Utils.getProxy().getBillingMgr().getDTOCashInSummary(rc.getID());
			// pocket PC status 0: COD amounts are cleared and totals fall back to the charge amounts
			if(rc.getPocketPCStatus() == 0){
				dto.setTotalCashCollectedCOD(0.0);
				dto.setTotalCollectedCOD(0.0);
				dto.setTotalCollectedTotals(dto.getTotalCollectedCharge());
				dto.setTotalCashCollectedTotals(dto.getTotalCashCollectedCharge());
			}
			form.setCurrentObject(dto);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleException(e.getMessage(), e);
		}
	}
}
