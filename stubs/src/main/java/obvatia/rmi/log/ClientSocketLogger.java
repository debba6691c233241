// Stand-in for the ABSSolute platform's remote socket logger (maker's library not available; nothing is sent).
package obvatia.rmi.log;

public final class ClientSocketLogger {

    private static final ClientSocketLogger INSTANCE = new ClientSocketLogger();

    private ClientSocketLogger() {
    }

    public static ClientSocketLogger getInstance() {
        return INSTANCE;
    }

    /** No socket is open in the stand-in: nothing to stop. */
    public void stopLogging() {
        // nothing to release
    }
}
