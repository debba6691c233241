// Stand-in for the ABSSolute platform's system user entity (maker's library not available).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;

import java.sql.Date;

public class SysUserProfile extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String name;
    private String fullName;
    private boolean active;
    private Date dateActive;
    private Date dateInactive;
    private UserGroup userGroup;
    private Language language;

    public SysUserProfile() {
    }

    public SysUserProfile(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isActive() {
        return active;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
