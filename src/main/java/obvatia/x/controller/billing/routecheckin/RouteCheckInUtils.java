/*
 * Static helpers for the route check-in screens that read and write state held in a
 * ConversationBean under the RouteCheckInForm keys "currentObject", "previewObject", "tabsCounts"
 * and "startMyDayReviewed". The route in use is taken from the preview slot or the current slot,
 * depending on the view being shown. Tab counts are loaded once from the billing manager, cached
 * in the conversation, patched per tab by updateTabCount and read back as zero on the preview tab.
 * Other helpers build reason-code maps and invoice-adjustment grid rows from route transactions,
 * turn status codes into resource-bundle text, and reload the current route from the database when
 * its upload or settlement state has changed.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlAD;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.garment.ReasonCode;
import obvatia.dto.billing.DTOInvoiceLineForInvoiceAdj;
import obvatia.dto.delivery.DTORouteCheckInCounts;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.x.helper.InvoiceAdjustmentsTableObject;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.util.ConversationBean;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Named;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Every member is static, so the session-scoped bean carries no instance state; all per-user state
 * lives in the ConversationBean that callers pass in.
 */
@SessionScoped
@Named
public class RouteCheckInUtils implements Serializable {
	/**
	 * Map key for the fallback reason-code list; real transaction type ids are looked up only when
	 * greater than 0, so key 0 cannot collide with them.
	 */
	public static final long TRANSACTION_TYPE_ALL_REASON_CODES = 0L;
	public static final int MAX_LENGTH_FOR_ERROR_MESSAGE = 30;

    public static final int MIN_VALUE_WEARERMAINT_QTY = 0;
    public static final int MAX_VALUE_WEARERMAINT_QTY = 99999;
    public static final int MAX_VALUE_WEARERMAINT_CHG = 9999;

    /**
     * Because && binds tighter than ||, this is true when the view is the preview page, or when
     * the view is any page other than the overview page and a previewObject is stored. For
     * example, a third page with previewObject set counts as preview, while the overview page
     * never does.
     */
    public static boolean isPreviewTab(ConversationBean conversationBean) {
        return WebXPage.ROUTE_CHECK_IN_DETAILS_OVERVIEW_PREVIEW.getXhtmlName().equals(FacesContext.getCurrentInstance().getViewRoot().getViewId())
                || !WebXPage.ROUTE_CHECK_IN_DETAILS_OVERVIEW.getXhtmlName().equals(FacesContext.getCurrentInstance().getViewRoot().getViewId())
                && conversationBean.get(RouteCheckInForm.class, "previewObject") != null;
    }

    /**
     * The slot chosen here follows isPreviewTab, so on a preview view the preview route is
     * returned even if a current route is also stored.
     */
    public static RouteControl getCurrentRouteControl(ConversationBean conversationBean) {
        Object currentObject = isPreviewTab(conversationBean)
                ? conversationBean.get(RouteCheckInForm.class, "previewObject")
                : conversationBean.get(RouteCheckInForm.class, "currentObject");
        // A missing entry or any object other than a RouteCheckinTableObject yields null, which
        // every caller below treats as "no route".
        return currentObject instanceof RouteCheckinTableObject ? ((RouteCheckinTableObject) currentObject).getRc() : null;
    }

    public static boolean isRouteSettled(ConversationBean conversationBean) {
        RouteControl currentRouteControl = getCurrentRouteControl(conversationBean);
        // Only settlement status 3 counts here; the int overload further down also accepts 4.
        return currentRouteControl != null && currentRouteControl.getSettlementstatus() == 3;
    }

    /**
     * Call this after anything that changes the route's data, since the count getters only read
     * the cached DTO and never query the database themselves.
     */
    public static void refreshCounts(ConversationBean conversationBean) {
        RouteControl currentRouteControl = getCurrentRouteControl(conversationBean);
        if (currentRouteControl != null) {
            DTORouteCheckInCounts dtoRouteCheckInCounts = getCountsForTabsFromDB(currentRouteControl);
            conversationBean.set(RouteCheckInForm.class, "tabsCounts", dtoRouteCheckInCounts);
        } else {
            // Clearing the cache makes every count getter return 0 rather than show counts left
            // over from a previous route.
            conversationBean.set(RouteCheckInForm.class, "tabsCounts", null);
        }

    }

