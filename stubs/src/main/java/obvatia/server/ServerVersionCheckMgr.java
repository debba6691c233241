// Stand-in for the ABSSolute application server's version check manager: the version of the stand-in server.
package obvatia.server;

public class ServerVersionCheckMgr {
    public String getServerVersion() {
        return ServerInfo.get().getVersion();
    }
}
