// Stand-in for the ABSSolute platform's system helpers (maker's library not available).
package obvatia.util;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ABSSystemUtils {

    private static final Logger LOGGER = LogManager.getLogger();

    private static final int DEFAULT_NAMING_PORT = 1099;

    private ABSSystemUtils() {
    }

    /**
     * Parses "host:port[,host:port...]" (commas or semicolons). An entry without a port takes nsPort,
     * or 1099 when nsPort is empty; entries with an invalid port are skipped.
     */
    public static ArrayList<ServerConfiguration> parseAvailableServers(String nsServer, String nsPort) {
        ArrayList<ServerConfiguration> servers = new ArrayList<>();
        if (nsServer == null) {
            return servers;
        }
        for (String entry : nsServer.split("[,;]")) {
            String server = entry.trim();
            if (server.isEmpty()) {
                continue;
            }
            int colon = server.lastIndexOf(':');
            String host = colon < 0 ? server : server.substring(0, colon).trim();
            String port = colon < 0 ? nsPort : server.substring(colon + 1);
            try {
                int portNumber = (port == null || port.trim().isEmpty()) ? DEFAULT_NAMING_PORT : Integer.parseInt(port.trim());
                if (!host.isEmpty() && portNumber > 0 && portNumber < 65536) {
                    servers.add(new ServerConfiguration(host, portNumber));
                } else {
                    LOGGER.warn("Ignoring invalid server entry '{}'", server);
                }
            } catch (NumberFormatException e) {
                LOGGER.warn("Ignoring server entry '{}' with invalid port", server);
            }
        }
        return servers;
    }

    /** A web server cannot open files on the user's desktop: the stand-in only logs the request. */
    public static void launchAssociatedApp(String path) {
        LOGGER.info("Not launching an application for '{}' on the web server", path);
    }
}
