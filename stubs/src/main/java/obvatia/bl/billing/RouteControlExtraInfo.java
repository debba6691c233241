// Stand-in for the ABSSolute platform's route control's extra info (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/** Review flags, tax status. */
public class RouteControlExtraInfo extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int taxStatus;
    private boolean invoiceAdjustmentReview;
    private boolean wearerMaintenanceReview;
    private boolean soilCountReview;
    private boolean accountsReceivableReview;
    private boolean contactsReview;
    private boolean customerHoldReview;

    public int getTaxStatus() {
        return taxStatus;
    }

    public boolean isInvoiceAdjustmentReview() {
        return invoiceAdjustmentReview;
    }

    public void setInvoiceAdjustmentReview(boolean invoiceAdjustmentReview) {
        this.invoiceAdjustmentReview = invoiceAdjustmentReview;
    }

    public boolean isWearerMaintenanceReview() {
        return wearerMaintenanceReview;
    }

    public void setWearerMaintenanceReview(boolean wearerMaintenanceReview) {
        this.wearerMaintenanceReview = wearerMaintenanceReview;
    }

    public boolean isSoilCountReview() {
        return soilCountReview;
    }

    public boolean isAccountsReceivableReview() {
        return accountsReceivableReview;
    }

    public void setAccountsReceivableReview(boolean accountsReceivableReview) {
        this.accountsReceivableReview = accountsReceivableReview;
    }

    public boolean isContactsReview() {
        return contactsReview;
    }

    public void setContactsReview(boolean contactsReview) {
        this.contactsReview = contactsReview;
    }

    public boolean isCustomerHoldReview() {
        return customerHoldReview;
    }

    public void setCustomerHoldReview(boolean customerHoldReview) {
        this.customerHoldReview = customerHoldReview;
    }
}
