/*
 * Supplies read-only system details to a view: the local hostname, the session's current business
 * unit, and the application server hostname obtained through the proxy's access manager.
 */
package obvatia.x.model;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.plant.BusinessUnit;
import obvatia.x.menu.WebXDialog;
import obvatia.x.util.Utils;

import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Named
@ViewScoped
public class SystemInformationForm extends GenericForm<PersistentObject> {

    private static final Logger LOGGER = LogManager.getLogger();

    public String getHostname() {
        // Stays empty if the local host cannot be resolved; the exception is logged and not
        // rethrown, so the view shows a blank value.
        String hostname = "";
        try {
            InetAddress ip = InetAddress.getLocalHost();
            hostname = ip.getHostName();
        } catch (UnknownHostException e) {
            LOGGER.info(e.getMessage());
            LOGGER.error("", e);
        }
        return hostname;
    }

    public String getBuCodeAndDesc() {
        // Expects the session to hold a BusinessUnit under currentBusinessUnit, and builds a
        // result such as code - description from it.
        BusinessUnit businessUnit = (BusinessUnit) FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("currentBusinessUnit");
        return businessUnit.getCode() + " - " + businessUnit.getDescription();
    }

    public String getApplicationServerMachineName() {
        return Utils.getProxy().getApplicationAccessMgr().getApplicationServerHostname();
    }

    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.FULL_ACCESS_DIALOG;
    }

}
