// Stand-in for the ABSSolute platform's contact's note dates (maker's library not available).
package obvatia.dto.billing;

import java.io.Serializable;
import java.sql.Timestamp;

public class DTOContactNotesDates implements Serializable {
    private static final long serialVersionUID = 1L;

    private Timestamp firstNoteDate;
    private Timestamp lastNoteDate;
    private int noOfNotes;

    public Timestamp getFirstNoteDate() {
        return firstNoteDate;
    }

    public void setFirstNoteDate(Timestamp firstNoteDate) {
        this.firstNoteDate = firstNoteDate;
    }

    public Timestamp getLastNoteDate() {
        return lastNoteDate;
    }

    public void setLastNoteDate(Timestamp lastNoteDate) {
        this.lastNoteDate = lastNoteDate;
    }

    public int getNoOfNotes() {
        return noOfNotes;
    }

    public void setNoOfNotes(int noOfNotes) {
        this.noOfNotes = noOfNotes;
    }
}
