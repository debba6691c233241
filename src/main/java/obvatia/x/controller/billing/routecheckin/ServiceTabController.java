/*
 * Shows the service route transactions of the route control stored in the conversation under
 * RouteCheckInForm "currentObject", wrapping each one in a ServiceTableObject row and publishing
 * the service tab count. Two system settings, read once at construction, decide whether rows can
 * be approved or rejected. Status edits collect in the form. saveAction sends the changed
 * transactions to the billing manager and then reloads through discardChanges.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.billing.RouteControl;
import obvatia.dto.billing.DTOServiceRouteTransaction;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCollectionsUtils;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.helper.ServiceTableObject;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.model.billing.routecheckin.ServiceTabForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@Named
@ViewScoped
public class ServiceTabController extends AbstractController<ServiceTableObject, ServiceTabForm> {
    public static final Integer GRIDROWS = 50;
    /**
     * Cached system settings, read once in initSystemSettings and combined in
     * isAllowedApprovedRejected.
     */
    private boolean ssUSEROUTECHECKINSCREEN;
    private int ssINVOICELINEADJAPPROVERULE;

    @Inject
    private ServiceTabForm form;

    @PostConstruct
    public void postConstruct() {
        // Settings must be read before loading, because updateTabCount uses
        // isAllowedApprovedRejected to choose how to count.
        initSystemSettings();
        loadTableRecords();
    }

    private void initSystemSettings() {
        ssUSEROUTECHECKINSCREEN = Utils.getProxy().getBooleanSettingValue("USEROUTECHECKINSCREEN");
        ssINVOICELINEADJAPPROVERULE = Utils.getProxy().getIntegerSettingValue("INVOICELINEADJAPPROVERULE");
    }

    public void loadTableRecords() {
        RouteControl rc = getCurrentRouteControl();
        // With no route control stored, the grid and the tab count are left unchanged.
        if (rc == null) {
            return;
        }
        SelectionCriteria conditions = buildSelectionCriteria(rc);

        try {
            List<DTOServiceRouteTransaction> data = Utils.getProxy().getBillingMgr().getServiceTransactionsForCheckInScreen(conditions);
            // The tab count is published before the rows are wrapped, so it reflects the raw
            // server list.
            updateTabCount(data);
            List<ServiceTableObject> gridData = new ArrayList<>();
            data.forEach(e -> fillServiceTableObject(gridData, e));
            form.setObjectsList(gridData);
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
    }

    private static void fillServiceTableObject(List<ServiceTableObject> gridData, DTOServiceRouteTransaction e) {
        ServiceTableObject obj = new ServiceTableObject(e);
        // The description is looked up in the session's current language; if none exists for that
        // language, the row's description stays unset.
        if (e.getRouteTransactionType().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()) != null) {
            obj.setRouteTransactionDesc(e.getRouteTransactionType().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).getDescription());
        }
        gridData.add(obj);
    }

    private RouteControl getCurrentRouteControl() {
        Object currentObject = getConversationBean().get(RouteCheckInForm.class, "currentObject");
        // instanceof also covers a missing entry, so null comes back both when nothing is stored
        // and when the entry has another type.
        return currentObject instanceof RouteCheckinTableObject
                ? ((RouteCheckinTableObject) currentObject).getRc() : null;
    }

    private static SelectionCriteria buildSelectionCriteria(RouteControl rc) {
        SelectionCriteria conditions = new SelectionCriteria();
        // Restricts the server query to transactions of this route control's ID.
        conditions.addCondition("ROUTECONTROL_ID", 1, rc.getID(), 9);
        return conditions;
    }

    /**
     * @return the form
     */
    @Override
    public ServiceTabForm getForm() {
        return form;
    }

    /**
     * @param form the form to set
     */
    @Override
    public void setForm(ServiceTabForm form) {
        this.form = form;
    }

    public void discardChanges() {
        // Drops pending edits, resets the approve-all choice to 0 and reloads from the server,
        // which also refreshes the tab count.
        form.resetDataTable();
        form.setValuesChanged(false);
        form.setStatusApprovedForAll(0);
        loadTableRecords();
    }

    public boolean isAllowedApprovedRejected() {
        // Approval is allowed only when the route check-in screen setting is on and the approve
        // rule setting equals 1.
        return ssUSEROUTECHECKINSCREEN && ssINVOICELINEADJAPPROVERULE == 1;
    }

    public String getColumnApproveRejectSatusTitle() {
        return UtilResources.translate("WebClientX_RouteCheckIn_Res", "invoiceAdjustments.column.approved");
    }

    public boolean isColumnApproveRejectSatusDisabled() {
        RouteControl routeControl = getCurrentRouteControl();
        // The column is disabled when there is no route or no rows; otherwise it is disabled once
        // the route is settled.
        if (routeControl == null || ABSCollectionsUtils.isEmpty(form.getObjectsList())) {
            return true;
        }
        return RouteCheckInUtils.isRouteSettled(conversationBean);
    }

    /**
     * Save method
     */
    public void saveAction() {
        // The changed transactions are copied into a new list before sending. If the update
        // throws, discardChanges is skipped, so the edits stay in the form.
        List<DTOServiceRouteTransaction> approveRejectRTChanged = new ArrayList<>(form.getApproveRejectRTChanged());

        try {
            Utils.getProxy().getBillingMgr().updateServiceRouteTransactionsFromWebX(approveRejectRTChanged);
            discardChanges();
        } catch (ServerArchipelException ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
    }

    public void changeStatusForAll() {
        // Applies the chosen status to every row whose checkbox is enabled and registers each row
        // with form.updateApproveReject, so saveAction includes it.
        int statusApprovedForAll = form.getStatusApprovedForAll();
        form.getObjectsList().stream()
                .filter(Predicate.not(this::isApproveRejectSatusDisabled))
                .forEach(e -> {
                    e.getRt().setApprovalStatus(statusApprovedForAll);
                    form.updateApproveReject(e);
                });
    }

    public boolean isApproveRejectSatusDisabled(ServiceTableObject row) {
        DTOServiceRouteTransaction selectedRT = row.getRt();
        // A row is locked when the whole column is disabled or its transaction type does not allow
        // manual approval.
        return isColumnApproveRejectSatusDisabled() || !selectedRT.getRouteTransactionType().isApproveManually_YN();
    }

    private void updateTabCount(List<DTOServiceRouteTransaction> data) {
        int tabCount = data.size();
        // When approval is allowed, only rows still at approval status 0 are counted. Example: 5
        // rows with 2 at status 0 gives 2; without approval the count is 5.
        if (isAllowedApprovedRejected()) {
            tabCount = (int) data.stream().filter(e -> (e.getApprovalStatus() == 0)).count();
        }
        RouteCheckInUtils.updateTabCount(conversationBean, tabCount, RouteCheckInDetailsController.TAB_SERVICE);
    }
}
