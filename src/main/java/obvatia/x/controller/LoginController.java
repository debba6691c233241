/*
 * Runs a two-step web login whose state lives in the user's session. The first step checks the
 * user name and password, first through the LDAP helper and then through the application server's
 * authentication manager, and turns on a captcha when the server reports repeated failures. The
 * second step chooses a business unit and a workstation. These are taken from the browser local
 * storage IDs set on the bean, or else from the user's stored server preferences, and when both
 * resolve and no configuration was requested, actionValidateUserPass goes straight on to
 * actionProceed. actionProceed can create a new workstation, checks that the user group may use
 * the business unit, logs in through the proxy, fills session attributes, loads the business unit
 * and sets up the printing engine, then redirects to route check-in.
 */
package obvatia.x.controller;

import obvatia.bl.applicationaccess.DialogEnum;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.webX.AccessLevel;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.applicationaccess.webX.WebXDTODialogInfo;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.UserSession;
import obvatia.dto.DTOCode;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.InactiveSysUserException;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.SysUserLockedOutException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.proxy.DialogsAccessRightsDetails;
import obvatia.proxy.WebClientProxyAppServer;
import obvatia.util.ABSDateUtils;
import obvatia.x.menu.WebXDialog;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.ServletInitParams;
import obvatia.x.util.AppClient;
import obvatia.x.util.ConversationBean;
import obvatia.x.util.LDAPLoginWebHelper;
import obvatia.x.util.UtilNavigation;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;
import obvatia.x.util.UtilsSecurity;
import obvatia.x.view.GuestPreferences;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.primefaces.PrimeFaces;

/**
 * Session scoped, so the step flags, the selections and the authenticated profile carry over
 * between the requests of one login.
 */
@Named
@SessionScoped
public class LoginController implements Serializable {
    private static final Logger LOGGER = LogManager.getLogger();

    private static final long serialVersionUID = 1L;

    /**
     * Application server client built in postConstruct; after a successful login it is also stored
     * in the HTTP session under Utils.KEY_PROXYAPPSERVER.
     */
    private WebClientProxyAppServer proxy;

    /**
     * Trimmed and upper-cased before being sent for authentication and login.
     */
    private String loginName;
    private String password;
    /**
     * Set from the selected workstation's code in loginAndCacheObjects, or from newWSCode when a
     * workstation is created; after login it is used to load the Workstation by number.
     */
    private String workstationCode;

    private List<DTOBusinessUnit> businessUnitList = new ArrayList<>();
    private List<DTOCode> workstationList = new ArrayList<>();
    private DTOCode selectedWorkstation;
    private DTOBusinessUnit selectedBusinessUnit;
    private long selectedBusinessUnitID;

    /**
     * Authenticated profile. It is null until the first step succeeds and is set back to null on
     * rejection and in actionBack, and a non-null value makes actionValidateUserPass skip
     * checkUserPassSecured.
     */
    private SysUserProfile sysUser;

    /**
     * userPassVisible and wsbuVisible switch the page between the credentials step and the
     * business unit and workstation step; addwsVisible shows the new-workstation fields.
     */
    private boolean userPassVisible = true;
    private boolean wsbuVisible;
    private boolean addwsVisible;
    private String newWSCode;
    private String newWSDesc;
    /**
     * Plant of the selected business unit, filled lazily by calculatePlantID; a value below 1
     * means it is not yet known.
     */
    private long plantID;
    
    /**
     * IDs written to browser local storage. An ID counts only if it is positive and present in the
     * list loaded for login.
     */
    private long storageWSID;
    private long storageBUID;
    /**
     * When true, the selection step is shown even if the stored IDs resolve.
     */
    private boolean requestedConfig;

    /**
     * Only the exact string "true" counts as consent to write local storage.
     */
    private String cookieConsent="";

    private boolean displayCaptcha;
    private boolean invalidCaptcha;
    private boolean reloginWithCaptchaRequired;
    private boolean failedLoginWithCaptcha;
    /**
     * Failed-login limit passed to the LDAP helper and to checkUserPassSecured.
     */
    private int maxRetries;

    private LDAPLoginWebHelper ldapHelper;

    @Inject
    private LanguageController languageController;
    private @Inject GuestPreferences guestPreferences;
    private @Inject LicenseMenus licenseMenus;    
    /**
     * Transient, so it is not part of the serialized session state of this bean.
     */
    private @Inject transient LogoPlantsController logoPlantsController;    
    private @Inject ConversationBean conversation;    
	
