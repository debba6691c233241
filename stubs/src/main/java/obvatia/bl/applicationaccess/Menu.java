// Stand-in for the ABSSolute platform's menu entity (work spots and their items) (maker's library not available).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

/** A work spot (parentID 0) and its menu items (children); url is the page an item opens; plantID 0 = every plant. */
public class Menu extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String code;
    private String description;
    private String url;
    private long parentID;
    private long userGroupID;
    private long plantID;
    private List<Menu> children = new ArrayList<>();

    public Menu() {
    }

    public Menu(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getParentID() {
        return parentID;
    }

    public long getUserGroupID() {
        return userGroupID;
    }

    public long getPlantID() {
        return plantID;
    }

    public List<Menu> getChildren() {
        return children;
    }

    public void setChildren(List<Menu> children) {
        this.children = children;
    }
}
