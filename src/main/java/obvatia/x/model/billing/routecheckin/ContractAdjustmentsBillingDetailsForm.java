/*
 * Backs the delivery detail view of a contract adjustment during route check-in, with
 * ContractAdjustmentsBillingForm as its parent form. Which panels appear depends on a code held in
 * numberValue2 of the billing route transaction, and some labels depend on that transaction's type
 * id, so billingRT must be set before any of these methods run. Contract and new quantities,
 * dates, editability flags and gain reasons are plain state filled through setters. Editing a
 * table row marks the whole form changed, and the product and size texts come from the currently
 * selected row.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.customer.GainLostReason;
import obvatia.x.helper.ContractAdjustmentsTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Named
@ViewScoped
public class ContractAdjustmentsBillingDetailsForm extends GenericTableForm<ContractAdjustmentsTableObject> {
	
	private RouteTransaction billingRT;
	private long circInventoryContract;
	private long billingQtyContract;
	private long circInventoryNew;
	private long billingQtyNew;
	private long totalValueContract;
	private String contractDescription;
	private Date startDate;
	/**
	 * Editability flags start true and change only through their setters.
	 */
	private boolean billingEditable = true;
	private boolean logisticEditable = true;
	private boolean insuranceEditable = true;
	private int typeOfMerchandise;
	private List<GainLostReason> gainReasonList = new ArrayList<>();
	
	public RouteTransaction getBillingRT() {
		return billingRT;
	}

	public void setBillingRT(RouteTransaction billingRT) {
		this.billingRT = billingRT;
	}
	
	/**
	 * Runs initForm when the bean is created, so the parent form and export names are in place
	 * before the view uses them.
	 */
	@PostConstruct
	public void postConstruct() {
		initForm();
	}

    @Override
    public void initForm() {
    	setParentFormClass(ContractAdjustmentsBillingForm.class);
    	setExportFileName("RouteCheckInContractAdjustmentsDelivery");
        setExportFileTitle("ContractAdjustmentsDelivery");
    }
    
    @Override
    public String getTableFormTitle() {
    	return "Delivery";
    }
	
    /**
     * Every panel check reads the same code. Example: code 6 shows the rent, wash, replacement,
     * circulating-inventory and insurance panels, plus the SRC panel when typeOfMerchandise is 1.
     * Code 8 shows only the sales and billing-quantity panels and hides insurance.
     */
    public boolean showRentPanel() {
    	return Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 10L, 11L).contains(billingRT.getNumberValue2());
    	
    }
    
    public boolean showWashPanel() {
    	return Arrays.asList(6L, 7L, 9L).contains(billingRT.getNumberValue2());
    }
    
    public boolean showSalesPanel() {
    	return billingRT.getNumberValue2() == 8L;
    }
    
    public boolean showReplacementPanel() {
    	return Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 10L).contains(billingRT.getNumberValue2());
    }
    
    public boolean showMinimumPanel() {
    	return billingRT.getNumberValue2() == 4L;
    }
    
    public boolean showSRCPanel() {
    	// Needs both a code from the list and typeOfMerchandise equal to 1.
    	return Arrays.asList(4L, 5L, 6L, 7L, 9L, 10L).contains(billingRT.getNumberValue2()) && typeOfMerchandise == 1;
    }
    
    public boolean showCircInventoryPanel() {
    	return Arrays.asList(1L, 4L, 5L, 6L, 7L).contains(billingRT.getNumberValue2());
    }
    
    public boolean showDeliveryFreqPanel() {
    	return billingRT.getNumberValue2() == 1L;
    }
    
    public boolean showBillingQtyPanel() {
    	return Arrays.asList(1L, 2L, 8L, 10L).contains(billingRT.getNumberValue2());
    }
    
    public boolean showTotalValuePanel() {
    	return Arrays.asList(1L, 2L, 4L, 10L).contains(billingRT.getNumberValue2());
    }
    
    public String getNameOfDateLabel() {
    	// Type 501 gets the end-date label, and every other type gets the start-date label.
    	if (billingRT.getRouteTransactionType().getID() == 501L) { 
    		return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustmentsDetails.lblEndDate");
    	}
    	return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustmentsDetails.lblStartDate");
    }

	public boolean showInssurancePanel() {
		return billingRT.getNumberValue2() != 8L;
	}
	
	public boolean isBillingEditable() {
		return billingEditable;
	}

	public boolean isLogisticEditable() {
		return logisticEditable;
	}

	public boolean isInsuranceEditable() {
		return insuranceEditable;
	}

	public boolean showTitleColumn2Card2() {
		// The second column title is hidden only for type 506.
		return billingRT.getRouteTransactionType().getID() != 506L;
	}
	
	public String getTitleColumn1Card2() {
		// Type 500 labels the first column as contract; every other type labels it as existing.
		if (billingRT.getRouteTransactionType().getID() == 500L) { 
			return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustmentsDetails.lblContract");
		}
		return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustmentsDetails.lblExisting");
	}
	
	public String getTitleColumn2Card2() {
		return UtilResources.translate("WebClientX_RouteCheckIn_Res", "contractAdjustmentsDetails.lblNew");
	}
	
	/**
	 * Returns the quantity only for the day that matches numberValue6, and "x" when that quantity
	 * is not positive. Example: with numberValue6 3, day 3 gives "5" when numberValue8 is 5 and
	 * "x" when it is 0, while day 4 gives "".
	 */
	public String getQuantityForDay(int dayOfWeek, RouteTransaction rt) {
		if (rt.getNumberValue6() == dayOfWeek) {
			if (rt.getNumberValue8() > 0) {
				return String.valueOf(rt.getNumberValue8());
			}
			 return "x";
		}
		return "";
	}
	
	@Override
    public String operationPerformed(String action) {
        return super.operationPerformed(action);
    }

	public long getCircInventoryContract() {
		return circInventoryContract;
	}

	public void setCircInventoryContract(long circInventoryContract) {
		this.circInventoryContract = circInventoryContract;
	}

	public long getCircInventoryNew() {
		return circInventoryNew;
	}

	public void setCircInventoryNew(long circInventoryNew) {
		this.circInventoryNew = circInventoryNew;
	}

	public long getBillingQtyNew() {
		return billingQtyNew;
	}

	public void setBillingQtyNew(long billingQtyNew) {
		this.billingQtyNew = billingQtyNew;
	}

	public long getBillingQtyContract() {
		return billingQtyContract;
	}

	public void setBillingQtyContract(long billingQtyContract) {
		this.billingQtyContract = billingQtyContract;
	}

	public long getTotalValueContract() {
		return totalValueContract;
	}

	public void setTotalValueContract(long totalValueContract) {
		this.totalValueContract = totalValueContract;
	}

	public String getContractDescription() {
		return contractDescription;
	}

	public void setContractDescription(String contractDescription) {
		this.contractDescription = contractDescription;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setBillingEditable(boolean billingEditable) {
		this.billingEditable = billingEditable;
	}

	public void setLogisticEditable(boolean logisticEditable) {
		this.logisticEditable = logisticEditable;
	}

	public void setInsuranceEditable(boolean insuranceEditable) {
		this.insuranceEditable = insuranceEditable;
	}

	public List<GainLostReason> getGainReasonList() {
		return gainReasonList;
	}

	public void setGainReasonList(List<GainLostReason> gainReasonList) {
		this.gainReasonList = gainReasonList;
	}

	public int getTypeOfMerchandise() {
		return typeOfMerchandise;
	}

	public void setTypeOfMerchandise(int typeOfMerchandise) {
		this.typeOfMerchandise = typeOfMerchandise;
	}
	
	@Override
	public void updateChangedRowObjects(ContractAdjustmentsTableObject object) {
		// After the base class records the changed row, the form as a whole is flagged as changed.
		super.updateChangedRowObjects(object);
		this.setValuesChanged(true);
	}
	
	
	public List<String> getListOfComponentsIDsAlwaysEnabled() {
        return Arrays.asList("previousButton", "nextButton");
    }
	
    @Override
    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.ROUTE_CHECK_IN;
    }
    
    public String getProductDescription() {
		// Uses the stored description when present, otherwise the one for the session's current
		// language. The selected row, its route transaction and its product must all be set.
		if(currentObject.getRt().getPlpc().getProduct().getDescription() != null) {
			return currentObject.getRt().getPlpc().getProduct().getDescription();
		} else {
			return currentObject.getRt().getPlpc().getProduct().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).toString();
		}
	}
	
	public String getSizeDescription() {
		// Same fallback as the product description, applied to the size definition.
		if(currentObject.getRt().getPlpc().getSizeDefinition().getDescription() != null) {
			return currentObject.getRt().getPlpc().getSizeDefinition().getDescription();
		} else {
			return currentObject.getRt().getPlpc().getSizeDefinition().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()).toString();
		}
	}
	
}