    @PostConstruct
    public void postConstruct() {
    	// Any exception in this block, including a missing or non-numeric maxFailedLoginsPerUser
    	// init parameter, is logged and leaves maxRetries at 10.
    	try {
	        proxy = new WebClientProxyAppServer(AppClient.getInstance(), true);
	        // If the application server stops, the session is logged out and invalidated.
	        proxy.setAppServerStoppedListener(() -> Utils.logOutInvalidateSessionAndDestroyCachedObjects());
	        displayGrowlMessages();
	        maxRetries = Integer.parseInt(FacesContext.getCurrentInstance().getExternalContext().getInitParameter("maxFailedLoginsPerUser"));
    	}catch(Exception e) {
    		LOGGER.error("", e);
    		maxRetries = 10;
    	}

        // Runs after maxRetries is settled, because the helper is built with that limit.
        initLDAP();
    }

	/**
	 * Reinitialises an existing helper and keeps it. Otherwise it builds one from the proxy, the
	 * resource bundle and the retry limit, and falls back to the no-argument helper if the server
	 * call fails.
	 */
	private void initLDAP(){
		if(ldapHelper !=null){
		    try {
				ldapHelper.initLDAP();
			} catch (ServerArchipelException e) {
				LOGGER.error(e);
			}
		    return;
		}
		try{
			ldapHelper = new LDAPLoginWebHelper(proxy, "WebClientX_General_Res", maxRetries);
		}catch(ServerArchipelException e){
			LOGGER.error(e);
			ldapHelper = new LDAPLoginWebHelper();
		}
	}


    /**
     * The relogin prompt is shown once and its flag is cleared. The other two warnings stay set
     * until a later validation or captcha handling resets them.
     */
    private void displayGrowlMessages() {
		if(isReloginWithCaptchaRequired()){
			Utils.addInfoMessage("WebClientX_General_Res",   "app.loginpage.SolveCaptcha", "loginForm");
			setReloginWithCaptchaRequired(false);
		}
		if(isFailedLoginWithCaptcha()){
			Utils.addWarningMessage("WebClientX_General_Res",   "error.login.invalid", "loginForm");
		}
		if(isInvalidCaptcha()){
			Utils.addWarningMessage("WebClientX_General_Res",   "app.loginpage.InvalidCaptcha", "loginForm");
		}
	}

    /**
     * Replaces both lists with everything the server offers for login; later lookups by ID search
     * only these lists.
     */
    private void loadBusinessUnitAndWorkstationComboboxes() throws ServerArchipelException {
    	businessUnitList = proxy.getAuthenticationMgr().getAllBusinessUnitsForLogin();
    	workstationList = proxy.getAuthenticationMgr().getAllWorkstationsForLogin();
    }
    
    /**
     * Stored IDs win, and server preferences are fetched only when at least one of them is
     * invalid. Example: storageWSID 5 is in the list and storageBUID is 0, so preferences are
     * loaded, the workstation is 5 and the business unit comes from CURRENT_BU. If that ID is not
     * in the list, the business unit is null and the result is false. A non-numeric preference
     * value throws NumberFormatException.
     */
    private boolean loadDataFromLocalStorageAndDatabase() throws ServerArchipelException {    	
    	long currentWorkstationID = -1, currentBusinessUnitID = -1;
    	Map<String, SystemUserPreference> settingsMap = new HashMap<>();
    	boolean validStoredWS = isStoredWSValid(storageWSID);
    	boolean validStoredBU = isStoredBUValid(storageBUID);
		if(!validStoredWS || !validStoredBU) {
			settingsMap = proxy.getAuthenticationMgr().getSystemUserPreferences(sysUser.getID());
		}
		
		if(validStoredWS) {
			currentWorkstationID = storageWSID;
		}else if(settingsMap.get("CURRENT_WORKSTATION")!=null && settingsMap.get("CURRENT_WORKSTATION").getValue()!=null) {
			currentWorkstationID = Long.parseLong(settingsMap.get("CURRENT_WORKSTATION").getValue());	
		}
		
		if(validStoredBU) {
			currentBusinessUnitID = storageBUID;
		}else if(settingsMap.get("CURRENT_BU")!=null && settingsMap.get("CURRENT_BU").getValue()!=null) {
			currentBusinessUnitID = Long.parseLong(settingsMap.get("CURRENT_BU").getValue());
		}
		
		selectedWorkstation = findWorkstation(workstationList, currentWorkstationID);    	
    	selectedBusinessUnit = findBusinessUnit(businessUnitList, currentBusinessUnitID);
    	
    	return selectedWorkstation!=null && selectedBusinessUnit!=null;
    }
    
    /**
     * Only IDs above zero that appear in the loaded business unit list count.
     */
    private boolean isStoredBUValid(long id) {
		return id > 0 && businessUnitList.stream().anyMatch(p -> p.getID() == id);
	}
    
