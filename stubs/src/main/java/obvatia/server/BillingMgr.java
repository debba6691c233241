// Stand-in for the ABSSolute application server's billing manager: route check-in data from the in-memory store.
package obvatia.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.DTOInvoiceWithSignature;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.bl.billing.RouteTransTypeReasonCode;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.billing.Stop;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.Employee;
import obvatia.dto.DTOAccountsReceivable;
import obvatia.dto.DTONumber;
import obvatia.dto.billing.DTOCashInSummary;
import obvatia.dto.billing.DTOInvoiceHeaderForInvoiceAdj;
import obvatia.dto.billing.DTOServiceRouteTransaction;
import obvatia.dto.billing.DTOSoilCount;
import obvatia.dto.delivery.DTORouteCheckInCounts;
import obvatia.dto.delivery.DTORouteCheckInReviewStatus.ReviewCategory;
import obvatia.dto.webx.WorkOrderLineRouteCheckInDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractWebClientProxyAppServer;
import obvatia.proxy.WebClientProxyAppServer;
import obvatia.util.InternalImage;
import obvatia.util.SelectionCriteria;

/**
 * Route transaction categories: 1 invoice adjustments, 2 orders (wearer maintenance), 3 garment scans,
 * 4 contract adjustments, 5 service. Approval status: 0 pending, 1 approved, 2 rejected.
 * Settlement status: 1 not started, 2 in progress, 3 completed, 4 done, 5 error. Stop payment method: 1 COD, 2 charge.
 */
public class BillingMgr extends Mgr {
    static final long CATEGORY_INVOICE_ADJUSTMENTS = 1;
    static final long CATEGORY_ORDERS = 2;
    static final long CATEGORY_GARMENT_SCANS = 3;
    static final long CATEGORY_CONTRACT_ADJUSTMENTS = 4;
    static final long CATEGORY_SERVICE = 5;

    public BillingMgr(AbstractWebClientProxyAppServer proxy) {
        super(proxy);
    }

    // --- routes list

    /** Conditions: drivingDate, plant, settlementstatus (stored fields); routeControlID, routeManager, plantDistrictManager (by hand). */
    public List<RouteControl> getRoutesForCheckInScreen(SelectionCriteria criteria) throws ServerArchipelException {
        List<RouteControl> result = new ArrayList<>();
        for (RouteControl rc : store().query(RouteControl.class, criteria)) {
            if (matchesByHand(criteria, "routeControlID", rc.getID())
                    && matchesByHand(criteria, "routeManager", routeManagerID(rc))
                    && matchesByHand(criteria, "plantDistrictManager", districtManagerID(rc))) {
                result.add(fillRouteControl(rc));
            }
        }
        result.sort(Comparator.comparingLong(rc -> rc.getRoute() == null ? 0 : rc.getRoute().getRouteNumber()));
        return result;
    }

    /** The route managers (routeCheckInFilter 1) or district managers (2) of the routes driven that day in that plant. */
    public List<Employee> getCollectionForRouteDistrictManagerCombo(SelectionCriteria criteria) throws ServerArchipelException {
        Object filter = criteria.getValue("routeCheckInFilter");
        boolean district = filter != null && ((Number) filter).intValue() == 2;
        Map<Long, Employee> managers = new LinkedHashMap<>();
        for (RouteControl rc : store().query(RouteControl.class, criteria)) {
            Employee e = null;
            if (rc.getRoute() != null) {
                e = district ? (rc.getRoute().getDistrictPlant() == null ? null : rc.getRoute().getDistrictPlant().getEmployee())
                        : rc.getRoute().getRouteManager();
            }
            if (e != null) {
                managers.putIfAbsent(e.getID(), e);
            }
        }
        List<Employee> result = new ArrayList<>(managers.values());
        result.sort(Comparator.comparing(e -> Objects.toString(e.getName(), "")));
        return result;
    }

    public DTOCashInSummary getDTOCashInSummary(long routeControlID) throws ServerArchipelException {
        routeControl(routeControlID);
        DTOCashInSummary dto = new DTOCashInSummary();
        for (Stop s : fillStops(routeControlID)) {
            double cash = s.getCashCollected();
            double collected = s.getCashCollected() + s.getCheckCollected();
            if (s.getPaymentMethod() == 2) {
                dto.setTotalCashCollectedCharge(round(dto.getTotalCashCollectedCharge() + cash));
                dto.setTotalCollectedCharge(round(dto.getTotalCollectedCharge() + collected));
            } else {
                dto.setTotalCashCollectedCOD(round(dto.getTotalCashCollectedCOD() + cash));
                dto.setTotalCollectedCOD(round(dto.getTotalCollectedCOD() + collected));
                dto.setPaidInAdvanceCOD(round(dto.getPaidInAdvanceCOD() + s.getPaidInAdvance()));
                // what the driver should have collected on a delivered COD stop and did not
                double due = s.getTotalAmountCOD() - s.getPaidInAdvance() - collected;
                if (s.getReasonCode() == null && due > 0) {
                    dto.setCashDelayCOD(round(dto.getCashDelayCOD() + due));
                }
            }
        }
        dto.setTotalCashCollectedTotals(round(dto.getTotalCashCollectedCOD() + dto.getTotalCashCollectedCharge()));
        dto.setTotalCollectedTotals(round(dto.getTotalCollectedCOD() + dto.getTotalCollectedCharge()));
        return dto;
    }

