package obvatia.x;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.loader.WebappLoader;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.WebConnectionWrapper;

/**
 * The application in an embedded Tomcat 10.1, started once for the whole test run. The webapp loads its classes
 * through the test's class loader, so that a test and the pages share the stand-in server's store.
 */
public final class WebTestServer {
    /**
     * A null tomcat means not started yet. url is only set once start has succeeded.
     */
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
        // Set before anything logs: the application's logger configuration puts its log in
        // ${catalina.base}/logs when this property is set.
        System.setProperty("catalina.base", base.getAbsolutePath());
        tomcat = new Tomcat();
        tomcat.setBaseDir(base.getAbsolutePath());
        // Port 0 lets the system pick a free port. The real port is read only after start.
        tomcat.setPort(0);
        // Creates the default connector. Embedded Tomcat does not create it otherwise.
        tomcat.getConnector();
        // a copy of the webapp: the application writes its logs folder beside its pages
        File webapp = new File("target/test-webapp");
        // Files are overwritten, but files deleted from src/main/webapp stay in the copy.
        copy(new File("src/main/webapp").toPath(), webapp.toPath());
        Context context = tomcat.addWebapp("/webclientx", webapp.getAbsolutePath());
        ((StandardJarScanner) context.getJarScanner()).setScanManifest(false);
        WebResourceRoot resources = new StandardRoot(context);
        // Compiled main classes are served as WEB-INF/classes, so no WAR has to be built.
        resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", new File("target/classes").getAbsolutePath(), "/"));
        resources.addPreResources(new DirResourceSet(resources, "/META-INF", manifestFolder().getAbsolutePath(), "/"));
        context.setResources(resources);
        WebappLoader loader = new WebappLoader();
        // Parent-first loading. Classes that are both on the test class path and in target/classes
        // come from the test's loader. Without it the webapp would load its own copies with
        // separate static state, such as the Store.
        loader.setDelegate(true);
        context.setLoader(loader);
        context.setParentClassLoader(WebTestServer.class.getClassLoader());
        tomcat.start();
        url = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/webclientx/";
    }

    /**
     * Files.walk lists a directory before its contents, so directories exist before their files
     * are copied.
     */
    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The WAR's manifest as maven-war-plugin writes it (the version check reads it). */
    private static File manifestFolder() throws IOException {
        // Rewritten at every start. If project.version is unset, the line reads "null". The
        // trailing blank line is needed because a manifest ignores a last line without a newline.
        File folder = new File("target/test-manifest");
        folder.mkdirs();
        Files.writeString(new File(folder, "MANIFEST.MF").toPath(),
                "Manifest-Version: 1.0\nImplementation-Version: " + System.getProperty("project.version") + "\n\n");
        return folder;
    }

    public static WebClient browser() {
        WebClient browser = new WebClient(BrowserVersion.CHROME);
        browser.getOptions().setCssEnabled(false);
        // Script errors and failing status codes do not throw, so the tests judge by page content.
        browser.getOptions().setThrowExceptionOnScriptError(false);
        browser.getOptions().setThrowExceptionOnFailingStatusCode(false);
        browser.getOptions().setPrintContentOnFailingStatusCode(false);
        // Runs AJAX requests started from the page's main thread synchronously.
        browser.setAjaxController(new org.htmlunit.NicelyResynchronizingAjaxController());
        // HtmlUnit lacks window.queueMicrotask (PrimeFaces calls it after each AJAX request) and ResizeObserver (dialogs)
        new WebConnectionWrapper(browser) {
            @Override
            public WebResponse getResponse(WebRequest request) throws IOException {
                WebResponse response = super.getResponse(request);
                // Only the library's core script is patched. Other responses pass through
                // unchanged.
                if (!request.getUrl().getPath().endsWith("core.js.xhtml")) {
                    return response;
                }
                // The additions come before the library's code, so they exist when it runs.
                // queueMicrotask is only added when missing, while ResizeObserver is always
                // replaced.
                byte[] body = ("if(!window.queueMicrotask){window.queueMicrotask=function(f){setTimeout(f,0);};}\n"
                        + "window.ResizeObserver=function(){this.observe=this.unobserve=this.disconnect=function(){};};\n"
                        + response.getContentAsString()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                return new WebResponse(new WebResponseData(body, response.getStatusCode(), response.getStatusMessage(),
                        response.getResponseHeaders()), request, response.getLoadTime());
            }
        };
        return browser;
    }

    /** Logs in on the login page with the user's stored business unit and workstation; answers the page reached. */
    public static HtmlPage login(WebClient browser, String user, String password) throws Exception {
        HtmlPage page = browser.getPage(url() + "login.xhtml");
        page.getHtmlElementById("loginForm:loginName").type(user);
        page.getHtmlElementById("loginForm:password").type(password);
        return click(page, "loginForm:loginButton");
    }

    /** Clicks the element and answers the page the browser shows once its requests are done. */
    public static HtmlPage click(HtmlPage page, String id) throws Exception {
        // A click may reload the page or navigate, so the window's current page is answered, not
        // the page passed in.
        page.getHtmlElementById(id).click();
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }
}
