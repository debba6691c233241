// Stand-in for the ABSSolute platform's invoice line type entity (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class InvoiceLineType extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String description;
    private boolean rebillAdjustment;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRebillAdjustment() {
        return rebillAdjustment;
    }

    public DescriptionObject getDescription(Language language) {
        return new DescriptionObject(description);
    }
}