    /** The counts of the details frame's tabs, computed from the stored stops, transactions, contacts and the rest. */
    public DTORouteCheckInCounts getTabsCountsForRouteCheckInScreen(long routeControlID, String routeCode) throws ServerArchipelException {
        RouteControl rc = routeControl(routeControlID);
        List<RouteTransaction> rts = routeTransactions(routeControlID);
        DTORouteCheckInCounts counts = new DTORouteCheckInCounts();
        counts.setNoOfStops(stops(routeControlID).size());
        counts.setNoOfInvoiceAdjustments(countPending(rts, CATEGORY_INVOICE_ADJUSTMENTS));
        counts.setNoOfOrders(countPending(rts, CATEGORY_ORDERS));
        counts.setNoOfContractAdjustments(countPending(rts, CATEGORY_CONTRACT_ADJUSTMENTS));
        counts.setNoOfServices(countPending(rts, CATEGORY_SERVICE));
        counts.setNoOfSoilCounts((int) store().all(DTOSoilCount.class).stream()
                .filter(sc -> sc.getRouteControl() != null && sc.getRouteControl().getID() == routeControlID && !isReasonable(sc)).count());
        counts.setNoOfWebOrders((int) store().all(WorkOrderLineRouteCheckInDTO.class).stream()
                .filter(w -> w.getRouteControl() != null && w.getRouteControl().getID() == routeControlID && w.getStateApproveReject() == 0).count());
        counts.setNoOfAccountsReceivables(getOpenDebitARTransactions(rc).size());
        List<obvatia.bl.applicationaccess.Contact> open = new ContactMgr(proxy)
                .getContactsForRouteCheckIn(routeControlID, routeCode, new SelectionCriteria()).getNotCompletedContacts();
        counts.setContacts(open);
        counts.setNoOfContacts(open.size());
        counts.setNoOfCustomersOnHold(new CustomerMgr(proxy).getCustomersHoldForCheckInScreen(routeControlID).size());
        return counts;
    }

    public int getRouteControlSettlementstatus(long routeControlID) throws ServerArchipelException {
        return routeControl(routeControlID).getSettlementstatus();
    }

    /** Settlement not started: neither in progress (2), completed (3) nor done (4). */
    public boolean isSettlementNotStarted(long routeControlID) throws ServerArchipelException {
        int status = routeControl(routeControlID).getSettlementstatus();
        return status != 2 && status != 3 && status != 4;
    }

    /** Marks the orders (wearer maintenance) of the route reviewed. */
    public void updateOrdersReview(long routeControlID) throws ServerArchipelException {
        markRouteControlExtraInfoFieldReviewed(ReviewCategory.WEARERMAINTENANCEREVIEW, routeControlID, true);
    }

    public void markRouteControlExtraInfoFieldReviewed(ReviewCategory category, long routeControlID, boolean reviewed) throws ServerArchipelException {
        checkWrite();
        RouteControl rc = routeControl(routeControlID);
        RouteControlExtraInfo info = rc.getRouteControlExtraInfo() == null ? null
                : store().find(RouteControlExtraInfo.class, rc.getRouteControlExtraInfo().getID());
        boolean created = info == null;
        if (created) {
            info = new RouteControlExtraInfo();
        }
        switch (category) {
            case WEARERMAINTENANCEREVIEW -> info.setWearerMaintenanceReview(reviewed);
            case CONTACTSREVIEW -> info.setContactsReview(reviewed);
            case ARDEBTREVIEW -> info.setAccountsReceivableReview(reviewed);
            case CUSTOMERHOLDREVIEW -> info.setCustomerHoldReview(reviewed);
            case INVOICEADJUSTMENTREVIEW -> info.setInvoiceAdjustmentReview(reviewed);
        }
        store().save(info);
        if (created) {
            rc.setRouteControlExtraInfo(info);
            store().save(rc);
        }
    }

    // --- overview tab

    /** The stops of the route control of condition ROUTECONTROL_ID, with their invoices, amounts and counts. */
    public List<Stop> getStopsForCheckInScreen(SelectionCriteria criteria) throws ServerArchipelException {
        long routeControlID = routeControlIDOf(criteria);
        routeControl(routeControlID);
        return fillStops(routeControlID);
    }

    /** Marks the stop undeliverable with the reason code, or delivered; may reject the stop's pending orders. */
    public void changeVisitStatusForStop(Stop stop, boolean unableToDeliver, ReasonCode reasonCode, long routeControlID,
                                         boolean rejectRTWearerMaintenance) throws ServerArchipelException {
        checkWrite();
        checkNotSettled(routeControlID);
        Stop stored = store().find(Stop.class, stop.getID());
        if (stored == null) {
            throw new ServerArchipelException("Stop " + stop.getID() + " not found");
        }
        ReasonCode code = null;
        if (unableToDeliver && reasonCode != null && reasonCode.getID() > 0) {
            code = store().find(ReasonCode.class, reasonCode.getID());
            if (code == null) {
                throw new ServerArchipelException("Reason code " + reasonCode.getID() + " not found");
            }
        }
        stored.setReasonCode(code);
        store().save(stored);
        if (unableToDeliver && rejectRTWearerMaintenance) {
            for (RouteTransaction rt : toBeCancelled(stop.getID())) {
                rt.setApprovalStatus(2);
                rt.setApprovedBySystemUserID(currentUserID());
                store().save(rt);
            }
        }
    }

