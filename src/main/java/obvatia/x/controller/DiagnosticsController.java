/*
 * Collects log files into a downloadable ZIP and drives a server-side diagnostics run for the
 * session. startServerDiagnostics stores an archive id and asks the application server to start
 * diagnostics, and stopServerDiagnostics ends the run. getLogFilesArchive then bundles the newest
 * local Tomcat log, the Log4j rolling log and the server's archive fetched under that same id. The
 * id lives in this session-scoped bean, so a download finds the matching server file only after a
 * start call in the same session. The form's include-webserver-logs option gates only start and
 * stop; the download always tries the server archive.
 */
package obvatia.x.controller;

import obvatia.bl.applicationaccess.TransactionDebugParameters;
import obvatia.diagnostics.ApplicationServerDiagnosticsConfiguration;
import obvatia.diagnostics.Diagnostics;
import obvatia.proxy.WebClientProxyAppServer;
import obvatia.util.ABSStringUtils;
import obvatia.x.model.DiagnosticsForm;
import obvatia.x.util.Utils;

import com.healthmarketscience.rmiio.RemoteInputStreamClient;

import jakarta.enterprise.context.SessionScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@Named
@SessionScoped
public class DiagnosticsController extends AbstractBasicController {

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Resolved once at class load from catalina.base; the rolling log file name is appended to it.
	 */
	private static final String LOG_DIR_PATH = System.getProperty("catalina.base") + "/logs/";

	@Inject
	private DiagnosticsForm form;

	// used for naming the server log file
	private String serverArchiveId = "";

