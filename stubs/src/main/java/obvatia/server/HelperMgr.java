// Stand-in for the ABSSolute application server's generic helper manager: load and delete by ID, read one column.
package obvatia.server;

import java.lang.reflect.Field;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractWebClientProxyAppServer;

public class HelperMgr extends Mgr {
    public HelperMgr(AbstractWebClientProxyAppServer proxy) {
        super(proxy);
    }

    public PersistentObject genericLoad(long id, Class<? extends PersistentObject> type) throws ServerArchipelException {
        PersistentObject o = store().find(type, id);
        if (o == null) {
            throw new ServerArchipelException(type.getSimpleName() + " " + id + " not found");
        }
        return o;
    }

    public void genericDelete(long id, Class<? extends PersistentObject> type) throws ServerArchipelException {
        checkWrite();
        store().delete(type, id);
    }

    /** The numeric value of a column of one row: table and columns named as in the database (ROUTECONTROL, POCKETPCSTATUS). */
    public long getIDByCode(String table, String idColumn, String column, long id) throws ServerArchipelException {
        for (PersistentObject o : store().all(PersistentObject.class)) {
            if (o.getID() == id && o.getClass().getSimpleName().equalsIgnoreCase(table)) {
                for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (f.getName().equalsIgnoreCase(column.replace("_", ""))) {
                            try {
                                f.setAccessible(true);
                                return ((Number) f.get(o)).longValue();
                            } catch (IllegalAccessException e) {
                                throw new ServerArchipelException(e.getMessage());
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }
}
