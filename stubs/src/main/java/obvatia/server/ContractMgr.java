// Stand-in for the ABSSolute application server's contract manager: purchase orders of invoices from the in-memory store.
package obvatia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractWebClientProxyAppServer;

/**
 * The customer's purchase order numbers are stored as DTOContractPONumber (customerID, poNumber, description);
 * an invoice carries its current one in InvoiceHeader.dummyPurchaseOrder.
 */
public class ContractMgr extends Mgr {
    public ContractMgr(AbstractWebClientProxyAppServer proxy) {
        super(proxy);
    }

    /** The invoice's purchase order (blank when none), offering the customer's purchase orders and a blank one. */
    public List<DTOContractPONumber> getAllCPOsLinkedToInvoiceIncludingBlank(long invoiceHeaderID, long customerID, long invoiceNumber,
                                                                        long invoiceDate) throws ServerArchipelException {
        InvoiceHeader ih = store().find(InvoiceHeader.class, invoiceHeaderID);
        if (ih == null) {
            throw new ServerArchipelException("Invoice " + invoiceHeaderID + " not found");
        }
        DTOContractPONumber row = new DTOContractPONumber();
        row.setID(invoiceHeaderID);
        row.setInvoiceHeaderID(invoiceHeaderID);
        row.setInvoiceNumber(invoiceNumber);
        row.setCustomerID(customerID);
        row.setPoNumber(ih.getDummyPurchaseOrder() == null ? "" : ih.getDummyPurchaseOrder());
        row.setAmount(ih.getPayThisAmount());
        DTOContractPONumber blank = new DTOContractPONumber();
        blank.setPoNumber("");
        blank.setCustomerID(customerID);
        row.getAvailablePONumbersList().add(blank);
        for (DTOContractPONumber po : store().all(DTOContractPONumber.class)) {
            if (po.getCustomerID() == customerID) {
                row.getAvailablePONumbersList().add(po);
            }
        }
        List<DTOContractPONumber> result = new ArrayList<>();
        result.add(row);
        return result;
    }

    /** Gives each invoice (key: its row) the chosen purchase order (value; null or blank: none). */
    public void changeContractPO(Map<DTOContractPONumber, DTOContractPONumber> changes, long contractID, String newPONumber,
                                 long customerID, String source) throws ServerArchipelException {
        checkWrite();
        for (Map.Entry<DTOContractPONumber, DTOContractPONumber> e : changes.entrySet()) {
            long invoiceHeaderID = e.getKey().getInvoiceHeaderID() > 0 ? e.getKey().getInvoiceHeaderID() : e.getKey().getID();
            InvoiceHeader ih = store().find(InvoiceHeader.class, invoiceHeaderID);
            if (ih == null) {
                throw new ServerArchipelException("Invoice " + invoiceHeaderID + " not found");
            }
            ih.setDummyPurchaseOrder(e.getValue() == null || e.getValue().getPoNumber() == null ? "" : e.getValue().getPoNumber());
            store().save(ih);
        }
    }
}
