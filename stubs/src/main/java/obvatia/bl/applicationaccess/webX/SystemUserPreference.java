// Stand-in for the ABSSolute platform's system user preference entity (maker's library not available).
package obvatia.bl.applicationaccess.webX;

import obvatia.bl.PersistentObject;

/** One preference of a user; name is its key (FONT_SIZE, MENU_TYPE, CURRENT_BU, CURRENT_WORKSTATION, CURRENT_WORKSPOT). */
public class SystemUserPreference extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String name;
    private long sysUserID;
    private String value;
    private long updatedBySystemUserID;

    public SystemUserPreference() {
    }

    public SystemUserPreference(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSysUserID() {
        return sysUserID;
    }

    public void setSysUserID(long sysUserID) {
        this.sysUserID = sysUserID;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getUpdatedBySystemUserID() {
        return updatedBySystemUserID;
    }

    public void setUpdatedBySystemUserID(long updatedBySystemUserID) {
        this.updatedBySystemUserID = updatedBySystemUserID;
    }
}
