/*
 * Starts the web client at deployment: on load it reads its init parameters into the shared
 * ServletInitParams singleton, prepares a log folder, hands the parsed server list to AppClient,
 * starts an SNMP agent timer and then connects to the application server. The connection step
 * builds the session-less proxy stored in Utils, stops the SNMP timer when the server reports no
 * SNMP agent, and fills and checks the module version unless debug mode is on. Results are
 * published as servlet context attributes for the pages to read. Any failure while connecting
 * marks communication as failed, releases timers and logging through destroy and makes the servlet
 * unavailable.
 */
package obvatia.x.servlet;

import obvatia.api.ManifestApiDummy;
import obvatia.api.ManifestWebClientApiDummy;
import obvatia.bl.Version;
import obvatia.bl.VersionEnum;
import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractWebClientProxyAppServer;
import obvatia.proxy.WebClientProxyAppServer;
import obvatia.rmi.log.ClientSocketLogger;
import obvatia.util.ABSSnmpUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.AbsSnmpAgentType;
import obvatia.util.EncryptionUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.IAbsSnmpEnabledServlet;
import obvatia.util.ServerConfiguration;
import obvatia.x.model.ServletInitParams;
import obvatia.x.util.AppClient;
import obvatia.x.util.Utils;

import jakarta.faces.context.FacesContext;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.UnavailableException;
import jakarta.servlet.annotation.WebInitParam;
import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.jar.Manifest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The servlet is loaded at startup with these defaults: nsServer and nsPort feed the server list
 * parse, RowsPerPageForGrids is validated in readParams, and noRevision and debugMode are read as
 * booleans during the version check.
 */
@WebServlet(
        name = "MainServlet",
        loadOnStartup = 1,
        urlPatterns = "/webclientx",
        initParams = {
                @WebInitParam(name = "nsServer", value = "localhost:1099"),
                @WebInitParam(name = "nsPort", value = ""),
                @WebInitParam(name = "RowsPerPageForGrids", value = "10,25,50"),
                @WebInitParam(name = "noRevision", value = "false"),
                @WebInitParam(name = "debugMode", value = "false"),

        }
)
public class MainServlet extends HttpServlet implements IAbsSnmpEnabledServlet {
    private static final Logger LOGGER = LogManager.getLogger();

    private static final String TAG_APP_NAME = "WebClientX";

    // Holds a value only while the SNMP agent scheduled by startTimers is running; stopTimers
    // cancels it and sets it back to null.
    private transient Timer snmpAgentTimer;

    // Reported through getState; it is set to 3 when a connection attempt begins and to 0 only
    // after the connection and version checks pass, so a failed attempt leaves it at 3.
    private int state;
    private String webServerName;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String path = getServletContext().getRealPath("");

        // Logs go to a logs folder under the deployed path; if that folder is absent and cannot be
        // created, the deployed path itself is used instead.
        File logFolder = new File(path + File.separator + "logs");
        if (!logFolder.exists() || !logFolder.isDirectory()) {
            if (!logFolder.mkdir()) {
                logFolder = new File(path);
            }
        }

        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        // Must run before the server list is parsed, because the parse reads nsServer and nsPort
        // from the singleton that readParams fills.
        readParams();
        ArrayList<ServerConfiguration> serverConfigurations = ABSSystemUtils.parseAvailableServers(servletInitParams.getNsServer(), servletInitParams.getNsPort());
        LOGGER.info("Web Server Container: {}", getServletContext().getServerInfo());
        // An empty server list is only logged here; startup continues, and the later connection
        // attempt decides whether deployment fails.
        if (serverConfigurations.isEmpty()) {
            LOGGER.warn("Invalid server configurations found!");
            LOGGER.warn("\tnsServer : {}", servletInitParams.getNsServer());
            LOGGER.warn("\tnsPort   : {}", servletInitParams.getNsPort());
        }
        AppClient.getInstance().setAvailableServerConfigurations(serverConfigurations);
        ExceptionHandler.setLogFileName(logFolder.getPath() + File.separator, "ABSSoluteWebClientX", false);
        ExceptionHandler.setWorkingMode(1);
        webServerName = this.getServletName() + " at " + path;

        // The SNMP timer is started before connecting; it is stopped again if the connection fails
        // or the server has no SNMP agent.
        startTimers(path);

