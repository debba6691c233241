// Stand-in for the ABSSolute platform's invalid-login exception (maker's library not available).
package obvatia.exceptions;

/** The message may be MAXRETRIESREACHED or FAILEDLOGINNEEDSCAPTCHA; see getOriginalMessage(). */
public class InvalidSysUserException extends ServerArchipelException {
    private static final long serialVersionUID = 1L;

    public InvalidSysUserException() {
    }

    public InvalidSysUserException(String message) {
        super(message);
    }
}
