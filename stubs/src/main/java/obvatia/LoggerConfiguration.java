// Stand-in for the ABSSolute platform's Log4j 2 set-up of web modules (maker's library not available).
package obvatia;

import java.io.File;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.builder.api.ComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.apache.logging.log4j.status.StatusLogger;

/**
 * Configures Log4j 2 for the web application: a console appender and a rolling file
 * (system property RollingFileName, default ABSSoluteWebClientX.log) in Tomcat's log folder
 * ${catalina.base}/logs, or in the web application's logs folder when there is none.
 * The folder is published as system property LogFolder.
 */
public final class LoggerConfiguration {

    public static final String ROLLING_FILE_NAME_PROPERTY = "RollingFileName";
    public static final String LOG_FOLDER_PROPERTY = "LogFolder";
    private static final String DEFAULT_ROLLING_FILE_NAME = "ABSSoluteWebClientX.log";
    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%t] %c{1} - %msg%n";

    private LoggerConfiguration() {
    }

    /**
     * @param path the web application's real path (fallback for the log folder)
     * @return the configured logger context, or null when Log4j 2 could not be configured
     */
    public static LoggerContext initLoggerForWeb(String path) {
        try {
            File folder = logFolder(path);
            System.setProperty(LOG_FOLDER_PROPERTY, folder.getAbsolutePath());
            if (System.getProperty(ROLLING_FILE_NAME_PROPERTY) == null) {
                System.setProperty(ROLLING_FILE_NAME_PROPERTY, DEFAULT_ROLLING_FILE_NAME);
            }
            String fileName = System.getProperty(ROLLING_FILE_NAME_PROPERTY);
            String baseName = fileName.endsWith(".log") ? fileName.substring(0, fileName.length() - 4) : fileName;

            ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
            builder.setConfigurationName("WebClientX");
            builder.setStatusLevel(Level.ERROR);
            LayoutComponentBuilder layout = builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN);
            builder.add(builder.newAppender("Console", "Console").addAttribute("target", "SYSTEM_OUT").add(layout));
            ComponentBuilder<?> policies = builder.newComponent("Policies")
                    .addComponent(builder.newComponent("TimeBasedTriggeringPolicy"))
                    .addComponent(builder.newComponent("SizeBasedTriggeringPolicy").addAttribute("size", "10 MB"));
            builder.add(builder.newAppender("RollingFile", "RollingFile")
                    .addAttribute("fileName", new File(folder, fileName).getPath())
                    .addAttribute("filePattern", new File(folder, baseName + "-%d{yyyy-MM-dd}-%i.log.gz").getPath())
                    .add(layout)
                    .addComponent(policies)
                    .addComponent(builder.newComponent("DefaultRolloverStrategy").addAttribute("max", "10")));
            builder.add(builder.newRootLogger(Level.INFO)
                    .add(builder.newAppenderRef("Console"))
                    .add(builder.newAppenderRef("RollingFile")));

            LoggerContext context = (LoggerContext) LogManager.getContext(LoggerConfiguration.class.getClassLoader(), false);
            context.reconfigure(builder.build());
            LogManager.getLogger(LoggerConfiguration.class).info("Application log: {}", new File(folder, fileName).getAbsolutePath());
            return context;
        } catch (RuntimeException e) {
            StatusLogger.getLogger().error("Cannot configure Log4j 2 for the web application", e);
            return null;
        }
    }

    private static File logFolder(String path) {
        String catalinaBase = System.getProperty("catalina.base");
        if (catalinaBase != null) {
            File tomcatLogs = new File(catalinaBase, "logs");
            if (tomcatLogs.isDirectory() || tomcatLogs.mkdirs()) {
                return tomcatLogs;
            }
        }
        File base = new File(path != null ? path : System.getProperty("java.io.tmpdir"));
        File logs = new File(base, "logs");
        return (logs.isDirectory() || logs.mkdirs()) ? logs : base;
    }
}
