// Stand-in for the ABSSolute platform's currency entity (maker's library not available).
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/** code: ISO 4217 code (e.g. USD). */
public class Currency extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private int decimals;
    private int invoiceAmountDecimals;

    public Currency() {
    }

    public Currency(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDecimals() {
        return decimals;
    }

    public int getInvoiceAmountDecimals() {
        return invoiceAmountDecimals;
    }
}
