/*
 * Backs a view-scoped route check-in grid whose rows are RouteCheckinTableObject wrappers around a
 * RouteControl. On construction, initForm records whether the VERTEXTAX module is present, sets
 * the export name and title, and defaults the driving date to today. The status helpers turn
 * integer sync, settlement and return codes into translated labels, icon CSS classes and
 * grey/black colours. The settlement label switches to a tax-aware variant when that module flag
 * is set. The sumOf methods stream over getCurrentObjectsList() to build column totals, and the
 * cash-in totals make one billing-manager lookup per row, counting a failed or empty lookup as
 * zero.
 */
package obvatia.x.model.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.plant.Employee;
import obvatia.dto.billing.DTOCashInSummary;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.annotations.SaveProperty;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * Because the bean is view scoped, the field values below persist across requests made from the
 * same view and are not shared with other views.
 */
@Named
@ViewScoped
public class RouteCheckInForm
    extends GenericTableForm<RouteCheckinTableObject>
{
    //region Variables
    
    @SaveProperty
    private LocalDate selectedDrivingDate;
    @SaveProperty
    private long selectedRouteManagerId = -1;

    @SaveProperty
    private boolean hideProcessedRoutes = false;
    
    /**
     * Stays null until setRouteManagerList is called, because nothing in this class fills it.
     */
    private List<Employee> routeManagerList;

    /**
     * Defaults to false until initForm runs, and getLabelSettlementStatus reads it on every call.
     * It has package-private access, so classes in the same package can also read or change it.
     */
    boolean hasVERTEXTAX;

    //endregion
    //region Initialization
    
    @PostConstruct
    public void postConstruct()
    {
        // Calling initForm here means the module flag and the default date are set once per bean
        // instance, after injection.
        initForm();
    }   
    
    //endregion
    //region Parent implementation
    
    @Override
    public void initForm()
    {
        // The module is checked only once, so a module change is not seen by a view that is
        // already open.
        hasVERTEXTAX = Utils.getProxy().hasModule(ABSModules.VERTEXTAX);
        setExportFileName("RouteCheckIn");
        setExportFileTitle("Routes");
        // LocalDate.now() uses the server's default time zone, not the browser's.
        selectedDrivingDate = LocalDate.now();
    }

    @Override
    public String getTableFormTitle()
    {
        return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.title");
    }

    //endregion
    //region Local Methods

    public LocalDate getSelectedDrivingDate()
    {
        return selectedDrivingDate;
    }

    public void setSelectedDrivingDate(LocalDate selectedDrivingDate)
    {
        this.selectedDrivingDate = selectedDrivingDate;
    }
    
    // sync status: 0 not ready, 1 transferred, 2 completed, 3 ready
    public String getLabelPocketPCStatus(int status)
    {
        String s;
        switch (status)
        {
            case 0:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSyncStatus.notReady");
                break;
            case 1:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSyncStatus.transfered");
                break;
            case 2:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSyncStatus.completed");
                break;
            case 3:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSyncStatus.ready");
                break;
            // Any code outside 0 to 3, including negative codes, falls through to the shared
            // not-implemented label instead of throwing.
            default:
                s = UtilResources.translate("WebClientX_General_Res", "grid.notImplemented");
        }
        return s;
    }

    /**
     * Each case repeats the black or grey colour word inside the CSS class string, matching
     * getColorPocketPCStatus. Unknown codes return an empty string, so no icon is rendered.
     */
    public String getIconPocketPCStatus(int status)
    {
        String s;
        switch (status)
        {
            case 0:
                s =  "black statusIcon ui-icon ui-c ui-icon-phonelink-erase";
                break;
            case 1:
                s = "black statusIcon ui-icon ui-c ui-icon-phone-android";
                break;
            case 2:
                s = "grey statusIcon ui-icon ui-c ui-icon-check-circle";
                break;
            case 3:
                s = "black statusIcon ui-icon ui-c ui-icon-phonelink-ring";
                break;
            default:
                s = "";
        }
        return s;
    }

    public String getColorPocketPCStatus(int status)
    {
        // Only status 2 is grey. Every other value is black, including unknown codes.
        return status == 2 ? "grey" : "black";
    }

    // settlement status: 1 not started, 2 in progress, 3 completed, 4 done, 5 error
    public String getLabelSettlementStatus(RouteControl routeControl)
    {
        // With the tax module, the whole label comes from the static variant, and the switch below
        // is skipped.
        if (hasVERTEXTAX)
            return getVertexTaxLabelSettlementStatus(routeControl);
        
        String s;
        switch (routeControl.getSettlementstatus())
        {
            case 1:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.notStarted");
                break;
            case 2:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.inProgress");
                break;
            case 3:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.completed");
                break;
            case 4:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.done");
                break;
            case 5:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.error");
                break;
            default:
                s = UtilResources.translate("WebClientX_General_Res", "grid.notImplemented");
        }
        return s;
    }

    // tax status: below 4 no distribution, 4 distribution in progress, 5 distributed, 6 distribution failed
    private static String getVertexTaxLabelSettlementStatus(RouteControl routeControl)
    {
        // When there is no extra info, the tax status is taken as 0, so those routes land in the
        // below-4 branches.
        int taxStatus = routeControl.getRouteControlExtraInfo() != null ? routeControl.getRouteControlExtraInfo().getTaxStatus() : 0;
        // For example, settlement 3 with tax 5 gives completeAndTaxDistributed, and settlement 2
        // with tax 4 gives inProgressAndTaxDistributionInProgress. Any pair that matches no inner
        // condition breaks out and reaches the final not-implemented return.
        switch (routeControl.getSettlementstatus())
        {
            case 1:
                if (taxStatus < 4 || taxStatus == 6)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.notStarted");
                // Settlement 1 with tax status 4 or 5 matches neither condition, so it gets the
                // not-implemented label.
                break;
            case 2:
                if (taxStatus < 4)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.inProgress");
                else if (taxStatus == 4)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.inProgressAndTaxDistributionInProgress");
                // Settlement 2 with tax status 5 or 6 breaks here and gets the not-implemented
                // label.
                break;
            case 3:
                if (taxStatus < 4)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.completeNoTaxDistribution");
                else if (taxStatus == 4)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.completeTaxDistributionInProgress");
                else if (taxStatus == 5)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.completeAndTaxDistributed");
                else if (taxStatus == 6)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.completeAndTaxDistributedFailed");
                // Reached only when the tax status is above 6.
                break;
            case 4:
                if (taxStatus < 4)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.partDoneNoTaxDistribution");
                else if (taxStatus == 4)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.taxDistributionInProgress");
                else if (taxStatus == 5)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.partDoneTaxDistributed");
                else if (taxStatus == 6)
                    return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.partDoneTaxDistributionIncomplete");
                break;
            case 5:
                // Error settlement returns the error label whatever the tax status is.
                return UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblSettlementStatus.error");
            default:
                return UtilResources.translate("WebClientX_General_Res", "grid.notImplemented");
        }
        // The shared exit for every case that broke out of the switch without returning.
        return UtilResources.translate("WebClientX_General_Res", "grid.notImplemented");
    }

    /**
     * Settlement codes 1 and 5 share the stop icon. Code 4 has no case, so it returns an empty
     * string and no icon is shown.
     */
    public String getIconSettlementStatus(int status)
    {
        String s;
        switch (status)
        {
            case 1:
                s =  "black statusIcon ui-icon ui-c ui-icon-stop";
                break;
            case 2:
                s = "black statusIcon ui-icon ui-c ui-icon-play-arrow";
                break;
            case 3:
                s = "black statusIcon ui-icon ui-c ui-icon-check-circle";
                break;
            case 5:
                s =  "black statusIcon ui-icon ui-c ui-icon-stop";
                break;
            default:
                s = "";
        }
        return s;
    }

    public String getColorSettlementStatus(int status)
    {
        // Only code 3 is grey, so code 4 stays black even though its label reads as done.
        return status == 3 ? "grey" : "black";
    }

    // return status: 1 not started, 2 in progress, 3 completed
    public String getLabelReturnStatus(int status)
    {
        String s;
        switch (status)
        {
            case 1:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblReturnStatus.notStarted");
                break;
            case 2:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblReturnStatus.inProgress");
                break;
            case 3:
                s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "routeCheckIn.grid.lblReturnStatus.completed");
                break;
            default:
                // Codes other than 1 to 3 get the general not-implemented label.
                s = UtilResources.translate("WebClientX_General_Res", "grid.notImplemented");
        }
        return s;
    }

    /**
     * Uses the same icon set as settlement codes 1 to 3, and any other code yields an empty
     * string.
     */
    public String getIconReturnStatus(int status)
    {
        String s;
        switch (status)
        {
            case 1:
                s =  "black statusIcon ui-icon ui-c ui-icon-stop";
                break;
            case 2:
                s = "black statusIcon ui-icon ui-c ui-icon-play-arrow";
                break;
            case 3:
                s = "black statusIcon ui-icon ui-c ui-icon-check-circle";
                break;
            default:
                s = "";
        }
        return s;
    }

    public String getColorReturnStatus(int status)
    {
        // Grey marks only the completed code 3, in line with the check-circle icon.
        return status == 3 ? "grey" : "black";
    }

    @Override
    public List<String> getListOfComponentsIDsAlwaysEnabled()
    {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove ids without
        // getting an UnsupportedOperationException.
        return Arrays.asList("calDrivingDate", "idRouteManagerCmb", "idProcessRoutesSwitch", "idPrintSoilReasonabilityReportBtn");
    }
   
    public boolean isHideProcessedRoutes()
    {
        return hideProcessedRoutes;
    }

    public void setHideProcessedRoutes(boolean hideProcessedRoutes)
    {
        this.hideProcessedRoutes = hideProcessedRoutes;
    }

    public long getSelectedRouteManagerId()
    {
        return selectedRouteManagerId;
    }

    public void setSelectedRouteManagerId(long selectedRouteManagerId)
    {
        this.selectedRouteManagerId = selectedRouteManagerId;
    }

    public List<Employee> getRouteManagerList()
    {
        return routeManagerList;
    }

    public void setRouteManagerList(List<Employee> list)
    {
        this.routeManagerList = list;
    }
    
    /**
     * Total of the COD and charge adjustments of a route control.
     *
     * @param rc route control
     * @return plus adjustments minus minus adjustments
     */
    public double getTotalAdjustments(RouteControl rc)
    {
        // Net adjustment: with COD plus 10, COD minus 3, charge plus 5 and charge minus 2, the
        // result is 10 - 3 + 5 - 2 = 10.
        return rc.getTotalCodPlusAdj() - rc.getTotalCodMinusAdj() + rc.getTotalChargePlusAdj() - rc.getTotalChargeMinusAdj();
    }

    /**
     * Whether the route control has any COD or charge adjustment.
     *
     * @param rc route control
     * @return true if any adjustment amount is not zero
     */
    public boolean renderTotalAdjustments(RouteControl rc)
    {
        // Each amount is tested on its own rather than the net, so a route whose adjustments
        // cancel out (for example, plus 5 and minus 5) still renders with a net of 0.
        return rc.getTotalCodPlusAdj() != 0 || rc.getTotalCodMinusAdj() != 0 || rc.getTotalChargePlusAdj() != 0 || rc.getTotalChargeMinusAdj() != 0;
    }
    
    public double getTotalExpenses(RouteControl rc)
    {
        // The voucher amount is added along with the six expense categories, so vouchers count in
        // the expense total.
        return rc.getExpenseparking() + rc.getExpensetolls() + rc.getExpensefuel()
                + rc.getExpenserepair() + rc.getExpensefood() + rc.getExpenselodging()
                + rc.getVoucherAmount();
    }
    
    public int getMiles(RouteControl rc)
    {
        // Math.round rounds half up before the cast to int, so 120.4 miles becomes 120 and 120.5
        // becomes 121. An end reading below the start reading gives a negative result.
        return (int)Math.round(rc.getEndMileage() - rc.getStartMileage());
    }

    public double sumOfPreBillAmounts()
    {
        // Adds the COD and charge pre-billed amounts for every row. An empty grid sums to 0.
        return getCurrentObjectsList().stream()
                                .mapToDouble(rc -> rc.getRc().getTotalCodPreBilled() + rc.getRc().getTotalChargePreBilled())
                                .sum();
    }
    
    public double sumOfTotalAdjustments()
    {
        // Uses each row's net adjustment, so positive and negative rows can offset each other in
        // the total.
        return getCurrentObjectsList().stream().mapToDouble(rc -> getTotalAdjustments(rc.getRc())) .sum();
    }
    
    public boolean renderSumOfTotalAdjustments()
    {
        // True only if some single row has a non-zero net. A row whose adjustments cancel does not
        // count, unlike renderTotalAdjustments for that row. An empty grid gives false.
        return getCurrentObjectsList().stream().anyMatch(rc -> getTotalAdjustments(rc.getRc()) != 0);
    }
    
    public double sumOfTotalAmounts()
    {
        // Combines the COD and charge pay-this amounts. The two parts are also available
        // separately from sumOfTotalCODPayThisAmnt and sumOfTotalChargePayThisAmnt.
        return getCurrentObjectsList().stream()
                                .mapToDouble(rc -> rc.getRc().getTotalCodPayThisAmnt() + rc.getRc().getTotalChargePayThisAmnt())
                                .sum();
    }
    
    public double sumOfLossRuin()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getLossAndRuinAmnt()).sum();
    }
    
    public double sumOfCashCollected()
    {
        // Cash collected plus charge collections per row. This equals sumOfTotalCashCollected plus
        // sumOfTotalChargeCollections.
        return getCurrentObjectsList().stream()
                                .mapToDouble(rc -> rc.getRc().getTotalCashCollected() + rc.getRc().getTotalChargeCollections())
                                .sum();
    }
    
    public double sumOfTotalAmountUndelivered()
    {
        // Undelivered COD plus undelivered charges per row, which matches the two single-field
        // sums further down.
        return getCurrentObjectsList().stream()
                                .mapToDouble(rc -> rc.getRc().getTotalCodUndelivered() + rc.getRc().getTotalChargeUndelivered())
                                .sum();
    }
    
    public double sumOfVoucherAmount()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getVoucherAmount()).sum();
    }
    
    public long sumOfNoOfTotalTransactions()
    {
        // Transaction counts are summed as longs, so the total does not overflow int across many
        // rows.
        return getCurrentObjectsList().stream()
                .mapToLong(rc -> rc.getRc().getNoOfTotalTransactions())
                .sum();
    }
    
    public long sumOfNoOfTransactionsForAproval()
    {
        return getCurrentObjectsList().stream()
                .mapToLong(rc -> rc.getRc().getNoOfTransactionsForApproval())
                .sum();
    }
    
    public long sumOfRejectedTransactions()
    {
        return getCurrentObjectsList().stream()
                .mapToLong(rc -> rc.getRc().getNoOfRejectedTransactions())
                .sum();
    }
    
    public long sumOfInvoiceLineAdjustments()
    {
        return getCurrentObjectsList().stream()
                .mapToLong(rc -> rc.getRc().getNoOfInvoiceLineAdjTransactions())
                .sum();
    }
    
    public double getCashDelayCOD(RouteControl rc)
    {
        // A thin public wrapper, so the page can call it per row while the private helper is
        // shared with sumOfCashDelays.
        return getCashDelayCODfromDTOCashInSummary(rc);
    }

    private double getCashDelayCODfromDTOCashInSummary(RouteControl rc)
    {
        DTOCashInSummary dto = null;
        try
        {
            // Makes one billing-manager call per route control, each time this value is read.
            dto = Utils.getProxy().getBillingMgr().getDTOCashInSummary(rc.getID());
        }
        catch (ServerArchipelException e)
        {
            // The failure is passed to ExceptionHandler and the dto stays null, so this route
            // contributes 0 instead of raising an error to the page.
            ExceptionHandler.handleException(e.getMessage(), e);
        }
        if (dto == null) return 0;
        return dto.getCashDelayCOD();
    }

    public double sumOfCashDelays()
    {
        // Makes one billing lookup for each row in the grid, so the cost grows with the number of
        // rows.
        return getCurrentObjectsList().stream().mapToDouble(rc -> getCashDelayCODfromDTOCashInSummary(rc.getRc())).sum();
    }
    
    public double sumOfPaidInAdvanceCOD()
    {
        return getCurrentObjectsList().stream()
                .mapToDouble(rc -> {
                    DTOCashInSummary dto = null;
                    try
                    {
                        // The lookup is keyed by the row object's own getID(), while
                        // getCashDelayCODfromDTOCashInSummary uses the wrapped RouteControl's
                        // getID().
                        dto = Utils.getProxy().getBillingMgr().getDTOCashInSummary(rc.getID());
                    }
                    catch (ServerArchipelException e)
                    {
                        ExceptionHandler.handleException(e.getMessage(), e);
                    }
                    // A missing summary or a failed lookup counts as 0 in the total.
                    if ( dto == null) return 0;
                    return dto.getPaidInAdvanceCOD();
                })
                .sum();
    }
    
    public long sumOfUndeliverableStops()
    {
        // Sums undelivered stop counts across the grid rows as a long.
        return getCurrentObjectsList().stream()
                                .mapToLong(rc -> rc.getRc().getNoOfUndeliveredStops())
                                .sum();
    }
    
    public long sumOfNoOfTransaction()
    {
        return getCurrentObjectsList().stream()
                                .mapToLong(rc -> rc.getRc().getNoOfOrderTransactions())
                                .sum();
    }

    public double sumOfTotalCODPreBilled()
    {
        // The COD half of the combined value returned by sumOfPreBillAmounts.
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalCodPreBilled()).sum();
    }

    public double sumOfChargePreBilled()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalChargePreBilled()).sum();
    }
    
    public double sumOfTotalCODPlusAdj()
    {
        // Each of the four adjustment sums totals one field. Combined as plus minus minus, they
        // give sumOfTotalAdjustments.
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalCodPlusAdj()).sum();
    }
    
    public double sumOfTotalCODMinAdj()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalCodMinusAdj()).sum();
    }
    
    public double sumOfTotalChargePlusAdj()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalChargePlusAdj()).sum();
    }
    
    public double sumOfTotalChargeMinusAdj()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalChargeMinusAdj()).sum();
    }
    
    public double sumOfTotalCODPayThisAmnt()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalCodPayThisAmnt()).sum();
    }
    
    public double sumOfTotalChargePayThisAmnt()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalChargePayThisAmnt()).sum();
    }
    
    public double sumOfTotalCashCollected()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalCashCollected()).sum();
    }
    
    public double sumOfTotalChargeCollections()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalChargeCollections()).sum();
    }

    public double sumOfTotalCodUndelivered()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalCodUndelivered()).sum();
    }

    public double sumOfTotalChargeUndelivered()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getTotalChargeUndelivered()).sum();
    }
    
    public double sumOfExpenseparking()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getExpenseparking()).sum();
    }
    
    public double sumOfExpenseTolls()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getExpensetolls()).sum();
    }
    
    public double sumOfExpenseFuel()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getExpensefuel()).sum();
    }
    
    public double sumOfExpenseRepair()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getExpenserepair()).sum();
    }
    
    public double sumOfExpenseFood()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getExpensefood()).sum();
    }
    
    public double sumOfExpenseLodging()
    {
        return getCurrentObjectsList().stream().mapToDouble(rc -> rc.getRc().getExpenselodging()).sum();
    }
    
    public double sumOfTotalExpenses()
    {
        // Built from getTotalExpenses, so it equals the six category sums plus sumOfVoucherAmount.
        return getCurrentObjectsList().stream().mapToDouble(rc -> getTotalExpenses(rc.getRc())).sum();
    }
    
    /**
     * returns the total Paid In Advance COD for current route control
     * @param rc current rc
     * @return total Paid In Advance COD for current route control
     */
    public double getPaidInAdvanceCODperRouteControl(RouteControl rc)
    {
        DTOCashInSummary dto = null;
        try
        {
            // The same lookup as getCashDelayCOD, but it reads the paid-in-advance amount instead.
            // On failure, it is handled the same way and returns 0.
            dto = Utils.getProxy().getBillingMgr().getDTOCashInSummary(rc.getID());
        }
        catch (ServerArchipelException e)
        {
            ExceptionHandler.handleException(e.getMessage(), e);
        }
        if (dto == null) return 0;
        return dto.getPaidInAdvanceCOD();
    }

    //endregion
    //region Getters

    public IWebDialog getLicenseDialogCode()
    {
        return WebXDialog.ROUTE_CHECK_IN;
    }   
    
    public double sumOfOpenPayments()
    {
        // Sums the paid-in-advance amount already used on each route, over every row in the grid.
        return getCurrentObjectsList().stream()
                                .mapToDouble( rc -> rc.getRc().getPaidInAdvanceUsed() )
                                .sum();
    } 

    public String retrieveWICField(RouteControl rc, Long wicField, boolean showPercSign)
    {
        // A null route returns null, so nothing is displayed.
        if (rc == null) return null;

        // This fallback is 0 when the route has a positive total max inventory, and null
        // otherwise.
        Long totalMaxInv = rc.getTotalMaxInventory() != null && rc.getTotalMaxInventory() > 0 ? 0L : null;
        // For example, with wicField 12 and no percent sign, the result is "12". With wicField
        // null or 0, a max inventory of 50 and the percent sign on, the result is "0 %". With no
        // max inventory, the result is null.
        Long displayField = (wicField != null && wicField !=0) ? wicField : totalMaxInv;
        String percSign = showPercSign ? " %" : "";
        return displayField == null ? null : displayField.toString() + percSign;
    }

    public Long  retrieveTotalMaxInventory(RouteControl rc)
    {
        if (rc == null) return null;

        // A null or zero max inventory becomes null, so the cell stays empty. Negative values are
        // returned as they are.
        return rc.getTotalMaxInventory() != null && rc.getTotalMaxInventory() != 0 ? rc.getTotalMaxInventory() : null;
    }
    
    //endregion
}
