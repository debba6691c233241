// Stand-in for the ABSSolute platform's diagnostics naming helpers (maker's library not available).
package obvatia.diagnostics;

public final class Diagnostics {

    private Diagnostics() {
    }

    /** The name of the zip the application server writes for a diagnostics run (in its log folder). */
    public static String getApplicationServerDiagnosticsFileZipName(String archiveId) {
        return "ApplicationServerDiagnostics_" + archiveId + ".zip";
    }
}