    /** The pending orders of the stop that an undeliverable visit cancels, counted by transaction type. */
    public List<DTONumber> getDTOCountsOfRouteTransactionsToBeCancelledList(long stopID) throws ServerArchipelException {
        Map<String, Long> counts = new LinkedHashMap<>();
        for (RouteTransaction rt : toBeCancelled(stopID)) {
            counts.merge(rt.getRouteTransactionType().getDescription(), 1L, Long::sum);
        }
        List<DTONumber> result = new ArrayList<>();
        counts.forEach((description, count) -> result.add(new DTONumber(description, count)));
        return result;
    }

    public List<DTOInvoiceWithSignature> getInvoicesWithSignaturePerStop(long stopID) throws ServerArchipelException {
        List<DTOInvoiceWithSignature> result = new ArrayList<>();
        for (InvoiceHeader ih : invoices(stopID)) {
            DTOInvoiceWithSignature dto = new DTOInvoiceWithSignature();
            dto.setInvoiceNumber(ih.getInvoiceNumber());
            dto.setSignature(ih.getSignature() == null ? null : new InternalImage(ih.getSignature()));
            dto.setNoSignatureFromRA(ih.isNoSignatureFromRA());
            dto.setPersonIdentification(ih.getSignedBy());
            result.add(dto);
        }
        return result;
    }

    // --- invoice adjustments

    public List<DTOInvoiceHeaderForInvoiceAdj> getInvoiceHeaderForInvoiceAdjustmentsFromWebX(long routeControlID) throws ServerArchipelException {
        List<RouteTransaction> rts = routeTransactions(routeControlID);
        List<DTOInvoiceHeaderForInvoiceAdj> result = new ArrayList<>();
        for (Stop s : stops(routeControlID)) {
            for (InvoiceHeader ih : invoices(s.getID())) {
                DTOInvoiceHeaderForInvoiceAdj dto = new DTOInvoiceHeaderForInvoiceAdj();
                dto.setID(ih.getID());
                dto.setInvoiceNumber(ih.getInvoiceNumber());
                dto.setInvoiceDate(ih.getInvoiceDate());
                dto.setInvoiceType(ih.getInvoiceType());
                dto.setStopID(s.getID());
                dto.setRouteStopCode(s.getRouteStopCode());
                if (ih.getCustomer() != null) {
                    dto.setCustomerNumber(ih.getCustomer().getNumber());
                    dto.setCustomerName(ih.getCustomer().getName());
                }
                dto.setPurchaseOrder(ih.getDummyPurchaseOrder());
                dto.setPrebilledAmount(prebilled(ih.getID()));
                dto.setPayThisAmount(payThisAmount(ih.getID()));
                dto.setNoOfAdjustments((int) rts.stream()
                        .filter(rt -> category(rt) == CATEGORY_INVOICE_ADJUSTMENTS && sameID(rt.getInvoiceHeader(), ih.getID())).count());
                result.add(dto);
            }
        }
        return result;
    }

    /**
     * The invoice's lines as adjustments, by line: each adjustment (category 1) of the line, or for a line without any,
     * a transaction with ID 0 and an empty type that carries the line.
     */
    public List<RouteTransaction> getInvoiceLinesForInvoiceAdjustmentsFromWebX(long invoiceHeaderID) throws ServerArchipelException {
        InvoiceHeader ih = store().find(InvoiceHeader.class, invoiceHeaderID);
        if (ih == null) {
            throw new ServerArchipelException("Invoice " + invoiceHeaderID + " not found");
        }
        List<RouteTransaction> result = new ArrayList<>();
        for (InvoiceLine line : lines(invoiceHeaderID)) {
            List<RouteTransaction> adjs = store().all(RouteTransaction.class).stream()
                    .filter(rt -> category(rt) == CATEGORY_INVOICE_ADJUSTMENTS && sameID(rt.getInvoiceLine(), line.getID()))
                    .sorted(Comparator.comparingLong(RouteTransaction::getID)).toList();
            if (adjs.isEmpty()) {
                RouteTransaction rt = new RouteTransaction();
                rt.setRouteTransactionType(new RouteTransactionType());
                rt.setRouteControl(ih.getStop().getRouteControl());
                rt.setStop(ih.getStop());
                rt.setInvoiceHeader(ih);
                rt.setInvoiceLine(line);
                adjs = List.of(rt);
            }
            result.addAll(adjs);
        }
        return result;
    }

    /** The invoice adjustment transaction types (category 1), by ID: 701 negative, 702 positive adjustment. */
    public Map<Integer, RouteTransactionType> getRTTypesForAddModifyDialog() throws ServerArchipelException {
        Map<Integer, RouteTransactionType> result = new HashMap<>();
        for (RouteTransactionType type : types(CATEGORY_INVOICE_ADJUSTMENTS)) {
            result.put((int) type.getID(), type);
        }
        return result;
    }

    /** The reason codes set up for each of the types; types without any are left out. */
    public Map<Long, List<ReasonCode>> getReasonCodesForSpecificRouteTransactionTypes(List<Long> routeTransactionTypeIDs) throws ServerArchipelException {
        Map<Long, List<ReasonCode>> result = new HashMap<>();
        for (Long typeID : routeTransactionTypeIDs) {
            List<ReasonCode> codes = new ArrayList<>();
            for (RouteTransTypeReasonCode link : typeReasonCodes(typeID)) {
                codes.add(link.getReasonCode());
            }
            if (!codes.isEmpty()) {
                result.put(typeID, codes);
            }
        }
        return result;
    }

    /** The reason codes for invoice adjustments (ReasonCode.invoiceAdjustment 1). */
    public List<ReasonCode> getBillingAdjustmentReasonCodes() throws ServerArchipelException {
        return getAdjustmentReasonCodes(true);
    }

