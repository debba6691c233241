// Stand-in for the ABSSolute platform's exception for a locked-out system user (maker's library not available).
package obvatia.exceptions;

public class SysUserLockedOutException extends ServerArchipelException {
    private static final long serialVersionUID = 1L;

    public SysUserLockedOutException() {
    }

    public SysUserLockedOutException(String message) {
        super(message);
    }
}
