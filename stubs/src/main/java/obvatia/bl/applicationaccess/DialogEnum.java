// Stand-in for the ABSSolute platform's dialog codes (maker's library not available).
package obvatia.bl.applicationaccess;

public enum DialogEnum {
    WEB_ROUTE_CHECK_IN("WEBROUTECHECKIN");

    private final String code;

    DialogEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
