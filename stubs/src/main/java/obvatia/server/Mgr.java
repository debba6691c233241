// Stand-in for the ABSSolute application server: what every manager shares (the store, the caller's session).
package obvatia.server;

import java.util.List;

import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractWebClientProxyAppServer;
import obvatia.util.SelectionCriteria;

public class Mgr {
    protected final AbstractWebClientProxyAppServer proxy;

    public Mgr(AbstractWebClientProxyAppServer proxy) {
        this.proxy = proxy;
    }

    protected Store store() {
        return Store.get();
    }

    /** Writes through a session whose dialog rights are read-only are refused. */
    protected void checkWrite() throws ServerArchipelException {
        if (proxy.isReadOnly()) {
            throw new ServerArchipelException("Read-only access: changes are not allowed");
        }
    }

    public <T> List<T> genericGetAll(SelectionCriteria criteria, Class<T> type) throws ServerArchipelException {
        return store().query(type, criteria);
    }
}
