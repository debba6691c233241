/*
 * Drives the web application end to end with HtmlUnit browsers against the shared embedded server,
 * covering the settings page, the diagnostics page, and the side menu with its system information
 * page. Each test logs in through WebTestServer.login and moves between pages with click and the
 * local helpers. It then checks both the rendered HTML and the Store the pages write to. Tests
 * that change stored preferences call Store.reset before and after. The diagnostics tests compare
 * only the text appended to ABSServer.log during a run.
 */
package obvatia.x;

import static obvatia.x.WebTestServer.browser;
import static obvatia.x.WebTestServer.click;
import static obvatia.x.WebTestServer.login;
import static obvatia.x.WebTestServer.url;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.plant.Plant;
import obvatia.diagnostics.Diagnostics;
import obvatia.server.ServerLog;
import obvatia.server.Store;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

class SettingsDiagnosticsSystemInfoTest {
    /**
     * Reads a message in the JVM's default locale; a key that is absent throws
     * MissingResourceException instead of failing an assertion.
     */
    private static String msg(String key) {
        return ResourceBundle.getBundle("WebClientX_General_Res").getString(key);
    }

    @Test
    void settingsAreSavedAndSeenAfterANewLogin() throws Exception {
        // The test writes user 1's preferences and profile language, so it resets the store first
        // and again in the finally block; without that, later manager logins would start in
        // Material and French.
        Store.reset();
        try (WebClient browser = browser()) {
            HtmlPage page = click(login(browser, "manager", "manager"), "headerForm:linkSettings");
            select(page, "settingsForm:menuType", "Static");
            select(page, "settingsForm:fontSize", "Material");
            select(page, "settingsForm:language", "FR");
            page = click(page, "settingsForm:saveButton");
            // Saved settings must take effect on the returned page: the body gets the
            // layout-material class and the html element gets lang fr.
            assertMaterialAndFrench(page);
            assertEquals("Static", pref(1, "MENU_TYPE"));
            assertEquals("Material", pref(1, "FONT_SIZE"));
            assertEquals("FR", Store.get().find(SysUserProfile.class, 1).getLanguage().getCode());

            // An unsaved change followed by discard must put the selector back to the saved
            // Material, not leave Compact.
            select(page, "settingsForm:fontSize", "Compact");
            page = click(page, "settingsForm:discardButton");
            assertEquals("Material", select(page, "settingsForm:fontSize", null).getSelectedOptions().get(0).getValueAttribute());

            // Logging off and in again shows that the settings come from the store, not from the
            // old session.
            click(page, "headerForm:logoffButton");
            assertMaterialAndFrench(login(browser, "manager", "manager"));
        } finally {
            Store.reset();
        }
    }

    @Test
    void diagnosticsRunAndArchiveOfTheLocalAndServerLogs() throws Exception {
        try (WebClient browser = browser()) {
            // Only the transactions log option is on, which makes this a run the server records,
            // as the log check below shows.
            HtmlPage page = toggle(diagnosticsPage(browser), "transactionsLog");
            // Marks the log's length before the run, so the substring below holds only what the
            // run appended; this relies on the file not being rotated or truncated in between.
            int logStart = serverLog().length();
            page = click(page, "diagForm:startButton");
            assertEquals(msg("txtStatusStarted"), text(page, "diagForm:status"));
            page = click(page, "diagForm:stopButton");
            // Stopping shows the missing-property message, yet the server still logs the run for
            // MANAGER.
            assertTrue(page.asNormalizedText().contains(msg("msgMissingProperty")));
            assertTrue(serverLog().substring(logStart).contains("MANAGER, executed transactions log: true"));

            // The download answers a zip with the web client's ABSSoluteWebClientX.log and a
            // nested serverLogs.zip; if that entry were absent, get would answer null and the next
            // line would throw.
            var archive = unzip(page.getHtmlElementById("diagForm:downloadButton").click().getWebResponse().getContentAsStream());
            assertTrue(archive.containsKey("ABSSoluteWebClientX.log"));
            String serverLogs = new String(unzip(new ByteArrayInputStream(archive.get("serverLogs.zip"))).get("ABSServer.log"));
            // Takes the run id from the server's stop line; \S+ ends the id at the first
            // whitespace.
            var run = Pattern.compile("Diagnostics (WS001-\\S+) stopped").matcher(serverLogs);
            assertTrue(run.find());
            // Once downloaded, the server-side zip named for that run id must be gone from the
            // server log folder.
            assertFalse(new File(ServerLog.folder(), Diagnostics.getApplicationServerDiagnosticsFileZipName(run.group(1))).exists());
        }
    }