    /**
     * Same rule for workstations.
     */
    private boolean isStoredWSValid(long id) { 	
    	return id > 0 && workstationList.stream().anyMatch(p -> p.getID() == id);
	}
    
    /**
     * First login step, bound to the credentials form. It returns null to stay on the page and
     * otherwise returns the outcome of actionProceed.
     */
    public String actionValidateUserPass() {
        // If this is true then it means that the username\password submitted are different to the one previously used in the session
        Object diffUsers = FacesContext.getCurrentInstance().getExternalContext().getSessionMap().get("differentUsers");
        if (diffUsers instanceof Boolean && (Boolean)diffUsers) {
            Utils.addInfoMessage("WebClientX_General_Res", "warning.login.differentuser", "loginForm");
            // Keeps the message across the following redirect.
            FacesContext.getCurrentInstance().getExternalContext().getFlash().setKeepMessages(true);
            return null;
        }

        boolean solvedCaptcha = false;
        // Read from the request before the check, since reCAPTCHA posts its token under this
        // parameter name.
        String captchaResponse = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get("g-recaptcha-response");
		if(isDisplayCaptcha()){
			// A missing, empty or rejected token marks the captcha as invalid and redirects to the
			// login page without checking credentials.
			if(captchaResponse== null || "".equals(captchaResponse) || !UtilsSecurity.isValidCaptchaResponse(captchaResponse, ServletInitParams.getInstance().getCaptchaPrivateKey())){
				setInvalidCaptcha(true);

				UtilNavigation.navigateToPageRedirect(WebXPage.LOGIN);
				return null;
			} else {
				// Passed to the LDAP helper and to checkUserPassSecured so both know this attempt
				// came with a solved captcha.
				solvedCaptcha = true;
			}
		}
		// Both flags are cleared before checking credentials, so the next attempt shows no captcha
		// unless the server asks for it again.
		setDisplayCaptcha(false);
		setInvalidCaptcha(false);

        if(loginName == null || loginName.trim().isEmpty()) {
			Utils.addInfoMessage("WebClientX_General_Res", "error.login.userName.required", "loginForm");
			// Lets the LDAP helper react to the empty name; the user stays on the page.
			ldapHelper.handleEmptyLoginName();
        	return null;
        }

        try {
        	// The LDAP step can already fill sysUser, loginName and password through
        	// updateUserDetailsByLDAP; if so, the server password check below is skipped.
        	if(hasErrorValidateUserPassLDAP(solvedCaptcha)) return null;

        	if(sysUser == null)
        		sysUser = proxy.getAuthenticationMgr().checkUserPassSecured(loginName.trim().toUpperCase(), password.trim(), maxRetries, solvedCaptcha);
            
            if (sysUser == null) {
                Utils.addErrorMessage("WebClientX_General_Res", "error.login.invalid", "loginForm");
                return null;
            }

            // The ABSADM account is exempt. Any other user is rejected when inactive, when
            // compareSQLDates of today against dateActive is negative, or when compareSQLDates of
            // today against dateInactive is positive.
            if (!sysUser.getName().equals("ABSADM") && (!sysUser.isActive() || ABSDateUtils.compareSQLDates(Date.valueOf(LocalDate.now()), sysUser.getDateActive()) < 0 ||
                    ABSDateUtils.compareSQLDates(Date.valueOf(LocalDate.now()), sysUser.getDateInactive()) > 0)) {
                sysUser = null;
                LOGGER.error(UtilResources.translate("WebClientX_General_Res", "error.login.userNotActive"), new InactiveSysUserException());
                Utils.addErrorMessage("WebClientX_General_Res", "error.login.userNotActive", "loginForm");
                return null;
            }

            // AllowWebRouteCheckIn value 0 denies access, 1 gives read-only access and any other
            // value gives full access.
            if (sysUser.getUserGroup().getAllowWebRouteCheckIn() == 0) {
                sysUser = null;
                Utils.addErrorMessage("WebClientX_General_Res", "error.login.access.denied", "loginForm");
                return null;
            }
            if (sysUser.getUserGroup().getAllowWebRouteCheckIn() == 1) {
                licenseMenus.setAccessLevel(AccessLevel.READ_ONLY);
            } else {
                licenseMenus.setAccessLevel(AccessLevel.FULL);
            }

            // The lists are loaded only after authentication succeeds; the stored or preferred
            // selections are then matched against them.
            loadBusinessUnitAndWorkstationComboboxes();    
            boolean storageOK = loadDataFromLocalStorageAndDatabase();            
        	
            // Switches the page to the selection step before deciding whether to stop here or
            // continue.
            userPassVisible = false;
            wsbuVisible = true;
			// Stays on the selection step when configuration was requested or when the workstation
			// or business unit could not be resolved; otherwise login continues automatically.
			if (requestedConfig || !storageOK) 
				return null;
		
			return actionProceed();

        } catch (InvalidSysUserException ex) {
        	// These two server messages switch the page into captcha mode; any other invalid-user
        	// error only shows the generic warning.
        	if("MAXRETRIESREACHED".equals(ex.getOriginalMessage()) || "FAILEDLOGINNEEDSCAPTCHA".equals(ex.getOriginalMessage())){
        		handleMaxRetriesReachedOrFailedLoginNeedsCaptcha(ex.getOriginalMessage());
        		return null;
        	}
            LOGGER.info(UtilResources.translate("WebClientX_General_Res", "error.login.invalid"));
            Utils.addWarningMessage("WebClientX_General_Res", "error.login.invalid", "loginForm");
            return null;
        } catch (Exception ex) {
            LOGGER.error(UtilResources.translate("WebClientX_General_Res", "error.appserver.fatalerror"), ex);
            Utils.addErrorMessage("WebClientX_General_Res", "error.appserver.fatalerror", "loginForm");
            return null;
        }
    }

