/*
 * Backs a view-scoped JSF table of route check-in work order lines, with export file names and a
 * translated tab title set up by initForm, which postConstruct calls. Reason codes are held in a
 * list that the combo getter filters for each row. When the approve/reject state or reason code of
 * one line changes, the value is copied to every displayed line of the same work order, and each
 * of those lines is recorded as a changed row, which also raises the form's values-changed flag.
 * The show-for-all-routes toggle is kept in the bean and mirrored into the HTTP session.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.garment.ReasonCode;
import obvatia.dto.webx.WorkOrderLineRouteCheckInDTO;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * JSF Form for Work Order Item Screen
 **/

@Named
@ViewScoped
public class WebOrdersTabForm extends GenericTableForm<WorkOrderLineRouteCheckInDTO> {

    /**
     * Starts empty, so getReasonCodesForCombo returns an empty list until setReasonCodeList
     * supplies codes.
     */
    private List<ReasonCode> reasonCodeList = new ArrayList<>();
    private int statusApprovedForAll;
    private boolean showForAllRoutes;

    @PostConstruct
    public void postConstruct() {
        this.initForm();
    }

    @Override
    public void initForm() {
        setExportFileName("RouteCheckInWebOrders");
        setExportFileTitle("WebOrders");
    }

    @Override
    public String getTableFormTitle() {
        return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckInDetails.tab.WebOrders");
    }

    public List<ReasonCode> getReasonCodeList() {
        return reasonCodeList;
    }

    public void setReasonCodeList(List<ReasonCode> reasonCodeList) {
        this.reasonCodeList = reasonCodeList;
    }

    public List<ReasonCode> getReasonCodesForCombo(boolean isReplacement) {
        // replacements only offer reason codes with inventory trigger 6
        return reasonCodeList.stream().filter(ReasonCode::isInternetSelectable)
                .filter(rc -> !isReplacement || rc.getInventoryTrigger() == 6)
                .collect(Collectors.toList());
    }

    /**
     * Besides recording the row as changed, this raises the form's values-changed flag, and the
     * two same-work-order methods below call it for every line they touch.
     */
    @Override
    public void updateChangedRowObjects(WorkOrderLineRouteCheckInDTO object) {
        super.updateChangedRowObjects(object);
        setValuesChanged(true);
    }

    /**
     * Copies the changed line's approve/reject state to each displayed line with the same work
     * order number; for example, changing one of three lines of one order updates and marks all
     * three, while lines of other orders stay untouched.
     */
    public void updateApproveRejectForSameWorkOrder(WorkOrderLineRouteCheckInDTO changedLine) {
        List<WorkOrderLineRouteCheckInDTO> lines = getCurrentObjectsList();
        lines.forEach(wol -> {
            if (wol.getWorkOrderNumber() == changedLine.getWorkOrderNumber()) {
                wol.setStateApproveReject(changedLine.getStateApproveReject());
                updateChangedRowObjects(wol);
            }
        });
    }
    
    /**
     * Follows the same pattern as the approve/reject sync above, but copies the reason code across
     * the lines of one work order.
     */
    public void updateReasonCodeForSameWorkOrder(WorkOrderLineRouteCheckInDTO changedLine) {
        List<WorkOrderLineRouteCheckInDTO> lines = getCurrentObjectsList();
        lines.forEach(wol -> {
            if (wol.getWorkOrderNumber() == changedLine.getWorkOrderNumber()) {
                wol.setReasonCode(changedLine.getReasonCode());
                updateChangedRowObjects(wol);
            }
        });
    }

    public int getStatusApprovedForAll() {
        return statusApprovedForAll;
    }

    public void setStatusApprovedForAll(int statusApprovedForAll) {
        this.statusApprovedForAll = statusApprovedForAll;
    }

    public boolean isShowForAllRoutes() {
        return showForAllRoutes;
    }

    /**
     * Also stores the flag in the session under showOrdersForAllDays, so this setter needs an
     * active FacesContext.
     */
    public void setShowForAllRoutes(boolean showForAllRoutes) {
        this.showForAllRoutes = showForAllRoutes;
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("showOrdersForAllDays", showForAllRoutes);
    }

    @Override
    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.ROUTE_CHECK_IN;
    }
}
