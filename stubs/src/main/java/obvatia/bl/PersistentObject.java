// Stand-in for the ABSSolute platform's persistent base object (maker's library not available).
package obvatia.bl;

import java.io.Serializable;

public class PersistentObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private long ID;

    public PersistentObject() {
    }

    public PersistentObject(long id) {
        this.ID = id;
    }

    public long getID() {
        return ID;
    }

    public void setID(long id) {
        this.ID = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != getClass() || ID == 0) return false;
        return ID == ((PersistentObject) o).ID;
    }

    @Override
    public int hashCode() {
        return ID == 0 ? System.identityHashCode(this) : Long.hashCode(ID);
    }
}
