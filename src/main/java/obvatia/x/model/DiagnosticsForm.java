/*
 * Backs a diagnostics view with options for what to collect and a running flag. For as long as the
 * view lives, the session attribute userInDiagnosticsForm marks the user as being on this form:
 * init sets it and destroy removes it. Starting needs the form to be stopped with webserver logs
 * or screen recording selected, and the transactions log option is kept only alongside webserver
 * logs.
 */
package obvatia.x.model;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.x.menu.WebXDialog;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.faces.context.FacesContext;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class DiagnosticsForm extends GenericForm<PersistentObject> {

    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("WebClientX_General_Res");

    /**
     * Webserver logs start selected, so canStartDiagnostics is true on a fresh view.
     */
    private boolean includeWebserverLogs = true;
    private boolean includeExecutedTransactionsLog;
    private boolean includeScreenRecording;
    private boolean diagnosticsRunning;

    @PostConstruct
    public void init() {
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("userInDiagnosticsForm", true);
    }

    public boolean isIncludeWebserverLogs() {
        return includeWebserverLogs;
    }

    public void setIncludeWebserverLogs(boolean includeWebserverLogs) {
        this.includeWebserverLogs = includeWebserverLogs;
    }

    public boolean isIncludeExecutedTransactionsLog() {
        return includeExecutedTransactionsLog;
    }

    public void setIncludeExecutedTransactionsLog(boolean includeExecutedTransactionsLog) {
        this.includeExecutedTransactionsLog = includeExecutedTransactionsLog;
    }

    public boolean isIncludeScreenRecording() {
        return includeScreenRecording;
    }

    public void setIncludeScreenRecording(boolean includeScreenRecording) {
        this.includeScreenRecording = includeScreenRecording;
    }

    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.FULL_ACCESS_DIALOG;
    }

    @PreDestroy
    public void destroy() {
        // on session expiry the view is destroyed outside a Faces request, together with the session
        if (FacesContext.getCurrentInstance() != null) {
            FacesContext.getCurrentInstance().getExternalContext().getSessionMap().remove("userInDiagnosticsForm");
        }
    }

    public String getDiagnosticsStatus() {
        String statusKey = diagnosticsRunning ? "txtStatusStarted" : "txtStatusNotRunning";
        return UtilResources.translate("WebClientX_General_Res", statusKey);
    }

    public boolean isDiagnosticsRunning() {
        return diagnosticsRunning;
    }

    public void setDiagnosticsRunning(boolean isDiagnosticsRunning) {
        // When no java.util.logging config file is set as a system property, stopping with
        // webserver logs selected shows an info message instead of blocking, and the flag is
        // updated either way.
        if (ABSStringUtils.isEmpty(System.getProperty("java.util.logging.config.file"))) {
            if (!isDiagnosticsRunning && includeWebserverLogs) {
                Utils.addGeneralInfoMessage("WebClientX_General_Res", "msgMissingProperty");
            }
        }
        diagnosticsRunning = isDiagnosticsRunning;
    }

    public boolean canStartDiagnostics() {
        // For example, a stopped form with only the transactions log checked returns false, since
        // that option alone does not allow a start.
        return !diagnosticsRunning && (includeWebserverLogs || includeScreenRecording);
    }

    public void updateTransacLogValue() {
        // Clears the transactions log option whenever webserver logs are off, and otherwise leaves
        // it unchanged.
        includeExecutedTransactionsLog = includeWebserverLogs && includeExecutedTransactionsLog;
    }
}