    /**
	 * @param solvedCaptcha if the captcha is solved
	 * @return true if there is an invalid login
	 * @throws ServerArchipelException
     */
    private boolean hasErrorValidateUserPassLDAP(boolean solvedCaptcha) throws ServerArchipelException{
    	// Records the ABS login mode before the check, because the check can change it. On both
    	// success and failure the helper's resolved name, password and user are copied. On
    	// failure, any pending captcha message from the helper is handled and cleared so it is not
    	// replayed on the next attempt.
    	boolean previousABSLogin = ldapHelper.isABSLogin();
		if(ldapHelper.hasValidUserPassLDAP(solvedCaptcha, loginName, password))
    		updateUserDetailsByLDAP(previousABSLogin);
    	else {
			if(ldapHelper.getExceptionCaptcha() != null) {
				handleMaxRetriesReachedOrFailedLoginNeedsCaptcha(ldapHelper.getExceptionCaptcha());
				ldapHelper.setExceptionCaptcha(null);
			}
    		updateUserDetailsByLDAP(previousABSLogin);
    		return true;
    	}

    	return false;
	}

	/**
	 * Turns on the captcha and sets exactly one of the relogin and failed-login flags according to
	 * the message, then redirects to the login page.
	 */
	private void handleMaxRetriesReachedOrFailedLoginNeedsCaptcha(String exceptionMessage) {
		setDisplayCaptcha(true);
		setInvalidCaptcha(false);
		setReloginWithCaptchaRequired("MAXRETRIESREACHED".equals(exceptionMessage));
		setFailedLoginWithCaptcha("FAILEDLOGINNEEDSCAPTCHA".equals(exceptionMessage));
		UtilNavigation.navigateToPageRedirect(WebXPage.LOGIN);
	}

