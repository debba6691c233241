/*
 * Handles the answer to a route transaction cancel prompt by passing it to the injected
 * ChangeVisitStatusController. True continues the stop's visit status change with that flag; false
 * returns to the overview tab.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.x.controller.AbstractController;
import obvatia.x.helper.OverviewTableObject;
import obvatia.x.model.billing.routecheckin.RouteTransactionCancelForm;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

@Named
@ViewScoped
public class RouteTransactionCancelController  extends AbstractController<OverviewTableObject, RouteTransactionCancelForm> {
    @Inject
    private ChangeVisitStatusController changeVisitStatusController;
    
    @Inject
    private RouteTransactionCancelForm form;

    @Override
    public RouteTransactionCancelForm getForm() {
        return form;
    }

    @Override
    public void setForm(RouteTransactionCancelForm form) {
        this.form = form;
    }
    

    public void rejectRTNotInvAdjProcess(boolean rejectRTNotInvAdj) {
        if (rejectRTNotInvAdj) {
            changeVisitStatusController.changeVisitStatusForStopProcess(rejectRTNotInvAdj);
        }else{
            changeVisitStatusController.goToOverviewTab();
        }

    }
}
