/*
 * Initialises logging for the web application from its deployed path when the servlet context
 * starts, and throws LoggerNotFoundException out of contextInitialized when no logger context
 * could be created.
 */
package obvatia.x.servlet;

import obvatia.LoggerConfiguration;
import obvatia.bl.applicationaccess.log4j2.LoggerNotFoundException;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

import org.apache.logging.log4j.core.LoggerContext;

@WebListener
public class WebClientServletContextListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent event) {
        String path = event.getServletContext().getRealPath("");
        LoggerContext loggerContext = LoggerConfiguration.initLoggerForWeb(path);
        if (loggerContext == null) {
            throw new LoggerNotFoundException();
        }
    }
}
