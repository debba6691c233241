// Stand-in for the ABSSolute platform's SNMP-monitored servlet interface (maker's library not available).
package obvatia.util;

public interface IAbsSnmpEnabledServlet {

    AbsSnmpAgentType getType();

    void logOutFromAppServer();

    void logInToAppServer() throws Exception;

    /** 0 = ok, 2 = failing. */
    int getSelfTestStatus();

    int getState();

    String getWebServerName();
}
