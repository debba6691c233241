// Stand-in for the ABSSolute platform's contact (customer contact manager) entity (maker's library not available).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;

import java.sql.Timestamp;

/** status: 1 new, 2 follow-up, 3 in progress, 4 completed, 5 reviewed, 6 closed; priority: 1 low, 2 medium, 3 high. */
public class Contact extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private int status;
    private int priority;
    private Timestamp followUpDate;
    private boolean followUpByRoute;
    private SysUserProfile followUpByUser;
    private ContactResolution contactResolution;
    private ContactCategory contactCategory;
    private SysUserProfile inProgressByUser;
    private String inProgressByUserName;
    private Timestamp inProgressDate;
    private SysUserProfile completedByUser;
    private String completedByUserName;
    private Timestamp completedDate;
    private SysUserProfile reviewedByUser;
    private String reviewedByUserName;
    private Timestamp reviewedDate;
    private SysUserProfile closedByUser;
    private String closedByUserName;
    private Timestamp closeDate;
    private long systemUserID;
    private Timestamp timestamp;
    private int blockDepartureOnStop;
    private int checkBeforeRouteStart;
    private String attachment;
    private String departmentLink;
    private Customer customer;
    private Route route;
    private String description;
    private Timestamp creationDate;

    public Contact() {
    }

    public Contact(long id) {
        super(id);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Timestamp getFollowUpDate() {
        return followUpDate;
    }

    public void setFollowUpDate(Timestamp followUpDate) {
        this.followUpDate = followUpDate;
    }

    public boolean isFollowUpByRoute() {
        return followUpByRoute;
    }

    public void setFollowUpByRoute(boolean followUpByRoute) {
        this.followUpByRoute = followUpByRoute;
    }

    public SysUserProfile getFollowUpByUser() {
        return followUpByUser;
    }

    public void setFollowUpByUser(SysUserProfile followUpByUser) {
        this.followUpByUser = followUpByUser;
    }

    public ContactResolution getContactResolution() {
        return contactResolution;
    }

    public void setContactResolution(ContactResolution contactResolution) {
        this.contactResolution = contactResolution;
    }

    public ContactCategory getContactCategory() {
        return contactCategory;
    }

    public void setContactCategory(ContactCategory contactCategory) {
        this.contactCategory = contactCategory;
    }

    public SysUserProfile getInProgressByUser() {
        return inProgressByUser;
    }

    public void setInProgressByUser(SysUserProfile inProgressByUser) {
        this.inProgressByUser = inProgressByUser;
    }

    public String getInProgressByUserName() {
        return inProgressByUserName;
    }

    public void setInProgressByUserName(String inProgressByUserName) {
        this.inProgressByUserName = inProgressByUserName;
    }

    public Timestamp getInProgressDate() {
        return inProgressDate;
    }

    public void setInProgressDate(Timestamp inProgressDate) {
        this.inProgressDate = inProgressDate;
    }

    public SysUserProfile getCompletedByUser() {
        return completedByUser;
    }

    public void setCompletedByUser(SysUserProfile completedByUser) {
        this.completedByUser = completedByUser;
    }

    public String getCompletedByUserName() {
        return completedByUserName;
    }

    public void setCompletedByUserName(String completedByUserName) {
        this.completedByUserName = completedByUserName;
    }

    public Timestamp getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(Timestamp completedDate) {
        this.completedDate = completedDate;
    }

    public SysUserProfile getReviewedByUser() {
        return reviewedByUser;
    }

    public void setReviewedByUser(SysUserProfile reviewedByUser) {
        this.reviewedByUser = reviewedByUser;
    }

    public String getReviewedByUserName() {
        return reviewedByUserName;
    }

    public void setReviewedByUserName(String reviewedByUserName) {
        this.reviewedByUserName = reviewedByUserName;
    }

    public Timestamp getReviewedDate() {
        return reviewedDate;
    }

    public void setReviewedDate(Timestamp reviewedDate) {
        this.reviewedDate = reviewedDate;
    }

    public SysUserProfile getClosedByUser() {
        return closedByUser;
    }

    public void setClosedByUser(SysUserProfile closedByUser) {
        this.closedByUser = closedByUser;
    }

    public String getClosedByUserName() {
        return closedByUserName;
    }

    public void setClosedByUserName(String closedByUserName) {
        this.closedByUserName = closedByUserName;
    }

    public Timestamp getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(Timestamp closeDate) {
        this.closeDate = closeDate;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public int getBlockDepartureOnStop() {
        return blockDepartureOnStop;
    }

    public int getCheckBeforeRouteStart() {
        return checkBeforeRouteStart;
    }

    public void setCheckBeforeRouteStart(int checkBeforeRouteStart) {
        this.checkBeforeRouteStart = checkBeforeRouteStart;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getDepartmentLink() {
        return departmentLink;
    }

    public void setDepartmentLink(String departmentLink) {
        this.departmentLink = departmentLink;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }
}
