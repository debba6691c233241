/*
 * Holds the state of the route check-in dialog for changing the purchase order of a stop. initForm
 * takes the stop from the conversation bean and keeps its invoice headers. The view then reads the
 * customer, the selected PO number, the invoice list, the decimals for amounts and the summed
 * amounts to pay.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.Stop;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.UtilResources;
import obvatia.x.util.UtilsBilling;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

/**
 *Form model to show the data in the Change Purchase Order dialog (RouteCheckIn).
 */
@Named
@ViewScoped
public class ChangePurchaseOrderForm extends GenericTableForm<DTOContractPONumber> {

	/** Opened Stop object. */
	private Stop currentStop;

	/** Selected PO number. */
	private DTOContractPONumber poSelected;
	
	/** The invoices of the opened stop. */
	private List<InvoiceHeader> invoices;
	/** 
	 *Default constructor. 
	 */
	public ChangePurchaseOrderForm() {
	}

	@Override
	public void initForm() {
		
		// Resets the change flag each time the dialog opens.
		valuesChanged = false;
		
		currentStop = (Stop) conversationBean.get(ChangePurchaseOrderForm.class, "currentObject");
		
		// When the stop or its headers are missing, the invoice list keeps its previous value;
		// getInvoices later turns null into an empty list.
		if (currentStop != null && currentStop.getInvoiceHeaders() != null) {
			invoices = currentStop.getInvoiceHeaders() != null ? currentStop.getInvoiceHeaders() : new ArrayList<>();
		}
	}
	
	@Override
	public String getTableFormTitle() {
		return UtilResources.translate("WebClientX_RouteCheckIn_Res", "changePurchaseOrderDialog.grid.title");
	}
	
	public Stop getCurrentStop() {
		return currentStop;
	}
	
	public String getCustomer()
	{
		return currentStop != null ? currentStop.getCustomer().getNumber() + " " +
											currentStop.getCustomer().getName() : "";
	}
	
	public DTOContractPONumber getPoSelected() {
		return poSelected;
	}

	public void setPoSelected(DTOContractPONumber poSelected) {
		this.poSelected = poSelected;
	}
	

	public int getInvoiceAmountDecimals() {
		
		// May run before initForm, so the stop is loaded here as well.
		if (currentStop == null)	
			currentStop = (Stop) conversationBean.get(ChangePurchaseOrderForm.class, "currentObject");
		//invoice amount decimals of the stop's customer, 3 when there is no stop.
		return currentStop != null ? UtilsBilling.getInvoiceAmountDecimals(currentStop.getCustomer()) : 3;
	}
	
	public List<InvoiceHeader> getInvoices()
	{
		// Never hands the view null; the empty list created here is kept and reused.
		if (invoices == null)
			invoices = new ArrayList<>();
		
		return invoices;
	}

	public void setInvoices(List<InvoiceHeader> invoices) {
		this.invoices = invoices;
	}

	@Override
	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}
	
	public double getPayThisAmount()
	{
		// Sums the pay-this amount over the invoices; a null or empty list gives 0.
		if (invoices == null)
		return 0d;
		
		return invoices.stream().mapToDouble(t-> t.getPayThisAmount()).sum();
	}
	
}
