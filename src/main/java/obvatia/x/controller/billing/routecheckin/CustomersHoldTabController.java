/*
 * A view-scoped JSF controller backing an editable table of customer hold periods for the route
 * selected in the route check-in conversation. It reads that route from the conversation bean and
 * loads its hold rows into the injected form, both at construction and after each save or discard.
 * Each start or end date edit is checked in order: first the absolute min/max range, then against
 * today and the row's other date, then for overlap with the same customer's other periods. Any
 * failure restores the row's original date and marks JSF validation as failed. Toggling the review
 * flag updates the server, the form and the cached route control together.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteControl;
import obvatia.dto.billing.DTOCustomersHold;
import obvatia.dto.delivery.DTORouteCheckInReviewStatus;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.model.billing.routecheckin.CustomersHoldTabForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;
import obvatia.x.util.UtilsLocale;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Named
@ViewScoped
public class CustomersHoldTabController extends AbstractController<DTOCustomersHold, CustomersHoldTabForm> {

	/**
	 * Holds the table rows, the set of changed rows and the reviewed flag, and most methods return
	 * early when it is null.
	 */
	@Inject
	private CustomersHoldTabForm form;

	@Override
	public CustomersHoldTabForm getForm() {
		return form;
	}

	@Override
	public void setForm(CustomersHoldTabForm form) {
		this.form = form;
	}

	@PostConstruct
	public void postConstruct() {
		// Fills the table before the first render; if no route is selected in the conversation,
		// nothing is loaded.
		loadTableRecords();
	}

	/**
	 * Loads the customer hold table data records to be visualized for the currently selected route
	 */
	public void loadTableRecords() {
		RouteControl rc = getCurrentRouteControl();
		if (rc == null || form == null) {
			return;
		}
		// The reviewed flag is copied before the fetch, so it is set even when loading the rows
		// fails.
		form.setReviewed(rc.getRouteControlExtraInfo().isCustomerHoldReview());

		try {
			// Rows are fetched by route ID, and on failure the form keeps whatever list it held
			// before.
			ArrayList<DTOCustomersHold> gridData = Utils.getProxy().getCustomerMgr().getCustomersHoldForCheckInScreen(rc.getID());
			form.setObjectsList(gridData);
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	private RouteControl getCurrentRouteControl() {
		// The selected check-in row is stored under RouteCheckInForm's "currentObject" key, and
		// any other value, null included, yields null, which callers treat as no route.
		Object currentObject = this.getConversationBean().get(RouteCheckInForm.class, "currentObject");
		return (currentObject instanceof RouteCheckinTableObject) ? ((RouteCheckinTableObject) currentObject).getRc() : null;
	}

	/**
	 * Saves the modifications under the customer hold table
	 */
	public void saveCustomersHoldAction() {
		if (form == null) {
			return;
		}

		List<DTOCustomersHold> linesChanged = new ArrayList<DTOCustomersHold>();
		// Only rows the form tracked as changed are sent as the delta, alongside the full current
		// list.
		form.getChangedRowObjectSet().forEach(linesChanged::add);
		try {
			Utils.getProxy().getCustomerMgr().saveCustomersHold(linesChanged, form.getObjectsList());
			// Runs only after a successful save, so it clears change tracking and reloads from the
			// server; on failure the edits stay in the table for another try.
			discardChanges();
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	/**
	 * Discards modifications made for the customer hold table
	 */
	public void discardChanges() {
		if (form != null) {
			// The table state is reset before reloading so that stale change tracking does not
			// survive into the new rows.
			form.resetDataTable();
			form.setValuesChanged(false);
		}
		loadTableRecords();
	}

	/**
	 * checks if the date can be modified: it must not be in the past, the customer hold must not be
	 * reviewed and the route must not be settled
	 * 
	 * @return Status for the current route check in conversation route
	 */
	public boolean enableDate(LocalDate valStartDate) {
		// No selected route disables editing, while a null date leaves the cell editable
		// regardless of the review or settled state.
		RouteControl rc = this.getCurrentRouteControl();
		if (rc == null) {
			return false;
		}
		if (valStartDate == null) {
			return true;
		}
		boolean retVal = false;
		LocalDate currentDate = LocalDate.now();
		// The comparison is by day, so today counts as allowed; with today on the 10th, a start
		// date of the 9th gives false and the 10th gives true, provided the hold is not reviewed
		// and the route is not settled.
		retVal = ABSDateUtils.compareLocalDateTime(valStartDate.atStartOfDay(), currentDate.atStartOfDay()) >= 0;
		retVal = retVal && ((rc.getRouteControlExtraInfo() == null || !rc.getRouteControlExtraInfo().isCustomerHoldReview()) && !RouteCheckInUtils.isRouteSettled(conversationBean));
		return retVal;
	}

	/**
	 * startOrEnd true checks the start date and false checks the end date, and a null date fails
	 * this check with the same invalid-date message.
	 */
	private static boolean checkDateBetweenMaxAndMinDate(DTOCustomersHold currentObj, boolean startOrEnd) {
		LocalDate currentObjDate = (startOrEnd) ? currentObj.getStartDate() : currentObj.getEndDate();
		Locale locale = Utils.getProxy().getUserSession().getCurrentLanguage().getLocale();
		if (currentObjDate == null || ABSDateUtils.compareLocalDateTime(ABSDateUtils.getABSMinDate().toLocalDate().atStartOfDay(), currentObjDate.atStartOfDay()) > 0
				|| ABSDateUtils.compareLocalDateTime(currentObjDate.atStartOfDay(), ABSDateUtils.getABSMaxDate().toLocalDate().atStartOfDay()) > 0) {
			Utils.addFormattedErrorMessage("WebClientX_RouteCheckIn_Res", "routeCheckIn.customersHold.message.invalidDate", null, ABSDateUtils.getDatePattern(locale));
			if (startOrEnd) {
				currentObj.setStartDate(currentObj.getOrigStartDate());
			} else {
				currentObj.setEndDate(currentObj.getOrigEndDate());
			}
			// Marking validation failed keeps JSF from treating the edit as accepted, after the
			// original value has been put back into the row.
			FacesContext.getCurrentInstance().validationFailed();
			return false;
		}
		return true;

	}

	public void updateAfterChangedStartDate(DTOCustomersHold currentObj) {
		/** Check if the date is between the allowed min and max dates **/
		if (!checkDateBetweenMaxAndMinDate(currentObj, true) || form == null) {
			return;
		}

		/** Start date must not be before today nor after the end date **/
		LocalDate currentDate = LocalDate.now();
		// The start date must fall between today and the end date inclusive; with today on the 5th
		// and the end on the 20th, the 4th and 21st are rejected and the 5th to 20th accepted.
		if (currentObj.getStartDate() == null || ABSDateUtils.compareLocalDateTime(currentObj.getStartDate().atStartOfDay(), currentDate.atStartOfDay()) < 0
				|| ABSDateUtils.compareLocalDateTime(currentObj.getStartDate().atStartOfDay(), currentObj.getEndDate().atStartOfDay()) > 0) {

			Utils.addFormattedErrorMessage("WebClientX_RouteCheckIn_Res", "routeCheckIn.customersHold.wrongStartDate", null);
			currentObj.setStartDate(currentObj.getOrigStartDate());
			FacesContext.getCurrentInstance().validationFailed();
			return;
		}

		/** The model must be with no overlapping records **/
		DTOCustomersHold dtoCustomersHold = form.getObjectsList().stream().filter(
				e -> (e.getCustomerID() == currentObj.getCustomerID() && (currentObj.getDummyID() != e.getDummyID()) && ((ABSDateUtils.compareLocalDateTime(e.getStartDate().atStartOfDay(),currentObj.getStartDate().atStartOfDay())>=0 && ABSDateUtils.compareLocalDateTime(currentObj.getEndDate().atStartOfDay(),e.getEndDate().atStartOfDay())>=0)|| (ABSDateUtils.compareLocalDateTime(currentObj.getStartDate().atStartOfDay(),e.getStartDate().atStartOfDay()) >= 0 && ABSDateUtils.compareLocalDateTime(e.getEndDate().atStartOfDay(),currentObj.getStartDate().atStartOfDay()) >= 0))))
				.findAny().orElse(null);
		// A match is another row of the same customer (different dummy ID) that lies wholly inside
		// the edited period or whose period contains the new start date; bounds are inclusive, so
		// an existing 1st–10th conflicts with a new start on the 10th.
		if (dtoCustomersHold != null) {
			Locale locale = Utils.getProxy().getUserSession().getCurrentLanguage().getLocale();
			Utils.addFormattedErrorMessage("WebClientX_RouteCheckIn_Res", "routeCheckIn.customersHold.overlappPeriod", null,
					Long.valueOf(dtoCustomersHold.getCustomerNumber()).toString(), dtoCustomersHold.getCustomerName(),
					DateTimeFormatter.ofPattern(ABSDateUtils.getDatePattern(locale), locale).format(dtoCustomersHold.getStartDate().atStartOfDay()),
					DateTimeFormatter.ofPattern(ABSDateUtils.getDatePattern(locale), locale).format(dtoCustomersHold.getEndDate().atStartOfDay()));
			currentObj.setStartDate(currentObj.getOrigStartDate());
			FacesContext.getCurrentInstance().validationFailed();
			return;
		}

		// Only a row that passes every check is recorded as changed and picked up by the next
		// save.
		this.form.updateChangedRowObjects(currentObj);
	}

	public void updateAfterChangedEndDate(DTOCustomersHold currentObj) {
		/** Check if the date is between the allowed min and max dates **/
		if (!checkDateBetweenMaxAndMinDate(currentObj, false) || form == null) {
			return;
		}
		LocalDate currentDate;
		/** End date must be set and must not be before today nor before the start date **/
		if (currentObj.getEndDate() == null) {
			Utils.addFormattedErrorMessage("WebClientX_RouteCheckIn_Res", "routeCheckIn.customersHold.wrongEndDate", null);
			currentObj.setEndDate(currentObj.getOrigEndDate());
			FacesContext.getCurrentInstance().validationFailed();
		} else {
			currentDate = LocalDate.now();
			if (ABSDateUtils.compareLocalDateTime(currentObj.getEndDate().atStartOfDay(), currentDate.atStartOfDay()) < 0) {
				Utils.addFormattedErrorMessage("WebClientX_RouteCheckIn_Res", "routeCheckIn.customersHold.endDateLessThenCurrentDate", null);
				currentObj.setEndDate(currentObj.getOrigEndDate());
				FacesContext.getCurrentInstance().validationFailed();
			} else if (ABSDateUtils.compareLocalDateTime(currentObj.getEndDate().atStartOfDay(), currentObj.getStartDate().atStartOfDay()) < 0) {
				Utils.addFormattedErrorMessage("WebClientX_RouteCheckIn_Res", "routeCheckIn.customersHold.endDateLessThenStartDate", null);
				currentObj.setEndDate(currentObj.getOrigEndDate());
				FacesContext.getCurrentInstance().validationFailed();
			} else {
				/** The model must be with no overlapping records **/
				DTOCustomersHold dtoCustomersHold = form.getObjectsList().stream().filter(
						e -> (e.getCustomerID() == currentObj.getCustomerID() && (currentObj.getDummyID() != e.getDummyID()) && ((ABSDateUtils.compareLocalDateTime(currentObj.getEndDate().atStartOfDay(),e.getStartDate().atStartOfDay()) >= 0 && ABSDateUtils.compareLocalDateTime(e.getEndDate().atStartOfDay(),currentObj.getEndDate().atStartOfDay()) >= 0) || (ABSDateUtils.compareLocalDateTime(currentObj.getEndDate().atStartOfDay(),e.getEndDate().atStartOfDay()) >= 0 && ABSDateUtils.compareLocalDateTime(e.getStartDate().atStartOfDay(),currentObj.getStartDate().atStartOfDay()) >= 0))))
						.findAny().orElse(null);
				// A match is another row of the same customer whose period contains the new end
				// date or lies wholly inside the edited period; for example, an existing 15th–25th
				// conflicts with an edited row of 1st–16th.
				if (dtoCustomersHold != null) {
					Locale locale = Utils.getProxy().getUserSession().getCurrentLanguage().getLocale();
					Utils.addFormattedErrorMessage("WebClientX_RouteCheckIn_Res", "routeCheckIn.customersHold.overlappPeriod", null,
							Long.valueOf(dtoCustomersHold.getCustomerNumber()).toString(), dtoCustomersHold.getCustomerName(),
							DateTimeFormatter.ofPattern(ABSDateUtils.getDatePattern(locale), locale).format(dtoCustomersHold.getStartDate().atStartOfDay()),
							DateTimeFormatter.ofPattern(ABSDateUtils.getDatePattern(locale), locale).format(dtoCustomersHold.getEndDate().atStartOfDay()));
					currentObj.setEndDate(currentObj.getOrigEndDate());
					FacesContext.getCurrentInstance().validationFailed();
					return;
				}
				this.form.updateChangedRowObjects(currentObj);
			}
		}

	}

	public String getDateTimePattern() {
		Locale locale = Utils.getProxy().getUserSession().getCurrentLanguage().getLocale();
		// The pattern comes from the locale-specific date format of the current user's language.
		return UtilsLocale.getDateFormat(locale).toPattern();

	}

	public String messageInvalidDate() {
		Locale locale = Utils.getProxy().getUserSession().getCurrentLanguage().getLocale();
		FacesMessage message = UtilResources.getMessageFromResourceFile("WebClientX_RouteCheckIn_Res", "routeCheckIn.customersHold.message.invalidDate");
		// The resource detail is formatted with the locale's date pattern as its first argument,
		// giving the same text that the range check shows.
		return MessageFormat.format(message.getDetail(), ABSDateUtils.getDatePattern(locale));
	}

	public boolean isBtnReviewedDisabled() {
		// The review button is disabled once the route is settled, or when no hold rows are
		// loaded, whether the list is null or empty.
		return RouteCheckInUtils.isRouteSettled(conversationBean) || form.getObjectsList() == null || form.getObjectsList().isEmpty();

	}

	public void markCustomerHoldReviewed() throws ServerArchipelException {
		RouteControl routeControl = getCurrentRouteControl();
		if (routeControl == null || routeControl.getRouteControlExtraInfo() == null) {
			return;
		}
		// The flag toggles, and the server is updated first; the form and cached route change only
		// if that call does not throw, since the exception propagates to the caller.
		boolean reviewedStatus = !routeControl.getRouteControlExtraInfo().isCustomerHoldReview();
		Utils.getProxy().getBillingMgr().markRouteControlExtraInfoFieldReviewed(DTORouteCheckInReviewStatus.ReviewCategory.CUSTOMERHOLDREVIEW, routeControl.getID(), reviewedStatus);
		form.setReviewed(reviewedStatus);
		routeControl.getRouteControlExtraInfo().setCustomerHoldReview(reviewedStatus);

	}

}
