// Stand-in for the ABSSolute platform's report server connection settings (maker's library not available; no report server is contacted).
package obvatia.newprintingengine;

/** Application-wide report server settings; the stand-in keeps them and ReportEngineNew uses the charset and the logging info. */
public final class PrintingEngineManager {

    private static final PrintingEngineManager INSTANCE = new PrintingEngineManager();

    private Object reportServerClusterProvider;
    private String reportServerName;
    private int reportServerPort;
    private int reportServerRMIport;
    private String workstationCluster;
    private String engineCharset = "UTF-8";
    private DbLoggingInfo dbLoggingInfo;
    private boolean reportServerSSLEnabled;

    private PrintingEngineManager() {
    }

    public static PrintingEngineManager getInstance() {
        return INSTANCE;
    }

    /** Who prints: user, workstation and business unit codes. */
    public static class DbLoggingInfo {
        private final String userName;
        private final String workstationCode;
        private final String businessUnitCode;

        public DbLoggingInfo(String userName, String workstationCode, String businessUnitCode) {
            this.userName = userName;
            this.workstationCode = workstationCode;
            this.businessUnitCode = businessUnitCode;
        }

        public String getUserName() {
            return userName;
        }

        public String getWorkstationCode() {
            return workstationCode;
        }

        public String getBusinessUnitCode() {
            return businessUnitCode;
        }
    }

    /** Whatever the server hands out to pick a report server of a cluster; the stand-in only keeps it. */
    public synchronized void setReportServerClusterProvider(Object reportServerClusterProvider) {
        this.reportServerClusterProvider = reportServerClusterProvider;
    }

    public synchronized void setReportServerName(String reportServerName) {
        this.reportServerName = reportServerName;
    }

    public synchronized void setReportServerPort(int reportServerPort) {
        this.reportServerPort = reportServerPort;
    }

    public synchronized void setReportServerRMIport(int reportServerRMIport) {
        this.reportServerRMIport = reportServerRMIport;
    }

    public synchronized void setWorkstationCluster(String workstationCluster) {
        this.workstationCluster = workstationCluster;
    }

    public synchronized void setEngineCharset(String engineCharset) {
        this.engineCharset = engineCharset;
    }

    public synchronized String getEngineCharset() {
        return engineCharset;
    }

    public synchronized void setDbLoggingInfo(DbLoggingInfo dbLoggingInfo) {
        this.dbLoggingInfo = dbLoggingInfo;
    }

    public synchronized DbLoggingInfo getDbLoggingInfo() {
        return dbLoggingInfo;
    }

    public synchronized void setReportServerSSLEnabled(boolean reportServerSSLEnabled) {
        this.reportServerSSLEnabled = reportServerSSLEnabled;
    }
}
