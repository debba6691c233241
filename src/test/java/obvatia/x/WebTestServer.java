package obvatia.x;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;

/**
 * The application in an embedded Tomcat 10.1, started once for the whole test run. The webapp loads its classes
 * through the test's class loader, so that a test and the pages share the stand-in server's store.
 */
public final class WebTestServer {
    private static Tomcat tomcat;
    private static String url;

    private WebTestServer() {
    }

    /** The application's base URL, ending with "/". */
    public static synchronized String url() throws Exception {
        if (tomcat == null) {
            start();
        }
        return url;
    }

    private static void start() throws Exception {
        File base = new File("target/tomcat");
        System.setProperty("catalina.base", base.getAbsolutePath());
        tomcat = new Tomcat();
        tomcat.setBaseDir(base.getAbsolutePath());
        tomcat.setPort(0);
        tomcat.getConnector();
        Context context = tomcat.addWebapp("/webclientx", new File("src/main/webapp").getAbsolutePath());
        WebResourceRoot resources = new StandardRoot(context);
        resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", new File("target/classes").getAbsolutePath(), "/"));
        resources.addPreResources(new DirResourceSet(resources, "/META-INF", manifestFolder().getAbsolutePath(), "/"));
        context.setResources(resources);
        WebappLoader loader = new WebappLoader();
        loader.setDelegate(true);
        context.setLoader(loader);
        context.setParentClassLoader(WebTestServer.class.getClassLoader());
        tomcat.start();
        url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/webclientx/";
    }

    /** The WAR's manifest as maven-war-plugin writes it (the version check reads it). */
    private static File manifestFolder() throws IOException {
        File folder = new File("target/test-manifest");
        folder.mkdirs();
        Files.writeString(new File(folder, "MANIFEST.MF").toPath(),
                "Manifest-Version: 1.0\nImplementation-Version: " + System.getProperty("project.version") + "\n\n");
        return folder;
    }

    public static WebClient browser() {
        WebClient browser = new WebClient(BrowserVersion.CHROME);
        browser.getOptions().setCssEnabled(false);
        browser.getOptions().setThrowExceptionOnScriptError(false);
        browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
        browser.getOptions().setPrintContentOnFailingStatusCode(false);
        return browser;
    }
}
