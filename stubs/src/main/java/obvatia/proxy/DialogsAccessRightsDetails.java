// Stand-in for the ABSSolute platform's record of the dialogs a web session opened and with which rights.
package obvatia.proxy;

import java.io.Serializable;
import java.util.List;

import obvatia.bl.applicationaccess.webX.WebXDTODialogInfo;

public class DialogsAccessRightsDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<String> openedReadOnlyDialogs;

    public DialogsAccessRightsDetails(List<String> openedReadOnlyDialogs, WebXDTODialogInfo dialogInfo, boolean adminMode) {
        this.openedReadOnlyDialogs = openedReadOnlyDialogs;
    }

    public List<String> getOpenedReadOnlyDialogs() {
        return openedReadOnlyDialogs;
    }
}
