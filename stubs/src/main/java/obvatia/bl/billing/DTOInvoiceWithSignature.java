// Stand-in for the ABSSolute platform's invoice with the customer's signature (maker's library not available).
package obvatia.bl.billing;

import obvatia.util.InternalImage;

import java.io.Serializable;

public class DTOInvoiceWithSignature implements Serializable {
    private static final long serialVersionUID = 1L;

    private long invoiceNumber;
    private InternalImage signature;
    private boolean noSignatureFromRA;
    private String personIdentification;

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public InternalImage getSignature() {
        return signature;
    }

    public void setSignature(InternalImage signature) {
        this.signature = signature;
    }

    public boolean isNoSignatureFromRA() {
        return noSignatureFromRA;
    }

    public void setNoSignatureFromRA(boolean noSignatureFromRA) {
        this.noSignatureFromRA = noSignatureFromRA;
    }

    public String getPersonIdentification() {
        return personIdentification;
    }

    public void setPersonIdentification(String personIdentification) {
        this.personIdentification = personIdentification;
    }
}
