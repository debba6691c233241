// Stand-in for the ABSSolute platform's various-charges invoice line entity (maker's library not available).
package obvatia.bl.billing;

public class InvoiceLineVarious extends InvoiceLine {
    private static final long serialVersionUID = 1L;

    private double percentage;

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
