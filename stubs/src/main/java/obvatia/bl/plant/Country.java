// Stand-in for the ABSSolute platform's country entity (maker's library not available).
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class Country extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private Currency defaultCurrency;

    public Country() {
    }

    public Country(long id) {
        super(id);
    }

    public Currency getDefaultCurrency() {
        return defaultCurrency;
    }
}
