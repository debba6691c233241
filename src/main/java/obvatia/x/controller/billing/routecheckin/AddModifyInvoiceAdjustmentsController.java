/*
 * Drives the add/modify dialog for a single invoice adjustment during route check-in. init reads
 * two integer system settings and the route's invoice adjustment review flag, while setters let
 * the page supply the parent transaction, mode and reason-code map. save validates through
 * hasErrors and copies the form's adjusted values onto the current RouteTransaction. It then
 * stores or creates the transaction through the billing manager, refreshes the invoice header held
 * in the conversation and re-renders the grid. The isDisabled methods combine the settings, the
 * UNFCUSTOM module and the transaction's source to lock individual fields.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.garment.ReasonCode;
import obvatia.dto.billing.DTOInvoiceHeaderForInvoiceAdj;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCollectionsUtils;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.model.billing.routecheckin.AddModifyInvoiceAdjustmentsForm;
import obvatia.x.model.billing.routecheckin.AddModifyInvoiceAdjustmentsForm.Mode;
import obvatia.x.model.billing.routecheckin.InvoiceListAdjustmentsForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.primefaces.PrimeFaces;

@Named
@ViewScoped
public class AddModifyInvoiceAdjustmentsController extends AbstractController<RouteTransaction, AddModifyInvoiceAdjustmentsForm> {

	@Inject
	private AddModifyInvoiceAdjustmentsForm form;

	/**
	 * Reason codes keyed by route transaction type ID, plus a catch-all entry; while null, lookups
	 * return an empty list.
	 */
	private Map<Long, List<ReasonCode>> routeTransTypeIdReasonCodeMap;
	private boolean reviewed;
	/**
	 * Read once in init; hasErrors compares it against 1 and 2.
	 */
	private int ssINVOICELINEADJVALUERULE;
	/**
	 * Read once in init; only a value of 2 takes part in isDisabledAdjustment.
	 */
	private int ssINVOICELINEADJMODIFYRULE;
	/**
	 * Its ID is passed to the billing manager on create and store, or -1 when it is null.
	 */
	private RouteTransaction parentRouteTransaction;

	@PostConstruct
	@Override
	public void init() {
		/** Conversation Manager setup */
		super.init();
		
		/** Form initialization */
		form.initForm();
		
		// System setting
		ssINVOICELINEADJVALUERULE = Utils.getProxy().getIntegerSettingValue("INVOICELINEADJVALUERULE");
		ssINVOICELINEADJMODIFYRULE = Utils.getProxy().getIntegerSettingValue("INVOICELINEADJMODIFYRULE");
		
		// Without a route control or its extra info the reviewed flag stays false.
		RouteControl rc = getCurrentRouteControl();
		if (rc != null && rc.getRouteControlExtraInfo() != null) {
			setReviewed(rc.getRouteControlExtraInfo().isInvoiceAdjustmentReview());
		}
	}
	
	/**
	 * Pushes parentRouteTransaction into the form before re-initializing it, so
	 * setParentRouteTransaction has to be called first for the form to see the new parent.
	 */
	public void initController(){
		/** form initialization */
		form.setParentRouteTransaction(parentRouteTransaction);
		form.initForm();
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

	@Override
	public AddModifyInvoiceAdjustmentsForm getForm() {
		return form;
	}

	@Override
	public void setForm(AddModifyInvoiceAdjustmentsForm form) {
		this.form = form;
	}
	
	public void setMode(Mode mode) {
		form.setMode(mode);
	}

	/**
	 * @return the parentRouteTransaction
	 */
	public RouteTransaction getParentRouteTransaction() {
		return parentRouteTransaction;
	}

	/**
	 * @param parentRouteTransaction
	 *            the parentRouteTransaction to set
	 */
	public void setParentRouteTransaction(RouteTransaction parentRouteTransaction) {
		this.parentRouteTransaction = parentRouteTransaction;
	}

	public void setRouteTransTypeIdReasonCodeMap(Map<Long, List<ReasonCode>> routeTransTypeIdReasonCodeMap) {
		this.routeTransTypeIdReasonCodeMap = routeTransTypeIdReasonCodeMap;
	}

	/**
	 * A null map returns an immutable empty list. Otherwise the type's own list wins, then the
	 * catch-all entry; when both are missing, a new mutable empty list is returned. Example: a
	 * type whose ID has no entry gets the catch-all list, and a null type goes straight to it.
	 */
	public List<ReasonCode> getReasonCodeByRouteTransType(RouteTransactionType transactionType) {
		if(routeTransTypeIdReasonCodeMap == null){
			return Collections.emptyList();
		}
		
		List<ReasonCode> reasonCodeList = null;
		if (transactionType != null) {
			reasonCodeList = routeTransTypeIdReasonCodeMap.get(transactionType.getID());
	}

		// fall back to the reason codes stored under key 0
		if (reasonCodeList == null) {
			reasonCodeList = routeTransTypeIdReasonCodeMap.get(RouteCheckInUtils.TRANSACTION_TYPE_ALL_REASON_CODES);
		}
		
		return (reasonCodeList != null) ? reasonCodeList : new ArrayList<>();
	}

	public void save() {
		
		// Marks the current faces request as failed validation; nothing is copied onto the
		// transaction.
		if (hasErrors()) {
			FacesContext.getCurrentInstance().validationFailed();
			return;
		}
		
		RouteTransaction rt = form.getCurrentRouteTransaction();

		// The form values overwrite the transaction's generic fields: adjusted quantity, adjusted
		// delivered quantity and adjusted amount.
		rt.setNumberValue1(form.getAdjustedQty());
		rt.setNumberValue2(form.getAdjustedDeliveredQty());
		rt.setDoubleValue1(form.getAdjustedAmount());
		rt.setApprovalStatus(1);
		// A missing reason code or one with the -1 ID is replaced by the first code for the
		// transaction's type, or left null when that lookup gives none.
		if (rt.getReasonCode() == null || rt.getReasonCode().getID() == -1) {
			List<ReasonCode> reasonCodeByRouteTransType = getReasonCodeByRouteTransType(rt.getRouteTransactionType());
			rt.setReasonCode(ABSCollectionsUtils.isEmpty(reasonCodeByRouteTransType) ? null : reasonCodeByRouteTransType.get(0));
		}

		// keep original InvoiceLine
		InvoiceLine il = rt.getInvoiceLine();
		if(!rt.isRouteTransactionLinkedToExistingInvoiceLine()){
		// The adjustment is not linked to an existing InvoiceLine, so the
		// temporary InvoiceLine is set to null before saving.
			rt.setInvoiceLine(null);
	}

		// store or create the route transaction depending on the Mode.
		if (form.getMode() == Mode.MODIFY) {
			// MODIFY and ADD are checked separately; any other mode saves nothing but still
			// restores the line and refreshes the grid.
			storeAction(rt);
		}
		
		if (form.getMode() == Mode.ADD) {
			createAction(rt);
			// Runs even when the create call failed, because createAction handles its own
			// exception; it replaces the conversation's header with a fresh copy from the server.
			reloadInvoiceHeader(rt);
		}
		
		// restore the original InvoiceLine
		rt.setInvoiceLine(il);
		
		PrimeFaces.current().ajax().update("detailForm:gridInvoiceAdjustments");
	}

	/**
	 * Checks run in order and stop at the first failure, each adding a message under
	 * idAdjustedAmountError. The route control check is the exception: it returns true silently
	 * when there is no route control or settlement has started. Example: adjusted qty 0 and amount
	 * 0.0 fail at once, whatever the minimums are.
	 */
	public boolean hasErrors() {
		
		if (form.getAdjustedQty() == 0L && form.getAdjustedAmount() == 0.0) {
			Utils.addErrorMessage("WebClientX_General_Res","invoiceAdjustments.addModifyDialog.invalidValue","idAdjustedAmountError");
			return true;
		}
		if (form.getAdjustedQty() < form.getMinAdjustedQty()) {
			Utils.addErrorMessage("WebClientX_General_Res","invoiceAdjustments.addModifyDialog.invalidNegativeQty","idAdjustedAmountError",new Object[]{form.getMinAdjustedQty()});
			return true;
		}
		if (form.getAdjustedAmount() < form.getMinAdjustedAmount()) {
			Utils.addErrorMessage("WebClientX_General_Res","invoiceAdjustments.addModifyDialog.invalidNegativeAmount","idAdjustedAmountError",new Object[]{form.getMinAdjustedAmount()});
			return true;
		}
		
		RouteTransaction rt = form.getCurrentRouteTransaction();
		if (rt.isRebill() && form.blockRebillSalesNote(rt.getInvoiceLine())) {
			// The rebill flag is cleared as well as reported, so the transaction is left with
			// rebill off.
			rt.setRebill(false);
			Utils.addErrorMessage("WebClientX_General_Res","invoiceAdjustments.rebillSalesNoteNoQtyErrorMsg","idAdjustedAmountError");
			return true;
		}
		
		RouteControl routeControl = getCurrentRouteControl();
		if (routeControl == null || !RouteCheckInUtils.isSettlementNotStarted(routeControl.getID(), null)) {
			return true;
		}
		
		// rule 1: the invoice amount must not be increased
		if (ssINVOICELINEADJVALUERULE == 1) {				
			double currentAdjustedAmount = form.getAdjustedAmount();
			
			// A transaction without a mobile device counts as created in WebX and is compared to
			// 0; otherwise it is compared to the form's original adjusted amount. Example in
			// MODIFY with the original at -10: from a device, -5 is rejected because -5 > -10;
			// from WebX, -5 passes because it is not above 0.
			boolean isFromWebX = rt.getMobileDevice() == null;
			double compareToAmount = isFromWebX ? 0 : form.getOrigAdjustedAmount();

			// && binds tighter than ||, so this reads (ADD and amount > 0) or (MODIFY and amount
			// above the comparison value).
			if (form.getMode() == Mode.ADD && currentAdjustedAmount > 0 || 
					form.getMode() == Mode.MODIFY && currentAdjustedAmount > compareToAmount) {
					Utils.addErrorMessage("WebClientX_General_Res","invoiceAdjustments.addModifyDialog.invalidIncreaseInvoiceAmount","idAdjustedAmountError");
					return true;
				}
			}
			
		// rule 2: the invoice amount must not be decreased
		if (ssINVOICELINEADJVALUERULE == 2) {							
			double currentAdjustedAmount = form.getAdjustedAmount();
			
			boolean isFromWebX = rt.getMobileDevice() == null;
			double compareToAmount = isFromWebX ? 0 : form.getOrigAdjustedAmount();

			// Mirror of the check above: in ADD any negative amount fails, and in MODIFY anything
			// below the comparison value fails.
			if(form.getMode() == Mode.ADD && currentAdjustedAmount < 0 || 
					form.getMode() == Mode.MODIFY && currentAdjustedAmount < compareToAmount) {
			Utils.addErrorMessage("WebClientX_General_Res","invoiceAdjustments.addModifyDialog.invalidDecreaseInvoiceAmount","idAdjustedAmountError");
			return true;
			}
		}
		
		// In ADD mode the transaction type must allow manual approval; its factory description is
		// put into the message.
		if (form.getMode() == Mode.ADD && !rt.getRouteTransactionType().isApproveManually_YN()) {
			String descr = rt.getRouteTransactionType().getFactoryDescription();
			Utils.addErrorMessage("WebClientX_General_Res",
				"invoiceAdjustments.idAddModifyDialog.addInvoiceAmountError","idAdjustedAmountError",new Object[]{descr});
			return true;
		}
		
		return false;
	}

	/**
	 * Updates only when the conversation's InvoiceListAdjustmentsForm currentObject is a
	 * DTOInvoiceHeaderForInvoiceAdj, then writes it back under the same key.
	 */
	private void refreshInvoiceHeaderAmount(double payThisAmount) {
		Object currentObject = getConversationBean().get(InvoiceListAdjustmentsForm.class, "currentObject");
		DTOInvoiceHeaderForInvoiceAdj invoiceHeaderAdjDTO = (currentObject instanceof DTOInvoiceHeaderForInvoiceAdj) ? (DTOInvoiceHeaderForInvoiceAdj) currentObject : null;
		if(invoiceHeaderAdjDTO != null) {
			invoiceHeaderAdjDTO.setPayThisAmount(payThisAmount);
			conversationBean.set(InvoiceListAdjustmentsForm.class, "currentObject", invoiceHeaderAdjDTO);
		}
	}

	private void createAction(RouteTransaction rt) {

		// When the chosen reason code differs from the form's previous one, the previous ID is
		// kept as text in stringValue9 before creation.
		if (rt.getReasonCode() != null && form.getPrevReasonCodeID() != rt.getReasonCode().getID()) {
			rt.setStringValue9(String.valueOf(form.getPrevReasonCodeID()));
		}

		try {
			Utils.getProxy().getBillingMgr().createRouteTransactionFromWebX(rt, parentRouteTransaction == null ? -1 : parentRouteTransaction.getID());
			// Only a header with a positive ID is refetched: its pay-this amount is read after
			// creation and the top info panel is re-rendered.
			if (rt.getInvoiceHeader() != null && rt.getInvoiceHeader().getID() > 0) {
				double payThisAmount = Utils.getProxy().getBillingMgr().getInvoiceHeaderPayThisAmount(rt.getInvoiceHeader().getID());
				refreshInvoiceHeaderAmount(payThisAmount);
				PrimeFaces.current().ajax().update("invoiceDetailsForm:idPanelShowInvAdjTopInfo");
			}
		} catch (ServerArchipelException e) {
			// The error is reported and not rethrown, so save carries on.
			ExceptionHandler.handleException(e.getMessage(), e);
		}
	}

	private void storeAction(RouteTransaction rt) {
		// need to set route control before store
		rt.setRouteControl(getCurrentRouteControl());
		try {
			Utils.getProxy().getBillingMgr().storeRouteTransactionFromWebX(rt, parentRouteTransaction == null ? -1 : parentRouteTransaction.getID());
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleException(e.getMessage(), e);
		}
	}

	public void discard() {
		form.resetForm();
	}	
	
	private RouteControl getCurrentRouteControl(){
		Object currentObject = getConversationBean().get(RouteCheckInForm.class, "currentObject");
		return (currentObject instanceof RouteCheckinTableObject) ? ((RouteCheckinTableObject) currentObject).getRc() : null;
	}
	
	/**
	 * Locked only when the screen is marked reviewed and the route is settled.
	 */
	public boolean isDisabledAdjReason() {
		return reviewed && RouteCheckInUtils.isRouteSettled(conversationBean);
	}
	
	/**
	 * Both field locks add an invoice line type ID check (16 for billed quantity, 9 for amount) to
	 * the shared condition in isDisabledAdjustment.
	 */
	public boolean isDisabledAdjustmentBilledQty() {
		return isDisabledAdjustment() || checkInvoiceLineType(16L);
	}

	public boolean isDisabledAdjustmentAmount() {
		return isDisabledAdjustment() || checkInvoiceLineType(9L);
	}

	/**
	 * Locked only when INVOICELINEADJMODIFYRULE is 2, the UNFCUSTOM module is present and the
	 * transaction came from a mobile device.
	 */
	private boolean isDisabledAdjustment() {
		return ssINVOICELINEADJMODIFYRULE == 2
				&& form.hasUNFCustom() && form.getCurrentRouteTransaction().getMobileDevice() != null;
	}

	/**
	 * Any null along the transaction, line or line type chain gives false, so the field stays
	 * enabled.
	 */
	private boolean checkInvoiceLineType(long invoiceLineTypeId) {
		RouteTransaction currentRouteTransaction = form.getCurrentRouteTransaction();
		return currentRouteTransaction != null && 
				currentRouteTransaction.getInvoiceLine() != null && 
				currentRouteTransaction.getInvoiceLine().getInvoiceLineType() != null && 
				currentRouteTransaction.getInvoiceLine().getInvoiceLineType().getID() == invoiceLineTypeId;
		}

	/**
	 * Fetches every adjustment invoice header for the transaction's route control and puts the one
	 * with the matching ID into the conversation; with no match, the current object stays as it
	 * was.
	 */
	private void reloadInvoiceHeader(RouteTransaction rt) {
		try {
			List<DTOInvoiceHeaderForInvoiceAdj> invoiceHeaderList = Utils.getProxy().getBillingMgr()
					.getInvoiceHeaderForInvoiceAdjustmentsFromWebX(rt.getRouteControl().getID());
			invoiceHeaderList.stream()
					.filter(ih -> ih.getID() == rt.getInvoiceHeader().getID())
					.findFirst()
					.ifPresent(ih -> conversationBean.set(InvoiceListAdjustmentsForm.class,
							"currentObject", ih));
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}
}
