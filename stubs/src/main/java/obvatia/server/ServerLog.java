// Stand-in for the ABSSolute application server's log: its log folder, its log file and the diagnostics archives.
package obvatia.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import obvatia.diagnostics.ApplicationServerDiagnosticsConfiguration;
import obvatia.diagnostics.Diagnostics;

public final class ServerLog {
    private static final File FOLDER = new File(System.getProperty("java.io.tmpdir"), "abs-standin-server" + File.separator + "logs");
    private static final File LOG = new File(FOLDER, "ABSServer.log");

    private static String archiveId;
    private static long runStart;

    private ServerLog() {
    }

    public static String folder() {
        FOLDER.mkdirs();
        return FOLDER.getPath() + File.separator;
    }

    public static synchronized void write(String line) {
        try {
            Files.writeString(new File(folder(), LOG.getName()).toPath(), LocalDateTime.now() + " " + line + System.lineSeparator(),
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void startDiagnostics(String id, ApplicationServerDiagnosticsConfiguration configuration) {
        archiveId = id;
        runStart = LOG.length();
        write("Diagnostics " + id + " started by " + configuration.getTransactionDebugParameters().getUserName()
                + ", executed transactions log: " + configuration.isIncludeExecutedTransactionsLog());
    }

    /** Archives the part of the server log written since the run started. */
    static synchronized void stopDiagnostics() {
        if (archiveId == null) {
            return;
        }
        write("Diagnostics " + archiveId + " stopped");
        File zip = new File(folder(), Diagnostics.getApplicationServerDiagnosticsFileZipName(archiveId));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] log = Files.readAllBytes(LOG.toPath());
            out.putNextEntry(new ZipEntry(LOG.getName()));
            out.write(log, (int) runStart, log.length - (int) runStart);
            out.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        archiveId = null;
    }
}
