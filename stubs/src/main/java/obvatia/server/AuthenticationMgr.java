// Stand-in for the ABSSolute application server's authentication manager: passwords, LDAP domain users, login lists.
package obvatia.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.UserSession;
import obvatia.dto.DTOCode;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.InactiveSysUserException;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.SysUserLockedOutException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.proxy.AbstractWebClientProxyAppServer;

public class AuthenticationMgr extends Mgr {
    /** The workstation list's "add new workstation" entry. */
    public static final long NEW_WORKSTATION_ID = -100;

    public AuthenticationMgr(AbstractWebClientProxyAppServer proxy) {
        super(proxy);
    }

    /** The user when the password is right; null when the user or password is wrong; captcha rules after maxRetries failures. */
    public SysUserProfile checkUserPassSecured(String loginName, String password, int maxRetries, boolean solvedCaptcha)
            throws ServerArchipelException {
        return check(credential("", loginName), password, maxRetries, solvedCaptcha);
    }

    public boolean isLDAPLoginEnabled() throws ServerArchipelException {
        return ServerInfo.get().isLdapLogin();
    }

    /** The ABS user of a domain user of the directory, checked like an ABS password. */
    public SysUserProfile checkLDAPUser(String domain, String user, String password, int maxRetries, boolean solvedCaptcha)
            throws ServerArchipelException {
        if (!isLDAPLoginEnabled()) {
            throw new ServerArchipelException("LDAP login is not enabled");
        }
        return check(credential(domain, user), password, maxRetries, solvedCaptcha);
    }

    private SysUserProfile check(Credential credential, String password, int maxRetries, boolean solvedCaptcha)
            throws InvalidSysUserException {
        if (credential == null) {
            return null;
        }
        boolean needsCaptcha = credential.getFailedLogins() >= maxRetries;
        if (needsCaptcha && !solvedCaptcha) {
            throw new InvalidSysUserException("MAXRETRIESREACHED");
        }
        if (!credential.getPassword().equals(password)) {
            credential.setFailedLogins(credential.getFailedLogins() + 1);
            store().save(credential);
            if (needsCaptcha) {
                throw new InvalidSysUserException("FAILEDLOGINNEEDSCAPTCHA");
            }
            return credential.getFailedLogins() >= maxRetries ? raise("MAXRETRIESREACHED") : null;
        }
        credential.setFailedLogins(0);
        store().save(credential);
        return credential.getSysUser();
    }

    private static SysUserProfile raise(String message) throws InvalidSysUserException {
        throw new InvalidSysUserException(message);
    }

    private Credential credential(String domain, String login) {
        return store().all(Credential.class).stream()
                .filter(c -> c.getDomain().equalsIgnoreCase(domain) && c.getLogin().equalsIgnoreCase(login))
                .findFirst().orElse(null);
    }

    /** Opens the user's session: ABS password or (absLogin false) the domain user's password. */
    public UserSession openSession(String userName, String password, String workstationCode, boolean absLogin)
            throws ServerArchipelException {
        Credential credential = store().all(Credential.class).stream()
                .filter(c -> absLogin ? c.getDomain().isEmpty() && c.getLogin().equalsIgnoreCase(userName)
                        : !c.getDomain().isEmpty() && c.getSysUser().getName().equalsIgnoreCase(userName))
                .filter(c -> c.getPassword().equals(password))
                .findFirst().orElseThrow(() -> new InvalidSysUserException("INVALID"));
        if (credential.isLockedOut()) {
            throw new SysUserLockedOutException();
        }
        SysUserProfile user = credential.getSysUser();
        if (!user.isActive()) {
            throw new InactiveSysUserException();
        }
        ServerLog.write("Session opened for " + user.getName() + " on " + workstationCode);
        UserSession session = new UserSession();
        session.setSysUserProfile(user);
        session.setCurrentLanguage(user.getLanguage());
        session.setWorkstationCode(workstationCode);
        return session;
    }

    public List<DTOBusinessUnit> getAllBusinessUnitsForLogin() throws ServerArchipelException {
        List<DTOBusinessUnit> list = new ArrayList<>();
        for (BusinessUnit bu : store().all(BusinessUnit.class)) {
            list.add(new DTOBusinessUnit(bu.getID(), bu.getCode(), bu.getDescription(), bu.getPlant().getID()));
        }
        return list;
    }

    public List<DTOCode> getAllWorkstationsForLogin() throws ServerArchipelException {
        List<DTOCode> list = new ArrayList<>();
        for (Workstation ws : store().all(Workstation.class)) {
            list.add(new DTOCode(ws.getID(), ws.getCode(), ws.getDescription()));
        }
        list.add(new DTOCode(NEW_WORKSTATION_ID, "", "<New workstation>"));
        return list;
    }

    public Map<String, SystemUserPreference> getSystemUserPreferences(long sysUserID) throws ServerArchipelException {
        Map<String, SystemUserPreference> map = new HashMap<>();
        for (SystemUserPreference p : store().all(SystemUserPreference.class)) {
            if (p.getSysUserID() == sysUserID) {
                map.put(p.getName(), p);
            }
        }
        for (String name : List.of("FONT_SIZE", "MENU_TYPE", "CURRENT_BU", "CURRENT_WORKSTATION", "CURRENT_WORKSPOT")) {
            map.computeIfAbsent(name, n -> new SystemUserPreference()); // every preference answered; ID 0 until saved
        }
        return map;
    }

    public boolean existsBusinessUnitForUserGroup(long businessUnitID, long userGroupID) throws ServerArchipelException {
        return store().all(GroupBusinessUnit.class).stream()
                .anyMatch(g -> g.getBusinessUnit().getID() == businessUnitID && g.getUserGroup().getID() == userGroupID);
    }

    public long addWorkstationForLogin(Workstation workstation) throws ServerArchipelException {
        boolean exists = store().all(Workstation.class).stream().anyMatch(w -> w.getCode().equalsIgnoreCase(workstation.getCode()));
        if (exists) {
            throw new UniqueConstrainedException("Workstation " + workstation.getCode() + " exists");
        }
        return store().save(workstation).getID();
    }
}
