// Stand-in for the ABSSolute platform's client proxy base: the connection to the (in-process) application server.
package obvatia.proxy;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obvatia.bl.ABSModules;
import obvatia.server.Store;
import obvatia.util.ServerConfiguration;

public abstract class AbstractWebClientProxyAppServer implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LogManager.getLogger();

    private DialogsAccessRightsDetails dialogsAccessRightsDetails;

    /** Writes the configured application servers to the health-check log. */
    public static void logApplicationServers(String fileName, List<ServerConfiguration> servers, boolean defaultContextFactory,
                                             Object listener, boolean append) {
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName, append))) {
            out.println(LocalDateTime.now() + " application servers (default context factory: " + defaultContextFactory + ")");
            servers.forEach(s -> out.println("\t" + s));
        } catch (IOException e) {
            LOGGER.warn("Cannot write the health-check log {}", fileName, e);
        }
    }

    public boolean hasModule(ABSModules module) {
        return Store.get().hasModule(module);
    }

    public Integer getIntegerSettingValue(String name) {
        String value = Store.get().setting(name);
        return value == null ? 0 : Integer.valueOf(value.trim());
    }

    public Float getFloatSettingValue(String name) {
        String value = Store.get().setting(name);
        return value == null ? 0f : Float.valueOf(value.trim());
    }

    public boolean getBooleanSettingValue(String name) {
        String value = Store.get().setting(name);
        return value != null && ("1".equals(value.trim()) || Boolean.parseBoolean(value.trim()) || "Y".equalsIgnoreCase(value.trim()));
    }

    public void setDialogsAccessRightsDetails(DialogsAccessRightsDetails details) {
        this.dialogsAccessRightsDetails = details;
    }

    /** True when the dialog opened through this session is read-only. */
    public boolean isReadOnly() {
        return dialogsAccessRightsDetails != null && !dialogsAccessRightsDetails.getOpenedReadOnlyDialogs().isEmpty();
    }
}