    /**
     * get the counts for the Route Check In Details screen tabs from the database
     *
     * @param rc
     * @return the counts, or null if they could not be loaded
     */
    public static DTORouteCheckInCounts getCountsForTabsFromDB(RouteControl rc) {
        // The route control and its route must be non-null, since both ID and route code are read
        // before the call.
        try {
            return Utils.getProxy().getBillingMgr()
                    .getTabsCountsForRouteCheckInScreen(rc.getID(),
                            rc.getRoute().getRouteCode());
        } catch (Exception ex) {
            // Any failure is reported through the exception handler and swallowed, so callers get
            // null and refreshCounts then stores null counts.
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
        return null;
    }

    public static DTORouteCheckInCounts getCountsForTabs(ConversationBean conversationBean) {
        Object counts = conversationBean.get(RouteCheckInForm.class, "tabsCounts");
        return counts instanceof DTORouteCheckInCounts ? (DTORouteCheckInCounts) counts : null;
    }

    public static int getCountForOrdersTab(ConversationBean conversationBean) {
        DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
        // The same rule applies to each simple tab getter: 0 on the preview tab or when no counts
        // are cached, otherwise the cached value.
        return !isPreviewTab(conversationBean) && tabsCounts != null ? tabsCounts.getNoOfOrders() : 0;
    }

    public static int getCountForContractAdjustmentsTab(ConversationBean conversationBean) {
        DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
        return !isPreviewTab(conversationBean) && tabsCounts != null ? tabsCounts.getNoOfContractAdjustments() : 0;
    }

    public static int getCountForSoilCountsTab(ConversationBean conversationBean) {
        RouteControl rc = getCurrentRouteControl(conversationBean);
        if (rc != null && rc.getRouteControlExtraInfo() != null) {
            DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
            // Besides the preview and cache checks, this count is hidden as 0 once the soil count
            // review flag is set on the route's extra info, and also when the route or its extra
            // info is missing.
            return !isPreviewTab(conversationBean)
                    && !rc.getRouteControlExtraInfo().isSoilCountReview() && tabsCounts != null ? tabsCounts.getNoOfSoilCounts() : 0;
        } else {
            return 0;
        }
    }

    public static int getCountForOverviewTab(ConversationBean conversationBean) {
        DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
        return !isPreviewTab(conversationBean) && tabsCounts != null ? tabsCounts.getNoOfStops() : 0;
    }

    public static int getCountForWebOrdersTab(ConversationBean conversationBean) {
        DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
        return !isPreviewTab(conversationBean) && tabsCounts != null ? tabsCounts.getNoOfWebOrders() : 0;
    }

    public static int getCountForAccountsReceivable(ConversationBean conversationBean) {
        RouteControl rc = getCurrentRouteControl(conversationBean);
        if (rc != null && rc.getRouteControlExtraInfo() != null) {
            DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
            // Mirrors the soil-count rule, but keyed on the accounts receivable review flag.
            return !isPreviewTab(conversationBean) && !rc.getRouteControlExtraInfo().isAccountsReceivableReview() && tabsCounts != null ? tabsCounts.getNoOfAccountsReceivables() : 0;
        } else {
            return 0;
        }
    }
    
    public static int getCountForInvoiceAdjustmentsTab(ConversationBean conversationBean) {
        DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
        return !isPreviewTab(conversationBean) && tabsCounts != null ? tabsCounts.getNoOfInvoiceAdjustments() : 0;
    }

    public static int getCountForServiceTab(ConversationBean conversationBean) {
        DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
        return !isPreviewTab(conversationBean) && tabsCounts != null ? tabsCounts.getNoOfServices() : 0;
    }
    
    public static int getCountForContactsTab(ConversationBean conversationBean) {
        DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
        return !isPreviewTab(conversationBean) && tabsCounts != null ? tabsCounts.getNoOfContacts() : 0;
    }

    /**
     * Stores in the conversation whether the start-my-day info has been reviewed
     * 
     * @param conversationBean
     * @param reviewed
     */
    public static void setStartMyDayReviewed(ConversationBean conversationBean, boolean reviewed) {
        conversationBean.set(RouteCheckInForm.class, "startMyDayReviewed", reviewed);
    }

    public static boolean isStartMyDayReviewed(ConversationBean conversationBean) {
        Object object = conversationBean.get(RouteCheckInForm.class, "startMyDayReviewed");
        // Anything other than a stored Boolean, including nothing stored yet, reads as not
        // reviewed.
        return object instanceof Boolean && ((Boolean) object);
    }
    
    public static int getCountForCustomersOnHoldTab(ConversationBean conversationBean) {
        DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
        return !isPreviewTab(conversationBean) && tabsCounts != null ? tabsCounts.getNoOfCustomersOnHold() : 0;
    }

    /**
     * Patches one cached count without a database round trip; no is stored as given, with no range
     * check.
     */
    public static void updateTabCount(ConversationBean conversationBean, int no, int tabIndex) {
        DTORouteCheckInCounts tabsCounts = getCountsForTabs(conversationBean);
        if (tabsCounts == null) {
            // With nothing cached, a fresh DTO is created so the one count can still be recorded;
            // its other counts are whatever the DTO's defaults are.
            tabsCounts = new DTORouteCheckInCounts();
        }
        // A tabIndex with no case leaves every count unchanged, but the DTO is still written back
        // below.
        switch (tabIndex) {
            case RouteCheckInDetailsController.TAB_OVERVIEW:
                tabsCounts.setNoOfStops(no);
                break;
            case RouteCheckInDetailsController.TAB_INVOICE_ADJUSTMENT:
            	tabsCounts.setNoOfInvoiceAdjustments(no);
                break;
            case RouteCheckInDetailsController.TAB_ORDERS:
                tabsCounts.setNoOfOrders(no);
                break;
            case RouteCheckInDetailsController.TAB_CONTRACT_ADJUSTMENT:
                tabsCounts.setNoOfContractAdjustments(no);
                break;
            case RouteCheckInDetailsController.TAB_SOIL_COUNTS:
                tabsCounts.setNoOfSoilCounts(no);
                break;
            case RouteCheckInDetailsController.TAB_CONTACTS:
                tabsCounts.setNoOfContacts(no);
                break;    
            case RouteCheckInDetailsController.TAB_WEB_ORDERS:
                tabsCounts.setNoOfWebOrders(no);
                break;
            case RouteCheckInDetailsController.TAB_ACCOUNTS_RECEIVABLE:
                tabsCounts.setNoOfAccountsReceivables(no);
                break;
            case RouteCheckInDetailsController.TAB_SERVICE:
            	tabsCounts.setNoOfServices(no);
                break;
        }
        // Writing the DTO back is needed when it was newly created above; for a cached DTO it
        // stores the same instance again.
        conversationBean.set(RouteCheckInForm.class, "tabsCounts", tabsCounts);
    }

    /**
     * Builds one map for a whole grid so each row can pick its reason codes without its own query.
     * The type ids come from the transactions, remapped for UNFCustom and deduplicated, plus 701
     * and 702. For example, transactions of types 705 and 120 with UNFCustom active query ids 806,
     * 120, 701 and 702.
     */
    public static Map<Long, List<ReasonCode>> getReasonCodesByTransTypeMap(List<RouteTransaction> data, boolean hasUNFCustom) throws ServerArchipelException {
        Map<Long, List<ReasonCode>> routeTransTypeIdReasonCodesMap = new HashMap<>();
        
        List<Long> transactionTypeIds = data.stream().map(rt -> {
        	Long typeId = rt.getRouteTransactionType().getID();
        	// special case for UNFCustom
        	return mapReasonCodeByRouteTransTypeId(typeId, hasUNFCustom);
        }).distinct().map(Number::longValue).collect(Collectors.toList());
        
        // always get the reason codes for transaction types 701 and 702
        transactionTypeIds.add(701L);
        // These two ids are appended after distinct(), so if a transaction already has type 701 or
        // 702 the id appears twice in the list sent to the billing manager.
        transactionTypeIds.add(702L);
        // The result of the billing manager replaces the empty map created above, so the fallback
        // entry below is put into the returned map.
        routeTransTypeIdReasonCodesMap = Utils.getProxy().getBillingMgr().getReasonCodesForSpecificRouteTransactionTypes(transactionTypeIds);
        
        // With UNFCustom active there is no key-0 entry, so getReasonCodeByRouteTransTypeId yields
        // an empty list for any type without its own codes.
        if (!hasUNFCustom) {
        	// also get the billing adjustment reason codes as fallback for transaction types without their own
        	routeTransTypeIdReasonCodesMap.put(TRANSACTION_TYPE_ALL_REASON_CODES, Utils.getProxy().getBillingMgr().getBillingAdjustmentReasonCodes());
        }
        return routeTransTypeIdReasonCodesMap;
    }

	/**
	 * Without UNFCustom every id passes through unchanged; with it, 705 maps to 806, 706 maps to
	 * 313 and all other ids pass through. typeId is unboxed for the comparisons, so it must not be
	 * null.
	 */
	private static long mapReasonCodeByRouteTransTypeId(Long typeId, boolean hasUNFCustom) {
		if (!hasUNFCustom)
			return typeId;
		
		// special case for UNFCustom: these transaction types use the reason codes of another id
    	if (typeId == 705)
    		return 806;
    	if (typeId == 706)
    		return 313;
    	return typeId;
	}
    
    /**
     * The system will display the reason codes that are set up for the same transaction type;
     *  if no reason code is set up for the transaction type the system will use the billing adjustment reason codes. 
     *  When the UNFCUSTOM module is activated the system uses the corresponding reason code by ID to display the
     *   list of available reason codes
     * 
     * @param routeTransTypeIdReasonCodeMap
     * @param transTypeId
     * @return
     */
    public static List<ReasonCode> getReasonCodeByRouteTransTypeId(Map<Long, List<ReasonCode>> routeTransTypeIdReasonCodeMap, long transTypeId) {
        List<ReasonCode> reasonCodeList = null;
        
		// The module flag is read here rather than passed in, so it must match the flag given to
		// getReasonCodesByTransTypeMap when the map was built, or remapped ids will miss.
		boolean hasUNFCustom = Utils.getProxy().hasModule(ABSModules.UNFCUSTOM);
		 
        // Ids of 0 or below skip the typed lookup and go straight to the fallback entry.
        if (transTypeId > 0) {
        	long mappedTransTypeId = mapReasonCodeByRouteTransTypeId(transTypeId, hasUNFCustom);
			reasonCodeList = routeTransTypeIdReasonCodeMap.get(mappedTransTypeId);
        }
        
        // Falls back when the type has no entry; with UNFCustom active and type 705, the lookup
        // uses 806, and if that is absent the key-0 entry is also absent, so the empty list below
        // is returned.
        if (reasonCodeList == null) {
            reasonCodeList = routeTransTypeIdReasonCodeMap.get(TRANSACTION_TYPE_ALL_REASON_CODES);
        }

        // Never returns null, so callers can bind the list to a component directly.
        return reasonCodeList != null ? reasonCodeList : new ArrayList<>();
    }
    
    /**
     * Builds one invoice-adjustment grid row. nbValue9RtMap maps a numberValue9 to a route
     * transaction; when it yields a different transaction than rt, rt is treated as an on-top
     * adjustment and the values of that transaction are added into the new amounts and quantities.
     */
    public static InvoiceAdjustmentsTableObject createInvoiceAdjustmentTableObject(RouteTransaction rt, Map<Long, RouteTransaction> nbValue9RtMap) {
    	InvoiceAdjustmentsTableObject obj = new InvoiceAdjustmentsTableObject(rt);
    	// The description lookup is repeated in the setter; when it returns null the row's
    	// transaction type description is left unset.
    	if (rt.getRouteTransactionType().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()) != null) {
    		obj.setTransactionTypeDesc(rt.getRouteTransactionType().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).getDescription());
    	}
    	
