/*
 * Holds the user's chosen menu type, font size type and language for the settings view as plain
 * strings. There are no defaults or checks here, so each value is null until the view sets it, and
 * the license dialog code points at FULL_ACCESS_DIALOG as in the other forms.
 */
package obvatia.x.model;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.webX.IWebDialog;
import obvatia.x.menu.WebXDialog;

import jakarta.faces.view.ViewScoped;
import jakarta.inject.Named;

@Named
@ViewScoped
public class SettingsForm extends GenericForm<PersistentObject> {

    private String menuType;

    private String fontSizeType;

    private String language;

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getFontSizeType() {
        return fontSizeType;
    }

    public void setFontSizeType(String fontSizeType) {
        this.fontSizeType = fontSizeType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public IWebDialog getLicenseDialogCode() {
        return WebXDialog.FULL_ACCESS_DIALOG;
    }
}
