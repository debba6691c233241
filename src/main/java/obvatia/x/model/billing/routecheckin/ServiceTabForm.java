/*
 * Backs the service tab of route check-in, whose title and export names switch when the AUS custom
 * module is licensed. Changing the approval status on one grid row copies that status to every row
 * with the same route transaction ID. It also collects those transactions in a set, which
 * resetDataTable empties along with the table.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.dto.billing.DTOServiceRouteTransaction;
import obvatia.x.helper.ServiceTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Named
@ViewScoped
public class ServiceTabForm extends GenericTableForm<ServiceTableObject>
{
	private static final String COLOR_BLACK = "black";
	private static final String COLOR_RED = "red";
	
	private int statusApprovedForAll;
	/**
	 * A HashSet, so a transaction added twice is kept once according to the DTO's equals and
	 * hashCode.
	 */
	private Set<DTOServiceRouteTransaction> approveRejectRTChanged = new HashSet<DTOServiceRouteTransaction>();

	@PostConstruct
    public void postConstruct()
    {
        initForm();
    }

	@Override
	public void initForm()
	{
		setExportFileName( Utils.getProxy ().hasModule( ABSModules.AUSCUSTOM ) ? "RouteCheckInServiceFirstAid" : "RouteCheckInService" );		
        setExportFileTitle( Utils.getProxy ().hasModule( ABSModules.AUSCUSTOM ) ? "First Aid" : "Service" );
	}

	@Override
	public IWebDialog getLicenseDialogCode()
	{
		return WebXDialog.ROUTE_CHECK_IN;
	}

	@Override
	public String getTableFormTitle()
	{
		String bundleKey =  Utils.getProxy().hasModule( ABSModules.AUSCUSTOM ) ? "service.grid.title.serviceAUS" : "service.grid.title.service";
		return UtilResources.translate("WebClientX_RouteCheckIn_Res", bundleKey);
	}
	
	public String getTransactionTypeColor( RouteTransactionType transactionType )
	{
		// Type IDs 853 and 854 are red; any other type, or null, is black.
		return ( transactionType != null && (transactionType.getID() == 853L || transactionType.getID() == 854L) ) 
			   ? COLOR_RED : COLOR_BLACK;
	}

	public int getStatusApprovedForAll()
	{
		return statusApprovedForAll;
	}

	public void setStatusApprovedForAll(int statusApprovedForAll)
	{
		this.statusApprovedForAll = statusApprovedForAll;
	}

	private List<DTOServiceRouteTransaction> getRouteTransactions(ServiceTableObject changedLine)
	{
		DTOServiceRouteTransaction routeTransaction = changedLine.getRt();
		int approvalStatus = routeTransaction.getApprovalStatus();
		List<DTOServiceRouteTransaction> rtList = new ArrayList<>();

		// now get all the route transactions that are the same as the current loaded from source data
		List<ServiceTableObject> initialObjectList = getObjectsList();

		// Matches on ID, so every row built from the same transaction is found; e.g. if rows 2 and
		// 5 both hold ID 42, setting row 2 to status 1 also sets row 5.
		rtList.addAll(initialObjectList.stream()
					.map(line -> line.getRt())
					.filter(rt -> rt.getID() == changedLine.getRt().getID())
					.collect(Collectors.toList()));

		// now update the approval status of all the routeTransactions found, as if they were all
		// updated from the grid. NOTE: the setApprovalStatus applies on the Objects loaded from the source Data
		rtList.forEach(r -> r.setApprovalStatus(approvalStatus));

		return rtList;
	}
	
	@Override
	public void resetDataTable()
	{
		super.resetDataTable();
		// Clears pending approvals so a reloaded table does not carry over earlier changes.
		approveRejectRTChanged.clear();
	}

	/**
	 * @return the approveRejectRTChanged
	 */
	public Set<DTOServiceRouteTransaction> getApproveRejectRTChanged()
	{
		return approveRejectRTChanged;
	}

	public void updateApproveReject(ServiceTableObject changedLine) 
	{
		List<DTOServiceRouteTransaction> rtList = getRouteTransactions( changedLine );
		// Adds to what is already pending rather than replacing it; the set is only emptied by
		// resetDataTable.
		approveRejectRTChanged.addAll(rtList);
		setValuesChanged(true);
	}
}
