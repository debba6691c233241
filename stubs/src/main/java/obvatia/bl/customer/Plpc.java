// Stand-in for the ABSSolute platform's customer's product line (maker's library not available).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.FinishingMethod;
import obvatia.bl.garment.Product;
import obvatia.bl.garment.SizeDefinition;

/** Product, size and finishing method the customer has under contract. */
public class Plpc extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Customer customer;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private PlpcExtraInfo plpcExtraInfo;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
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

    public PlpcExtraInfo getPlpcExtraInfo() {
        return plpcExtraInfo;
    }
}
