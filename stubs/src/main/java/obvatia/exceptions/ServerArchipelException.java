// Stand-in for the ABSSolute platform's server exception (maker's library not available).
package obvatia.exceptions;

/** The application server's checked exception; the other platform exceptions extend it. */
public class ServerArchipelException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String originalMessage;

    public ServerArchipelException() {
        this(null, null);
    }

    public ServerArchipelException(String message) {
        this(message, null);
    }

    public ServerArchipelException(String message, Throwable cause) {
        super(message, cause);
        this.originalMessage = message;
    }

    /** The message as the server raised it. */
    public String getOriginalMessage() {
        return originalMessage;
    }
}