    /**
     * Second login step. The business unit and workstation must be chosen first; a workstation
     * with an ID below 1 while the add panel is open is created before login.
     */
    public String actionProceed() {
        try {
            if (selectedBusinessUnit == null) {
				Utils.addInfoMessage("WebClientX_General_Res", "error.login.businessunit.required", "loginForm");
                return null;
            } else if (selectedWorkstation == null) {
				Utils.addInfoMessage("WebClientX_General_Res", "error.login.workstation.required", "loginForm");
                return null;
            } else if (selectedWorkstation.getID() < 1 && addwsVisible) {
                if ("".equals(newWSCode)) {
					Utils.addInfoMessage("WebClientX_General_Res", "error.login.wscode.required", "loginForm");
                    return null;
                }
                if ("".equals(newWSDesc)) {
					Utils.addInfoMessage("WebClientX_General_Res", "error.login.wsdesc.required", "loginForm");
                    return null;
                }
                try {
                    // The server returns the new workstation's ID. A UniqueConstrainedException
                    // means the code is already taken, and nothing is added.
                    selectedWorkstation = new DTOCode(createNewWorkstation(), newWSCode, newWSDesc);
                } catch (UniqueConstrainedException ex) {
					Utils.addInfoMessage("WebClientX_General_Res", "error.login.workstation.exists", "loginForm");
                    return null;
                }
                workstationCode = newWSCode;
                // Added to the list so that loginAndCacheObjects can find its code and description
                // by ID.
                workstationList.add(selectedWorkstation);
            }

            // Check user group authorization on the selected business unit.
            if (!proxy.getAuthenticationMgr().existsBusinessUnitForUserGroup(selectedBusinessUnit.getID(), sysUser.getUserGroup().getID())) {
                Utils.addErrorMessage("WebClientX_General_Res", "error.login.businessUnit.denied", "loginForm");
                return null;
            }

            setSelectedBusinessUnitID(selectedBusinessUnit.getID());
            ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
            HttpServletRequest request = (HttpServletRequest) context.getRequest();
            HttpSession session = request.getSession();
            // Local storage is written only with cookie consent; without it, the next login falls
            // back to server preferences.
            if(weHaveCookieConsent()) {
            	saveDataToLocalStorage(selectedWorkstation.getID(), selectedBusinessUnit.getID());
            }
            // The server login and the session attributes come first. changeBusinessUnit and the
            // workstation lookup below go through Utils.getProxy().
            loginAndCacheObjects(session, loginName.trim().toUpperCase(), password.trim());
            guestPreferences.loadSettingsForUser();
            // A non-null result means changeBusinessUnit failed and has already added an error
            // message.
            if (changeBusinessUnit(selectedBusinessUnit.getID()) != null) {
                return null;
            }
            Workstation workstation = Utils.getProxy().getApplicationAccessMgr().getWorkstationByNumber(workstationCode);
            // Runs after changeBusinessUnit, which stores the currentBusinessUnit session
            // attribute this method reads.
            initializePrintingEngineManager(workstation);
            session.setAttribute("ws_timezone", workstation.getTimezone());
            licenseMenus.retrieveAllWorkSpotsAndMenuItemsForUserGroup();
            // Saves the final selection as the user's preference, so a later login without valid
            // local storage finds it.
            guestPreferences.saveWorkstationAndBusinessUnit(selectedWorkstation.getID(), selectedBusinessUnit.getID());
        } catch (InactiveSysUserException ex) {
            LOGGER.error(UtilResources.translate("WebClientX_General_Res", "error.login.userNotActive"), ex);
            Utils.addErrorMessage("WebClientX_General_Res", "error.login.userNotActive", "loginForm");
            return null;
        } catch (SysUserLockedOutException ex) {
            LOGGER.error(UtilResources.translate("WebClientX_General_Res", "error.login.lockedout"), ex);
            Utils.addErrorMessage("WebClientX_General_Res", "error.login.lockedout", "loginForm");
            return null;
        } catch (Exception ex) {        	
        	// Recognised by the server's message text, so that this case shows a login-failed
        	// message instead of the fatal error.
        	if(ex.getMessage() != null && ex.getMessage().contains("ABSADM user is already connected! You are not allowed to login.")) {
        		LOGGER.error(UtilResources.translate("WebClientX_General_Res", "error.appserver.loginfailed"), ex);
        		Utils.addErrorMessage("WebClientX_General_Res", "error.appserver.loginfailed", "loginForm");
        	}else {
        		LOGGER.error(UtilResources.translate("WebClientX_General_Res", "error.appserver.fatalerror"), ex);
        		Utils.addErrorMessage("WebClientX_General_Res", "error.appserver.fatalerror", "loginForm");
        	}
            
            return null;
        }

        return WebXPage.ROUTE_CHECK_IN.getNameRedirect();

    }

	/**
	 * Leaves the fields alone when both the earlier and the current mode are ABS login. Otherwise
	 * loginName, password and sysUser are overwritten with the helper's values.
	 */
	private void updateUserDetailsByLDAP(boolean previousABSLogin) {
		if(previousABSLogin && ldapHelper.isABSLogin())
    		return;    		

		loginName = ldapHelper.getLoginName();
		password = ldapHelper.getPassword();
		sysUser = ldapHelper.getSysUser();
	}

    /**
     * Returns to the credentials step. The domain login name is restored unless the mode is ABS
     * login, and sysUser is cleared so the next validation authenticates again.
     */
    public String actionBack() {
    	loginName = ldapHelper.isABSLogin() ? loginName : ldapHelper.getDomainLoginName();
        userPassVisible = true;
        wsbuVisible = false;
        addwsVisible = false;
        sysUser = null;
        return null;
    }

    /**
     * The scripts run in the browser after the response and store the IDs under the keys
     * WorkstationID and BusinessUnitID.
     */
    private void saveDataToLocalStorage(long wsID, long buID) {
        PrimeFaces.current().executeScript("localStorage.setItem(\"WorkstationID\"," + wsID + ");");
        PrimeFaces.current().executeScript("localStorage.setItem(\"BusinessUnitID\"," + buID + ");");
    }