        String fileName = logFolder.getPath() + File.separator + "ABSHealthCheckWebClientX.log";
        LOGGER.info("{} HealthCheck log file: {}", TAG_APP_NAME, fileName);
        AbstractWebClientProxyAppServer.logApplicationServers(fileName, serverConfigurations, servletInitParams.getInitialContextFactory() == null, null, false);
        try {
            connectToAppServer();
            this.getServletContext().setAttribute("communication_with_ABS_server_is_ok", Boolean.TRUE);
            LOGGER.info("==========>>>>>>>>>> SUCCESSFULLY DEPLOYED WEB APPLICATION WebClientX! <<<<<<<<<<==========");
            // Rewrites the listed init parameters in encrypted form only after a successful
            // connection; the map holds just the values that still need encrypting.
            EncryptionUtils.encryptPropertiesInXMLFile(getServletContext().getRealPath(""), getMapOfPropertiesToBeEncrypted());
        } catch (Exception e) {
            LOGGER.error("{} Cannot connect to ABSSolute Server", TAG_APP_NAME, e);
            getServletContext().setAttribute("communication_with_ABS_server_is_ok", Boolean.FALSE);
            destroy();
            throw new UnavailableException("Cannot connect to ABSSolute Server");
        }

    }

    // Copies the servlet init parameters into ServletInitParams. Only the grid sizes are
    // validated, while the captcha key is read from the context parameters and decrypted before it
    // is stored.
    private void readParams() throws UnavailableException {
        String nsServer = getInitParameter("nsServer");
        String nsPort = getInitParameter("nsPort");
        String initialContextFactory = getInitParameter("initialContextFactory");
        String rowsPerPageForGrids = getServletConfig().getInitParameter("RowsPerPageForGrids");
        // Accepts only digits, commas, spaces and slashes, so the default "10,25,50" passes, while
        // a value such as "10;25" falls back to "5,10,15".
        if (!rowsPerPageForGrids.matches("[0-9, /,]+")) {
            rowsPerPageForGrids = "5,10,15";
        }
        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        servletInitParams.setNsServer(nsServer);
        servletInitParams.setNsPort(nsPort);
        servletInitParams.setInitialContextFactory(initialContextFactory);
        servletInitParams.setNoRevision(getInitParameter("noRevision"));
        servletInitParams.setDebugMode(getInitParameter("debugMode"));
        servletInitParams.setRowsPerPageForGrids(rowsPerPageForGrids);

        String captchaPrivateKey = getServletContext().getInitParameter("captchaPrivateKey");
        try {
            // A decryption failure becomes an UnavailableException that keeps the original as a
            // suppressed exception, and this stops init before any connection is tried.
            captchaPrivateKey = EncryptionUtils.getDecryptedPropertyValue("captchaPrivateKey", captchaPrivateKey);
        } catch (ServerArchipelException e) {
            UnavailableException ue = new UnavailableException(e.getMessage());
            ue.addSuppressed(e);
            throw ue;
        }
        servletInitParams.setCaptchaPrivateKey(captchaPrivateKey);
    }

    // Also called by init after a failed connection, so the timer and socket logger are released
    // even though the servlet never went into service.
    @Override
    public void destroy() {
        super.destroy();
        stopTimers();
        ClientSocketLogger.getInstance().stopLogging();
    }

    // Builds the proxy, then checks SNMP and versions; any exception propagates to init, which
    // handles the failure.
    private void connectToAppServer() throws Exception {
        state = 3;
        ServletInitParams servletInitParams = ServletInitParams.getInstance();
        LOGGER.info("Finding available ABSSolute Server");
        LOGGER.info("\tnsServer: {}", servletInitParams.getNsServer());
        LOGGER.info("\tnsPort  : {}", servletInitParams.getNsPort());
        WebClientProxyAppServer proxy;
        try {
            proxy = new WebClientProxyAppServer(AppClient.getInstance(), true);
            // invoked when the application server stops; invalidates the sessions and cached objects
            proxy.setAppServerStoppedListener(() -> Utils.logOutInvalidateSessionAndDestroyCachedObjects());
        } catch (Exception e) {
            // If the proxy cannot be created, the SNMP timer is stopped here before the exception
            // is rethrown.
            stopTimers();
            throw e;
        }
        // The proxy must be stored before checkSNMPEnabled, which reads it back from Utils.
        Utils.setWebClientProxyNoSession(proxy);
        checkSNMPEnabled();
        // -------- Version Checking --------
        try {
            new ManifestApiDummy();
            new ManifestWebClientApiDummy();
            // In debug mode the version is neither filled from the server and WAR manifest nor
            // checked, but the version attributes below are still published.
            boolean debugMode = Boolean.parseBoolean(servletInitParams.getDebugMode());
            if (!debugMode) {
                Version.getInstance().fillVersionForWebModule(
                        proxy.getServerVersionCheckMgr(),
                        ExceptionHandler.getErrorLog(),
                        getServletContext().getRealPath(""),
                        VersionEnum.WEBCLIENTX,
                        getWarManifest()
                );
            }

            getServletContext().setAttribute("version", Version.getInstance().getAbsWebVersion());
            getServletContext().setAttribute("versionFull", Version.getInstance().getAbsWebVersionFull());

            if (!debugMode) {
                boolean noRevision = Boolean.parseBoolean(servletInitParams.getNoRevision());
                Version.getInstance().checkVersion(9, noRevision);
            }
        } catch (InvalidVersionException ex) {
            // The message is stored with its line breaks turned into HTML breaks so a page can
            // show it, and the exception is then rethrown so that init fails.
            String invVersionMsg = ex.getOriginalMessage();
            LOGGER.error("InvalidVersion: {}", invVersionMsg);
            invVersionMsg = invVersionMsg.replace("\n", "<br/>");
            getServletContext().setAttribute("invalidVersionFound", invVersionMsg);
            throw ex;
        }
        LOGGER.info("ABSSolute Proxy Server Connection Successful established");
        state = 0;
    }

    // Relies on the proxy already stored in Utils; when the server reports no SNMP agent the local
    // timer is stopped, and otherwise it keeps running.
    private void checkSNMPEnabled() {
        if (!Utils.getWebClientProxyNoSession().getAppServerMgr().isSnmpAgentEnabled()) {
            LOGGER.info("SNMP: SNMP module not available! SNMP Agent stopped!");
            stopTimers();
        }
    }

    private void startTimers(String path) {
        Object[] initArgs = new Object[2];
        initArgs[0] = this;
        initArgs[1] = path;
        snmpAgentTimer = ABSSnmpUtils.createAndScheduleSNMPTimer(AbsSnmpAgentType.WEBCLIENTX, initArgs);
    }

    // Does nothing when no timer is running, so it can be reached from several failure paths and
    // from destroy.
    private void stopTimers() {
        if (snmpAgentTimer != null) {
            ABSSnmpUtils.stopSNMPAgent(AbsSnmpAgentType.WEBCLIENTX);
            snmpAgentTimer.cancel();
            snmpAgentTimer = null;
        }
    }

    @Override
    public AbsSnmpAgentType getType() {
        return AbsSnmpAgentType.WEBCLIENTX;
    }

    @Override
    public void logOutFromAppServer() {
        // we just skip sign-out
    }

    @Override
    public void logInToAppServer() throws Exception {
        // we currently do nothing in this case
    }

    // Returns the server's self-test status, substituting 2 when there is no proxy yet or when the
    // server returns -1; any other value, such as 0, passes through unchanged.
    @Override
    public int getSelfTestStatus() {
        WebClientProxyAppServer webClientProxy = Utils.getWebClientProxyNoSession();
        int status;
        if (webClientProxy != null) {
            status = webClientProxy.getServerSelfTestStatus();
            if (status == -1) {
                status = 2;
            }
        } else {
            status = 2;
        }
        return status;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String getWebServerName() {
        return webServerName;
    }

    // Collects only those listed context parameters whose current value shouldEncryptProperty
    // accepts; the map is empty when none need it.
    private Map<String, String> getMapOfPropertiesToBeEncrypted() {
        List<String> propertiesToChange = List.of(
                "captchaPrivateKey"
        );
        Map<String, String> map = new HashMap<>();
        propertiesToChange.forEach(propName -> {
            String propValue = getServletContext().getInitParameter(propName);
            if (EncryptionUtils.shouldEncryptProperty(propValue)) {
                map.put(propName, propValue);
            }
        });
        return map;
    }

    // Returns null after logging when the manifest is absent or cannot be read, and that null is
    // then passed on to the version fill.
    public Manifest getWarManifest() {
        try (InputStream inputStream = getServletContext().getResourceAsStream("/META-INF/MANIFEST.MF")) {
            if (inputStream != null) {
                return new Manifest(inputStream);
            } else {
                LOGGER.error("Manifest file not found in the WAR");
            }
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return null;
    }
}