	/**
	 * Builds the whole archive in memory and returns it as logs.zip, or null when writing fails
	 * with an IOException. A failure fetching server logs is logged and swallowed inside
	 * addServerLogsToZip, so the archive can hold only the local logs.
	 */
	public StreamedContent getLogFilesArchive(HttpServletRequest request) {
		StreamedContent archive;

		// finish() must run before the bytes are copied: it writes the ZIP central directory, and
		// the resource close only happens after the try block.
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream(); ZipOutputStream zos = new ZipOutputStream(baos)) {
			//adding local logs to archive
			addLocalLogFilesToZip(zos);

			//adding server logs to archive
			addServerLogsToZip(zos, request);

			// Finish adding files to ZIP
			zos.finish();

			// Create a StreamedContent from the ByteArrayOutputStream
			InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
			archive = DefaultStreamedContent.builder().name("logs.zip").contentType("application/zip").stream(() -> inputStream)
					.build();
		} catch (IOException e) {
			LOGGER.error("Error while creating log files archive: ", e);
			return null;
		}
		return archive;
	}

	/**
	 * Each file becomes one entry named by its bare file name; null or missing files, such as a
	 * rolling log whose resolved path does not exist, are skipped. Two files with the same name
	 * make putNextEntry throw a ZipException, which fails the whole archive.
	 */
	private void addLocalLogFilesToZip(ZipOutputStream zos) throws IOException {
		byte[] buffer = new byte[1024];
		int length;
		for (File logFile : getLogFilesList()) {
			if ((logFile == null) || !logFile.exists()) {
				continue;
			}
			try (FileInputStream fis = new FileInputStream(logFile)) {
				ZipEntry zipEntry = new ZipEntry(logFile.getName());
				zos.putNextEntry(zipEntry);

				while ((length = fis.read(buffer)) > 0) {
					zos.write(buffer, 0, length);
				}

				zos.closeEntry();
			}
		}
	}

	/**
	 * Fetches the server's diagnostics archive, named from serverArchiveId, and nests it as the
	 * single entry serverLogs.zip. An IOException is logged and ends this step without reaching
	 * the caller; the finally block calls removeFile on the remote path whether the copy succeeded
	 * or not.
	 */
	private void addServerLogsToZip(ZipOutputStream zos, HttpServletRequest request) throws IOException {
		WebClientProxyAppServer proxy = Utils.getProxy(request.getSession());

		String serverLogZipPath = proxy.getRemoteFileManager().getLogFolder()
				+ Diagnostics.getApplicationServerDiagnosticsFileZipName(serverArchiveId);
		try (InputStream inputStreamServerLogs = RemoteInputStreamClient
				.wrap(proxy.getRemoteFileManager().getFile(serverLogZipPath))) {
			ZipEntry zipEntry = new ZipEntry("serverLogs.zip");
			zos.putNextEntry(zipEntry);

			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStreamServerLogs.read(buffer)) != -1) {
				zos.write(buffer, 0, bytesRead);
			}
			// Close the current entry
			zos.closeEntry();
		} catch (IOException ex) {
			LOGGER.error("Unable to retrieve server log files.", ex);
			return;
		} finally {
			proxy.getRemoteFileManager().removeFile(serverLogZipPath);
		}
	}

	/**
	 * The Tomcat log is included only when java.util.logging.config.file is set and a matching
	 * file is found; the rolling log is always added and checked for existence later.
	 */
	private List<File> getLogFilesList() throws IOException {
		List<File> logFilesList = new ArrayList<>();
		if (!ABSStringUtils.isEmpty(System.getProperty("java.util.logging.config.file"))) {
			File catalinaLogFile = getCatalinaLogFile();
			if (catalinaLogFile != null) {
				logFilesList.add(catalinaLogFile);
			}
		} else {
			LOGGER.info(
					"System property java.util.logging.config.file is not set and catalina.log will not be included in the archive");
		}
		logFilesList.add(getRollingLogFile());
		return logFilesList;
	}

	private static File getRollingLogFile() {
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();
		return new File(LOG_DIR_PATH + config.getStrSubstitutor().replace("${sys:RollingFileName}"));
	}

	/**
	 * Reads the directory and prefix of the 1catalina AsyncFileHandler, expands ${catalina.base},
	 * and returns the newest file whose name starts with the prefix. With prefix catalina. and
	 * files catalina.a.log and catalina.b.log, where b was written later, the descending sort puts
	 * b first. Returns null when a property is missing, the directory is absent or nothing
	 * matches.
	 */
	private static File getCatalinaLogFile() throws IOException {
		// Load the properties file
		try (InputStream input = new FileInputStream(System.getProperty("java.util.logging.config.file"))) {
			Properties properties = new Properties();
			properties.load(input);

			// Retrieve catalina log file path and prefix from properties
			String catalinaLogFilePath = properties.getProperty("1catalina.org.apache.juli.AsyncFileHandler.directory");
			String catalinaLogFileName = properties.getProperty("1catalina.org.apache.juli.AsyncFileHandler.prefix");

			if (catalinaLogFilePath == null || catalinaLogFileName == null) {
				return null;
			}
			// Replace ${catalina.base} with the actual value
			if (catalinaLogFilePath.contains("${catalina.base}")) {
				catalinaLogFilePath = catalinaLogFilePath.replace("${catalina.base}", System.getProperty("catalina.base"));
			}

			File logDirectory = new File(catalinaLogFilePath);
			if (!logDirectory.exists() || !logDirectory.isDirectory()) {
				return null;
			}
			FilenameFilter logFilter = (dir, name) -> name.startsWith(catalinaLogFileName);
			File[] catalinaLogFiles = logDirectory.listFiles(logFilter);
			if ((catalinaLogFiles == null) || (catalinaLogFiles.length <= 0)) {
				return null;
			}
			Arrays.sort(catalinaLogFiles, Comparator.comparingLong(File::lastModified).reversed());
			return catalinaLogFiles[0];
		}
	}

	/**
	 * Stores the id the download later uses to locate the server file. The only flag taken from
	 * the form is the include-executed-transactions option; debug parameters carry the current
	 * user's name.
	 */
	public void startServerDiagnosticsProcess() {
		// The archive id is the workstation session attribute followed by the current date
		serverArchiveId = Utils.getHttpSessionAttr("workstation") + "-" + ABSStringUtils.getCurrentDateToString();
		String user = Utils.getProxy().getSysUserProfile().getName();

		Utils.getProxy().getApplicationAccessMgr().startServerDiagnostics(serverArchiveId,
				                                                                  new ApplicationServerDiagnosticsConfiguration(false, false,
				                                                                                                                form.isIncludeExecutedTransactionsLog(), false, false, true, false,
				                                                                                                                new TransactionDebugParameters(user)));
	}

	public void stopServerDiagnosticsProcess() {
		Utils.getProxy().getApplicationAccessMgr().stopServerDiagnostics();
	}

	/**
	 * The running flag is set even when the option is off and no server process starts.
	 */
	public void startServerDiagnostics() {
		if (form.isIncludeWebserverLogs()) {
			startServerDiagnosticsProcess();
		}
		form.setDiagnosticsRunning(true);
	}

	/**
	 * Whether a stop is sent depends on the option's value now, not at start, so toggling it in
	 * between changes what is sent.
	 */
	public void stopServerDiagnostics() {
		if (form.isIncludeWebserverLogs()) {
			stopServerDiagnosticsProcess();
		}
		form.setDiagnosticsRunning(false);
	}

	public DiagnosticsForm getForm() {
		return form;
	}

	public void setForm(DiagnosticsForm form) {
		this.form = form;
	}
}