    public boolean weHaveCookieConsent() {
        return "true".equals(cookieConsent);
    }

    /**
     * Builds a workstation tied to the selected business unit and its plant, and returns the ID
     * the server assigns. plantID is derived here if actionChangeBU has not already set it.
     */
    private long createNewWorkstation() throws ServerArchipelException {
        Workstation ws = new Workstation();
        ws.setCode(newWSCode);
        ws.setDescription(newWSDesc);
        ws.setBusinessUnit(new BusinessUnit(selectedBusinessUnit.getID()));
        if(plantID<1)
        	calculatePlantID();
        ws.setPlant(new Plant(plantID));
        return proxy.getAuthenticationMgr().addWorkstationForLogin(ws);
    }

    /**
     * Configures the shared PrintingEngineManager singleton with a fixed host, ports and charset,
     * with the workstation's report server cluster, and with logging details built from the user
     * name, the workstation code and the current business unit code.
     */
    private static void initializePrintingEngineManager(Workstation workstation) {
    	BusinessUnit bu = (BusinessUnit)Utils.getHttpSessionAttr("currentBusinessUnit");
        PrintingEngineManager.getInstance().setReportServerClusterProvider(Utils.getProxy().getReportServerClusterProvider());
        PrintingEngineManager.getInstance().setReportServerName("localhost");
        PrintingEngineManager.getInstance().setReportServerPort(9000);
        PrintingEngineManager.getInstance().setReportServerRMIport(2004);
        PrintingEngineManager.getInstance().setWorkstationCluster(workstation.getReportServerCluster());
        PrintingEngineManager.getInstance().setEngineCharset("UTF-8");
        PrintingEngineManager.getInstance().setDbLoggingInfo(new PrintingEngineManager.DbLoggingInfo(Utils.getProxy().getSysUserProfile().getName(), workstation.getCode(), bu.getCode()));
        PrintingEngineManager.getInstance().setReportServerSSLEnabled(Utils.getWebClientProxyNoSession().getAppServerMgr().retrieveReportServerSSLConnection());
    }

    /**
     * Takes the plant of the first listed business unit whose ID matches the selection. If none
     * matches, the earlier plantID is kept.
     */
    private void calculatePlantID() {
    	Optional<DTOBusinessUnit> firstDTOBusinessUnit = businessUnitList.stream()
    	.filter(p -> p.getID() == selectedBusinessUnit.getID()).findFirst();
    	if(firstDTOBusinessUnit.isPresent())
    		plantID = firstDTOBusinessUnit.get().getPlantId();
    }

    /**
     * Ends the conversation, logs out and invalidates the session. The info message is kept so it
     * survives the redirect to the login page.
     */
    public String logoffAction() {
    	conversation.endConversation();
        Utils.logOutInvalidateSessionAndDestroyCachedObjects();
        Utils.addInfoMessage("WebClientX_General_Res", "error.login.loggoff", "loginForm");
        FacesContext.getCurrentInstance().getExternalContext().getFlash().setKeepMessages(true);
        return WebXPage.LOGIN.getNameRedirect();
    }

    /**
     * Resolves the code and description of the selected workstation from the list, except for the
     * -100 entry. If no entry matches, the description stays empty and workstationCode keeps its
     * previous value. Then it logs in on the server with a new unique client number and the LDAP
     * mode, and publishes the proxy and login details as session attributes.
     */
    private void loginAndCacheObjects(HttpSession session, String userName, String password) throws Exception {
        String workstationDesc = "";
        if(selectedWorkstation.getID() != -100) {
        	Optional<DTOCode> firstDTOCode = workstationList.stream().filter(p -> p.getID() == selectedWorkstation.getID()).findFirst();
        	DTOCode ws = null;
        	if(firstDTOCode.isPresent())
        		ws = firstDTOCode.get();
            if (ws != null) {
                workstationCode = ws.getCode();
                workstationDesc = ws.getDescription();
            }
        }
        
        proxy.loginABSWeb(userName, password, workstationCode, Utils.getUniqueClientAndIncrementAfter(), ldapHelper.isABSLogin());
        // Sets dialog access rights on the proxy before the proxy is placed in the session.
        setDialogInfoOnProxy();
        session.setAttribute(Utils.KEY_PROXYAPPSERVER, proxy);
        session.setAttribute("systemuser", userName);
        session.setAttribute("currentLanguage", proxy.getUserSession().getCurrentLanguage());
        session.setAttribute("buChanged",false);
        session.setAttribute("workspotChanged",false);
        session.setAttribute("workstation", workstationCode);
        session.setAttribute("workstation_desc", workstationDesc);
        session.setAttribute("workstation_id", selectedWorkstation.getID());
        // Switches the UI language to the one the user session reports after login.
        languageController.setLanguage(proxy.getUserSession().getCurrentLanguage().getCode());
    }

