// Stand-in for the ABSSolute platform's exception for a unique constraint violation (maker's library not available).
package obvatia.exceptions;

public class UniqueConstrainedException extends ServerArchipelException {
    private static final long serialVersionUID = 1L;

    public UniqueConstrainedException() {
    }

    public UniqueConstrainedException(String message) {
        super(message);
    }
}
