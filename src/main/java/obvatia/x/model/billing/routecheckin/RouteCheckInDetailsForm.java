/*
 * Acts as the parent form of the route check-in details page for one RouteControl. It reads two
 * settings once at construction and builds the route manager or district label from the current
 * route. It answers whether anything changed by asking each injected tab form in turn. Disabling
 * components also puts the start-my-day tab into read-only mode when the UNF custom module is
 * licensed.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.RouteControl;
import obvatia.x.controller.billing.routecheckin.StartMyDayTabController;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericForm;
import obvatia.x.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.Arrays;
import java.util.List;

@Named
@ViewScoped
public class RouteCheckInDetailsForm extends GenericForm<RouteControl>
{
	@Inject
	private InvoiceAdjustmentsForm invoiceAdjustmentsForm;
	@Inject
	 private WebOrdersTabForm webOrdersTabForm;
	@Inject
	private SoilCountsForm soilCountsForm;
	@Inject
	private OrdersTabForm orderTabForm;
	@Inject
	private ServiceTabForm serviceTabForm; 
	@Inject
	private ContractAdjustmentsBillingForm contractAdjustmentsBillingForm;
	@Inject
	private StartMyDayTabController startMyDayTabController;
	@Inject
	private CustomersHoldTabForm customersHoldTabForm;
	
	
	private int ssRouteCheckInFilter;
	private boolean hasUNFCustom;
	
	public RouteCheckInDetailsForm()
	{
		super();
		ssRouteCheckInFilter = Utils.getProxy().getIntegerSettingValue ( "ROUTECHECKINFILTER" );
		hasUNFCustom = Utils.getProxy().hasModule(ABSModules.UNFCUSTOM);
	}

	public int getSsRouteCheckInFilter()
	{
		return ssRouteCheckInFilter;
	}

	public String getRouteDistrictManagerLabel()
	{
		if (currentObject == null)
		{
			return "";
		}

		// 1 = filter by route manager, 2 = filter by district plant
		if (ssRouteCheckInFilter == 1)
		{
			// Setting 1 shows the route manager as number - name and gives null when the route has
			// none. Setting 2 reads the district plant employee without null checks. Any other
			// value gives an empty string.
			return currentObject.getRoute().getRouteManager() != null ? currentObject.getRoute().getRouteManager().getEmployeeNumber() + " - "+currentObject.getRoute().getRouteManager().getName() : null;
		}
		else if (ssRouteCheckInFilter == 2)
		{
			return currentObject.getRoute().getDistrictPlant().getEmployee().getEmployeeNumber()+" - "+currentObject.getRoute().getDistrictPlant().getEmployee().getName();
		}
		return "";
	}

	@Override
	public boolean isValuesChanged()
	{
		// True as soon as any of the seven tab forms reports a change; this form's own flag from
		// the base class is not consulted.
		return 	orderTabForm.isValuesChanged() ||
				contractAdjustmentsBillingForm.isValuesChanged() ||
				soilCountsForm.isValuesChanged() ||
				invoiceAdjustmentsForm.isValuesChanged() ||
				webOrdersTabForm.isValuesChanged() ||				
				serviceTabForm.isValuesChanged() ||
				customersHoldTabForm.isValuesChanged();
	}

	@Override
	public IWebDialog getLicenseDialogCode() 
	{
		return WebXDialog.ROUTE_CHECK_IN;
	}		

	@Override
	public void disableUIComponent(String uiComponentName)
	{
		// this case applies to start my day page 
		if (hasUNFCustom && startMyDayTabController != null)
		{
			// Runs for any component name, before the base class disables that component.
			startMyDayTabController.setReadOnlyForStartMyDay();
		}

		super.disableUIComponent(uiComponentName);
	}

	@Override
	public List<String> getListOfComponentsIDsAlwaysEnabled()
	{
		// Arrays.asList returns a fixed-size list of these four IDs.
		return Arrays.asList("idCustomerCmb",
							 "idViewInvoiceSignatureBtn",
							 "idViewInvoiceSignaturePrevBtn",
							 "idViewInvoiceSignatureNextBtn");
	}
}