    /**
     * Describes the route check-in dialog to the proxy. The dialog code goes into the list of
     * read-only opened dialogs only when licenseMenus grants read-only access to that dialog.
     */
    private void setDialogInfoOnProxy() {
        boolean readOnly = AccessLevel.READ_ONLY.equals(licenseMenus.getAccessLevel(WebXDialog.ROUTE_CHECK_IN));
        String dialogCode = DialogEnum.WEB_ROUTE_CHECK_IN.getCode();
        WebXDTODialogInfo info = new WebXDTODialogInfo(dialogCode, readOnly, licenseMenus);
        List<String> openedReadOnlyDialogs = new ArrayList<>(1);
        if (readOnly) {
            openedReadOnlyDialogs.add(dialogCode);
        }
        DialogsAccessRightsDetails details = new DialogsAccessRightsDetails(openedReadOnlyDialogs, info, false);
        proxy.setDialogsAccessRightsDetails(details);
    }

    /**
     * Runs when the workstation choice changes. Choosing the new-workstation entry opens the add
     * fields, with a server-proposed code and an empty description. If the server call fails, the
     * error is only logged.
     */
    public void actionChangeWorkstation() {
        try {
            // -100 is the "add new workstation" entry
            if (selectedWorkstation != null && selectedWorkstation.getID() == -100) {
                addwsVisible = true;
                newWSCode = proxy.getApplicationAccessMgr().getCandidateWorkstationIdentifier();
                newWSDesc = "";
            } else {
                addwsVisible = false;
            }
        } catch (Exception e) {
            LOGGER.error("Cannot get next workstation code", e);
        }
    }

    /**
     * Only a selection with an ID above zero updates selectedBusinessUnitID and recomputes
     * plantID, so a workstation created afterwards uses this business unit's plant.
     */
    public void actionChangeBU() {
        if (selectedBusinessUnit != null && selectedBusinessUnit.getID() > 0) {
            setSelectedBusinessUnitID(selectedBusinessUnit.getID());
            calculatePlantID();
        }

    }
    /**
     * Loads the business unit and its plant and links them. The result is published to the user
     * session, to the HTTP session as currentBusinessUnit and to the proxy, and then the DTO
     * selection and the plant logo are refreshed. It returns null on success and the login page
     * name on failure, and actionProceed treats any non-null result as failure.
     */
    public String changeBusinessUnit(long buID) {
        try {
            BusinessUnit currentBU = (BusinessUnit) Utils.getProxy().getHelperMgr().genericLoad(buID, BusinessUnit.class);
            Plant currentPlant = (Plant) Utils.getProxy().getHelperMgr().genericLoad(currentBU.getPlant().getID(), Plant.class);
            currentBU.setPlant(currentPlant);
            UserSession userSession = Utils.getProxy().getUserSession();
            userSession.setBusinessUnit(currentBU);
            Utils.setHttpSessionAttr("currentBusinessUnit", currentBU);
            Utils.getProxy().setCurrentBusinessUnit(currentBU);
            selectedBusinessUnitID = currentBU.getID();
            selectedBusinessUnit = findBusinessUnit(businessUnitList, currentBU.getID());       
            logoPlantsController.refreshLogo(currentBU);

        } catch (Exception ex) {
            LOGGER.error(ex);
            Utils.addGeneralErrorMessage("WebClientX_RouteCheckIn_Res", "error.appserver.fatalerror");
            return WebXPage.LOGIN.getName();
        }
        return null;
    }

    /**
     * Returns the first entry with the given ID, or null when none matches, for example for the
     * default ID -1.
     */
    private DTOCode findWorkstation(List<DTOCode> list, long id) {
    	Optional<DTOCode> firstDTOCode = list.stream()
			.filter(p -> p.getID() == id).findFirst();
		if(firstDTOCode.isPresent())
			return firstDTOCode.get();
		
    	return null;
    	
    }
    
    /**
     * Same lookup for business units; a null result makes loadDataFromLocalStorageAndDatabase
     * report an incomplete selection.
     */
    private DTOBusinessUnit findBusinessUnit(List<DTOBusinessUnit> list, long id) {
    	Optional<DTOBusinessUnit> firstDTOBusinessUnit = list.stream()
			.filter(p -> p.getID() == id).findFirst();
		if(firstDTOBusinessUnit.isPresent())
			return firstDTOBusinessUnit.get();
		
    	return null;
    	
    }
    