    	// Product lines take the wearer's full name from the wearer employment when present, else
    	// the sales wearer name; other line types get no wearer name.
    	if (rt.getInvoiceLine() instanceof InvoiceLineProduct) {
    		if (((InvoiceLineProduct)rt.getInvoiceLine()).getWearerEmployment() != null) {
    			obj.setWearerName(((InvoiceLineProduct)rt.getInvoiceLine()).getWearerEmployment().getWearer().getFullName());
    		} else {
    			obj.setWearerName(rt.getInvoiceLine().getSalesWearerName());
    		}
    	}
    	
    	if (rt.getStop().getDeliveryPoint() != null) {
    		obj.setDeliveryPointCode(rt.getStop().getDeliveryPoint().getCode());
    		obj.setDeliveryPointDesc(rt.getStop().getDeliveryPoint().getDescription());
    	}
    	
    	if ((rt.getInvoiceLine() instanceof InvoiceLineProduct) && ((InvoiceLineProduct)rt.getInvoiceLine()).getSizeDefinition() != null) {
    		obj.setSizeCode(((InvoiceLineProduct)rt.getInvoiceLine()).getSizeDefinition().getCode());
    	}
    	
    	if ((rt.getInvoiceLine() instanceof InvoiceLineProduct) && ((InvoiceLineProduct)rt.getInvoiceLine()).getSizeDefinition() !=null) {
    		// Size and finishing-method descriptions use the Language held in the HTTP session
    		// attribute "currentLanguage", whereas the type descriptions above and below use the
    		// user session's current language.
    		obj.setSizeDesc(String.valueOf(((InvoiceLineProduct)rt.getInvoiceLine()).getSizeDefinition().getDescription((Language)Utils.getHttpSessionAttr("currentLanguage"))));
    	}
    	
