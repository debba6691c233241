// Stand-in for the ABSSolute platform's web client proxy: reaches the stand-in application server in-process.
package obvatia.proxy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.UserSession;
import obvatia.server.AppServerMgr;
import obvatia.server.ApplicationAccessMgr;
import obvatia.server.AuthenticationMgr;
import obvatia.server.BillingMgr;
import obvatia.server.ContactMgr;
import obvatia.server.ContractMgr;
import obvatia.server.CustomerMgr;
import obvatia.server.DeliveryMgr;
import obvatia.server.HelperMgr;
import obvatia.server.RemoteFileManager;
import obvatia.server.ServerVersionCheckMgr;
import obvatia.server.SessionlessApplicationAccessMgr;
import obvatia.server.Store;

public class WebClientProxyAppServer extends AbstractWebClientProxyAppServer {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LogManager.getLogger();

    private transient Runnable appServerStoppedListener;
    private UserSession userSession;

    /** Connects to the application server; the stand-in runs in this process, so it only loads the store. */
    public WebClientProxyAppServer(Object appClient, boolean webClient) {
        Store.get();
        LOGGER.debug("Connected to the in-process ABSSolute server for {}", appClient);
    }

    public void setAppServerStoppedListener(Runnable listener) {
        this.appServerStoppedListener = listener;
    }

    /** Opens the user's session on the server (user, language, business unit). */
    public void loginABSWeb(String userName, String password, String workstationCode, long clientID, boolean absLogin)
            throws Exception {
        userSession = getAuthenticationMgr().openSession(userName, password, workstationCode, absLogin);
    }

    /** Closes the user's session on the server. */
    public void logout() {
        userSession = null;
    }

    public int getServerSelfTestStatus() {
        return 0;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public SysUserProfile getSysUserProfile() {
        return userSession == null ? null : userSession.getSysUserProfile();
    }

    public String getSysUserName(long sysUserID) {
        SysUserProfile user = Store.get().find(SysUserProfile.class, sysUserID);
        return user == null ? "" : user.getName();
    }

    public void setCurrentBusinessUnit(BusinessUnit businessUnit) {
        userSession.setBusinessUnit(businessUnit);
    }

    public void setCurrentLanguage(Language language) {
        userSession.setCurrentLanguage(language);
    }

    public String getReportServerClusterProvider() {
        return "localhost";
    }

    public ServerVersionCheckMgr getServerVersionCheckMgr() {
        return new ServerVersionCheckMgr();
    }

    public AppServerMgr getAppServerMgr() {
        return new AppServerMgr(this);
    }

    public AuthenticationMgr getAuthenticationMgr() {
        return new AuthenticationMgr(this);
    }

    public ApplicationAccessMgr getApplicationAccessMgr() {
        return new ApplicationAccessMgr(this);
    }

    public SessionlessApplicationAccessMgr getSessionlessApplicationAccessMgr() {
        return new SessionlessApplicationAccessMgr(this);
    }

    public HelperMgr getHelperMgr() {
        return new HelperMgr(this);
    }

    public RemoteFileManager getRemoteFileManager() {
        return new RemoteFileManager();
    }

    public BillingMgr getBillingMgr() {
        return new BillingMgr(this);
    }

    public ContactMgr getContactMgr() {
        return new ContactMgr(this);
    }

    public CustomerMgr getCustomerMgr() {
        return new CustomerMgr(this);
    }

    public ContractMgr getContractMgr() {
        return new ContractMgr(this);
    }

    public DeliveryMgr getDeliveryMgr() {
        return new DeliveryMgr(this);
    }
}
