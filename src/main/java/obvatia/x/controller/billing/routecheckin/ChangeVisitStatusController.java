/*
 * Changes the visit status of a route check-in stop, marking it unable to deliver with a reason
 * code, and refreshes the related tabs afterwards. Reason codes flagged for invoice adjustment are
 * loaded once after construction, with their descriptions replaced by the current language's text.
 * save asks the invoice adjustments controller whether UNF custom items exist; if so, the form may
 * first show a route-transaction cancel dialog. changeVisitStatusForStopProcess re-reads the route
 * control, refuses settled routes, calls the billing manager, reloads adjustments and stops, and
 * redirects to the overview tab currently selected.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.ReasonCode;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.OverviewTableObject;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.routecheckin.ChangeVisitStatusForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;
import java.util.Optional;

@Named
@ViewScoped
public class ChangeVisitStatusController
    extends AbstractController<OverviewTableObject, ChangeVisitStatusForm> {
  @Inject ChangeVisitStatusForm form;
  @Inject private InvoiceAdjustmentsController invoiceAdjustmentsController;
  @Inject private OrdersTabController ordersTabController;
  @Inject private StopsController stopsController;
  @Inject private RouteCheckInDetailsController routeCheckInDetailsController;
  @Inject private RouteTransactionCancelController routeTransactionCancelController;

  @PostConstruct
  public void postConstruct() {
    loadReasonCodes();
  }

  public void initController() {
    super.init();
    form.initForm();
  }

  @Override
  public ChangeVisitStatusForm getForm() {
    return form;
  }

  @Override
  public void setForm(ChangeVisitStatusForm form) {
    this.form = form;
  }

  public void loadReasonCodes() {
    try {
      SelectionCriteria sc = new SelectionCriteria();
      // Only reason codes whose invoiceAdjustment field equals 1 are offered for a visit status
      // change.
      sc.addCondition("invoiceAdjustment", 1, 1, 9);
      List<ReasonCode> reasonCodeList =
          Utils.getProxy().getBillingMgr().genericGetAll(sc, ReasonCode.class);
      Language currentLanguage = Utils.getProxy().getUserSession().getCurrentLanguage();
      // Each description is overwritten with the text for the user's current language, or with
      // null when that language has none.
      reasonCodeList.forEach(
          rc ->
              rc.setDescription(
                  Optional.ofNullable(rc.getDescription(currentLanguage))
                      .map(DescriptionObject::getDescription)
                      .orElse(null)));
      form.setLstReasonCodesVisitStatus(reasonCodeList);
    } catch (Exception ex) {
      ExceptionHandler.handleException(ex.getMessage(), ex);
    }
  }

  public String save() {
    // With UNF custom items present, the user must first decide about route transactions;
    // returning an empty outcome keeps the page open for that dialog.
    if (hasUNFCustom()) {
      openRTCancelDialog();
      return "";
    } else {
      return changeVisitStatusForStopProcess(false);
    }
  }

  public void openRTCancelDialog() {
    // When the form shows no cancel dialog, the change runs at once without rejecting wearer
    // maintenance.
    if (!form.showRouteTransactionCancelDialog()) {
      changeVisitStatusForStopProcess(false);
    }
  }

  public String changeVisitStatusForStopProcess(boolean rejectRTWearerMaintenance) {
    // Synchronising first makes the settlement check below use the route control as currently
    // stored, not a stale copy from the conversation.
    RouteCheckInUtils.synchronizeWithDatabase(conversationBean);
    RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
    int settlementStatus = rc.getSettlementstatus();
    // the visit status may not change once the route has been settled (statuses 2, 3 and 4)
    if (settlementStatus == 3
        || settlementStatus == 4
        || settlementStatus == 2) {
      Utils.addGeneralErrorMessage(
          "WebClientX_RouteCheckIn_Res", "changeVisitStatus.notAllowedHasAlreadySettled3");
      // An empty outcome keeps the user on the page with the error message.
      return "";
    }

    try {
      Utils.getProxy()
          .getBillingMgr()
          .changeVisitStatusForStop(
              form.getCurrentStop(),
              form.isUnableToDeliver(),
              form.getReasonCode(),
              form.getCurrentStop().getRouteControl().getID(),
              rejectRTWearerMaintenance);
      // Adjustments and stops are reloaded before the tab counts are refreshed; the orders count
      // only changes when UNF items existed and wearer maintenance was rejected.
      invoiceAdjustmentsController.loadTableRecords();
      stopsController.loadTableRecords();
      if (hasUNFCustom() && rejectRTWearerMaintenance) ordersTabController.updateTabCount();
      stopsController.updateTabCount();
      return goToOverviewTab();
    } catch (Exception e) {
      ExceptionHandler.handleException(e.getMessage(), e);
    }
    // Reached only after a failure, so the user stays on the page with the error.
    return "";
  }

  private boolean hasUNFCustom() {
    return invoiceAdjustmentsController.hasUNFCustom();
  }

  /**
   * Uses the details controller's current tab index, so the user returns to the tab they came
   * from.
   */
  protected String goToOverviewTab() {
    return WebXPage.ROUTE_CHECK_IN_DETAILS_OVERVIEW.getNameRedirect()
        + "&tabIndexID="
        + routeCheckInDetailsController.getTabIndex();
  }

  /**
   * Only resets the form; nothing is sent to the server.
   */
  public void discard() {
    form.initForm();
  }

  public List<ReasonCode> getReasonCodeList() {
    return form.getLstReasonCodesVisitStatus();
  }
}
