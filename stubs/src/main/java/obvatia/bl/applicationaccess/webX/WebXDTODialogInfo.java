// Stand-in for the ABSSolute platform's web dialog access info (maker's library not available).
package obvatia.bl.applicationaccess.webX;

import java.io.Serializable;

public class WebXDTODialogInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String dialogCode;
    private final boolean readOnly;
    private final ILicenseMenus licenseMenus;

    public WebXDTODialogInfo(String dialogCode, boolean readOnly, ILicenseMenus licenseMenus) {
        this.dialogCode = dialogCode;
        this.readOnly = readOnly;
        this.licenseMenus = licenseMenus;
    }

    public String getDialogCode() {
        return dialogCode;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public ILicenseMenus getLicenseMenus() {
        return licenseMenus;
    }
}
