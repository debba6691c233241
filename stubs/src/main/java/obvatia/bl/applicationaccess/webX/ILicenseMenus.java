// Stand-in for the ABSSolute platform's licensed menus interface (maker's library not available).
package obvatia.bl.applicationaccess.webX;

import java.io.Serializable;

/** Serializable because the web client's implementation is session scoped. */
public interface ILicenseMenus extends Serializable {
    AccessLevel getAccessLevel(IWebDialog dialog);
}