    /** With true, the reason codes for invoice adjustments (invoiceAdjustment 1); with false, every reason code. */
    public List<ReasonCode> getAdjustmentReasonCodes(boolean invoiceAdjustment) throws ServerArchipelException {
        List<ReasonCode> result = store().all(ReasonCode.class);
        if (invoiceAdjustment) {
            result.removeIf(rc -> rc.getInvoiceAdjustment() != 1);
        }
        return result;
    }

    /** Adds an adjustment; on top of a parent adjustment (parent ID > 0) it joins the parent's chain (numberValue9). */
    public void createRouteTransactionFromWebX(RouteTransaction rt, long parentRouteTransactionID) throws ServerArchipelException {
        checkWrite();
        completeLinks(rt);
        checkNotSettled(rt.getRouteControl().getID());
        if (rt.getInvoiceLine() != null && rt.getInvoiceLine().getID() <= 0) {
            rt.setInvoiceLine(null);
        }
        rt.setID(0);
        rt.setCreationSystemUserID(currentUserID());
        rt.setProcessStatus(0);
        RouteTransaction parent = parentRouteTransactionID > 0 ? store().find(RouteTransaction.class, parentRouteTransactionID) : null;
        store().save(rt);
        rt.setNumberValue9(parent == null ? rt.getID() : (parent.getNumberValue9() != 0 ? parent.getNumberValue9() : parent.getID()));
        store().save(rt);
        updatePayThisAmount(rt.getInvoiceHeader());
    }

    public void storeRouteTransactionFromWebX(RouteTransaction rt, long parentRouteTransactionID) throws ServerArchipelException {
        checkWrite();
        if (store().find(RouteTransaction.class, rt.getID()) == null) {
            throw new ServerArchipelException("Route transaction " + rt.getID() + " not found");
        }
        completeLinks(rt);
        checkNotSettled(rt.getRouteControl().getID());
        if (rt.getInvoiceLine() != null && rt.getInvoiceLine().getID() <= 0) {
            rt.setInvoiceLine(null);
        }
        store().save(rt);
        updatePayThisAmount(rt.getInvoiceHeader());
    }

    /** The invoice's lines plus its adjustments that are not rejected. */
    public double getInvoiceHeaderPayThisAmount(long invoiceHeaderID) throws ServerArchipelException {
        if (store().find(InvoiceHeader.class, invoiceHeaderID) == null) {
            throw new ServerArchipelException("Invoice " + invoiceHeaderID + " not found");
        }
        return payThisAmount(invoiceHeaderID);
    }

    /**
     * Brings the invoice (or every invoice of the stop when the transaction names no invoice) to 0: the adjustments
     * made in WebX are removed, and each line gets an approved 701 adjustment with the given reason code and rebill.
     */
    public void processAdjustAllTo0(RouteTransaction rt) throws ServerArchipelException {
        checkWrite();
        completeLinks(rt);
        checkNotSettled(rt.getRouteControl().getID());
        List<InvoiceHeader> invoices;
        if (rt.getInvoiceHeader() != null && rt.getInvoiceHeader().getID() > 0) {
            InvoiceHeader ih = store().find(InvoiceHeader.class, rt.getInvoiceHeader().getID());
            if (ih == null) {
                throw new ServerArchipelException("Invoice " + rt.getInvoiceHeader().getID() + " not found");
            }
            invoices = List.of(ih);
        } else if (rt.getStop() != null) {
            invoices = invoices(rt.getStop().getID());
        } else {
            throw new ServerArchipelException("No invoice or stop to adjust to 0");
        }
        RouteTransactionType negative = store().find(RouteTransactionType.class, 701);
        for (InvoiceHeader ih : invoices) {
            for (RouteTransaction adj : adjustments(ih.getID())) {
                if (adj.getMobileDevice() == null) {
                    store().delete(RouteTransaction.class, adj.getID());
                }
            }
            List<RouteTransaction> remaining = adjustments(ih.getID());
            for (InvoiceLine line : lines(ih.getID())) {
                double amount = line.getAmount();
                double qty = line.getBilledQty();
                double delivered = line instanceof InvoiceLineProduct p ? p.getDeliveredQty() : 0;
                for (RouteTransaction adj : remaining) {
                    if (sameID(adj.getInvoiceLine(), line.getID())) {
                        amount += adj.getDoubleValue1();
                        qty += adj.getNumberValue1();
                        delivered += adj.getNumberValue2();
                    }
                }
                if (amount == 0 && qty == 0) {
                    continue;
                }
                RouteTransaction zero = new RouteTransaction();
                zero.setRouteTransactionType(negative);
                zero.setRouteControl(rt.getRouteControl());
                zero.setStop(ih.getStop());
                zero.setInvoiceHeader(ih);
                zero.setInvoiceLine(line);
                zero.setReasonCode(rt.getReasonCode());
                zero.setRebill(rt.isRebill());
                zero.setApprovalStatus(1);
                zero.setApprovedBySystemUserID(currentUserID());
                zero.setCreationSystemUserID(currentUserID());
                zero.setNumberValue1(-Math.round(qty));
                zero.setNumberValue2(-Math.round(delivered));
                zero.setDoubleValue1(-amount);
                store().save(zero);
                zero.setNumberValue9(zero.getID());
                store().save(zero);
            }
            updatePayThisAmount(ih);
        }
    }

    // --- orders tab

