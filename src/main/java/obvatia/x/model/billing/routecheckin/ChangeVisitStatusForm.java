/*
 * Backs a view-scoped dialog that lets a user mark a route stop as undeliverable with a reason
 * code, or clear that mark. initForm takes the stop from the conversation bean and snapshots the
 * starting flag and reason-code id. chgDelivery resets the reason when the flag is toggled, and
 * showSavePanel compares the current choice against the snapshot to decide whether a save is
 * offered. showRouteTransactionCancelDialog hands the stop id to the injected cancel form and
 * opens its client-side dialog when that form reports route transactions to cancel.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.Stop;
import obvatia.bl.garment.ReasonCode;
import obvatia.dto.DTONumber;
import obvatia.x.helper.OverviewTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.primefaces.PrimeFaces;

@Named
@ViewScoped
public class ChangeVisitStatusForm  extends GenericTableForm<OverviewTableObject> {
	
	@Inject
	private RouteTransactionCancelForm routeTransactionCancelForm;
    
	private Stop currentStop;
    private boolean unableToDeliver;
    private ReasonCode reasonCode;
    private boolean origUnableToDeliver;
    /**
     * Reason-code id at load time; -1 when the stop had none, the same value used for "no reason
     * picked".
     */
    private long origReasonCodeId;
    private List<ReasonCode> lstReasonCodesVisitStatus = new ArrayList<>();
    private String lblRouteInfo;
    private List<DTONumber> routeTransactionCancelList;

    @Override
    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.ROUTE_CHECK_IN;
    }

    @Override
    public void initForm() {
        this.valuesChanged = false;
        this.unableToDeliver = false;
        currentStop = (Stop) conversationBean.get(ChangeVisitStatusForm.class, "currentObject");
        // -1 stands for "no reason" both when no stop is in the conversation and when the stop has
        // no reason code.
        long reasonCodeId = (currentStop != null && currentStop.getReasonCode() != null) ? currentStop.getReasonCode().getID() : -1L;
        reasonCode = new  ReasonCode(reasonCodeId);
        // Only a positive id turns the flag on, so a stop read with id 0 starts as deliverable.
        if (reasonCodeId > 0) unableToDeliver = true;
        origUnableToDeliver = unableToDeliver;
        origReasonCodeId = reasonCodeId;
    }
    
    @Override
    public String getTableFormTitle() {
        return null;
    }

    public Stop getCurrentStop() {
        return this.currentStop;
    }

    public boolean isUnableToDeliver() {
        return unableToDeliver;
    }

    public void setUnableToDeliver(boolean unableToDeliver) {
        this.unableToDeliver = unableToDeliver;
    }

    public List<ReasonCode> getLstReasonCodesVisitStatus() {
        return lstReasonCodesVisitStatus;
    }

    public void setLstReasonCodesVisitStatus(List<ReasonCode> lstReasonCodesVisitStatus) {
        this.lstReasonCodesVisitStatus = lstReasonCodesVisitStatus;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public boolean isOrigUnableToDeliver() {
        return origUnableToDeliver;
    }

    public void setOrigUnableToDeliver(boolean origUnableToDeliver) {
        this.origUnableToDeliver = origUnableToDeliver;
    }

    public long getOrigReasonCodeId() {
        return origReasonCodeId;
    }

    public void setOrigReasonCodeId(long origReasonCodeId) {
        this.origReasonCodeId = origReasonCodeId;
    }

    public void chgDelivery() {
        this.setValuesChanged(true);
        // Toggling the flag always discards the chosen reason, so a newly marked stop needs a
        // fresh pick before showSavePanel can return true.
        reasonCode = new ReasonCode(-1L);
    }

    /**
     * Example with an original reason 7: choosing 9 gives true, and keeping 7 gives false.
     * Unticking the flag (chgDelivery sets -1) gives true because -1 differs from 7. A ticked flag
     * with no reason chosen yet gives false for both starting states.
     */
    public boolean showSavePanel() {
        long currentReasonCodeId = (reasonCode != null) ? reasonCode.getID() : -1L;
        if (origUnableToDeliver && unableToDeliver && currentReasonCodeId < 0) return false;
        if (origUnableToDeliver) return (currentReasonCodeId != origReasonCodeId);
        return currentReasonCodeId > 0;
    }

    public String getLblRouteInfo() {
        if (currentStop != null){
            // Rebuilt on every call while a stop is loaded; without one, the last built text, or
            // null, is returned.
            lblRouteInfo = currentStop.getRouteControl().getRoute().getRouteNumber() + " - " + currentStop.getRouteControl().getRoute().getDescription();
        }
        return lblRouteInfo;
    }
    
    public List<DTONumber> getRouteTransactionCancelList() {
        return routeTransactionCancelList;
    }

    public void setRouteTransactionCancelList(List<DTONumber> routeTransactionCancelList) {
        this.routeTransactionCancelList = routeTransactionCancelList;
    }

    public boolean showRouteTransactionCancelDialog() {
    	// currentStop must be set here, since its id is read directly; the cancel form loads the
    	// list and returns its size.
    	int rtCancelListSize = routeTransactionCancelForm.loadRouteTransactionsToBeCancelList(currentStop.getID());
    	boolean showRTCancelDialog = rtCancelListSize > 0;
        if(showRTCancelDialog) {
        	// Opens the dialog through its PrimeFaces widget variable by sending a script with the
        	// response to this request.
        	PrimeFaces.current().executeScript("PF('idRouteTransactionCancelDialog').show();");
        }
        return showRTCancelDialog;
    }

}
