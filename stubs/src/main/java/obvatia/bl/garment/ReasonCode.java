// Stand-in for the ABSSolute platform's reason code entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class ReasonCode extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String description;
    private int cancelInvoice;
    private int inventoryTrigger;
    private boolean internetSelectable;
    private int invoiceAdjustment;

    public ReasonCode() {
    }

    public ReasonCode(long id) {
        super(id);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCancelInvoice() {
        return cancelInvoice;
    }

    public int getInventoryTrigger() {
        return inventoryTrigger;
    }

    public boolean isInternetSelectable() {
        return internetSelectable;
    }

    public int getInvoiceAdjustment() {
        return invoiceAdjustment;
    }

    public DescriptionObject getDescription(Language language) {
        return new DescriptionObject(description);
    }
}
