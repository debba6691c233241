// Stand-in for the ABSSolute platform's exception for a web client / server version mismatch (maker's library not available).
package obvatia.exceptions;

public class InvalidVersionException extends ServerArchipelException {
    private static final long serialVersionUID = 1L;

    public InvalidVersionException() {
    }

    public InvalidVersionException(String message) {
        super(message);
    }
}
