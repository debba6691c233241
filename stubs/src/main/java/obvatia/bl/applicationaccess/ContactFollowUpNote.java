// Stand-in for the ABSSolute platform's contact follow-up note entity (maker's library not available).
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

import java.sql.Timestamp;

public class ContactFollowUpNote extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private char dbFlag;
    private Contact contact;
    private Timestamp creationTimestamp;
    private String createdByUserName;
    private String createdByUserFullName;
    private long createdByUserID;
    private String note;
    private String systemUserName;
    private long systemUserID;
    private Timestamp timestamp;
    private String customerComsName;

    public ContactFollowUpNote() {
    }

    public ContactFollowUpNote(long id) {
        super(id);
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Timestamp getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(Timestamp creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public String getCreatedByUserFullName() {
        return createdByUserFullName;
    }

    public void setCreatedByUserFullName(String createdByUserFullName) {
        this.createdByUserFullName = createdByUserFullName;
    }

    public long getCreatedByUserID() {
        return createdByUserID;
    }

    public void setCreatedByUserID(long createdByUserID) {
        this.createdByUserID = createdByUserID;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSystemUserName() {
        return systemUserName;
    }

    public void setSystemUserName(String systemUserName) {
        this.systemUserName = systemUserName;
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

    public String getCustomerComsName() {
        return customerComsName;
    }

    public void setCustomerComsName(String customerComsName) {
        this.customerComsName = customerComsName;
    }
}
