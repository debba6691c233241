/*
 * Turns route transaction fields into display text and flags for a contract-adjustments grid in
 * route check-in. Static methods map numeric codes held in the transaction's generic number values
 * to translated labels: numberValue2 picks the billing method, numberValue3 and numberValue4 give
 * the original and new frequencies, and numberValue9 gives the delivery frequency. Instance
 * methods decide whether a row counts as processed, approved or rejected, and whether its fields
 * are read-only. That last check combines process status, the transaction type's manual-approval
 * switches and, when a module is present, a screen code in numberValue5. The class keeps no state
 * beyond its constants.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteTransaction;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.Serializable;

@Named
@ViewScoped
public class ContractAdjustmentsHelper implements Serializable {

    /**
     * Billing screen codes compared against numberValue2. Several codes share one label: 1, 2, 3
     * and 10 all give billing method 1, and code 12 gives the method 6 label.
     */
    private static final int BM_1_FIXED = 1;
    private static final int BM_1_MOUNTED = 2;
    private static final int BM_1_GARMENTS = 3;
    private static final int BM_1_GARMENTS_WITH_NO_FREQ = 10;
    private static final int BM_2_RENT_BASED_ON_MINIMUM = 4;
    private static final int BM_3_RENT_ONLY = 5;
    private static final int BM_3_RENT_AND_WASH = 6;
    private static final int BM_3_WASHING_ONLY = 7;
    private static final int BM_4_SALES = 8;
    private static final int BM_4_WASHING_ONLY = 9;
    private static final int BM_11_SERVICE = 11;
    private static final int BM_12_RENT_BASED_ON_USAGE_BM6 = 12;


    /**
     * Compared against numberValue5, not numberValue2, so sharing the value 7 with
     * BM_3_WASHING_ONLY causes no clash.
     */
    private static final int DELIVERY_SCREEN_BM6 = 7;

    /**
     * Values read from numberValue9 by getDeliveryFrequency: -1 means once, and any positive n is
     * shown with the weekly label.
     */
    public static final int DELIVERY_FREQUENCY_ONCE=-1;
    public static final int DELIVERY_FREQUENCY_WEEKLY =1;
    public static final int DELIVERY_FREQUENCY_2_WEEKLY=2;
    public static final int DELIVERY_FREQUENCY_3_WEEKLY=3;
    public static final int DELIVERY_FREQUENCY_4_WEEKLY=4;

    /**
     * Codes are checked in a fixed order and the first matching group's translation is returned.
     * Any unlisted code, such as 0 or 13, falls through to the general not-implemented label.
     */
    public static String getBillingMethod(RouteTransaction rt) {
        long billingScreenID = rt.getNumberValue2();
        if (billingScreenID == BM_1_FIXED || billingScreenID == BM_1_MOUNTED || billingScreenID == BM_1_GARMENTS || billingScreenID == BM_1_GARMENTS_WITH_NO_FREQ) {
            return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.billingMthod1");
        }
        if (billingScreenID == BM_2_RENT_BASED_ON_MINIMUM) {
            return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.billingMthod2");
        }
        if (billingScreenID == BM_3_RENT_ONLY || billingScreenID == BM_3_RENT_AND_WASH || billingScreenID == BM_3_WASHING_ONLY) {
            return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.billingMthod3");
        }
        if (billingScreenID == BM_4_SALES || billingScreenID == BM_4_WASHING_ONLY) {
            return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.billingMthod4");
        }
        if (billingScreenID == BM_11_SERVICE) {
            return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.billingMthod11");
        }
        if (billingScreenID == BM_12_RENT_BASED_ON_USAGE_BM6) {
            return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.billingMthod6");
        }
        return UtilResources.translate("WebClientX_General_Res", "grid.notImplemented");
    }


    public static String getConsumptionPointDesc(RouteTransaction rt) {
        // Walks from wearer inventory to employment to distribution point, and returns null as
        // soon as any link is missing instead of throwing.
        return rt.getWearerInventory() != null && rt.getWearerInventory().getWearerEmployment() != null && rt.getWearerInventory().getWearerEmployment().getDistributionPoint() != null ?
                rt.getWearerInventory().getWearerEmployment().getDistributionPoint().getDescription() : null;
    }

    public static String getDepartmentDesc(RouteTransaction rt) {
        // Same null-guarded walk as getConsumptionPointDesc, taken one step further to the
        // distribution point's department.
        return rt.getWearerInventory() != null && rt.getWearerInventory().getWearerEmployment() != null && rt.getWearerInventory().getWearerEmployment().getDistributionPoint() != null
                && rt.getWearerInventory().getWearerEmployment().getDistributionPoint().getDepartment() != null ?
                rt.getWearerInventory().getWearerEmployment().getDistributionPoint().getDepartment().getDescription() : null;
    }

    public boolean isRouteProcessed(RouteTransaction rt) {
        // Process status 2 or 3 counts as processed. A null transaction counts as not processed.
        return rt != null && (rt.getProcessStatus() == 2 || rt.getProcessStatus() == 3);
    }

    public boolean isRouteTransTypeApproveManually(RouteTransaction rt) {
        // Both switches on the transaction type must be set for the row to be approved by hand.
        return rt.getRouteTransactionType().isAllowManualApproval_YN() && rt.getRouteTransactionType().isApproveManually_YN();
    }


    public static String getNewBillingFrequency(RouteTransaction rt) {
        long billingScreenID = rt.getNumberValue2();
        // numberValue4 holds the new frequency; the int cast drops any fraction.
        int frequency = (int) rt.getNumberValue4();

        // Only fixed billing (code 1) with a positive frequency yields text. A frequency of 1
        // omits the number, giving a leading space before the weekly label, while 3 gives "3" plus
        // the label; every other case returns null.
        if (billingScreenID == BM_1_FIXED && frequency > 0) {
            return ((frequency != 1) ? String.valueOf(frequency) : "") + " " + UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryFrequency.weekly");
        }
        return null;
    }


    /**
     * Mirror of getNewBillingFrequency that reads the original frequency from numberValue3.
     */
    public static String getOriginalBillingFrequency(RouteTransaction rt) {
        long billingScreenID = rt.getNumberValue2();
        int frequency = (int) rt.getNumberValue3();

        if (billingScreenID == BM_1_FIXED && frequency > 0) {
            return ((frequency != 1) ? String.valueOf(frequency) : "") + " " + UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryFrequency.weekly");
        }
        return null;
    }

    public static String getProductCode(RouteTransaction rt) {
        // Returns null when either the price-list link or its product is absent.
        if (rt.getPlpc() != null && rt.getPlpc().getProduct() != null) {
            return rt.getPlpc().getProduct().getCode();
        } else {
            return null;
        }
    }


    public String getDeliveryFrequency(RouteTransaction rt) {
        int frequency = (int) rt.getNumberValue9();

        if (frequency < DELIVERY_FREQUENCY_ONCE || frequency==0){ //values below -1 and 0 are not shown
            return null;
        }

        // Unlike the billing-frequency methods, 1 yields the weekly label alone with no leading
        // space, while 2 yields "2 " plus the label.
        String s;
        switch (frequency) {
            case DELIVERY_FREQUENCY_ONCE:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryFrequency.once");
                break;
            case DELIVERY_FREQUENCY_WEEKLY:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryFrequency.weekly");
                break;
            default:
                s = frequency + " " + UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustments.grid.deliveryFrequency.weekly");
                break;
        }

        return s;
    }

    public boolean isTransactionApproved(RouteTransaction rt) {
        // Approval status 1 means approved. A null transaction gives false here and in
        // isTransactionRejected, and any status other than 1 or 2 is neither approved nor
        // rejected.
        return rt != null && rt.getApprovalStatus() == 1;
    }

    public boolean isTransactionRejected(RouteTransaction rt) {
        return rt != null && rt.getApprovalStatus() == 2;
    }

    public boolean isFieldDisabled(RouteTransaction routeTransaction) {
        // A field is read-only when the row is already processed or its type does not allow manual
        // approval.
        return isRouteProcessed(routeTransaction) || !isRouteTransTypeApproveManually(routeTransaction);
    }

    public boolean isFieldDisabledOrBM6Related(RouteTransaction routeTransaction) {
        // Also read-only when the proxy reports the BILLINGMETHOD6 module and numberValue5 equals
        // 7. Short-circuiting means the module is queried only if the field is not already
        // disabled.
        return isFieldDisabled(routeTransaction) || (Utils.getProxy().hasModule(ABSModules.BILLINGMETHOD6) && routeTransaction.getNumberValue5() == DELIVERY_SCREEN_BM6);
    }
}
