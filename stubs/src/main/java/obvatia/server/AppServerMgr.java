// Stand-in for the ABSSolute application server's own manager: SNMP and report server switches.
package obvatia.server;

import obvatia.proxy.AbstractWebClientProxyAppServer;

public class AppServerMgr extends Mgr {
    public AppServerMgr(AbstractWebClientProxyAppServer proxy) {
        super(proxy);
    }

    public boolean isSnmpAgentEnabled() {
        return ServerInfo.get().isSnmpAgent();
    }

    public boolean retrieveReportServerSSLConnection() {
        return ServerInfo.get().isReportServerSSL();
    }
}
