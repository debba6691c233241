// Stand-in for the ABSSolute platform's route choice (maker's library not available).
package obvatia.dto.delivery;

import java.io.Serializable;

/** Move invoice / new route of an undelivered stop. */
public class DTORoute implements Serializable {
    private static final long serialVersionUID = 1L;
}
