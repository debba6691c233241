/*
 * Browser tests of signing in and signing off, built on the static browser, login and click
 * helpers and checked against texts from the WebClientX_General_Res bundle. Each test opens its
 * own WebClient in try-with-resources, so cookies and session state do not pass from one test to
 * the next. Every refused login must leave the browser on login.xhtml and show the message for its
 * bundle key.
 */
package obvatia.x;

import static obvatia.x.WebTestServer.browser;
import static obvatia.x.WebTestServer.click;
import static obvatia.x.WebTestServer.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ResourceBundle;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

class LoginTest {
    /**
     * Expected texts are looked up by bundle key instead of written out, so the class needs that
     * bundle on the test classpath to load at all.
     */
    private static final ResourceBundle GENERAL = ResourceBundle.getBundle("WebClientX_General_Res");

    @Test
    void applicationStartsWithTheLoginPage() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = browser.getPage(WebTestServer.url());
            assertEquals(200, page.getWebResponse().getStatusCode());
            assertTrue(page.asNormalizedText().contains(GENERAL.getString("app.loginpage.title")));
        }
    }

    @Test
    void userLogsInToRouteCheckInAndLogsOff() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = login(browser, "manager", "manager");
            assertTrue(page.getUrl().getPath().endsWith("/pages/billing/routecheckin/routeCheckIn.xhtml"), page.getUrl().toString());
            assertTrue(page.asNormalizedText().contains("MANAGER"));
            assertTrue(page.asNormalizedText().contains("SPR - Springfield"));

            page = click(page, "headerForm:logoffButton");
            assertTrue(page.getUrl().getPath().endsWith("/login.xhtml"));
            assertTrue(page.asNormalizedText().contains(GENERAL.getString("error.login.loggoff")));
            // The check-in page is requested directly after logoff, and the user name must be gone
            // from it, so the logoff has to end the session and not only change the view.
            page = browser.getPage(WebTestServer.url() + "pages/billing/routecheckin/routeCheckIn.xhtml");
            assertTrue(!page.asNormalizedText().contains("MANAGER"));
        }
    }

    @Test
    void expiredViewSendsTheUserBackToTheLoginPage() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = login(browser, "manager", "manager");
            // Clearing cookies drops the session before the logoff click, so the click posts
            // against a view that no longer exists and must still land on login.xhtml.
            browser.getCookieManager().clearCookies();
            page = click(page, "headerForm:logoffButton");
            assertTrue(page.getUrl().getPath().endsWith("/login.xhtml"), page.getUrl().toString());
        }
    }

    @Test
    void loginRulesAnswerWithTheirMessages() throws Exception {
        assertLoginRefused("manager", "wrong", "error.login.invalid");
        assertLoginRefused("former", "former", "error.login.userNotActive");
        assertLoginRefused("plant", "plant", "error.login.access.denied");
        // Empty credentials must get the required-name message, not the invalid-credentials one.
        assertLoginRefused("", "", "error.login.userName.required");
    }

    /**
     * A fresh browser for each case keeps one refused attempt from affecting the next. The user
     * and the landing URL or page text go into the failure messages.
     */
    private static void assertLoginRefused(String user, String password, String key) throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = login(browser, user, password);
            assertTrue(page.getUrl().getPath().endsWith("/login.xhtml"), user + " reached " + page.getUrl());
            assertTrue(page.asNormalizedText().contains(GENERAL.getString(key)), user + ": " + page.asNormalizedText());
        }
    }
}
