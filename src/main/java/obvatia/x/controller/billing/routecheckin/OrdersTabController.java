/*
 * Backs the orders tab of the route check-in screen for the life of one view. On construction it
 * reads module and setting switches, an automatic flag and the reason codes, then loads the orders
 * of the route control held in the conversation and turns each RouteTransaction into an
 * OrdersTableObject row with descriptions in the user's language. The form holds the rows, the set
 * of changed rows, the reviewed toggle and the approve-all status, and the edit checks read the
 * cached settings. Saving sends only the changed rows to the billing manager, refreshes the tab
 * count, then discards and reloads.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.customer.Gender;
import obvatia.bl.garment.Flag;
import obvatia.dto.delivery.DTORouteCheckInReviewStatus;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.OrdersTableObject;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.model.billing.routecheckin.ContractAdjustmentsHelper;
import obvatia.x.model.billing.routecheckin.OrdersTabForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Named
@ViewScoped
public class OrdersTabController extends AbstractController<OrdersTableObject, OrdersTabForm> {

    @Inject
    private OrdersTabForm form;
    @Inject
    private ContractAdjustmentsHelper contractAdjustmentsHelper;

    /**
     * Cached setting: quantity edits are allowed only when it equals 1.
     */
    private int ssALLOWGARMNTQTYCHANGEINRCI;
    /**
     * Cached setting: the unique-items column is visible only when this equals 1 and the automatic
     * flag was loaded.
     */
    private int ssRAALLOWFLAGONWEARERMODIFY;
	private RouteTransaction selectedOrder;
	private boolean hasUNFCustom;
	/**
	 * Cached setting: 0 shows the gender column and feeds gender descriptions into each wearer,
	 * and any other value hides it.
	 */
	private int ssHIDEGENDERFIELD;
	/**
	 * Stays null if the lookup throws, which hides the unique-items column. It is only tested for
	 * null.
	 */
	private Flag flag;
	
    /**
     * Settings and the flag must be read before rows are built, because row building checks
     * ssHIDEGENDERFIELD and the unique-items column visibility.
     */
    @PostConstruct
    public void postConstruct() {
        loadModulesAndSystemSettings();
        loadAutomaticFlagSavingChangedWearerData();

        loadReasonCodesList();

        loadTableRecords();
    }

    /**
     * Returns without touching the form when there is no current route control, so earlier rows
     * stay. The reviewed state is copied from the route control only when the UNFCUSTOM module is
     * present.
     */
    public void loadTableRecords() {	
    	RouteControl rc = RouteCheckInUtils.getCurrentRouteControl(conversationBean);
		if (rc == null) return;
    	if(hasUNFCustom())
    		form.setReviewed(rc.getRouteControlExtraInfo().isWearerMaintenanceReview());
    	SelectionCriteria conditions = buildSelectionCriteria(rc);

    	try {
    		// Any exception while fetching or building rows goes to the handler, and the form
    		// keeps its previous list.
    		List<RouteTransaction> data = Utils.getProxy().getBillingMgr().getOrderTransactionsForCheckInScreen(conditions, true);
    		
    		// feed genders seperately
    		if (ssHIDEGENDERFIELD == 0) {
    			// Genders are fetched once and matched to each wearer's gender by ID. All
    			// descriptions are copied over so getGenderFromRouteTransaction can find one in
    			// either language. If no ID matches, the wearer's gender is left as it is.
    			List<Gender> genders = Utils.getProxy().getCustomerMgr().genericGetAll(null, Gender.class);
    			
                for (RouteTransaction routeTransaction : data) {
                	
                 	// only when the wearer has a gender
                    if(routeTransaction.getWearer().getGender() != null)
                    	genders.stream().filter(g -> g.getID() == routeTransaction.getWearer().getGender().getID()).map(g -> g.getAllDescriptions()).findFirst().ifPresent(routeTransaction.getWearer().getGender()::setAllDescriptions);
				}
    		}

            // Rows go into a fresh list that is set on the form in one step, so the form never
            // holds a half-built list.
            List<OrdersTableObject> gridData = new ArrayList<>();
            data.forEach(e -> fillOrdersTabObjectList(gridData, e));

            form.setObjectsList(gridData);
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
    }

	/**
	 * Builds one grid row from a transaction. Each description is looked up for the user's current
	 * language, and a missing description becomes an empty string rather than null.
	 */
	private void fillOrdersTabObjectList(List<OrdersTableObject> gridData, RouteTransaction e) {
		OrdersTableObject obj = new OrdersTableObject(e);
		
        String routeTransDesc = "";
        if(e.getRouteTransactionType().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()) != null)
        	routeTransDesc = e.getRouteTransactionType().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).getDescription();
        obj.setTransactionTypeDesc(routeTransDesc);

        String productDesc = "";
        if(e.getPlpc().getProduct().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()) != null)
        	productDesc = e.getPlpc().getProduct().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).getDescription();
        obj.setProductCodeDesc(productDesc);
	
        
        String sizeDesc = "";
         if(e.getPlpc().getSizeDefinition().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()) != null)
        	 sizeDesc = e.getPlpc().getSizeDefinition().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).getDescription();
        obj.setSizeDescription(sizeDesc);
	
        
		// The deviant grade is shown only when getDoubleValue3 is above zero. For example, 0 or -1
		// both give an empty cell.
		obj.setDeviantGrade(e.getDoubleValue3()>0 ? e.getQualityGradeDesc() :"");
        	
			
		// The delivery point code and description stay unset when the stop or its delivery point
		// is missing.
		if(e.getStop()!=null && e.getStop().getDeliveryPoint()!=null) {
			obj.setDelPointCode(e.getStop().getDeliveryPoint().getCode());
			obj.setDelPointDescription(e.getStop().getDeliveryPoint().getDescription());
		}

        String finMethDesc = "";
      	if(e.getPlpc().getFinishingMethod().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()) !=null)
        	finMethDesc = e.getPlpc().getFinishingMethod().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).getDescription();
        obj.setFinMethodDesc(finMethDesc);

        if(isGenderSupposedToShow())
        	obj.setWearerGender(getGenderFromRouteTransaction(e));
		
        // Bank, locker, new bank, new locker and function all come from the first entry of the
        // wearer's employment list.
        obj.setWearerBank(e.getWearer().getWearerEmployments().get(0).getLocker().getBank());
        obj.setWearerLocker(e.getWearer().getWearerEmployments().get(0).getLocker().getLocker());
        obj.setWearerInventoryRemark(form.getWearerInventoryRemark(e));
		
		if(e.getWearerInventory().getEmblemTemplate()!=null) {
			obj.setEmblemTemplateCode(e.getWearerInventory().getEmblemTemplate().getCode());
			obj.setEmblemTemplateDesc(e.getWearerInventory().getEmblemTemplate().getDescription());
		}
		// Resolves the creating, approving and processing system user IDs to names for display.
		obj.setCreationSU( Utils.getProxy().getSysUserName(e.getCreationSystemUserID()) );
		obj.setApprovalSU( Utils.getProxy().getSysUserName(e.getApprovedBySystemUserID()) );
		obj.setProcessedSU( Utils.getProxy().getSysUserName(e.getProcessedBySystemUserID()) );		
		
		obj.setTransfer( form.getTransferValue(e) );
	        
	        obj.setWearerFunctionDesc( e.getWearer().getWearerEmployments().get(0).getWearerFunction().getDescription() );
	        // The process status is derived from the transaction wrapped by the row.
	        obj.setProcessStatusDesc(RouteCheckInUtils.getProcessStatus(obj.getRt()));

	        if(isColumnFlagUniqueItemsVisible()) {
	        	// Set only while the column is visible. It is true only when getNumberValue1 is
	        	// exactly 1.
	        	obj.setFlagUniqueItems(e.getNumberValue1() == 1);
	        }
	        
	        obj.setWearerNewLocker( e.getWearer().getWearerEmployments().get(0).getLocker().getNewLocker());
	        obj.setWearerNewBank( e.getWearer().getWearerEmployments().get(0).getLocker().getNewBank());
	        
		gridData.add(obj);
	}

    

    /**
     * Loads the reason codes list for route transaction orders and garment scans
     */
    private void loadReasonCodesList() {
        try {
            // An empty result leaves the form's existing reason-code list in place.
            List<RouteTransactionType> data = Utils.getProxy().getBillingMgr().loadReasonCodesListForRouteTransactionOrdersAndGarmentScans();

            if (!data.isEmpty())
            	form.setRouteTransactionTypeList(data);
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
        }
    }

	private void loadModulesAndSystemSettings() {
		// modules
		hasUNFCustom = Utils.getProxy().hasModule(ABSModules.UNFCUSTOM);
		
		// system settings
		ssALLOWGARMNTQTYCHANGEINRCI = Utils.getProxy().getIntegerSettingValue("ALLOWGARMNTQTYCHANGEINRCI");
		ssRAALLOWFLAGONWEARERMODIFY = Utils.getProxy().getIntegerSettingValue("RAALLOWFLAGONWEARERMODIFY");
		ssHIDEGENDERFIELD = Utils.getProxy().getIntegerSettingValue("HIDEGENDERFIELD");
	}
	
    private void loadAutomaticFlagSavingChangedWearerData() {
		try {
			// Only ServerArchipelException is caught here. After it, flag keeps its earlier value.
			flag = Utils.getProxy().getApplicationAccessMgr().getAutoFlag(21);
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}


	/**
	 * Filters the order transactions by this route control's ID and passes false for
	 * calculatePLPCPrices.
	 */
	private static SelectionCriteria buildSelectionCriteria(RouteControl rc) {
		 SelectionCriteria conditions = new SelectionCriteria();
	
		 conditions.addCondition("ROUTECONTROL_ID", 1, rc.getID(), 9);
		 conditions.addCondition("calculatePLPCPrices", 1, false, 9);
		return conditions;
	}
	
	@Override
	public OrdersTabForm getForm() {
		return form;
	}

	@Override
	public void setForm(OrdersTabForm form) {
		this.form = form;
	}

	/**
	 * Falls back in three steps: the user-language description, then the plant-language one, then
	 * the gender code. For example, if the user-language text is empty and the plant-language text
	 * is present, the plant one is used. It returns "" when the transaction, wearer or gender is
	 * null.
	 */
	public String getGenderFromRouteTransaction(RouteTransaction rt) {
    	if(rt != null && rt.getWearer() != null && rt.getWearer().getGender() != null) { 
        	// At first take gender description from the current user language
            String desc = rt.getWearer().getGender().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()) != null ? rt.getWearer().getGender().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).getDescription() : null;
            // At second, if description is null UI will be empty, so let's to decide what value can be set instead of description
            if (desc == null || desc.isEmpty()) {
            	// Take gender description from plant language
            	desc = rt.getWearer().getGender().getDescription(Utils.getProxy().getUserSession().getBusinessUnit().getPlant().getLanguage()) != null ? rt.getWearer().getGender().getDescription(Utils.getProxy().getUserSession().getBusinessUnit().getPlant().getLanguage()).getDescription(): null;
            	if (desc == null || desc.isEmpty()) {
            		// If plant language is also null, put gender code
            		desc = rt.getWearer().getGender().getCode();
            	}
           }
    	   return desc;
        }
    	return "";
	}
	
	public boolean isGenderSupposedToShow() {
		return ssHIDEGENDERFIELD == 0;
	}
	
	/**
	 * Drops unsaved edits: it clears the table state and the changed flag, resets approve-all to
	 * 0, then reloads every row from the server.
	 */
	public void discardChanges() {
		form.resetDataTable();
		form.setValuesChanged(false);

        // Clear Status Approved For All dropdownlist
        form.setStatusApprovedForAll(0);
        
        loadTableRecords();
	}
	
	/**
	 * Does nothing when there is no current route control or settlement has started. If storing
	 * fails, it returns before the tab count and reload, so the edits stay in the form for another
	 * try.
	 */
	public void saveRouteTransactions() {

        RouteControl routeControl = getCurrentRouteControl();
        if (routeControl == null) return;
        
        if (RouteCheckInUtils.isSettlementNotStarted(routeControl.getID(), null)) {
            Set<OrdersTableObject> list = form.getChangedRowObjectSet();
            
            // Only rows registered as changed are sent, not the whole grid.
            List<RouteTransaction> routeTransactionsList = list.stream().map(p -> p.getRt()).collect(Collectors.toList());
            try {
                Utils.getProxy().getBillingMgr().storeAllRouteTransactions(routeTransactionsList);
            } catch (ServerArchipelException ex) {
                ExceptionHandler.handleException(ex.getMessage(), ex);
                return;
            }
         // Update tab count must to be call before discardChanges(). Because discard change reloads all records
            updateTabCount();
            discardChanges();
        }
	}
	
    public void updateTabCount() {
    	// Reports 0 when the form has no row list yet.
    	RouteCheckInUtils.updateTabCount(conversationBean, form.getObjectsList() != null  ? getTabCount() : 0, RouteCheckInDetailsController.TAB_ORDERS);
    }
    
    private int getTabCount() {
    	// Counts rows whose approval status is still 0. For example, 5 rows with 2 already
    	// approved gives 3.
    	return (int) form.getObjectsList().stream().filter(rt -> rt.getRt().getApprovalStatus() == 0).count();
    }

    /**
     * Marks the form changed even when no row qualifies. The chosen status goes only to rows whose
     * type needs manual approval and whose route is not processed. Each updated row is registered
     * so a later save picks it up.
     */
    public void statusChangedForAll() {
        form.setValuesChanged(true);
        int status = form.getStatusApprovedForAll();
        List<OrdersTableObject> list = getForm().getObjectsList();

        for (OrdersTableObject ordersObj : list) {
            if (ordersObj.getRt().getRouteTransactionType().isApproveManually_YN() && !contractAdjustmentsHelper.isRouteProcessed(ordersObj.getRt())) {
                ordersObj.getRt().setApprovalStatus(status);
                form.updateChangedRowObjects(ordersObj);
            }
        }
    }

    /**
     * All five conditions must hold. For example, with the setting at 1 and an unapproved row of
     * type 311, the result is still false because allowQuantityValueChange refuses 311.
     */
    public boolean isQuantityEditable(RouteTransaction routeTransaction) {
        return ssALLOWGARMNTQTYCHANGEINRCI == 1
                && routeTransaction != null
                && allowQuantityValueChange(routeTransaction.getRouteTransactionType().getID())
                && !contractAdjustmentsHelper.isRouteProcessed(routeTransaction)
                && routeTransaction.getApprovalStatus() == 0;
    }
    
	/**
	 * Editable only for type 311 rows with approval status 0, while the column is visible and the
	 * route is not settled.
	 */
	public boolean isFlagUniqueItemsEditable(RouteTransaction routeTransaction) {
		return isColumnFlagUniqueItemsVisible() &&
				routeTransaction.getRouteTransactionType().getID() == 311 &&
				routeTransaction.getApprovalStatus() == 0 &&
				!RouteCheckInUtils.isRouteSettled(conversationBean);
	}
	
	/**
	 * Same test as the edit check but without status or settlement, so a value can still be shown
	 * read-only.
	 */
	public boolean showFlagUniqueItemsValue(RouteTransaction routeTransaction) {
		return isColumnFlagUniqueItemsVisible() && routeTransaction.getRouteTransactionType().getID() == 311;
	}


	/**
	 * True only for type ID 350.
	 */
	public boolean isRouteTransactionTypeWearerTransfer(long routeTransactionType) {
		return routeTransactionType == 350;
	}

    /**
     * Refuses quantity changes for type IDs 311 and 350 and allows every other ID.
     */
    public boolean allowQuantityValueChange(long routeTransactionTypeID) {
    	if (routeTransactionTypeID == 311 || routeTransactionTypeID == 350 )
    		return false;

    	return true;
    }
    
	/**
	 * True only for type ID 360.
	 */
	public boolean isRouteTransactionTypeOneOffOrder(long routeTransactionType) {
		return routeTransactionType == 360;
	}

	public RouteTransaction getSelectedOrder() {
		return selectedOrder;
	}

	public void setSelectedOrder(RouteTransaction selectedOrder) {
		this.selectedOrder = selectedOrder;
	}

	public boolean hasUNFCustom() {
		return hasUNFCustom;
	}
	
	/**
	 * The review button is disabled once the route is settled.
	 */
	public boolean isBtnReviewedDisabled() {
		return RouteCheckInUtils.isRouteSettled(conversationBean);
	}
	
	/**
	 * Reads the route control from the RouteCheckInForm entry in the conversation. It returns null
	 * unless that entry is a RouteCheckinTableObject.
	 */
	private RouteControl getCurrentRouteControl() {
		Object currentObject = getConversationBean().get(RouteCheckInForm.class, "currentObject");
        return (currentObject instanceof RouteCheckinTableObject) ? ((RouteCheckinTableObject)currentObject).getRc() : null;
	}
	
	/**
	 * Flips the reviewed state. For example, true is sent as false. The server is updated first,
	 * and the form and the in-memory extra info change only if that call does not throw; any
	 * exception goes to the caller. Nothing happens once settlement has started.
	 */
	public void markWearerMaintenanceReviewed() throws ServerArchipelException {
        RouteControl routeControl = getCurrentRouteControl(); 
        if (routeControl == null) return;
        
        if (RouteCheckInUtils.isSettlementNotStarted(routeControl.getID(), null)) {
        	boolean reviewedStatus = !form.isReviewed();
    		Utils.getProxy().getBillingMgr().markRouteControlExtraInfoFieldReviewed(DTORouteCheckInReviewStatus.ReviewCategory.WEARERMAINTENANCEREVIEW, routeControl.getID(), reviewedStatus);
    		form.setReviewed(reviewedStatus);
    		routeControl.getRouteControlExtraInfo().setWearerMaintenanceReview(reviewedStatus);
        }
	}
	
	public String getTruncatedText(String text , int maxNumberOfCharacters) {
		return RouteCheckInUtils.getTruncatedText(text  , maxNumberOfCharacters);	
	}

	/**
	 * Visible only when the automatic flag was loaded and the setting equals 1.
	 */
	public boolean isColumnFlagUniqueItemsVisible() {
		return flag != null && ssRAALLOWFLAGONWEARERMODIFY == 1;
	}
}
