// Stand-in for the ABSSolute application server's own facts: version, host name, LDAP and SNMP switches.
package obvatia.server;

import obvatia.bl.PersistentObject;

public class ServerInfo extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String version;
    private String hostname;
    private boolean ldapLogin;
    private boolean snmpAgent;
    private boolean reportServerSSL;

    public static ServerInfo get() {
        return Store.get().all(ServerInfo.class).get(0);
    }

    public String getVersion() {
        return version;
    }

    public String getHostname() {
        return hostname;
    }

    public boolean isLdapLogin() {
        return ldapLogin;
    }

    public boolean isSnmpAgent() {
        return snmpAgent;
    }

    public boolean isReportServerSSL() {
        return reportServerSSL;
    }
}
