/*
 * Backs the wearer maintenance tab of route check-in, where each grid row wraps a route
 * transaction. Edits to quantity, the unique-item flag or approval status end in
 * updateChangedRowObjects, which records the row in the base table form and raises the
 * values-changed flag. A quantity above the wearer inventory maximum is rolled back on the input
 * component and in the model instead. Rejecting a decreasing transaction that already has an
 * invoice line loss adjustment opens a confirm dialog, and the yes/no handlers finish or undo the
 * change from the row and old status kept in fields.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.RouteTransTypeReasonCode;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.bl.garment.ReasonCode;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.helper.OrdersTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.context.FacesContext;
import jakarta.faces.event.ValueChangeEvent;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.primefaces.PrimeFaces;
import org.primefaces.component.inputnumber.InputNumber;

@Named
@ViewScoped
public class OrdersTabForm extends GenericTableForm<OrdersTableObject>
{	
	private List<RouteTransactionType> routeTransactionTypeList = new ArrayList<RouteTransactionType> ();
	private int statusApprovedForAll;
	/**
	 * Old approval status captured by approvalStatusIsChanging; confirmRejectApprovedNo writes it
	 * back, so it must come from the same row's value change.
	 */
	private int prevApprovalStatus;
	/**
	 * Row waiting on the confirm dialog; set only when updateApprovalStatus opens it, and read by
	 * both confirm handlers.
	 */
	private OrdersTableObject confirmRejectApprovedRouteTransaction;
	private boolean reviewed;
	private InputNumber inputNumberQty;
	
	@PostConstruct
    public void postConstruct()
    {
        initForm();
    }

	@Override
	public void initForm()
	{
		setExportFileName( "RouteCheckInWearerMaintenance" );
        setExportFileTitle( "Wearer Maintenance" );
	}

	@Override
	public String getTableFormTitle()
	{
		return UtilResources.translate( "WebClientX_RouteCheckIn_Res", "routeCheckInDetails.tab.WearerMaintenance");
	}

	/**
	 * @return the routeTransactionTypeList
	 */
	public List<RouteTransactionType> getRouteTransactionTypeList()
	{
		return routeTransactionTypeList;
	}

	/**
	 * @param routeTransactionTypeList the routeTransactionTypeList to set
	 */
	public void setRouteTransactionTypeList(List<RouteTransactionType> routeTransactionTypeList)
	{
		this.routeTransactionTypeList = routeTransactionTypeList;
	}

	public ArrayList<ReasonCode> getReasonCodesListForCombo(RouteTransactionType routeTransactionType) 
	{
		List<RouteTransTypeReasonCode> routeTransTypeReasonCodeList = new ArrayList<RouteTransTypeReasonCode> ();
		if (routeTransactionTypeList != null) {
			// Matches by ID rather than by equality, so the type passed in need not be the same
			// instance as the one in the list; a null list or no match gives an empty result.
			Optional<RouteTransactionType> firstRouteTransactionType = routeTransactionTypeList.stream().filter(rtt -> rtt.getID() == routeTransactionType.getID()).findFirst();

			if (firstRouteTransactionType.isPresent()) {
				routeTransTypeReasonCodeList = firstRouteTransactionType.get().getRouteTransTypeReasonCodes();
			}
		}
		return routeTransTypeReasonCodeList != null ?
				(ArrayList<ReasonCode>) routeTransTypeReasonCodeList.stream().map(RouteTransTypeReasonCode::getReasonCode).collect(Collectors.toList()) :
					new ArrayList<ReasonCode>();
	}

	private boolean isWearerInventoryControlOutOfRange(OrdersTableObject object)
	{
		// All four checks must hold: the module is licensed, the customer flag equals 1, the
		// maximum is positive and the new quantity is above it. For example, a maximum of 10 and a
		// quantity of 12 is out of range, while a maximum of 0 turns the check off. The module
		// test comes first, so the getter chain is only walked when the module is licensed.
		return  Utils.getProxy().hasModule(ABSModules.WEARERINVENTORYCONTROL) &&
				object.getRt().getPlpc().getCustomer().getCustomerExtraInfo().getWearerInventoryControl() == 1 &&
				object.getRt().getPlpc().getPlpcExtraInfo().getControlMaxInventory() > 0 &&
				object.getRt().getNumberValue1() > object.getRt().getPlpc().getPlpcExtraInfo().getControlMaxInventory();
	}

	public void updateAfterQtyChangedRowObjects(OrdersTableObject object)
	{
		if(isWearerInventoryControlOutOfRange(object))
		{
			Utils.addFormattedErrorMessage("WebClientX_RouteCheckIn_Res", "routeCheckIn.wearerMaintenance.exceedMaxInventory", null,
										   Integer.valueOf(object.getRt().getPlpc().getPlpcExtraInfo().getControlMaxInventory()).toString(), Long.toString(object.getRt().getWicNumberValue1OrigQty()));
			// resetValue clears the component's submitted and local value, so the original
			// quantity set next is what the page shows.
			inputNumberQty.resetValue();
			inputNumberQty.setValue(object.getRt().getWicNumberValue1OrigQty());
			object.getRt().setNumberValue1(object.getRt().getWicNumberValue1OrigQty());
			// The request is flagged as failed validation, and on this path the row never reaches
			// updateChangedRowObjects, so it is not recorded as changed.
			FacesContext.getCurrentInstance().validationFailed();
		}
		else
			updateChangedRowObjects(object);
	}
	
	public void updateAfterFlagUniqueItemsChangedRowObjects(OrdersTableObject object)
	{
		// The checkbox is stored as 1 or 0 in the same numeric field that the quantity edit uses.
		object.getRt().setNumberValue1( object.isFlagUniqueItems() ? 1:0 );
		updateChangedRowObjects(object);
	}
	
	public void updateChangedRowObjects(OrdersTableObject object)
	{
		// Every edit path in this form ends here except confirmRejectApprovedNo; the flag raised
		// here is what RouteCheckInDetailsForm reads.
		super.updateChangedRowObjects(object);
		setValuesChanged(true);
	}

	public InputNumber getInputNumberQty()
	{
		return inputNumberQty;
	}

	public void setInputNumberQty(InputNumber inputNumberQty)
	{
		this.inputNumberQty = inputNumberQty;
	}

	/**
	 * @return the statusApprovedForAll
	 */
	public int getStatusApprovedForAll()
	{
		return statusApprovedForAll;
	}

	/**
	 * @param statusApprovedForAll the statusApprovedForAll to set
	 */
	public void setStatusApprovedForAll(int statusApprovedForAll)
	{
		this.statusApprovedForAll = statusApprovedForAll;
	}

	public String getTransactionTypeColor(RouteTransaction rt)
	{
		// Type IDs 301, 303, 306 and 308 are shown red; any other type, or none, is black.
		return (rt.getRouteTransactionType() != null && (rt.getRouteTransactionType().getID() == 301L ||
														 rt.getRouteTransactionType().getID() == 303L ||
														 rt.getRouteTransactionType().getID() == 306L ||
														 rt.getRouteTransactionType().getID() == 308L)) ? "red" : "black";
	}
	
	public String getWearerInventoryRemark(RouteTransaction rt)
	{
		// Only type IDs 314 and 300 show the remark held in string value 7; other types get an
		// empty string.
		return (rt.getRouteTransactionType().getID() == 314L || rt.getRouteTransactionType().getID() == 300L) ? rt.getStringValue7() : "";
	}
	
	public String getTransferValue(RouteTransaction rt)
	{
		// Type ID 350 shows string value 1; other types get an empty string.
		return rt.getRouteTransactionType().getID() == 350L ? rt.getStringValue1() : "";
	}

	@Override
	public IWebDialog getLicenseDialogCode() 
	{
		return WebXDialog.ROUTE_CHECK_IN;
	}	

	public void approvalStatusIsChanging(ValueChangeEvent valueChangedEvent)
	{
		// Keeps the old value for a possible undo; the cast requires the old value to be a
		// non-null Integer.
		prevApprovalStatus = (Integer) valueChangedEvent.getOldValue();
	}
	
	public void updateApprovalStatus (OrdersTableObject ordersObj)
	{ 
		boolean existsInvoiceLineLossAdjustmentTransaction = false;
		RouteTransaction rt = ordersObj.getRt();
		
		// 2 = rejected
		if (rt.getApprovalStatus() == 2)
		{
			// Only decreasing types need the loss adjustment lookup; a rejection of any other type
			// is recorded straight away.
			if (RouteTransaction.hasDecreased(rt.getRouteTransactionType().getID()))
			{
				try
				{
					existsInvoiceLineLossAdjustmentTransaction = Utils.getProxy().getBillingMgr().existsInvoiceLineLossAdjustmentTransaction(rt.getStop().getID(), rt.getWearerInventory().getID());
				}
				catch (ServerArchipelException ex)
				{
					// On a server failure the flag stays false, so the rejection is recorded
					// without asking.
					ExceptionHandler.handleException(ex.getMessage(), ex);
				}
				if (existsInvoiceLineLossAdjustmentTransaction)
				{
					// The row is kept but not recorded yet; the dialog's yes or no handler
					// completes it.
					confirmRejectApprovedRouteTransaction = ordersObj;
					PrimeFaces.current().executeScript("PF('confirmRejectApprovedDlg').show();");
				}
			}
		}
		if (!existsInvoiceLineLossAdjustmentTransaction)
		{
			updateChangedRowObjects(ordersObj);
		}
	}

	public void confirmRejectApprovedYes()
	{
		updateChangedRowObjects(confirmRejectApprovedRouteTransaction);
	}

	public void confirmRejectApprovedNo()
	{
		// Restores the old status and records the row through the base form only, so this path
		// does not raise the values-changed flag.
		confirmRejectApprovedRouteTransaction.getRt().setApprovalStatus(prevApprovalStatus);
		super.updateChangedRowObjects(confirmRejectApprovedRouteTransaction);
	}
	
	public String getProductCode(RouteTransaction routeTransaction) 
	{
		if (isRouteTransactionOfTypeModifyWIorGarmentReplace(routeTransaction))
		{
			// Types 801 and 805 take product data from the wearer inventory, guarded against
			// nulls; all other types read through the plpc without null checks.
			return routeTransaction.getWearerInventory() != null && routeTransaction.getWearerInventory().getProduct() != null ? routeTransaction.getWearerInventory().getProduct().getCode() : "";
		}
		
		return routeTransaction.getPlpc().getProduct().getCode();
	}

	public DescriptionObject getProductDescription(RouteTransaction routeTransaction) 
	{
		if (isRouteTransactionOfTypeModifyWIorGarmentReplace(routeTransaction))
		{
			// Same split, giving an empty DescriptionObject when the wearer inventory or its
			// product is missing.
			return routeTransaction.getWearerInventory() != null && routeTransaction.getWearerInventory().getProduct() != null ? 
					routeTransaction.getWearerInventory().getProduct().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()) : new DescriptionObject();
		}
		
		return routeTransaction.getPlpc().getProduct().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage());
	}

	public String getSizeDefinitionCode(RouteTransaction routeTransaction) 
	{
		if (isRouteTransactionOfTypeModifyWIorGarmentReplace(routeTransaction))
		{
			return routeTransaction.getWearerInventory() != null && routeTransaction.getWearerInventory().getSizeDefinition() != null ? routeTransaction.getWearerInventory().getSizeDefinition().getCode() : "";
		}
		
		return routeTransaction.getPlpc().getSizeDefinition().getCode();
	}

	public DescriptionObject getSizeDescription(RouteTransaction routeTransaction) 
	{
		if (isRouteTransactionOfTypeModifyWIorGarmentReplace(routeTransaction))
		{
			return routeTransaction.getWearerInventory() != null && routeTransaction.getWearerInventory().getSizeDefinition() != null ? 
					routeTransaction.getWearerInventory().getSizeDefinition().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage()) : new DescriptionObject();
		}
		
		return routeTransaction.getPlpc().getSizeDefinition().getDescription(Utils.getProxy().getUserSession().getCurrentLanguage());
	}

	public boolean isRouteTransactionOfTypeModifyWIorGarmentReplace(RouteTransaction routeTransaction)
	{
		return routeTransaction.getRouteTransactionType().getID() == 801L || routeTransaction.getRouteTransactionType().getID() == 805L;
	}

	public boolean isReviewed()
	{
		return reviewed;
	}

	public void setReviewed(boolean reviewed)
	{
		this.reviewed = reviewed;
	}	

}
