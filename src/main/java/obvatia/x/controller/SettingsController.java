/*
 * Backs the per-view settings page: it loads the user's stored preferences into the form, writes
 * edited font size and menu type back into the preferences map, and saves them with the current
 * language code. Only after a successful save does it apply them to the live preferences and
 * language.
 */
package obvatia.x.controller;

import obvatia.bl.session.SessionLockedException;
import obvatia.dto.applicationaccess.webX.SystemUserSettingsDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.SettingsForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilNavigation;
import obvatia.x.util.Utils;
import obvatia.x.view.GuestPreferences;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

@Named
@ViewScoped
public class SettingsController extends AbstractBasicController {

	@Inject
	GuestPreferences guestPreferences;

	@Inject
	SettingsForm form;

	@Inject
	LanguageController languageController;

	@PostConstruct
	public void postConstruct() {
		guestPreferences.loadSettingsForUser();
		form.setMenuType(guestPreferences.getMenuType());
		form.setFontSizeType(guestPreferences.getFontSizeType());
	}

	public void refreshPageWithoutDBLoading() {
		UtilNavigation.navigateToPageRedirect(WebXPage.SETTINGS);
	}

	/**
	 * The FONT_SIZE and MENU_TYPE entries must already exist in the settings map. On a failed save
	 * the map keeps the edited values but the live preferences and language stay unchanged; either
	 * way the page is redirected.
	 */
	public String saveSettingsAction() {
		updateGuestPreferencesSettingsMap();
		try {
			Utils.getProxy().getApplicationAccessMgr().saveSettingsPreferencesForUser(createSettingsDTO());
			updateGuestPreferencesValuesAndLanguage();
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleException("Error saving settings", e);
		}
		return WebXPage.SETTINGS.getNameRedirect();
	}

	/**
	 * Reloads the stored settings; after the redirect a new view-scoped bean copies them into the
	 * form again in postConstruct.
	 */
	public String discardSettingsAction() {
		guestPreferences.loadSettingsForUser();
		return WebXPage.SETTINGS.getNameRedirect();
	}

	private SystemUserSettingsDTO createSettingsDTO() {
		SystemUserSettingsDTO susDTO = new SystemUserSettingsDTO();
		susDTO.setSystemUserPreferences(guestPreferences.getSettingsMap());
		susDTO.setLanguageCode(languageController.getLanguage());
		return susDTO;
	}

	private void updateGuestPreferencesSettingsMap() {
		long currentSysUserID = Utils.getProxy().getUserSession().getSysUserProfile().getID();
		guestPreferences.getSettingsMap().get("FONT_SIZE").setValue(form.getFontSizeType());
		guestPreferences.getSettingsMap().get("FONT_SIZE").setUpdatedBySystemUserID(currentSysUserID);
		guestPreferences.getSettingsMap().get("MENU_TYPE").setValue(form.getMenuType());
		guestPreferences.getSettingsMap().get("MENU_TYPE").setUpdatedBySystemUserID(currentSysUserID);
	}

	/**
	 * Hides the sidebar when the menu is in overlay mode after the change.
	 */
	private void updateGuestPreferencesValuesAndLanguage() throws SessionLockedException {
		guestPreferences.setFontSizeType(form.getFontSizeType());
		guestPreferences.setMenuType(form.getMenuType());
		Utils.getProxy().setCurrentLanguage(languageController.getABSLanguage());
		if (guestPreferences.isOverlayMenuMode()) {
			guestPreferences.setSidebarVisibleInOverlayMode(false);
		}
	}

	public SettingsForm getForm() {
		return form;
	}

	public void setForm(SettingsForm form) {
		this.form = form;
	}
}
