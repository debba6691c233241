// Stand-in for the ABSSolute application server's login data: ABS passwords and the LDAP directory's domain users.
package obvatia.server;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;

public class Credential extends PersistentObject {
    private static final long serialVersionUID = 1L;

    /** Empty for an ABS password, else the LDAP domain of a domain user. */
    private String domain = "";
    private String login;
    private String password;
    private SysUserProfile sysUser;
    private int failedLogins;
    private boolean lockedOut;

    public String getDomain() {
        return domain;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public SysUserProfile getSysUser() {
        return sysUser;
    }

    public int getFailedLogins() {
        return failedLogins;
    }

    public void setFailedLogins(int failedLogins) {
        this.failedLogins = failedLogins;
    }

    public boolean isLockedOut() {
        return lockedOut;
    }
}
