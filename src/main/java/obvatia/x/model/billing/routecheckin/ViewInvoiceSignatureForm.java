/*
 * Shows the invoices of one stop together with their captured signature images. initForm takes the
 * row stored in conversationBean under this class and "currentObject", and loadSignature then
 * fetches that stop's invoices from the billing manager, sorts them with the comparator and
 * preselects the first. Both loading and table selection go through setCurrentInvoice, which
 * rebuilds the cached image stream. The title is the stop's customer number and name.
 */
package obvatia.x.model.billing.routecheckin;

import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.billing.DTOInvoiceWithSignature;
import obvatia.bl.billing.DTOInvoiceWithSignatureComparatorInvoiceNb;
import obvatia.bl.billing.Stop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.helper.OverviewTableObject;
import obvatia.x.menu.WebXDialog;
import obvatia.x.model.GenericTableForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@Named
@ViewScoped
public class ViewInvoiceSignatureForm extends GenericTableForm<OverviewTableObject>{
	
	private Stop currentStop;
	
	private List<DTOInvoiceWithSignature> invoices;
	/**
	 * Orders the invoices returned by the billing manager before they are shown.
	 */
	private final transient Comparator<DTOInvoiceWithSignature> invoicesComparator = new DTOInvoiceWithSignatureComparatorInvoiceNb();
	
	private DTOInvoiceWithSignature currentInvoice;
	
	/**
	 * Rebuilt only by setCurrentInvoice, so it always matches the current invoice set through that
	 * method.
	 */
	private transient StreamedContent currentInvoiceSignatureImageStream; 
	
	@Override
	public IWebDialog getLicenseDialogCode() {
		return WebXDialog.ROUTE_CHECK_IN;
	}
	
	@Override
	public void initForm() {
		valuesChanged = false;
		
		// Assumes an OverviewTableObject was stored under this class and "currentObject" before
		// the view opened; a missing entry fails at getSt().
		OverviewTableObject selectedObj = (OverviewTableObject) conversationBean.get(ViewInvoiceSignatureForm.class, "currentObject");
		currentStop = selectedObj.getSt();
		
		setParentFormClass(ViewInvoiceSignatureForm.class);
		
		loadSignature();
	}
	
	public void loadSignature() {
		// Clearing first means a stop with no invoices, or a failed load, shows no invoice and no
		// image.
		setCurrentInvoice(null);
		
		// Re-reads the conversation entry, so calling loadSignature directly picks up the latest
		// selected row.
		OverviewTableObject selectedObj = (OverviewTableObject) conversationBean.get(ViewInvoiceSignatureForm.class, "currentObject");
		currentStop = selectedObj.getSt();
		
		if (currentStop == null) {
			return;
		}

		try {
			List<DTOInvoiceWithSignature> data = Utils.getProxy().getBillingMgr().getInvoicesWithSignaturePerStop(currentStop.getID());
			// Sorts the returned list in place, and that same list becomes the table data.
			Collections.sort(data, invoicesComparator);
			setInvoices(data);
			
			if (!data.isEmpty()) {
				setCurrentInvoice(data.get(0));
			}
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}
	
	@Override
	public String getTableFormTitle() {
		return getCustomerInfo();
	}
	
	public Stop getCurrentStop() {
		return currentStop;
	}
	
	public void setCurrentInvoice(DTOInvoiceWithSignature currentInvoice) {
		this.currentInvoice = currentInvoice;
				
		// Reset so an invoice without a signature never shows the previous invoice's image.
		currentInvoiceSignatureImageStream = null;
				
		// Set signature image
		if (currentInvoice != null && currentInvoice.getSignature() != null) {
			// The supplier reads the signature bytes each time the stream is opened, from the
			// invoice passed in.
			currentInvoiceSignatureImageStream = DefaultStreamedContent.builder()
					.stream(() -> new ByteArrayInputStream(currentInvoice.getSignature().getInternalImageData()))
					.build();
		}

	}
	
	public DTOInvoiceWithSignature getCurrentInvoice() {
		return currentInvoice;
	}

	public void setCurrentStop(Stop currentStop) {
		this.currentStop = currentStop;
	}
	
	public String getCustomerInfo() {
		String customerInfo = "No customer";
		
		if (currentStop != null && currentStop.getCustomer() != null) {
			customerInfo = currentStop.getCustomer().getNumber() + " " + currentStop.getCustomer().getName();
		}
		
		return customerInfo;
	}
	
	public String getNoInvoiceSignatureMsg() {
		// An invoice present means its signature is missing, so the no-signature text is used; no
		// invoice at all uses the no-invoice text.
		return UtilResources.translate("WebClientX_RouteCheckIn_Res", currentInvoice != null 
				? "viewInvoiceSignature.msgNoSignature" 
				: "viewInvoiceSignature.msgNoInvoice");
	}
	
	public boolean hasNoInvoiceSignature() {
		// Also true when the invoice is flagged with isNoSignatureFromRA, even if image bytes
		// exist.
		return currentInvoice == null || currentInvoice.isNoSignatureFromRA() || currentInvoice.getSignature() == null
				|| currentInvoice.getSignature().getInternalImageData() == null 
				|| currentInvoice.getSignature().getInternalImageData().length == 0;
	}
	
	public void showInvoiceSignature() {
		// The table selection is cast to DTOInvoiceWithSignature, then passed through
		// setCurrentInvoice so the cached image stream follows it.
		currentInvoice = (DTOInvoiceWithSignature) dataTable.getSelection();
		setCurrentInvoice(currentInvoice);
	}
	
	public StreamedContent getInvSignature() {
		// Unlike the cached stream, this also rejects empty image data and builds a new stream on
		// every call.
		if (currentInvoice != null && currentInvoice.getSignature() != null 
				&& currentInvoice.getSignature().getInternalImageData() != null 
				&& currentInvoice.getSignature().getInternalImageData().length != 0) {
			return DefaultStreamedContent.builder()
					.stream(() -> new ByteArrayInputStream(currentInvoice.getSignature().getInternalImageData()))
					.build();
		} else {
			return null;
		}
	}
	
	public String getSignedBy() {
		if (currentInvoice == null) {
			return null;
		} else {
			return currentInvoice.getPersonIdentification();
		}
	}

	public StreamedContent getCurrentInvoiceSignatureImageStream() {
		return currentInvoiceSignatureImageStream;
	}

	public List<DTOInvoiceWithSignature> getInvoices() {
		return invoices;
	}

	public void setInvoices(List<DTOInvoiceWithSignature> invoices) {
		this.invoices = invoices;
	}
	
}
