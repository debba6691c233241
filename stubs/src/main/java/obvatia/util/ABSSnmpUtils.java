// Stand-in for the ABSSolute platform's SNMP agent (maker's library not available; no SNMP is spoken).
package obvatia.util;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ABSSnmpUtils {

    private static final Logger LOGGER = LogManager.getLogger();

    private static final long STATUS_PERIOD_MS = 5 * 60 * 1000L;

    private ABSSnmpUtils() {
    }

    /**
     * Starts the "agent": a daemon timer that logs, every five minutes, the state of the servlet
     * passed as initArgs[0] (an IAbsSnmpEnabledServlet). The caller cancels the timer.
     */
    public static Timer createAndScheduleSNMPTimer(AbsSnmpAgentType type, Object[] initArgs) {
        Object target = (initArgs != null && initArgs.length > 0) ? initArgs[0] : null;
        Timer timer = new Timer("SNMP-" + type, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (target instanceof IAbsSnmpEnabledServlet servlet) {
                    LOGGER.debug("SNMP stand-in: {} state {}", servlet.getWebServerName(), servlet.getState());
                }
            }
        }, STATUS_PERIOD_MS, STATUS_PERIOD_MS);
        LOGGER.info("SNMP: agent stand-in started for {}", type);
        return timer;
    }

    public static void stopSNMPAgent(AbsSnmpAgentType type) {
        LOGGER.info("SNMP: agent stand-in stopped for {}", type);
    }
}