    	if ((rt.getInvoiceLine() instanceof InvoiceLineProduct) && ((InvoiceLineProduct)rt.getInvoiceLine()).getFinishingMethod() != null) {
    		obj.setFinMethCode(((InvoiceLineProduct)rt.getInvoiceLine()).getFinishingMethod().getCode());
    	}
    	
    	if ((rt.getInvoiceLine() instanceof InvoiceLineProduct) && ((InvoiceLineProduct)rt.getInvoiceLine()).getFinishingMethod() != null) {
    		obj.setFinMethDesc(String.valueOf(((InvoiceLineProduct)rt.getInvoiceLine()).getFinishingMethod().getDescription((Language)Utils.getHttpSessionAttr("currentLanguage"))));
    	}
    	
    	if ((rt.getInvoiceLine() instanceof InvoiceLineProduct) && ((InvoiceLineProduct)rt.getInvoiceLine()).getWearerEmployment() != null) {
    		obj.setWearerNumber(String.valueOf(((InvoiceLineProduct)rt.getInvoiceLine()).getWearerEmployment().getWearer().getWearerNumber()));
    	}
    	
    	if (rt.getInvoiceLine().getInvoiceLineType().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()) != null) {
    		obj.setInvoiceLineTypeDesc(rt.getInvoiceLine().getInvoiceLineType().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).getDescription());
    	}
    	
    	// An invoice line ID of -1 means the adjustment has no invoice line of its own, so the
    	// line's amount, billed and delivered quantities are taken as 0 in the new totals.
    	boolean noInvoiceLine = (rt.getInvoiceLine().getID() == -1);
    	// A null map or a numberValue9 with no entry leaves origRt null, which keeps isOnTopAdj
    	// false.
    	RouteTransaction origRt = (nbValue9RtMap != null) ? nbValue9RtMap.get(rt.getNumberValue9()) : null;
    	// The ID comparison stops a transaction that is itself the map's entry from being counted
    	// twice.
    	boolean isOnTopAdj = (origRt != null) && (origRt.getID() != rt.getID());
    	double prebilledQty = 0;
    	double newBilledQty = 0;
    	
    	// Extend lines get prebilled figures plus the sum of line, adjustment and on-top values.
    	// Example: line amount 100, rt doubleValue1 -20, not on top, gives prebilled 100 and
    	// adjusted 80. On top of a transaction with invoice line -1 and doubleValue1 50, with rt
    	// having no line and doubleValue1 10, gives prebilled 50 and adjusted 0 + 10 + 50 = 60.
    	if ((rt.getInvoiceLine() != null) && rt.getInvoiceLine().isExtend()) {
    		obj.setPrebilledAmount( (isOnTopAdj && (origRt.getInvoiceLine().getID() == -1)) ? origRt.getDoubleValue1() : rt.getInvoiceLine().getAmount());
    		obj.setAdjustedAmt(
			    	 (noInvoiceLine ? 0 : rt.getInvoiceLine().getAmount()) + 
			    	  rt.getDoubleValue1() + 
			    	  (isOnTopAdj ? origRt.getDoubleValue1() : 0)
			    );
    		
    		// Billed quantities follow the same pattern as amounts, using numberValue1 instead of
    		// doubleValue1.
    		prebilledQty = (isOnTopAdj && (origRt.getInvoiceLine().getID() == -1)) ? origRt.getNumberValue1() : rt.getInvoiceLine().getBilledQty();
    		newBilledQty = (noInvoiceLine ? 0 : rt.getInvoiceLine().getBilledQty()) + 
    						rt.getNumberValue1() + (isOnTopAdj ? origRt.getNumberValue1() : 0);
    	} else {
    		// For lines that are not extend, the adjusted amount omits rt's own doubleValue1, the
    		// prebilled amount is not set and the prebilled quantity stays 0.
    		obj.setAdjustedAmt((noInvoiceLine ? 0 : rt.getInvoiceLine().getAmount()) + 
		    		(isOnTopAdj ? origRt.getDoubleValue1() : 0));
    		
    		// Here the line's billed quantity is not included, only rt's numberValue1 plus any
    		// on-top numberValue1.
    		newBilledQty = rt.getNumberValue1() + (isOnTopAdj ? origRt.getNumberValue1() : 0.0);
    	}
    	
    	obj.setPrebilledBilledQty( prebilledQty );
		obj.setNewBilledQty( newBilledQty );
    	
		 if (rt.getInvoiceLine() instanceof InvoiceLineProduct) {
			// an onTopAdj should be based on the adjustments with an invoicelineID=-1 hence the starting point should be on a transaction with invoicelineID=-1.
			 double prebilledDeliveredQty = isOnTopAdj && (origRt.getInvoiceLine().getID() == -1) ? origRt.getNumberValue2() : ((InvoiceLineProduct)rt.getInvoiceLine()).getDeliveredQty();
			 obj.setPrebilledDeliveredQty(prebilledDeliveredQty);
		 }
		 
		// Delivered quantity only exists on product lines; for other line types it stays 0, so the
		// new delivered quantity is just the numberValue2 terms.
		double deliveredQty = 0;
		if (rt.getInvoiceLine() instanceof InvoiceLineProduct)
			 deliveredQty = ((InvoiceLineProduct)rt.getInvoiceLine()).getDeliveredQty();
		
		 // Example: product line delivered 5, rt numberValue2 2, on top of a transaction with
		 // numberValue2 3, gives 5 + 2 + 3 = 10.
		 obj.setNewDeliveredQty((noInvoiceLine ? 0 : deliveredQty) + rt.getNumberValue2() + (isOnTopAdj ? origRt.getNumberValue2() : 0));
		 
		 // The percentage is only shown for InvoiceLineVarious lines whose line type ID is 16 or
		 // 18.
		 if ((rt.getInvoiceLine() instanceof InvoiceLineVarious) && 
				 (rt.getInvoiceLine().getInvoiceLineType().getID() == 16 || 
				  rt.getInvoiceLine().getInvoiceLineType().getID() == 18)) {
			 obj.setPercentage(String.valueOf(((InvoiceLineVarious)rt.getInvoiceLine()).getPercentage()));
		 }
		 
		 obj.setBillingMethod(getBillingMethod(rt));
		 // The mobile device is passed as the source object: a MobileDevice gives the "ra" text,
		 // and null gives the WebXrci text.
		 obj.setAdjustmentSource(getStringAdjustmentSource(rt.getMobileDevice()));

		 // Must run after the quantities are set, because the blank flags compare the prebilled
		 // and new values just stored on obj.
		 setBlanksOnGridInvAdj(rt, obj, origRt);
		 
		 // Sets the process status text last; it has no dependence on the values above.
		 obj.setProcessStatusDesc(getProcessStatus(rt));
    	return obj;
    }
    
    /**
     * Fills the row's blank map per column, where true marks a cell to blank. Prebilled billed
     * quantity and amount are blank for invoice line IDs below 1 or lines that are not extend. New
     * billed quantity is blank for a real line whose quantity did not change. Delivered columns
     * are blank for non-product lines or unchanged values. The doubles are compared with exact
     * equality.
     */
    private static void setBlanksOnGridInvAdj(RouteTransaction rt, InvoiceAdjustmentsTableObject obj, RouteTransaction origRt) {
    	obj.getGridInvAdjCellBlankMap().put("colPrebilledBilledQty", (rt.getInvoiceLine().getID() < 1 || !rt.getInvoiceLine().isExtend()) );
    	obj.getGridInvAdjCellBlankMap().put("colNewBilledQty", (rt.getInvoiceLine().getID() >= 1 && obj.getPrebilledBilledQty() == obj.getNewBilledQty()));
    	
    	obj.getGridInvAdjCellBlankMap().put("colPrebilledAmount", (rt.getInvoiceLine().getID() < 1 || !rt.getInvoiceLine().isExtend()));
    	obj.getGridInvAdjCellBlankMap().put("colPrebilledDeliveredQty", (!(rt.getInvoiceLine() instanceof InvoiceLineProduct) || rt.getInvoiceLine().getID() < 1 ) );
    	obj.getGridInvAdjCellBlankMap().put("colNewDeliveredQty", obj.getPrebilledDeliveredQty() == obj.getNewDeliveredQty());
    }
    
    public static String formatStringInScreen(String text) {
		// Gives the view an empty string for empty text, per ABSStringUtils.isEmpty, otherwise the
		// text unchanged.
		return ABSStringUtils.isEmpty(text) ? "" : text;
	}
    
    public static String formatLongInScreen(long nb) {
		// Zero shows as an empty cell, so 0 gives "" and 42 gives "42".
		return nb == 0 ? "" : String.valueOf(nb);
	}
    
    /**
     * Returns "" for invoice line IDs below 0, a translated label for product lines with billing
     * method 1 to 6, and null otherwise. An ID of 0 is not below 0, so it goes on to the product
     * check.
     */
    public static String getBillingMethod(RouteTransaction rt) {
    	if (rt.getInvoiceLine().getID() < 0) {
    		return "";
    	}
    	
    	if (rt.getInvoiceLine() instanceof InvoiceLineProduct) {
    		InvoiceLineProduct ilp = (InvoiceLineProduct) rt.getInvoiceLine();
    		switch (ilp.getBillingMethod()) {
    		case 1:
    			return UtilResources.translate("WebClientX_RouteCheckIn_Res","invoiceAdjustments.billingMethod1");
    		case 2:
    			return UtilResources.translate("WebClientX_RouteCheckIn_Res","invoiceAdjustments.billingMethod2");
    		case 3:
    			return UtilResources.translate("WebClientX_RouteCheckIn_Res","invoiceAdjustments.billingMethod3");
    		case 4:
    			return UtilResources.translate("WebClientX_RouteCheckIn_Res","invoiceAdjustments.billingMethod4");
    		case 5:
    			return UtilResources.translate("WebClientX_RouteCheckIn_Res","invoiceAdjustments.billingMethod5");
    		case 6:
    			return UtilResources.translate("WebClientX_RouteCheckIn_Res","invoiceAdjustments.billingMethod6");
    		}
    	}
    	
    	return null;
    }
    
	/**
	 * For an invoice-line DTO, a positive mobile device id gives the "ra" text, then a positive
	 * route transaction id gives the WebXrci text, else null. A MobileDevice gives the "ra" text;
	 * anything else, null included, gives the WebXrci text.
	 */
	public static String getStringAdjustmentSource(Object sourceAdjustmentSourceObj) {
		if (sourceAdjustmentSourceObj instanceof DTOInvoiceLineForInvoiceAdj) {
			DTOInvoiceLineForInvoiceAdj dtoInvoiceLine = (DTOInvoiceLineForInvoiceAdj) sourceAdjustmentSourceObj;
			if (dtoInvoiceLine.getMobileDeviceId() > 0) {
				return UtilResources.translate("WebClientX_RouteCheckIn_Res", "invoiceAdjustments.adjustment_source_ra");
			} else if( dtoInvoiceLine.getRouteTransactionId() > 0) {
				return UtilResources.translate("WebClientX_RouteCheckIn_Res", "invoiceAdjustments.adjustment_source_WebXrci");
			} else {
				return null;
			}
		} else if (sourceAdjustmentSourceObj instanceof MobileDevice) {
			return UtilResources.translate("WebClientX_RouteCheckIn_Res", "invoiceAdjustments.adjustment_source_ra");
		} else {
			return UtilResources.translate("WebClientX_RouteCheckIn_Res", "invoiceAdjustments.adjustment_source_WebXrci");
		}
	}
	
    /**
     * Returns false when the transaction, its header or its line is missing. Otherwise the line
     * type must be a rebill adjustment and either the invoice type is not 4 or numberValue1 is
     * negative; for example invoice type 4 with numberValue1 -1 qualifies, with 3 it does not.
     */
    public static boolean isInvoiceLineTypeRebillAdjustment(RouteTransaction currentRouteTransaction) {
        if (null != currentRouteTransaction
                && null != currentRouteTransaction.getInvoiceHeader()
                && null != currentRouteTransaction.getInvoiceLine()) {
            boolean businessRuleRebill = currentRouteTransaction.getInvoiceHeader().getInvoiceType() != 4
                    || currentRouteTransaction.getNumberValue1() < 0;
            return currentRouteTransaction.getInvoiceLine().getInvoiceLineType().isRebillAdjustment() && businessRuleRebill;
        }

        return false;
    }
    
	/**
	 * Rebill is disabled, checked in order, when the transaction or its type is missing, the type
	 * id is not 701, or numberValue10 is 707 on an invoice of type 1 or 2. Next come a missing
	 * line or line type, or line type 9, 17 or 18. Last, the route control has settlement status 2
	 * or 3 or its invoice adjustment review flag is set.
	 */
	public static boolean isRebillDisabled(RouteTransaction currentRouteTransaction) {
		// rebill = 701
		if (currentRouteTransaction == null
				|| currentRouteTransaction.getRouteTransactionType() == null
				|| currentRouteTransaction.getRouteTransactionType().getID() != 701
				|| (currentRouteTransaction.getNumberValue10() == 707 && isInvoiceTypeGeneratedOrManual(currentRouteTransaction))) {
			return true;
		}
		
		if (currentRouteTransaction.getInvoiceLine() == null
				   || currentRouteTransaction.getInvoiceLine().getInvoiceLineType() == null
				   || currentRouteTransaction.getInvoiceLine().getInvoiceLineType().getID() == 9
				   || currentRouteTransaction.getInvoiceLine().getInvoiceLineType().getID() == 17
				   || currentRouteTransaction.getInvoiceLine().getInvoiceLineType().getID() == 18) {
			return true;
		}
		// for all other conditions
		return currentRouteTransaction.getRouteControl() != null && (currentRouteTransaction.getRouteControl().getSettlementstatus() == 3
				|| currentRouteTransaction.getRouteControl().getSettlementstatus() == 2
				|| (currentRouteTransaction.getRouteControl().getRouteControlExtraInfo() != null && currentRouteTransaction.getRouteControl().getRouteControlExtraInfo().isInvoiceAdjustmentReview()));
	}

	/**
	 * The invoice header is read without a null check, so callers must only reach here with a
	 * header present; isRebillDisabled calls it only when numberValue10 is 707.
	 */
	private static boolean isInvoiceTypeGeneratedOrManual(RouteTransaction currentRouteTransaction) {
		return currentRouteTransaction.getInvoiceHeader().getInvoiceType() == 1
				|| currentRouteTransaction.getInvoiceHeader().getInvoiceType() == 2;
	}

	/*
	 *  return the start-my-day RouteControlAD of the route, or a new one if none exists
	 */
	public static RouteControlAD getRouteControlADDTO(RouteControl routeControl) throws ServerArchipelException {
		// The returned object is not saved here; a newly built one carries only the route control
		// ID until the caller fills and saves it.
		RouteControlAD dto = Utils.getProxy().getDeliveryMgr().getStartMyDayInfo(routeControl.getID());
		if (dto == null) {
			dto = new RouteControlAD(routeControl.getID());
		}
		return dto; 
	}

	/**
	 * Checks whether the settlement of the route has not started yet; if it has, an error message is added
	 * and validation is marked as failed.
	 *
	 * @param routeControlID
	 * @param componentID
	 * @return true if the settlement has not started
	 */
	public static boolean isSettlementNotStarted(long routeControlID, String componentID) {
		// Starts false, so a ServerArchipelException returns false after the handler reports it,
		// without the refresh-route message or failed validation.
		boolean settlementNotStarted = false;
		try {
			settlementNotStarted = Utils.getProxy().getBillingMgr().isSettlementNotStarted(routeControlID);
			if(!settlementNotStarted) {
				Utils.addErrorMessage("WebClientX_RouteCheckIn_Res", "routeCheckIn.Route.PendingActions.RefreshRoute", componentID);
                // Marking validation failed stops the JSF lifecycle from applying the submitted
                // values, so the action behind componentID does not run.
                FacesContext.getCurrentInstance().validationFailed();
			}
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
		return settlementNotStarted;
	}
	
	/**
	 * get the text associated with the process status
	 * @param rt
	 * @return
	 */
	public static String getProcessStatus(RouteTransaction rt) {
		// Codes 0 to 4 and 6 have translated labels.
		switch (rt.getProcessStatus()) {
	    case 0:
	    	return UtilResources.translate("WebClientX_RouteCheckIn_Res", "orders.processstatus.New");
		case 1:
			return UtilResources.translate("WebClientX_RouteCheckIn_Res", "orders.processstatus.InProgress");
		case 2:
			return UtilResources.translate("WebClientX_RouteCheckIn_Res", "orders.processstatus.Processed");
		case 3:
			return UtilResources.translate("WebClientX_RouteCheckIn_Res", "orders.processstatus.Error");
		case 4:
			return UtilResources.translate("WebClientX_RouteCheckIn_Res", "orders.processstatus.Rejected");
		case 6:
	    	return UtilResources.translate("WebClientX_RouteCheckIn_Res", "orders.processstatus.Closed");
		} 
		// Any other code, such as 5, is shown as its number, "5".
		return ""+rt.getProcessStatus();
	}
	
	/**
	 * Get the UI text for Approval Status
	 *
	 * @param approvalStatus
	 * 				0 = pending, 1 = approved, 2 = rejected
	 *
	 */
	public static String getApprovalStatus(int approvalStatus) {
		switch (approvalStatus) {
			case 0:
				return UtilResources.translate("WebClientX_RouteCheckIn_Res","invoiceDetails.column.ApprovalStatusPending");
			case 1:
				return UtilResources.translate("WebClientX_RouteCheckIn_Res","invoiceDetails.column.ApprovalStatusApproved");
			case 2:
				return UtilResources.translate("WebClientX_RouteCheckIn_Res","invoiceDetails.column.ApprovalStatusRejected");
		}
		// Codes outside 0 to 2 are shown as their number, for example 7 gives "7".
		return "" + approvalStatus;
	}
	
	/**
	 * @param text
	 * @param maxNumberOfCharacters
	 * 
	 * @return string which is truncated if it has more than maxNumberOfCharacters
	 * else it returns the input text as is
	 */
	public static String getTruncatedText(String text, int maxNumberOfCharacters) {
		
		// Example: "ABCDEF" with 3 gives "ABC"; null, empty or text no longer than the limit is
		// returned as given.
		if (text != null && !text.isEmpty() && text.length() > maxNumberOfCharacters) {
			return text.substring(0, maxNumberOfCharacters);
		}
		
		return text;
	}
	
	/**
	 * @param settlementStatus
	 * @return
	 */
	public static boolean isRouteSettled(int settlementStatus) {
	    // Takes the raw status, unlike the ConversationBean overload, and accepts 3 or 4.
	    return settlementStatus == 3
	            || settlementStatus == 4;
	}

	/**
	 * @param settlementStatus
	 * @return
	 */
	public static boolean isRouteSettledOrInProgress(int settlementStatus) {
	    // Widens isRouteSettled to also accept status 2.
	    return settlementStatus == 3
	            || settlementStatus == 4
	            || settlementStatus == 2;
	}

    /**
     * Reloads the current route from the database once it has been uploaded from the PDA or settled,
     * even if the PDA has not been activated
     *
     * @param conversationBean
     * @return
     */
    public static RouteCheckinTableObject synchronizeWithDatabase(ConversationBean conversationBean) {

        // Reads the current slot directly, whatever the preview state, and casts without a type
        // check.
        RouteCheckinTableObject currRcObj = (RouteCheckinTableObject) conversationBean.get(RouteCheckInForm.class, "currentObject");
        if (currRcObj != null && currRcObj.getRc() != null) {
            try {
                long currRcID = currRcObj.getRc().getID();
                
                // Routes not yet uploaded are reloaded when their POCKETPCSTATUS is 2, with the
                // settled form chosen from the settlement status. Otherwise, with the AUSCUSTOM
                // module, they are reloaded only if the route is settled or in progress. Uploaded
                // but unsettled routes are checked for settlement alone.
                if (!currRcObj.hasUploadedFromPDA()) {
                    long pocketpcStatus = Utils.getProxy().getHelperMgr().getIDByCode("ROUTECONTROL", "ROUTECONTROL_ID", "POCKETPCSTATUS", currRcID);

                    if (pocketpcStatus == 2) {
                        int settlementStatus = Utils.getProxy().getBillingMgr().getRouteControlSettlementstatus(currRcID);
                        currRcObj = refreshCurrentRcObj(conversationBean, currRcID, isRouteSettledOrInProgress(settlementStatus));
                    } else if (isAllowedToSkipPDA()) {
                        // treat the route as checked in once it is settled, without waiting for the PDA
                        currRcObj = synchronizeRouteSettledWithDatabase(conversationBean, currRcObj, currRcID);
                    }
                } else if (!currRcObj.hasSettled()) {
                    
                    // The route may have been settled while it was uploaded from the PDA
                    currRcObj = synchronizeRouteSettledWithDatabase(conversationBean, currRcObj, currRcID);
                }
            } catch (ServerArchipelException e) {
                // On failure the handler reports it and the object read at the start is returned
                // unchanged.
                ExceptionHandler.handleException(e.getMessage(), e);
            }
        }

        // The result is either the object read at the start or the one refreshCurrentRcObj has
        // just stored under currentObject.
        return currRcObj;
    }

    private static boolean isAllowedToSkipPDA() {
        return Utils.getProxy().hasModule(ABSModules.AUSCUSTOM);
    }

    private static RouteCheckinTableObject synchronizeRouteSettledWithDatabase(ConversationBean conversationBean,
            RouteCheckinTableObject currRcObj, long currRcID) throws ServerArchipelException {
        // Reloads only for settlement status 2, 3 or 4, always in the settled form; otherwise the
        // caller's object is returned as it was.
        int settlementStatus = Utils.getProxy().getBillingMgr().getRouteControlSettlementstatus(currRcID);
        if (isRouteSettledOrInProgress(settlementStatus)) {
            currRcObj = refreshCurrentRcObj(conversationBean, currRcID, true);
        }
        return currRcObj;
    }

    private static RouteCheckinTableObject refreshCurrentRcObj(ConversationBean conversationBean, long currRcID,
            boolean settled) throws ServerArchipelException {

        // Selects the one route control by ID through the same query the check-in screen uses, so
        // the reloaded object matches the grid's data.
        SelectionCriteria conditionFindRouteControlById = new SelectionCriteria();
        conditionFindRouteControlById.addCondition("routeControlID", 1,
                currRcID, 9);
        List<RouteControl> rcList = Utils.getProxy().getBillingMgr()
                .getRoutesForCheckInScreen(conditionFindRouteControlById);

        RouteCheckinTableObject currRcObj;
        if (!settled) {
            // Expects at least one route back and uses the first; the three-argument constructor
            // with an extra true is used when settled.
            currRcObj = new RouteCheckinTableObject(rcList.get(0), true);
        } else {
            currRcObj = new RouteCheckinTableObject(rcList.get(0), true, true);
        }
        // Replacing currentObject means later getCurrentRouteControl calls outside preview see the
        // reloaded route; cached tab counts are not refreshed here.
        conversationBean.set(RouteCheckInForm.class, "currentObject", currRcObj);
        return currRcObj;
    }
}
