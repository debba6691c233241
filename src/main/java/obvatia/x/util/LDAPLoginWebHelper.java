package obvatia.x.util;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.WebClientProxyAppServer;

import java.io.Serializable;

/**
 * The login page's two ways of logging in.
 * <ul>
 * <li>ABS login (the default): the login name is an ABS user, LoginController checks its password.</li>
 * <li>LDAP login, when the server has it on: a login name DOMAIN&#92;user is a domain user, checked by the
 * server; it stands for the ABS user the server answers. A login name without backslash is an ABS login.</li>
 * </ul>
 */
public class LDAPLoginWebHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String LOGIN_FORM = "loginForm";
	private static final String MAX_RETRIES_REACHED = "MAXRETRIESREACHED";
	private static final String FAILED_LOGIN_NEEDS_CAPTCHA = "FAILEDLOGINNEEDSCAPTCHA";

	private final WebClientProxyAppServer proxy;
	private final String bundle;
	private final int maxRetries;

	private boolean ldapLoginEnabled;
	/**
	 * Until a domain login has been checked, every login counts as an ABS login.
	 */
	private boolean absLogin = true;
	private String loginName;
	private String password;
	private String domainLoginName;
	private SysUserProfile sysUser;
	private String exceptionCaptcha;

	/**
	 * ABS login only.
	 */
	public LDAPLoginWebHelper() {
		// No proxy and LDAP off: every login name is an ABS login, and hasValidUserPassLDAP always
		// gives true.
		this(null, "WebClientX_General_Res", 0, false);
	}

	/**
	 * ABS login, and LDAP login when the server has it on.
	 *
	 * @param bundle the bundle of the login page's messages
	 * @param maxRetries failed logins before the captcha is needed
	 * @throws ServerArchipelException when the server cannot tell whether LDAP login is on
	 */
	public LDAPLoginWebHelper(WebClientProxyAppServer proxy, String bundle, int maxRetries) throws ServerArchipelException {
		this(proxy, bundle, maxRetries, false);
		// The server is asked only after the fields are set. If it fails, the exception leaves the
		// constructor.
		initLDAP();
	}

	private LDAPLoginWebHelper(WebClientProxyAppServer proxy, String bundle, int maxRetries, boolean ldapLoginEnabled) {
		this.proxy = proxy;
		this.bundle = bundle;
		this.maxRetries = maxRetries;
		this.ldapLoginEnabled = ldapLoginEnabled;
	}

	/**
	 * Asks the server again whether LDAP login is on and starts over with an ABS login.
	 */
	public void initLDAP() throws ServerArchipelException {
		reset();
		// Without a proxy, LDAP login stays off and the server is not asked.
		ldapLoginEnabled = (proxy != null) && proxy.getAuthenticationMgr().isLDAPLoginEnabled();
	}

	/**
	 * Checks a domain login (DOMAIN&#92;user) with the server. Any other login name is an ABS login: true, and
	 * LoginController checks the password.
	 * <p>
	 * A valid domain login makes getLoginName() the ABS user's name and getSysUser() its profile. A refused one
	 * gives false with the error message shown, or with getExceptionCaptcha() telling that the captcha is needed
	 * (MAXRETRIESREACHED, FAILEDLOGINNEEDSCAPTCHA).
	 *
	 * @return false when the domain login is refused
	 */
	public boolean hasValidUserPassLDAP(boolean solvedCaptcha, String loginName, String password) throws ServerArchipelException {
		// The outcome of the previous check is cleared first, so a refused login leaves no old
		// profile or captcha code behind.
		this.loginName = loginName;
		this.password = password;
		this.sysUser = null;
		this.exceptionCaptcha = null;
		String name = (loginName == null) ? "" : loginName.trim();
		// Only the first backslash splits: "A\b\c" gives domain "A" and user "b\c".
		int separator = name.indexOf('\\');
		if (!ldapLoginEnabled || (separator < 0)) {
			absLogin = true;
			domainLoginName = null;
			return true;
		}
		absLogin = false;
		// The trimmed domain login is kept even when the check below refuses it.
		domainLoginName = name;
		String domain = name.substring(0, separator).trim();
		String user = name.substring(separator + 1).trim();
		if (domain.isEmpty() || user.isEmpty()) {
			Utils.addWarningMessage(bundle, "error.login.invalid", LOGIN_FORM);
			return false;
		}
		SysUserProfile profile;
		try {
			profile = proxy.getAuthenticationMgr().checkLDAPUser(domain, user, password, maxRetries, solvedCaptcha);
		} catch (InvalidSysUserException ex) {
			if (MAX_RETRIES_REACHED.equals(ex.getOriginalMessage()) || FAILED_LOGIN_NEEDS_CAPTCHA.equals(ex.getOriginalMessage())) {
				// The two captcha codes show no message. The caller reads getExceptionCaptcha() to
				// ask for the captcha.
				exceptionCaptcha = ex.getOriginalMessage();
			} else {
				Utils.addWarningMessage(bundle, "error.login.invalid", LOGIN_FORM);
			}
			return false;
		}
		if (profile == null) {
			Utils.addWarningMessage(bundle, "error.login.invalid", LOGIN_FORM);
			return false;
		}
		sysUser = profile;
		// From here on, the login name is the ABS user's name and no longer the domain login.
		this.loginName = profile.getName();
		return true;
	}

	/**
	 * The login name was left empty: start over with an ABS login.
	 */
	public void handleEmptyLoginName() {
		reset();
	}

	/**
	 * ldapLoginEnabled is left as it is; only the state of one login attempt is cleared.
	 */
	private void reset() {
		absLogin = true;
		loginName = null;
		password = null;
		domainLoginName = null;
		sysUser = null;
		exceptionCaptcha = null;
	}

	public boolean isABSLogin() {
		return absLogin;
	}

	/**
	 * @return the login name as checked: the ABS user's name after a valid domain login, else as typed
	 */
	public String getLoginName() {
		return loginName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * @return the ABS user of a valid domain login, else null
	 */
	public SysUserProfile getSysUser() {
		return sysUser;
	}

	/**
	 * @return the domain login as typed (DOMAIN&#92;user), null for an ABS login
	 */
	public String getDomainLoginName() {
		return domainLoginName;
	}

	public String getExceptionCaptcha() {
		return exceptionCaptcha;
	}

	public void setExceptionCaptcha(String exceptionCaptcha) {
		this.exceptionCaptcha = exceptionCaptcha;
	}

	/**
	 * @return the login page's title: for an ABS login, or for a domain or ABS login when LDAP login is on
	 */
	public String getTitleBasedOnLoginMode() {
		return UtilResources.translate(bundle, ldapLoginEnabled ? "app.loginpage.titleLDAP" : "app.loginpage.title");
	}
}
