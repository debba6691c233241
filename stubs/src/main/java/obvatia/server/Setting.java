// Stand-in for the ABSSolute application server's system setting row (name and value).
package obvatia.server;

import obvatia.bl.PersistentObject;

public class Setting extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
