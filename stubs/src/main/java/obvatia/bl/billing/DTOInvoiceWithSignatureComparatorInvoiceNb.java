// Stand-in for the ABSSolute platform's ordering of invoices with signature by invoice number (maker's library not available).
package obvatia.bl.billing;

import java.io.Serializable;
import java.util.Comparator;

public class DTOInvoiceWithSignatureComparatorInvoiceNb implements Comparator<DTOInvoiceWithSignature>, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(DTOInvoiceWithSignature first, DTOInvoiceWithSignature second) {
        return Long.compare(first.getInvoiceNumber(), second.getInvoiceNumber());
    }
}
