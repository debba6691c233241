/*
 * Enumerates web dialogs. Each pairs the code exposed through IWebDialog with the WebXPage it
 * opens, or with null for FULL_ACCESS_DIALOG, which has no page.
 */
package obvatia.x.menu;

import obvatia.bl.applicationaccess.webX.IWebDialog;

public enum WebXDialog implements IWebDialog {
    ROUTE_CHECK_IN("RouteCheckIn", WebXPage.ROUTE_CHECK_IN),

    SALES_AREA("SalesArea", WebXPage.SALES_AREA),
    FULL_ACCESS_DIALOG("FullAcessDialog", null),
    ;

    private String code;
    private WebXPage xhtmlPage;
    private String icon;

    WebXDialog(String code, WebXPage xhtmlPage) {
        this.code = code;
        this.xhtmlPage = xhtmlPage;
    }

    /**
     * No constant uses this constructor, so getIcon returns null for every dialog.
     */
    WebXDialog(String code, WebXPage xhtmlPage, String icon) {
        this.code = code;
        this.xhtmlPage = xhtmlPage;
        this.icon = icon;
    }

    @Override
    public String getCode() {
        return code;
    }

    public WebXPage getXhtmlPage() {
        return xhtmlPage;
    }

    public String getIcon() {
        return icon;
    }

}
