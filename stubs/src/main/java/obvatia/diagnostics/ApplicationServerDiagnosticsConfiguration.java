// Stand-in for the ABSSolute platform's diagnostics run settings (maker's library not available).
package obvatia.diagnostics;

import java.io.Serializable;

import obvatia.bl.applicationaccess.TransactionDebugParameters;

/** What the application server collects during a diagnostics run. */
public class ApplicationServerDiagnosticsConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean includeThreadDump;
    private final boolean includeHeapDump;
    private final boolean includeExecutedTransactionsLog;
    private final boolean includeDatabaseInfo;
    private final boolean includeSystemSettings;
    private final boolean includeLogFiles;
    private final boolean includeConfigurationFiles;
    private final TransactionDebugParameters transactionDebugParameters;

    public ApplicationServerDiagnosticsConfiguration(boolean includeThreadDump, boolean includeHeapDump,
            boolean includeExecutedTransactionsLog, boolean includeDatabaseInfo, boolean includeSystemSettings,
            boolean includeLogFiles, boolean includeConfigurationFiles, TransactionDebugParameters transactionDebugParameters) {
        this.includeThreadDump = includeThreadDump;
        this.includeHeapDump = includeHeapDump;
        this.includeExecutedTransactionsLog = includeExecutedTransactionsLog;
        this.includeDatabaseInfo = includeDatabaseInfo;
        this.includeSystemSettings = includeSystemSettings;
        this.includeLogFiles = includeLogFiles;
        this.includeConfigurationFiles = includeConfigurationFiles;
        this.transactionDebugParameters = transactionDebugParameters;
    }

    public boolean isIncludeThreadDump() {
        return includeThreadDump;
    }

    public boolean isIncludeHeapDump() {
        return includeHeapDump;
    }

    public boolean isIncludeExecutedTransactionsLog() {
        return includeExecutedTransactionsLog;
    }

    public boolean isIncludeDatabaseInfo() {
        return includeDatabaseInfo;
    }

    public boolean isIncludeSystemSettings() {
        return includeSystemSettings;
    }

    public boolean isIncludeLogFiles() {
        return includeLogFiles;
    }

    public boolean isIncludeConfigurationFiles() {
        return includeConfigurationFiles;
    }

    public TransactionDebugParameters getTransactionDebugParameters() {
        return transactionDebugParameters;
    }
}
