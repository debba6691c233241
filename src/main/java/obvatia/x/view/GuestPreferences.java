/*
 * Session-scoped bean holding a user's layout choices and the settings map loaded from the
 * application access manager. loadSettingsForUser must run first: it fills settingsMap, applies
 * font size and menu type, and sets the language. The save and reset methods use settingsMap
 * without a null check. Each save method writes values into entries of the map, stamps them with
 * the current user's ID, and sends the whole map in a new SystemUserSettingsDTO.
 */
package obvatia.x.view;

import obvatia.bl.applicationaccess.Menu;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dto.applicationaccess.webX.SystemUserSettingsDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.x.controller.LanguageController;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.Serializable;
import java.util.Map;

@Named
@SessionScoped
public class GuestPreferences implements Serializable {

  @Inject
  LanguageController languageController;

  private String menuType = "static";

  private String fontSizeType = "Compact";

  /**
   * Keyed by preference names such as CURRENT_BU, CURRENT_WORKSTATION, CURRENT_WORKSPOT and
   * FONT_SIZE; it is null until loadSettingsForUser gets a result.
   */
  private Map<String, SystemUserPreference> settingsMap;

  private boolean sidebarVisibleInOverlayMode;


  /**
   * If the load throws ServerArchipelException, the map, layout and language all keep their
   * previous values.
   */
  public void loadSettingsForUser() {

    try {
      SystemUserSettingsDTO susDTO = Utils.getProxy().getApplicationAccessMgr().getSettingsPreferencesForUser();
      this.settingsMap = susDTO.getSystemUserPreferences();
      setPreferences(this.settingsMap);
      languageController.setLanguage(susDTO.getLanguageCode());
    } catch (ServerArchipelException e) {
      ExceptionHandler.handleException("Error loading mapPreferences", e);
    }
  }

  /**
   * Without a business unit in the session nothing is saved, but the redirect outcome is still
   * returned. The unit is set on the proxy only after a successful save.
   */
  public String saveBusinessUnit() {

    long currentSysUserID = Utils.getProxy().getUserSession().getSysUserProfile().getID();

    BusinessUnit currentBU = (BusinessUnit) Utils.getHttpSessionAttr("currentBusinessUnit");
    if (currentBU != null) {

      // prepare new DTO of Preferences before save
      this.settingsMap.get("CURRENT_BU").setValue(String.valueOf(currentBU.getID()));
      this.settingsMap.get("CURRENT_BU").setUpdatedBySystemUserID(currentSysUserID);

      SystemUserSettingsDTO susDTO = new SystemUserSettingsDTO();
      susDTO.setSystemUserPreferences(this.settingsMap);

      try {
        Utils.getProxy().getApplicationAccessMgr().saveSettingsPreferencesForUser(susDTO);
        Utils.getProxy().setCurrentBusinessUnit(currentBU);       // set again the BU on Proxy after saving Prefs
      } 
      catch (ServerArchipelException e) {
        ExceptionHandler.handleException("Error saving settings", e);
      }
    }
    return FacesContext.getCurrentInstance().getViewRoot().getViewId() + "?faces-redirect=true"; // the page shows the new business unit's data
  }

  /**
   * Requires settingsMap to hold CURRENT_WORKSTATION and CURRENT_BU entries. Both IDs are stored
   * as decimal strings, for example 42 becomes "42".
   */
  public void saveWorkstationAndBusinessUnit(long wsID, long buID) {

    long currentSysUserID = Utils.getProxy().getUserSession().getSysUserProfile().getID();

    // prepare new DTO of Preferences before save
    this.settingsMap.get("CURRENT_WORKSTATION").setValue(String.valueOf(wsID));
    this.settingsMap.get("CURRENT_WORKSTATION").setUpdatedBySystemUserID(currentSysUserID);
    this.settingsMap.get("CURRENT_BU").setValue(String.valueOf(buID));
    this.settingsMap.get("CURRENT_BU").setUpdatedBySystemUserID(currentSysUserID);

    SystemUserSettingsDTO susDTO = new SystemUserSettingsDTO();
    susDTO.setSystemUserPreferences(this.settingsMap);

    try { Utils.getProxy().getApplicationAccessMgr().saveSettingsPreferencesForUser(susDTO); } catch (ServerArchipelException e) { ExceptionHandler.handleException(e); }
  }

