/*
 * Backs the accounts receivable screen of route check-in. On construction it loads the open debit
 * AR transactions of the conversation's current route control into the form, together with that
 * route's stored review flag. The flag lives in this bean and is toggled through the billing
 * manager. It is then copied onto the cached route control, so later reads in the same
 * conversation agree. The review button is disabled when the screen is reached as the preview tab.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteControl;
import obvatia.dto.DTOAccountsReceivable;
import obvatia.dto.delivery.DTORouteCheckInReviewStatus;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ExceptionHandler;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.model.billing.routecheckin.AccountsReceivableForm;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

/**
 * 
 * Model: obvatia.x.model.billing.routecheckin.AccountsReceivableForm.java
 * 
 */

@Named
@ViewScoped
public class AccountsReceivableController extends AbstractController<DTOAccountsReceivable, AccountsReceivableForm> {

	/**
	 * Local copy of the route control's accounts receivable review flag; it is loaded in
	 * loadTableRecords and flipped by markAccountsReceivableReviewed.
	 */
	private boolean reviewed;
	/**
	 * Set from RouteCheckInUtils.isPreviewTab on each load and returned as-is by
	 * isDisabledBtnReviewed.
	 */
	private boolean isRedirectFromReviewNextRouteBtn;

	@Inject
	private AccountsReceivableForm form;

	@PostConstruct
	public void postConstruct() {
		/** Conversation Manager setup */
		super.init();

		/** Populate the table records */
		loadTableRecords();
	}

	@Override
	public AccountsReceivableForm getForm() {
		return form;
	}

	@Override
	public void setForm(AccountsReceivableForm form) {
		this.form = form;
	}

	public boolean hasUNFCustom(){
		return Utils.getProxy().hasModule(ABSModules.UNFCUSTOM);
	}
	
	/**
	 * With no current route control it returns early, leaving the list and both flags as they
	 * were. If the billing manager call throws, the error goes to ExceptionHandler before either
	 * the flag or the list is touched.
	 */
	public void loadTableRecords() {
		RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		if(rc==null) {
			return;
		}
		isRedirectFromReviewNextRouteBtn = RouteCheckInUtils.isPreviewTab(conversationBean);
		try {
			List<DTOAccountsReceivable> data = Utils.getProxy().getBillingMgr().getOpenDebitARTransactions(rc);
			setReviewed(rc.getRouteControlExtraInfo().isAccountsReceivableReview());
			form.setObjectsList(data);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	public boolean isDisabledBtnReviewed() {
		return isRedirectFromReviewNextRouteBtn; 
	}

	/**
	 * Clears the changed flag and table state first so the reload starts from a clean form.
	 */
	public void discardChanges() {
		// Form initialization
		form.setValuesChanged(false);
		form.resetDataTable();

		loadTableRecords();
	}

	private RouteControl getCurrentRouteControl(){
		Object currentObject = getConversationBean().get(RouteCheckInForm.class, "currentObject");
		return (currentObject instanceof RouteCheckinTableObject) ? ((RouteCheckinTableObject) currentObject).getRc() : null;
	}

	/**
	 * Toggles the reviewed flag of the accounts receivable screen for the
	 * current route control.
	 */
	public void markAccountsReceivableReviewed() throws ServerArchipelException {
		// Reads RouteCheckInForm's currentObject from the conversation; anything other than a
		// RouteCheckinTableObject yields null and the toggle does nothing.
		RouteControl currentRouteControl = getCurrentRouteControl();
		if (currentRouteControl == null) {
			return;
		}

		// The server is updated first with the negated flag; if it throws, the exception leaves
		// before the local flag and cached extra info change, so both keep the old value. Example:
		// reviewed false sends true, then sets both to true.
		Utils.getProxy().getBillingMgr().markRouteControlExtraInfoFieldReviewed(DTORouteCheckInReviewStatus.ReviewCategory.ARDEBTREVIEW, currentRouteControl.getID(), !reviewed);
		setReviewed(!reviewed);
		currentRouteControl.getRouteControlExtraInfo().setAccountsReceivableReview(reviewed);
	}

	/**
	 * @return the reviewed
	 */
	public boolean isReviewed() {
		return reviewed;
	}

	/**
	 * @param reviewed
	 *            the reviewed to set
	 */
	public void setReviewed(boolean reviewed) {
		this.reviewed = reviewed;
	}
}