    /** The orders (category 2) of the route control of condition ROUTECONTROL_ID, with the wearers' employments. */
    public List<RouteTransaction> getOrderTransactionsForCheckInScreen(SelectionCriteria criteria, boolean loadDetails) throws ServerArchipelException {
        List<RouteTransaction> result = new ArrayList<>();
        for (RouteTransaction rt : routeTransactions(routeControlIDOf(criteria))) {
            if (category(rt) == CATEGORY_ORDERS) {
                fillWearer(rt.getWearer());
                rt.setWicNumberValue1OrigQty(rt.getNumberValue1());
                result.add(rt);
            }
        }
        result.sort(Comparator.comparing((RouteTransaction rt) -> rt.getStop() == null ? "" : Objects.toString(rt.getStop().getRouteStopCode(), ""))
                .thenComparingLong(RouteTransaction::getID));
        return result;
    }

    /** The order and garment scan transaction types (categories 2 and 3), each with its reason codes. */
    public List<RouteTransactionType> loadReasonCodesListForRouteTransactionOrdersAndGarmentScans() throws ServerArchipelException {
        List<RouteTransactionType> result = new ArrayList<>(types(CATEGORY_ORDERS));
        result.addAll(types(CATEGORY_GARMENT_SCANS));
        for (RouteTransactionType type : result) {
            type.setRouteTransTypeReasonCodes(typeReasonCodes(type.getID()));
        }
        return result;
    }

    /** Stores the changed orders (approval status, quantities, reason codes). */
    public void storeAllRouteTransactions(List<RouteTransaction> routeTransactions) throws ServerArchipelException {
        checkWrite();
        for (RouteTransaction rt : routeTransactions) {
            RouteTransaction stored = store().find(RouteTransaction.class, rt.getID());
            if (stored == null) {
                throw new ServerArchipelException("Route transaction " + rt.getID() + " not found");
            }
            checkNotSettled(stored.getRouteControl().getID());
            if (rt.getApprovalStatus() != stored.getApprovalStatus()) {
                rt.setApprovedBySystemUserID(rt.getApprovalStatus() == 0 ? 0 : currentUserID());
            }
            store().save(rt);
        }
    }

    /** Stores the approval state and reason code of the changed web order lines. */
    public void updateWorkOrderLinesFromWebX(List<WorkOrderLineRouteCheckInDTO> lines) throws ServerArchipelException {
        checkWrite();
        for (WorkOrderLineRouteCheckInDTO line : lines) {
            WorkOrderLineRouteCheckInDTO stored = store().find(WorkOrderLineRouteCheckInDTO.class, line.getID());
            if (stored == null) {
                throw new ServerArchipelException("Web order line " + line.getID() + " not found");
            }
            checkNotSettled(stored.getRouteControl().getID());
            stored.setStateApproveReject(line.getStateApproveReject());
            stored.setReasonCode(line.getReasonCode());
            store().save(stored);
        }
    }

    /** Whether the stop holds an invoice line adjustment (not rejected) for that garment of the wearer. */
    public boolean existsInvoiceLineLossAdjustmentTransaction(long stopID, long wearerInventoryID) throws ServerArchipelException {
        return store().all(RouteTransaction.class).stream()
                .anyMatch(rt -> category(rt) == CATEGORY_INVOICE_ADJUSTMENTS && sameID(rt.getStop(), stopID)
                        && sameID(rt.getWearerInventory(), wearerInventoryID) && rt.getApprovalStatus() != 2);
    }

    // --- service tab

    /** The service transactions (category 5) of the route control of condition ROUTECONTROL_ID. */
    public List<DTOServiceRouteTransaction> getServiceTransactionsForCheckInScreen(SelectionCriteria criteria) throws ServerArchipelException {
        List<DTOServiceRouteTransaction> result = new ArrayList<>();
        for (RouteTransaction rt : routeTransactions(routeControlIDOf(criteria))) {
            if (category(rt) != CATEGORY_SERVICE) {
                continue;
            }
            DTOServiceRouteTransaction dto = new DTOServiceRouteTransaction();
            dto.setID(rt.getID());
            dto.setRouteTransactionType(rt.getRouteTransactionType());
            dto.setApprovalStatus(rt.getApprovalStatus());
            if (rt.getStop() != null) {
                dto.setRouteStopCode(rt.getStop().getRouteStopCode());
                if (rt.getStop().getCustomer() != null) {
                    dto.setCustomerNumber(rt.getStop().getCustomer().getNumber());
                    dto.setCustomerName(rt.getStop().getCustomer().getName());
                }
            }
            dto.setWearerName(rt.getWearer() == null ? null : rt.getWearer().getFullName());
            dto.setProductCode(rt.getPlpc() == null || rt.getPlpc().getProduct() == null ? null : rt.getPlpc().getProduct().getCode());
            dto.setQuantity(rt.getNumberValue1());
            dto.setRemark(rt.getStringValue7());
            result.add(dto);
        }
        return result;
    }

    /** Stores the approval status of the changed service transactions. */
    public void updateServiceRouteTransactionsFromWebX(List<DTOServiceRouteTransaction> changed) throws ServerArchipelException {
        checkWrite();
        for (DTOServiceRouteTransaction dto : changed) {
            RouteTransaction stored = store().find(RouteTransaction.class, dto.getID());
            if (stored == null) {
                throw new ServerArchipelException("Route transaction " + dto.getID() + " not found");
            }
            checkNotSettled(stored.getRouteControl().getID());
            stored.setApprovalStatus(dto.getApprovalStatus());
            stored.setApprovedBySystemUserID(dto.getApprovalStatus() == 0 ? 0 : currentUserID());
            store().save(stored);
        }
    }

