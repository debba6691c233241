// Stand-in for the ABSSolute platform's route control's start-my-day data (maker's library not available).
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

public class RouteControlAD extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private boolean startMyDayCompleted;
    private long sysUserID;
    private String sysUserName;
    private Timestamp startDateTime;
    private double startMileage;
    private boolean vehicleInspectionOK;
    private String remarks;

    public RouteControlAD() {
    }

    public RouteControlAD(long id) {
        super(id);
    }

    public boolean isStartMyDayCompleted() {
        return startMyDayCompleted;
    }

    public void setStartMyDayCompleted(boolean startMyDayCompleted) {
        this.startMyDayCompleted = startMyDayCompleted;
    }

    public long getSysUserID() {
        return sysUserID;
    }

    public void setSysUserID(long sysUserID) {
        this.sysUserID = sysUserID;
    }

    public String getSysUserName() {
        return sysUserName;
    }

    public void setSysUserName(String sysUserName) {
        this.sysUserName = sysUserName;
    }

    public Timestamp getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Timestamp startDateTime) {
        this.startDateTime = startDateTime;
    }

    public double getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(double startMileage) {
        this.startMileage = startMileage;
    }

    public boolean isVehicleInspectionOK() {
        return vehicleInspectionOK;
    }

    public void setVehicleInspectionOK(boolean vehicleInspectionOK) {
        this.vehicleInspectionOK = vehicleInspectionOK;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
