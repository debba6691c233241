// Stand-in for the ABSSolute application server's application access manager: workstations, menus, preferences, languages.
package obvatia.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obvatia.bl.applicationaccess.Menu;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.diagnostics.ApplicationServerDiagnosticsConfiguration;
import obvatia.dto.applicationaccess.webX.SystemUserSettingsDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.AbstractWebClientProxyAppServer;
import obvatia.proxy.WebClientProxyAppServer;
import obvatia.util.SelectionCriteria;

public class ApplicationAccessMgr extends Mgr {
    public ApplicationAccessMgr(AbstractWebClientProxyAppServer proxy) {
        super(proxy);
    }

    private SysUserProfile user() {
        return ((WebClientProxyAppServer) proxy).getSysUserProfile();
    }

    public Workstation getWorkstationByNumber(String code) throws ServerArchipelException {
        return store().all(Workstation.class).stream().filter(w -> w.getCode().equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> new ServerArchipelException("Unknown workstation " + code));
    }

    /** The first free code WSnnn. */
    public String getCandidateWorkstationIdentifier() throws ServerArchipelException {
        List<Workstation> all = store().all(Workstation.class);
        int n = all.size() + 1;
        while (true) {
            String code = String.format("WS%03d", n++);
            if (all.stream().noneMatch(w -> w.getCode().equalsIgnoreCase(code))) {
                return code;
            }
        }
    }

    /** The group's workspots of the plant (all of them for -999), each with its menu items. */
    public List<Menu> getMenuTreePerUserGroup(long userGroupID, long plantID) throws ServerArchipelException {
        List<Menu> all = store().all(Menu.class);
        List<Menu> workspots = new ArrayList<>();
        for (Menu m : all) {
            boolean allowed = userGroupID == -999L || m.getUserGroupID() == userGroupID;
            if (allowed && m.getParentID() == 0 && (m.getPlantID() == 0 || m.getPlantID() == plantID)) {
                all.stream().filter(c -> c.getParentID() == m.getID()).forEach(c -> m.getChildren().add(c));
                workspots.add(m);
            }
        }
        return workspots;
    }

    public SystemUserSettingsDTO getSettingsPreferencesForUser() throws ServerArchipelException {
        SysUserProfile user = store().find(SysUserProfile.class, user().getID());
        SystemUserSettingsDTO dto = new SystemUserSettingsDTO();
        dto.setSystemUserPreferences(new AuthenticationMgr(proxy).getSystemUserPreferences(user.getID()));
        dto.setLanguageCode(user.getLanguage().getCode());
        return dto;
    }

    /** Stores the preferences (new ones for the session's user) and, when given, the user's language. */
    public void saveSettingsPreferencesForUser(SystemUserSettingsDTO dto) throws ServerArchipelException {
        long userID = user().getID();
        for (Map.Entry<String, SystemUserPreference> e : dto.getSystemUserPreferences().entrySet()) {
            SystemUserPreference p = e.getValue();
            p.setName(e.getKey());
            p.setSysUserID(userID);
            store().save(p);
        }
        if (dto.getLanguageCode() != null) {
            SysUserProfile user = store().find(SysUserProfile.class, userID);
            user.setLanguage(getLanguageForCode(dto.getLanguageCode()));
            store().save(user);
        }
    }

    public Language getLanguageForCode(String code) throws ServerArchipelException {
        return store().all(Language.class).stream().filter(l -> l.getCode().equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> new ServerArchipelException("Unknown language " + code));
    }

    public String getApplicationServerHostname() {
        return ServerInfo.get().getHostname();
    }

    /** Stores the report's parameter rows under a new report run ID and answers it. */
    public long createReportParams(List<ReportParam> parameters) throws ServerArchipelException {
        long runID = store().all(ReportParam.class).stream().mapToLong(ReportParam::getReportRunID).max().orElse(0) + 1;
        for (ReportParam p : parameters) {
            p.setReportRunID(runID);
            store().save(p);
        }
        return runID;
    }

    /** The active users whose group may log in to the business unit of the criteria. */
    public List<SysUserProfile> getSystemUsersMinimalInfo(SelectionCriteria criteria) throws ServerArchipelException {
        long businessUnitID = ((Number) criteria.getValue("businessunit")).longValue();
        AuthenticationMgr authentication = new AuthenticationMgr(proxy);
        List<SysUserProfile> users = new ArrayList<>();
        for (SysUserProfile user : store().all(SysUserProfile.class)) {
            if (user.isActive() && authentication.existsBusinessUnitForUserGroup(businessUnitID, user.getUserGroup().getID())) {
                users.add(user);
            }
        }
        return users;
    }

    public Flag getAutoFlag(long flagID) throws ServerArchipelException {
        return store().find(Flag.class, flagID);
    }

    public void startServerDiagnostics(String archiveId, ApplicationServerDiagnosticsConfiguration configuration) {
        ServerLog.startDiagnostics(archiveId, configuration);
    }

    public void stopServerDiagnostics() {
        ServerLog.stopDiagnostics();
    }
}