    // --- accounts receivable tab

    /** The open debit AR lines of the customers the route control visits. */
    public List<DTOAccountsReceivable> getOpenDebitARTransactions(RouteControl routeControl) throws ServerArchipelException {
        Set<Long> customers = new LinkedHashSet<>();
        for (Stop s : stops(routeControl.getID())) {
            if (s.getCustomer() != null) {
                customers.add(s.getCustomer().getID());
            }
        }
        List<DTOAccountsReceivable> result = new ArrayList<>();
        for (DTOAccountsReceivable ar : store().all(DTOAccountsReceivable.class)) {
            if (ar.isDebit() && ar.getOpenAmount() > 0 && ar.getCustomer() != null && customers.contains(ar.getCustomer().getID())) {
                result.add(ar);
            }
        }
        result.sort(Comparator.comparingLong((DTOAccountsReceivable ar) -> ar.getCustomer().getNumber())
                .thenComparing(ar -> ar.getDocumentDate() == null ? new java.sql.Date(0) : ar.getDocumentDate()));
        return result;
    }

    // --- helpers

    /** Soil counts come with their reasonability computed. */
    @Override
    public <T> List<T> genericGetAll(SelectionCriteria criteria, Class<T> type) throws ServerArchipelException {
        List<T> list = super.genericGetAll(criteria, type);
        list.stream().filter(DTOSoilCount.class::isInstance).forEach(sc -> ((DTOSoilCount) sc).setReasonable(isReasonable((DTOSoilCount) sc)));
        return list;
    }

    /** A soil count is reasonable when it is at most SOILDEVIATIONPERCENTAGE off its average. */
    private boolean isReasonable(DTOSoilCount sc) {
        return Math.abs(sc.getSoilCount() - sc.getAverageCount()) * 100 <= sc.getAverageCount() * proxy.getFloatSettingValue("SOILDEVIATIONPERCENTAGE");
    }

    private RouteControl routeControl(long id) throws ServerArchipelException {
        RouteControl rc = store().find(RouteControl.class, id);
        if (rc == null) {
            throw new ServerArchipelException("Route control " + id + " not found");
        }
        return rc;
    }

    private void checkNotSettled(long routeControlID) throws ServerArchipelException {
        if (!isSettlementNotStarted(routeControlID)) {
            throw new ServerArchipelException("The settlement of route control " + routeControlID + " has started: changes are not allowed");
        }
    }

    private long currentUserID() {
        SysUserProfile user = proxy instanceof WebClientProxyAppServer p ? p.getSysUserProfile() : null;
        return user == null ? 0 : user.getID();
    }

