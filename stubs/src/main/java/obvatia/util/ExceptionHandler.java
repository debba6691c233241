// Stand-in for the ABSSolute platform's static exception/log helpers (maker's library not available).
package obvatia.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Everything goes to the application's Log4j 2 log (see obvatia.LoggerConfiguration). */
public final class ExceptionHandler {

    private static final Logger LOGGER = LogManager.getLogger(ExceptionHandler.class);

    private ExceptionHandler() {
    }

    /** The platform's own error log file: the stand-in writes those entries into the Log4j 2 rolling log instead. */
    public static void setLogFileName(String folder, String fileName, boolean append) {
        LOGGER.info("Platform error log {}{} is written to the application log", folder, fileName);
    }

    /** 1 = web (server) mode; the stand-in has only that mode. */
    public static void setWorkingMode(int mode) {
        LOGGER.debug("Platform working mode {}", mode);
    }

    /** The platform's error log. */
    public static Logger getErrorLog() {
        return LOGGER;
    }

    public static void handle(Throwable t) {
        LOGGER.error(t.getMessage(), t);
    }

    public static void handleWithLogOnly(Throwable t, String message) {
        LOGGER.error(message, t);
    }
}
