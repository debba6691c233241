// Stand-in for the ABSSolute platform's user settings transfer object (maker's library not available).
package obvatia.dto.applicationaccess.webX;

import obvatia.bl.applicationaccess.webX.SystemUserPreference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The user's preferences keyed by name, and the user's language code. */
public class SystemUserSettingsDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, SystemUserPreference> systemUserPreferences = new HashMap<>();
    private String languageCode;

    public SystemUserSettingsDTO() {
    }

    public Map<String, SystemUserPreference> getSystemUserPreferences() {
        return systemUserPreferences;
    }

    public void setSystemUserPreferences(Map<String, SystemUserPreference> systemUserPreferences) {
        this.systemUserPreferences = systemUserPreferences;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
