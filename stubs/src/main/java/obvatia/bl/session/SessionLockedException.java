// Stand-in for the ABSSolute platform's locked-session exception (maker's library not available).
package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;

public class SessionLockedException extends ServerArchipelException {
    private static final long serialVersionUID = 1L;

    public SessionLockedException() {
    }

    public SessionLockedException(String message) {
        super(message);
    }
}
