// Stand-in for the ABSSolute platform's product invoice line entity (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.garment.FinishingMethod;
import obvatia.bl.garment.SizeDefinition;
import obvatia.bl.garment.WearerEmployment;

public class InvoiceLineProduct extends InvoiceLine {
    private static final long serialVersionUID = 1L;

    private WearerEmployment wearerEmployment;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private int billingMethod;
    private double deliveredQty;

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getBillingMethod() {
        return billingMethod;
    }

    public void setBillingMethod(int billingMethod) {
        this.billingMethod = billingMethod;
    }

    public double getDeliveredQty() {
        return deliveredQty;
    }
}
