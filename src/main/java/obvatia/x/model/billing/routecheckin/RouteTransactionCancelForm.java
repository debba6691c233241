/*
 * Holds the list of DTONumber counts that the billing manager returns for a stop's route
 * transactions to be cancelled, loaded on request. The table title is null and initForm does
 * nothing.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.dto.DTONumber;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.helper.OverviewTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

@Named
@ViewScoped
public class RouteTransactionCancelForm extends GenericTableForm<OverviewTableObject>
{
	private List<DTONumber> routeTransactionCancelList;

	@Override
	public IWebDialog getLicenseDialogCode()
	{
		return WebXDialog.ROUTE_CHECK_IN;
	}

	@Override
	public String getTableFormTitle()
	{
		return null;
	}

	@Override
	public void initForm()
	{

	}

	public List<DTONumber> getRouteTransactionCancelList()
	{
		return routeTransactionCancelList;
	}

	public void setRouteTransactionCancelList(List<DTONumber> routeTransactionCancelList)
	{
		this.routeTransactionCancelList = routeTransactionCancelList;
	}

	public int loadRouteTransactionsToBeCancelList(long stopID)
	{
		List<DTONumber> rtCancelList = new ArrayList<DTONumber>();
		try
		{
			// On a server failure the handler reports it, the stored list is left unchanged, and
			// the method returns 0 from the empty local list. Otherwise it returns the number of
			// entries fetched, e.g. 3 for three counts.
			rtCancelList = Utils.getProxy().getBillingMgr().getDTOCountsOfRouteTransactionsToBeCancelledList(stopID);
			setRouteTransactionCancelList(rtCancelList);
		}
		catch (ServerArchipelException e)
		{
			ExceptionHandler.handleException(e);
		}
		return rtCancelList.size();
	}
}
