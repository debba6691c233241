// Stand-in for the ABSSolute application server's manager usable without a session: the plants' logos.
package obvatia.server;

import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractWebClientProxyAppServer;
import obvatia.util.InternalImage;

public class SessionlessApplicationAccessMgr extends Mgr {
    public SessionlessApplicationAccessMgr(AbstractWebClientProxyAppServer proxy) {
        super(proxy);
    }

    public InternalImage getPlantLogo(long plantID) throws ServerArchipelException {
        Plant plant = store().find(Plant.class, plantID);
        if (plant == null) {
            throw new ServerArchipelException("Plant " + plantID + " not found");
        }
        return new InternalImage(plant.getLogo());
    }
}
