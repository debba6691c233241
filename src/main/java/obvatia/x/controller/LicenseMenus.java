/*
 * Holds, per session, the menu tree a user group may see in the current plant and the access level
 * applied to dialogs.
 */
package obvatia.x.controller;

import obvatia.bl.applicationaccess.Menu;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.webX.AccessLevel;
import obvatia.bl.applicationaccess.webX.ILicenseMenus;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.menu.WebXDialog;
import obvatia.x.util.Utils;

import jakarta.enterprise.context.SessionScoped;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Named
@SessionScoped
public class LicenseMenus implements ILicenseMenus {

	private static final Logger LOGGER = LogManager.getLogger();

	private List<Menu> allWorkSpotsForSysUserGroup = new ArrayList<>();

	private AccessLevel accessLevel;

	/**
	 * The list is cleared first, so a failed server call leaves it empty. Members of group ABSADM
	 * are queried with -999 instead of their group ID; the plant comes from the session's
	 * currentBusinessUnit.
	 */
	public void retrieveAllWorkSpotsAndMenuItemsForUserGroup() {
		allWorkSpotsForSysUserGroup.clear();
		BusinessUnit currentBU = (BusinessUnit) Utils.getHttpSessionAttr("currentBusinessUnit");
		SysUserProfile sysUserProfile = Utils.getProxy().getSysUserProfile();

		try {
			allWorkSpotsForSysUserGroup = Utils.getProxy().getApplicationAccessMgr().getMenuTreePerUserGroup(
					sysUserProfile.getUserGroup().getGroupName().equals("ABSADM") ? -999L : sysUserProfile.getUserGroup().getID(), currentBU.getPlant().getID());
		} catch (ServerArchipelException e) {
			LOGGER.error(e);
		}

	}

	public List<Menu> getAllWorkSpotsForSysUserGroup() {
		return allWorkSpotsForSysUserGroup;
	}

	/**
	 * The full-access dialog always gets FULL; any other dialog, or null, gets the stored level,
	 * which stays null until setAccessLevel is called.
	 */
	@Override
	public AccessLevel getAccessLevel(IWebDialog dialog) {
		if ((dialog != null) && WebXDialog.FULL_ACCESS_DIALOG.getCode().equals(dialog.getCode())) {
			return AccessLevel.FULL;
		}
		return accessLevel;
	}

	public void setAccessLevel(AccessLevel accessLevel) {
		this.accessLevel = accessLevel;
	}
}