    @Test
    void diagnosticsOptionRules() throws Exception {
        try (WebClient browser = browser()) {
            // Checking web server logs after transactions log must uncheck and disable
            // transactions log. With nothing else chosen, the start button is disabled.
            HtmlPage page = toggle(toggle(diagnosticsPage(browser), "transactionsLog"), "webserverLogs");
            assertFalse(checkbox(page, "transactionsLog").isChecked());
            assertTrue(checkbox(page, "transactionsLog").isDisabled());
            assertTrue(page.getHtmlElementById("diagForm:startButton").hasAttribute("disabled"));

            // Screen recording re-enables start. A run with only these options must finish without
            // the missing-property message and without any Diagnostics line in the server log.
            page = toggle(page, "screenRecording");
            int logStart = serverLog().length();
            page = click(page, "diagForm:startButton");
            assertEquals(msg("txtStatusStarted"), text(page, "diagForm:status"));
            page = click(page, "diagForm:stopButton");
            assertEquals(msg("txtStatusNotRunning"), text(page, "diagForm:status"));
            assertFalse(page.asNormalizedText().contains(msg("msgMissingProperty")));
            assertFalse(serverLog().substring(logStart).contains("Diagnostics"));
        }
    }

    @Test
    void menuLeadsToSystemInformationKeepsTheWorkspotAndBusinessUnitSwitchIsFollowed() throws Exception {
        // Resets the store because this test changes user 1's CURRENT_WORKSPOT and CURRENT_BU.
        Store.reset();
        try (WebClient browser = browser()) {
            HtmlPage page = login(browser, "manager", "manager");
            // The menu element is absent until the sidebar toggle is clicked; a second click
            // removes it again.
            assertNull(page.getElementById("headerForm:menu"));
            page = click(page, "headerForm:sidebarToggle");
            page.getAnchorByText("System").click();
            // The System link works through AJAX, so the test waits up to 10 seconds before
            // checking that workspot 4 became the stored CURRENT_WORKSPOT.
            browser.waitForBackgroundJavaScript(10_000);
            assertEquals("4", pref(1, "CURRENT_WORKSPOT"));
            page = page.getAnchorByText("System information").click();
            assertTrue(text(page, "headerForm:menu").contains("Diagnostics"));
            assertEquals(InetAddress.getLocalHost().getHostName(), text(page, "hostname"));
            assertEquals("SPR - Springfield", text(page, "businessUnit"));
            assertEquals("abs-standin-app01", text(page, "appServer"));
            // WebTestServer writes this same project.version property into the manifest the
            // version check reads.
            assertEquals(System.getProperty("project.version"), text(page, "version"));
            assertTrue(page.getElementById("logo").getAttribute("src").endsWith(logo(1)));
            // A second session logs in as another user. The first page, reloaded, must still show
            // plant 1's logo, which checks that one login does not change another session's
            // business unit.
            try (WebClient montreal = browser()) {
                login(montreal, "OBVATIA\\jdoe", "secret");
            }
            page = browser.getPage(page.getUrl());
            assertTrue(page.getElementById("logo").getAttribute("src").endsWith(logo(1)));

            // One switch to business unit 2 must update the header, the system information, the
            // logo and the stored CURRENT_BU.
            select(page, "headerForm:businessUnit", "2");
            page = click(page, "headerForm:changeBusinessUnitButton");
            assertTrue(text(page, "headerForm:headerBusinessUnit").endsWith("MTL - Montreal"));
            assertEquals("MTL - Montreal", text(page, "businessUnit"));
            assertTrue(page.getElementById("logo").getAttribute("src").endsWith(logo(2)));
            assertEquals("2", pref(1, "CURRENT_BU"));

            // allWorkspots must delete the CURRENT_WORKSPOT row, so pref answers null, and must
            // drop Diagnostics from the menu.
            page = click(page, "headerForm:allWorkspots");
            assertNull(pref(1, "CURRENT_WORKSPOT"));
            assertFalse(text(page, "headerForm:menu").contains("Diagnostics"));
            page = click(page, "headerForm:sidebarToggle");
            assertNull(page.getElementById("headerForm:menu"));
        }
        // A fresh login must be able to pick workspot 4 again after it was cleared.
        try (WebClient browser = browser()) {
            click(login(browser, "manager", "manager"), "headerForm:sidebarToggle").getAnchorByText("System").click();
            browser.waitForBackgroundJavaScript(10_000);
            assertEquals("4", pref(1, "CURRENT_WORKSPOT"));
        } finally {
            Store.reset();
        }
    }

