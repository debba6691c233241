// Stand-in for the ABSSolute platform's plant entity (maker's library not available).
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

public class Plant extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String name;
    private Country country;
    private Language language;
    private byte[] logo;

    public Plant() {
    }

    public Plant(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Country getCountry() {
        return country;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public byte[] getLogo() {
        return logo;
    }
}