    public List<DTOBusinessUnit> getBusinessUnitList() {
        return businessUnitList;
    }

    public void setBusinessUnitList(ArrayList<DTOBusinessUnit> businessUnitList) {
        this.businessUnitList = businessUnitList;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWorkstationCode() {
        return workstationCode;
    }

    public void setWorkstationCode(String workstationCode) {
        this.workstationCode = workstationCode;
    }

    public List<DTOCode> getWorkstationList() {
        return workstationList;
    }

    public void setWorkstationList(ArrayList<DTOCode> wsList) {
        this.workstationList = wsList;
    }

    public boolean isUserPassVisible() {
        return userPassVisible;
    }

    public void setUserPassVisible(boolean userPassVisible) {
        this.userPassVisible = userPassVisible;
    }

    public boolean isWsbuVisible() {
        return wsbuVisible;
    }

    public void setWsbuVisible(boolean wsbuVisible) {
        this.wsbuVisible = wsbuVisible;
    }

    public boolean isAddwsVisible() {
        return addwsVisible;
    }

    public void setAddwsVisible(boolean addwsVisible) {
        this.addwsVisible = addwsVisible;
    }

    public String getNewWSCode() {
        return newWSCode;
    }

    public void setNewWSCode(String newWSCode) {
        // Keeps at most 12 characters, for example a 15-character code becomes its first 12
        // characters.
        if (newWSCode.length()>12) {
            newWSCode = newWSCode.substring(0, 12);
        }
        this.newWSCode = newWSCode;
    }

    public String getNewWSDesc() {
        return newWSDesc;
    }

    public void setNewWSDesc(String newWSDesc) {
        // Keeps at most 30 characters of the description.
        if (newWSDesc.length()>30) {
            newWSDesc = newWSDesc.substring(0, 30);
        }
        this.newWSDesc = newWSDesc;
    }
    
    public long getStorageWSID() {
		return storageWSID;
	}

    /**
     * LocalStorage id for workstation
     */
	public void setStorageWSID(long storageWSID) {
		this.storageWSID = storageWSID;
	}

	public long getStorageBUID() {
		return storageBUID;
	}

	/**
     * LocalStorage id for business unit
     */
	public void setStorageBUID(long storageBUID) {
		this.storageBUID = storageBUID;
	}

	public boolean isRequestedConfig() {
		return requestedConfig;
	}

	/**
     * LocalStorage require configuration
     */
	public void setRequestedConfig(boolean requestedConfig) {
		this.requestedConfig = requestedConfig;
	}
	
	public DTOCode getSelectedWorkstation() {
        return selectedWorkstation;
    }

    public void setSelectedWorkstation(DTOCode selectedWorkstation) {
        this.selectedWorkstation = selectedWorkstation;
    }

    public DTOBusinessUnit getSelectedBusinessUnit() {
        return selectedBusinessUnit;
    }

    public void setSelectedBusinessUnit(DTOBusinessUnit selectedBusinessUnit) {
        this.selectedBusinessUnit = selectedBusinessUnit;
    }

    public long getSelectedBusinessUnitID() {
        return selectedBusinessUnitID;
    }

    public void setSelectedBusinessUnitID(long selectedBusinessUnitID) {
        this.selectedBusinessUnitID = selectedBusinessUnitID;
    }

    public String getCookieConsent() {
        return cookieConsent;
    }

    public void setCookieConsent(String cookieConsent) {
        this.cookieConsent = cookieConsent;
    }
    
	public boolean isDisplayCaptcha() {
		return displayCaptcha;
	}

	public void setDisplayCaptcha(boolean displayCaptcha) {
		this.displayCaptcha = displayCaptcha;
	}
	
	public boolean isInvalidCaptcha() {
		return invalidCaptcha;
	}

	public void setInvalidCaptcha(boolean invalidCaptcha) {
		this.invalidCaptcha = invalidCaptcha;
	}

	public boolean isReloginWithCaptchaRequired() {
		return reloginWithCaptchaRequired;
	}

	public void setReloginWithCaptchaRequired(boolean reloginWithCaptchaRequired) {
		this.reloginWithCaptchaRequired = reloginWithCaptchaRequired;
	}

	public boolean isFailedLoginWithCaptcha() {
		return failedLoginWithCaptcha;
	}

	public void setFailedLoginWithCaptcha(boolean failedLoginWithCaptcha) {
		this.failedLoginWithCaptcha = failedLoginWithCaptcha;
	}

	/**
	 * The page title depends on the login mode the LDAP helper is in.
	 */
	public String getTitleBasedOnLoginMode(){
		return ldapHelper.getTitleBasedOnLoginMode();
	}
}
