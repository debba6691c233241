// Stand-in for the ABSSolute platform's exception for an inactive system user (maker's library not available).
package obvatia.exceptions;

public class InactiveSysUserException extends ServerArchipelException {
    private static final long serialVersionUID = 1L;

    public InactiveSysUserException() {
    }

    public InactiveSysUserException(String message) {
        super(message);
    }
}
