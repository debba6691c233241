// Stand-in for the ABSSolute platform's application server address (maker's library not available).
package obvatia.util;

import java.io.Serializable;

public class ServerConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String host;
    private final int port;

    public ServerConfiguration(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
