// Stand-in for the ABSSolute platform's wearer inventory entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/** A garment line of a wearer. */
public class WearerInventory extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private WearerEmployment wearerEmployment;
    private Product product;
    private SizeDefinition sizeDefinition;
    private EmblemTemplate emblemTemplate;

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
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

    public EmblemTemplate getEmblemTemplate() {
        return emblemTemplate;
    }
}