    /**
     * An unknown id gives a NullPointerException here rather than an assertion failure.
     */
    private static String text(HtmlPage page, String id) {
        return page.getElementById(id).asNormalizedText();
    }

    /**
     * Logs in first so the browser holds a session, then opens the diagnostics page by URL in that
     * session.
     */
    private static HtmlPage diagnosticsPage(WebClient browser) throws Exception {
        login(browser, "manager", "manager");
        return browser.getPage(url() + "diagnostics.xhtml");
    }

    /**
     * The component's select element has the id plus "_input". A null value only looks the element
     * up, letting callers read the current selection.
     */
    private static HtmlSelect select(HtmlPage page, String id, String value) {
        HtmlSelect select = page.getHtmlElementById(id + "_input");
        if (value != null) {
            select.setSelectedAttribute(value, true);
        }
        return select;
    }

    private static void assertMaterialAndFrench(HtmlPage page) {
        assertTrue(page.getBody().getAttribute("class").contains("layout-material"));
        assertEquals("fr", page.getDocumentElement().getAttribute("lang"));
    }

    private static HtmlCheckBoxInput checkbox(HtmlPage page, String id) {
        return page.getHtmlElementById("diagForm:" + id + "_input");
    }

    /**
     * Answers the same page object, because the AJAX update changes it in place; the wait is
     * capped at 10 seconds.
     */
    private static HtmlPage toggle(HtmlPage page, String id) throws Exception {
        checkbox(page, id).click();
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return page;
    }

    /**
     * Scans every stored preference and answers the first value for that user and name, or null
     * when no row exists.
     */
    private static String pref(long user, String name) {
        return Store.get().all(SystemUserPreference.class).stream().filter(p -> p.getSysUserID() == user && p.getName().equals(name))
                .map(SystemUserPreference::getValue).findFirst().orElse(null);
    }

    /**
     * Encodes the plant's logo bytes and strips every '=' padding character. For example, a 4-byte
     * logo encodes to 8 characters ending in "==", and this answers the first 6.
     */
    private static String logo(long plant) {
        return Base64.getEncoder().encodeToString(Store.get().find(Plant.class, plant).getLogo()).replace("=", "");
    }

    /**
     * Reads the whole server log as UTF-8; callers keep its length as an offset into later reads.
     */
    private static String serverLog() throws Exception {
        return Files.readString(new File(ServerLog.folder(), "ABSServer.log").toPath());
    }

    /**
     * Maps each entry name to its bytes, with readAllBytes reading only up to the end of the
     * current entry. A repeated name keeps the last entry, and closing the zip also closes the
     * given stream.
     */
    private static Map<String, byte[]> unzip(InputStream in) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.put(e.getName(), zip.readAllBytes());
            }
        }
        return entries;
    }
}
