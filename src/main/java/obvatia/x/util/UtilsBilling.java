/*
 * Resolves currency display details for billing, either from a given customer or from the business
 * unit stored in the HTTP session under "currentBusinessUnit". Each session lookup walks business
 * unit, plant, country and default currency, and returns a fixed fallback when any link is null.
 * The symbol getter builds on the code getter.
 */
package obvatia.x.util;

import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;

import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Named;

import java.io.Serializable;
import java.util.Currency;

@SessionScoped
@Named
public class UtilsBilling implements Serializable {

    /**
     * Static, so it can be called without the session bean. It falls back to 3 decimals when the
     * customer or its currency is null.
     */
    public static int getInvoiceAmountDecimals(Customer cust) {
        if ((cust != null) && (cust.getCurrency() != null)) return cust.getCurrency().getInvoiceAmountDecimals();
        return 3;
    }

    public int getCurrentPlantCurrencyDecimals() {
        BusinessUnit bu = (BusinessUnit) Utils.getHttpSessionAttr("currentBusinessUnit");
        if ((bu != null) && (bu.getPlant() != null) && (bu.getPlant().getCountry() != null) && (bu.getPlant().getCountry().getDefaultCurrency() != null)) {
            return bu.getPlant().getCountry().getDefaultCurrency().getDecimals();
        }
        return 2;
    }

    public int getCurrentPlantInvoiceAmountDecimals() {
        BusinessUnit bu = (BusinessUnit) Utils.getHttpSessionAttr("currentBusinessUnit");
        if ((bu != null) && (bu.getPlant() != null) && (bu.getPlant().getCountry() != null) && (bu.getPlant().getCountry().getDefaultCurrency() != null)) {
            return bu.getPlant().getCountry().getDefaultCurrency().getInvoiceAmountDecimals();
        }
        return 2;
    }

    public String getCurrentPlantCurrencyCode() {
        BusinessUnit bu = (BusinessUnit) Utils.getHttpSessionAttr("currentBusinessUnit");
        if ((bu != null) && (bu.getPlant() != null) && (bu.getPlant().getCountry() != null) && (bu.getPlant().getCountry().getDefaultCurrency() != null)) {
            return bu.getPlant().getCountry().getDefaultCurrency().getCode();
        }
        // An empty code means no business unit with a full plant, country and currency chain is in
        // the session.
        return "";
    }

    public String getCurrentPlantCurrencySymbol() {
        try {
            // An empty or unknown code makes Currency.getInstance throw IllegalArgumentException,
            // so the raw code is returned instead. For example, with no business unit the result
            // is empty, while USD under an en_US view locale gives "$".
            return Currency.getInstance(getCurrentPlantCurrencyCode()).getSymbol(FacesContext.getCurrentInstance().getViewRoot().getLocale());
        } catch (IllegalArgumentException ex) {
            return getCurrentPlantCurrencyCode();
        }
    }

}
