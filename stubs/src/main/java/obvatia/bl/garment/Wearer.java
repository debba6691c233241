// Stand-in for the ABSSolute platform's wearer entity (maker's library not available).
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Gender;

import java.util.ArrayList;
import java.util.List;

public class Wearer extends PersistentObject {
    private static final long serialVersionUID = 1L;

    private long wearerNumber;
    private String fullName;
    private Gender gender;
    private List<WearerEmployment> wearerEmployments = new ArrayList<>();

    public long getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(long wearerNumber) {
        this.wearerNumber = wearerNumber;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public List<WearerEmployment> getWearerEmployments() {
        return wearerEmployments;
    }

    public void setWearerEmployments(List<WearerEmployment> wearerEmployments) {
        this.wearerEmployments = wearerEmployments;
    }
}
