// Stand-in for the ABSSolute platform's description/number transfer object (maker's library not available).
package obvatia.dto;

import java.io.Serializable;

public class DTONumber implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;
    private long number;

    public DTONumber() {
    }

    public DTONumber(String description, long number) {
        this.description = description;
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }
}
