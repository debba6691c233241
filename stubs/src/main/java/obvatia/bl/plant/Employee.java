// Stand-in for the ABSSolute platform's employee entity (maker's library not available).
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;

public class Employee extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private String name;
    private String employeeNumber;
    private SysUserProfile sysUser;

    public Employee() {
    }

    public Employee(long id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public SysUserProfile getSysUser() {
        return sysUser;
    }
}
