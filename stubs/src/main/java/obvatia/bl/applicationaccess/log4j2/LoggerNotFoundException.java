// Stand-in for the ABSSolute platform's missing-logger error (maker's library not available).
package obvatia.bl.applicationaccess.log4j2;

/** Thrown when the web application's Log4j 2 logger context could not be set up. */
public class LoggerNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LoggerNotFoundException() {
        super("Log4j 2 logger context could not be initialised");
    }
}
