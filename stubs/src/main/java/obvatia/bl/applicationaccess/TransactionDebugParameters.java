// Stand-in for the ABSSolute platform's transaction debug settings of a diagnostics run (maker's library not available).
package obvatia.bl.applicationaccess;

import java.io.Serializable;

public class TransactionDebugParameters implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;

    public TransactionDebugParameters(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
