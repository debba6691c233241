// Stand-in for the ABSSolute platform's list of versioned modules (maker's library not available).
package obvatia.bl;

public enum VersionEnum {
    WEBCLIENTX("WebClientX");

    private final String moduleName;

    VersionEnum(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