    /** A condition the store cannot match (no such field) checked by hand; true when there is no such condition. */
    private static boolean matchesByHand(SelectionCriteria criteria, String name, long actual) {
        if (criteria == null) {
            return true;
        }
        for (SelectionCriteria.Condition c : criteria.getConditions()) {
            if (c.field().replace("_", "").equalsIgnoreCase(name.replace("_", "")) && c.value() instanceof Number n) {
                boolean equal = n.longValue() == actual;
                if (equal != (c.operator() != 2)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static long routeControlIDOf(SelectionCriteria criteria) throws ServerArchipelException {
        Object value = criteria == null ? null : criteria.getValue("ROUTECONTROL_ID");
        if (!(value instanceof Number n)) {
            throw new ServerArchipelException("No route control given (condition ROUTECONTROL_ID)");
        }
        return n.longValue();
    }

    private static long routeManagerID(RouteControl rc) {
        return rc.getRoute() == null || rc.getRoute().getRouteManager() == null ? -1 : rc.getRoute().getRouteManager().getID();
    }

    private static long districtManagerID(RouteControl rc) {
        return rc.getRoute() == null || rc.getRoute().getDistrictPlant() == null || rc.getRoute().getDistrictPlant().getEmployee() == null
                ? -1 : rc.getRoute().getDistrictPlant().getEmployee().getID();
    }

    static boolean sameID(obvatia.bl.PersistentObject o, long id) {
        return o != null && o.getID() == id;
    }

    static long category(RouteTransaction rt) {
        return rt.getRouteTransactionType() == null || rt.getRouteTransactionType().getRouteTransactionCategory() == null ? 0
                : rt.getRouteTransactionType().getRouteTransactionCategory().getID();
    }

    private static int countPending(List<RouteTransaction> rts, long category) {
        return (int) rts.stream().filter(rt -> category(rt) == category && rt.getApprovalStatus() == 0).count();
    }

    List<Stop> stops(long routeControlID) {
        List<Stop> result = new ArrayList<>();
        for (Stop s : store().all(Stop.class)) {
            if (sameID(s.getRouteControl(), routeControlID)) {
                result.add(s);
            }
        }
        result.sort(Comparator.comparing(s -> Objects.toString(s.getRouteStopCode(), "")));
        return result;
    }

    private List<InvoiceHeader> invoices(long stopID) {
        List<InvoiceHeader> result = new ArrayList<>();
        for (InvoiceHeader ih : store().all(InvoiceHeader.class)) {
            if (sameID(ih.getStop(), stopID)) {
                result.add(ih);
            }
        }
        result.sort(Comparator.comparingLong(InvoiceHeader::getInvoiceNumber));
        return result;
    }

    private List<InvoiceLine> lines(long invoiceHeaderID) {
        List<InvoiceLine> result = new ArrayList<>();
        for (InvoiceLine line : store().all(InvoiceLine.class)) {
            if (sameID(line.getInvoiceHeader(), invoiceHeaderID)) {
                result.add(line);
            }
        }
        result.sort(Comparator.comparingInt(InvoiceLine::getLineNumber));
        return result;
    }

    private List<RouteTransaction> routeTransactions(long routeControlID) {
        List<RouteTransaction> result = new ArrayList<>();
        for (RouteTransaction rt : store().all(RouteTransaction.class)) {
            if (sameID(rt.getRouteControl(), routeControlID)) {
                result.add(rt);
            }
        }
        return result;
    }

    /** The invoice adjustments (category 1) of an invoice that are not rejected. */
    private List<RouteTransaction> adjustments(long invoiceHeaderID) {
        List<RouteTransaction> result = new ArrayList<>();
        for (RouteTransaction rt : store().all(RouteTransaction.class)) {
            if (category(rt) == CATEGORY_INVOICE_ADJUSTMENTS && sameID(rt.getInvoiceHeader(), invoiceHeaderID) && rt.getApprovalStatus() != 2) {
                result.add(rt);
            }
        }
        return result;
    }

    private double prebilled(long invoiceHeaderID) {
        return lines(invoiceHeaderID).stream().mapToDouble(InvoiceLine::getAmount).sum();
    }

    private double payThisAmount(long invoiceHeaderID) {
        return round(prebilled(invoiceHeaderID) + adjustments(invoiceHeaderID).stream().mapToDouble(RouteTransaction::getDoubleValue1).sum());
    }

    /** Amounts to the cent, without the binary fractions sums leave. */
    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private void updatePayThisAmount(InvoiceHeader invoice) {
        if (invoice == null || invoice.getID() <= 0) {
            return;
        }
        InvoiceHeader stored = store().find(InvoiceHeader.class, invoice.getID());
        if (stored != null) {
            stored.setPayThisAmount(payThisAmount(stored.getID()));
            store().save(stored);
        }
    }

    private List<RouteTransactionType> types(long category) {
        List<RouteTransactionType> result = new ArrayList<>();
        for (RouteTransactionType type : store().all(RouteTransactionType.class)) {
            if (type.getRouteTransactionCategory() != null && type.getRouteTransactionCategory().getID() == category) {
                result.add(type);
            }
        }
        return result;
    }

    private List<RouteTransTypeReasonCode> typeReasonCodes(long typeID) {
        List<RouteTransTypeReasonCode> result = new ArrayList<>();
        for (RouteTransTypeReasonCode link : store().all(RouteTransTypeReasonCode.class)) {
            if (sameID(link.getRouteTransactionType(), typeID) && link.getReasonCode() != null) {
                result.add(link);
            }
        }
        return result;
    }

    /** The pending orders of a stop. */
    private List<RouteTransaction> toBeCancelled(long stopID) {
        List<RouteTransaction> result = new ArrayList<>();
        for (RouteTransaction rt : store().all(RouteTransaction.class)) {
            if (category(rt) == CATEGORY_ORDERS && sameID(rt.getStop(), stopID) && rt.getApprovalStatus() == 0) {
                result.add(rt);
            }
        }
        return result;
    }

    /** The stop and route control of a new or changed transaction, from its invoice when not given. */
    private void completeLinks(RouteTransaction rt) throws ServerArchipelException {
        if (rt.getStop() == null && rt.getInvoiceHeader() != null) {
            InvoiceHeader ih = store().find(InvoiceHeader.class, rt.getInvoiceHeader().getID());
            rt.setStop(ih == null ? null : ih.getStop());
        }
        if (rt.getRouteControl() == null && rt.getStop() != null) {
            Stop s = store().find(Stop.class, rt.getStop().getID());
            rt.setRouteControl(s == null ? null : s.getRouteControl());
        }
        if (rt.getRouteControl() == null) {
            throw new ServerArchipelException("The route transaction names no route control, stop or invoice");
        }
    }

    private void fillWearer(Wearer wearer) {
        if (wearer == null) {
            return;
        }
        List<WearerEmployment> employments = new ArrayList<>();
        for (WearerEmployment we : store().all(WearerEmployment.class)) {
            if (sameID(we.getWearer(), wearer.getID())) {
                employments.add(we);
            }
        }
        wearer.setWearerEmployments(employments);
    }

    /** The stops of a route control with their invoices and the amounts and counts computed from the stored data. */
    List<Stop> fillStops(long routeControlID) {
        List<RouteTransaction> rts = routeTransactions(routeControlID);
        List<Stop> stops = stops(routeControlID);
        for (Stop s : stops) {
            List<InvoiceHeader> invoices = invoices(s.getID());
            double prebilled = 0;
            double plus = 0;
            double minus = 0;
            for (InvoiceHeader ih : invoices) {
                prebilled += prebilled(ih.getID());
                for (RouteTransaction adj : adjustments(ih.getID())) {
                    if (adj.getDoubleValue1() >= 0) {
                        plus += adj.getDoubleValue1();
                    } else {
                        minus -= adj.getDoubleValue1();
                    }
                }
                ih.setPayThisAmount(payThisAmount(ih.getID()));
            }
            s.setInvoiceHeaders(invoices);
            prebilled = round(prebilled);
            plus = round(plus);
            minus = round(minus);
            double total = round(prebilled + plus - minus);
            boolean undelivered = s.getReasonCode() != null;
            boolean charge = s.getPaymentMethod() == 2;
            s.setPrebilledAmountCOD(charge ? 0 : prebilled);
            s.setPrebilledAmountCharge(charge ? prebilled : 0);
            s.setTotalPlusAdjustments(plus);
            s.setTotalMinusAdjustments(minus);
            s.setTotalAmountCOD(charge || undelivered ? 0 : total);
            s.setTotalAmountCharge(!charge || undelivered ? 0 : total);
            s.setTotalAmountUndeliveredCOD(!charge && undelivered ? total : 0);
            s.setTotalAmountUndeliveredCharge(charge && undelivered ? total : 0);
            s.setNoOfTransactionsForApproval((int) rts.stream().filter(rt -> sameID(rt.getStop(), s.getID()) && rt.getApprovalStatus() == 0).count());
            s.setNoOfOrderTransactions((int) rts.stream().filter(rt -> sameID(rt.getStop(), s.getID()) && category(rt) == CATEGORY_ORDERS).count());
            s.setCountPendingInvoiceLineTransactions((int) rts.stream().filter(rt -> sameID(rt.getStop(), s.getID())
                    && category(rt) == CATEGORY_INVOICE_ADJUSTMENTS && rt.getApprovalStatus() == 0).count());
        }
        return stops;
    }

    /** The route control's totals and counts, computed from its stops, invoices and transactions. */
    private RouteControl fillRouteControl(RouteControl rc) {
        double codPrebilled = 0, chargePrebilled = 0, codPlus = 0, codMinus = 0, chargePlus = 0, chargeMinus = 0;
        double codTotal = 0, chargeTotal = 0, codUndelivered = 0, chargeUndelivered = 0, codCollected = 0, chargeCollected = 0;
        double lossAndRuin = 0, paidInAdvance = 0;
        int undeliveredStops = 0;
        Set<Long> customers = new LinkedHashSet<>();
        for (Stop s : fillStops(rc.getID())) {
            boolean charge = s.getPaymentMethod() == 2;
            codPrebilled += s.getPrebilledAmountCOD();
            chargePrebilled += s.getPrebilledAmountCharge();
            if (charge) {
                chargePlus += s.getTotalPlusAdjustments();
                chargeMinus += s.getTotalMinusAdjustments();
                chargeCollected += s.getCashCollected() + s.getCheckCollected();
            } else {
                codPlus += s.getTotalPlusAdjustments();
                codMinus += s.getTotalMinusAdjustments();
                codCollected += s.getCashCollected() + s.getCheckCollected();
                paidInAdvance += s.getPaidInAdvance();
            }
            codTotal += s.getTotalAmountCOD();
            chargeTotal += s.getTotalAmountCharge();
            codUndelivered += s.getTotalAmountUndeliveredCOD();
            chargeUndelivered += s.getTotalAmountUndeliveredCharge();
            lossAndRuin += s.getLossAndRuinAmnt();
            if (s.getReasonCode() != null) {
                undeliveredStops++;
            }
            if (s.getCustomer() != null) {
                customers.add(s.getCustomer().getID());
            }
        }
        rc.setTotalCodPreBilled(round(codPrebilled));
        rc.setTotalChargePreBilled(round(chargePrebilled));
        rc.setTotalCodPlusAdj(round(codPlus));
        rc.setTotalCodMinusAdj(round(codMinus));
        rc.setTotalChargePlusAdj(round(chargePlus));
        rc.setTotalChargeMinusAdj(round(chargeMinus));
        rc.setTotalCodPayThisAmnt(round(codTotal));
        rc.setTotalChargePayThisAmnt(round(chargeTotal));
        rc.setTotalCodUndelivered(round(codUndelivered));
        rc.setTotalChargeUndelivered(round(chargeUndelivered));
        rc.setTotalCashCollected(round(codCollected));
        rc.setTotalChargeCollections(round(chargeCollected));
        rc.setLossAndRuinAmnt(round(lossAndRuin));
        rc.setPaidInAdvanceUsed(round(paidInAdvance));
        rc.setNoOfUndeliveredStops(undeliveredStops);
        List<RouteTransaction> rts = routeTransactions(rc.getID());
        rc.setNoOfTotalTransactions(rts.size());
        rc.setNoOfTransactionsForApproval((int) rts.stream().filter(rt -> rt.getApprovalStatus() == 0).count());
        rc.setNoOfRejectedTransactions((int) rts.stream().filter(rt -> rt.getApprovalStatus() == 2).count());
        rc.setNoOfInvoiceLineAdjTransactions((int) rts.stream().filter(rt -> category(rt) == CATEGORY_INVOICE_ADJUSTMENTS).count());
        rc.setNoOfOrderTransactions((int) rts.stream().filter(rt -> category(rt) == CATEGORY_ORDERS).count());
        Set<Long> preCreditHold = new LinkedHashSet<>();
        Set<Long> creditHold = new LinkedHashSet<>();
        for (obvatia.bl.applicationaccess.Contact c : store().all(obvatia.bl.applicationaccess.Contact.class)) {
            if (c.getStatus() < 4 && c.getCustomer() != null && customers.contains(c.getCustomer().getID()) && c.getContactCategory() != null) {
                if (c.getContactCategory().getCreditHoldType() == 1) {
                    preCreditHold.add(c.getCustomer().getID());
                } else if (c.getContactCategory().getCreditHoldType() == 2) {
                    creditHold.add(c.getCustomer().getID());
                }
            }
        }
        rc.setNoOfCustsContactCategoryPreCreditHold(preCreditHold.size());
        rc.setNoOfCustsContactCategoryCreditHold(creditHold.size());
        if (rc.getRouteControlExtraInfo() == null) {
            rc.setRouteControlExtraInfo(new RouteControlExtraInfo());
        }
        return rc;
    }
}