  /**
   * Deletes the stored preference by ID only when the entry exists with an ID above zero. The
   * entry itself stays in settingsMap.
   */
  public void resetCurrentWorkspot() {
    
    SystemUserPreference suPrefCurrentWorkSpot = this.settingsMap.get("CURRENT_WORKSPOT");
    if (suPrefCurrentWorkSpot != null && suPrefCurrentWorkSpot.getID() > 0) {
        try { Utils.getProxy().getHelperMgr().genericDelete(suPrefCurrentWorkSpot.getID(), SystemUserPreference.class); } catch (ServerArchipelException e) { ExceptionHandler.handleException(e); }
    }
}
  
  /**
   * Works like saveBusinessUnit, but takes the ID from the Menu in session attribute
   * current_workspot. It returns no navigation outcome.
   */
  public void saveCurrentWorkspot() {

    long currentSysUserID = Utils.getProxy().getUserSession().getSysUserProfile().getID();

    Menu currentWorkspot = (Menu) Utils.getHttpSessionAttr("current_workspot");
    if (currentWorkspot != null) {

      // prepare new DTO of Preferences before save
      this.settingsMap.get("CURRENT_WORKSPOT").setValue(String.valueOf(currentWorkspot.getID()));
      this.settingsMap.get("CURRENT_WORKSPOT").setUpdatedBySystemUserID(currentSysUserID);

      SystemUserSettingsDTO susDTO = new SystemUserSettingsDTO();
      susDTO.setSystemUserPreferences(this.settingsMap);

      try { Utils.getProxy().getApplicationAccessMgr().saveSettingsPreferencesForUser(susDTO); } catch (ServerArchipelException e) { ExceptionHandler.handleException(e); }
    }
  }

  public void setSidebarVisibleInOverlayMode(boolean sidebarVisibleInOverlayMode) {
    this.sidebarVisibleInOverlayMode = sidebarVisibleInOverlayMode;
  }

  public void changeSidebarVisibilityInOverlayMode() {
    sidebarVisibleInOverlayMode = !sidebarVisibleInOverlayMode;
  }

  public boolean isSidebarVisibleInOverlayMode() {
    return sidebarVisibleInOverlayMode;
  }

  public String getMenuType() {
    return menuType;
  }

  /**
   * A null or unrecognized menuType falls back to the static layout. The horizontal layout adds
   * its class on top of the static one.
   */
  public String getMenuLayout ()
  {
    if ("STATIC".equalsIgnoreCase(menuType)) {
      return "menu-layout-static";
    }
    else if ("OVERLAY".equalsIgnoreCase(menuType)) {
      return "menu-layout-overlay";
    }
    else if ("HORIZONTAL".equalsIgnoreCase(menuType)) {
      return "menu-layout-static menu-layout-horizontal";
    }
    else {
      return "menu-layout-static";
    }
  }

  public boolean isOverlayMenuMode()
  {
    return "OVERLAY".equalsIgnoreCase(menuType);
  }

  public void setMenuType(String menuType) {
    this.menuType = menuType;
  }

  public String getFontSizeLayout() {
    
    // Only the exact, case-sensitive value Material selects the material layout; any other value,
    // null included, gives compact.
    if ("Material".equals(this.fontSizeType)) {
      return "layout-material";
    }
    else {
      return "layout-compact";
    }
  }
  
  public String getFontSizeType() {
    return fontSizeType;
  }

  public void setFontSizeType(String fontSizeType) {
    this.fontSizeType = fontSizeType;
  }

    
  /**
   * Requires a FONT_SIZE entry in the map. The menu type is set to Overlay regardless of the map's
   * contents, so isOverlayMenuMode returns true after loading.
   */
  public void setPreferences(Map<String, SystemUserPreference> mapPreferences) {
        setFontSizeType(mapPreferences.get("FONT_SIZE").getValue());
        setMenuType("Overlay");
    }

    public Map<String, SystemUserPreference> getSettingsMap() {
        return settingsMap;
    }
}
