/*
 * Browser tests of the tabs in a route's details frame: orders, service, accounts receivable,
 * cash-in summary, customers on hold and start my day. Each test first adjusts data through
 * Store.get() by granting modules, editing settings or saving records. It then logs in, opens a
 * route from the list and works the tab's PrimeFaces widgets through the private helpers select,
 * enter, tab and reopen. Tab captions end with a row count in parentheses, which the tests read
 * again after saves and review marks. Store.reset runs before and after every test because the
 * tests write to Store.
 */
package obvatia.x;

import static obvatia.x.WebTestServer.browser;
import static obvatia.x.WebTestServer.click;
import static obvatia.x.WebTestServer.login;
import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.ResourceBundle;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransaction;
import obvatia.bl.garment.WearerInventory;
import obvatia.dto.billing.DTOCustomersHold;
import obvatia.server.Setting;
import obvatia.server.Store;

import org.htmlunit.*;
import org.htmlunit.html.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RouteCheckInTabsTest {
    private static final ResourceBundle RCI = ResourceBundle.getBundle("WebClientX_RouteCheckIn_Res");
    /**
     * Month and day carry no leading zeros, which matches the M/d/yyyy format quoted in the
     * invalid-date message asserted further down.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("M/d/yyyy", Locale.ENGLISH);
    /**
     * Row-level component ids are built from this prefix plus row index and field. For example,
     * ORDERS + "0:approvalStatus" gives "ordersForm:ordersTable:0:approvalStatus".
     */
    private static final String ORDERS = "ordersForm:ordersTable:";
    private static final String HOLDS = "customersHoldForm:holdTable:";
    /**
     * This is the caption a reviewed button shows once its tab has been marked reviewed. It is
     * compared after reopening the route.
     */
    private static final String REVIEWED = RCI.getString("tabs.reviewed");
    /**
     * Tab component ids are this prefix plus a number, as the tests use them: 3 for orders, 6 for
     * cash-in summary, 9 for accounts receivable and 10 for service.
     */
    private static final String TAB = "detailsFrameForm:tab";
    /**
     * The value is read once when the class loads. Hold dates are built as offsets from it, so a
     * run that crosses midnight can disagree with the server's current date.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Tests here save records, settings and module grants into Store and rely on the reset running
     * on both sides of each test.
     */
    @BeforeEach
    @AfterEach
    void resetStore() {
        Store.reset();
    }

    @Test
    void ordersTabApprovesSavesDiscardsAndMarksReviewed() throws Exception {
        // The module is granted before the browser opens the route, because the test expects the
        // orders tab content there.
        Store.get().grantModuleForTest(ABSModules.UNFCUSTOM);
        try (WebClient browser = browser()) {
            HtmlPage page = click(openRoute(browser), TAB + "3");
            assertTrue(text(page, "ordersForm:ordersTable_data")
                    .matches("(?s).*New wearer.*70001 Alice Adams\tFemale.*SHIRT Work shirt\tM Medium.*Locker A13 to B4.*In progress\tJDOE / MANAGER /.*"));
            assertTrue(text(page, TAB + "3").endsWith("(3)"));
            assertTrue(page.getElementById(ORDERS + "1:reasonCode").asXml().contains("Wearer left company"));

            // Approving row 0 (value 1) and saving drops the tab count from 3 to 2, so the count
            // follows the rows still pending.
            page = click(select(page, ORDERS + "0:approvalStatus", "1"), "ordersForm:saveBtn");
            assertTrue(text(page, TAB + "3").endsWith("(2)"));
            // Setting every row to 2 and then discarding must leave the stored values unchanged.
            // The fresh GET on the next line shows row 0 keeping the saved 1 and row 1 its
            // original 0.
            page = click(select(page, "ordersForm:statusForAll", "2"), "ordersForm:discardBtn");
            // The page is loaded again so the assertions read server state, not widget values
            // still on the client.
            page = browser.getPage(page.getUrl());
            assertEquals("1", selected(page, ORDERS + "0:approvalStatus"));
            assertEquals("0", selected(page, ORDERS + "1:approvalStatus"));

            // Every row is saved as 2, the tab is marked reviewed, and the route is reopened from
            // the list. All four rows and the reviewed caption must survive that round trip.
            page = click(click(select(page, "ordersForm:statusForAll", "2"), "ordersForm:saveBtn"), "ordersForm:reviewedBtn");
            page = click(reopen(page, 0), TAB + "3");
            for (int row = 0; row < 4; row++) {
                assertEquals("2", selected(page, ORDERS + row + ":approvalStatus"));
            }
            assertEquals(REVIEWED, text(page, "ordersForm:reviewedBtn"));

            // Transaction 20 is deleted behind the open page, so the next save meets a missing
            // record. The error must show, the count becomes 0, and the row still displays the 0
            // just chosen.
            Store.get().delete(RouteTransaction.class, 20);
            page = click(select(page, ORDERS + "0:approvalStatus", "0"), "ordersForm:saveBtn");
            assertTrue(text(page, "messages").contains("Route transaction 20 not found"));
            assertTrue(text(page, TAB + "3").endsWith("(0)"));
            assertEquals("0", selected(page, ORDERS + "0:approvalStatus"));
        }
    }

    @Test
    void ordersQuantityAndApprovalRules() throws Exception {
        Store.get().grantModuleForTest(ABSModules.WEARERINVENTORYCONTROL);
        // Transaction 21 gets wearer inventory 1 and approval status 1 before the browser starts.
        // Its quantity is then limited by that inventory, as the refusal message shows (maximum 1,
        // original 5).
        RouteTransaction removed = Store.get().find(RouteTransaction.class, 21);
        removed.setWearerInventory(Store.get().find(WearerInventory.class, 1));
        removed.setApprovalStatus(1);
        Store.get().save(removed);
        try (WebClient browser = browser()) {
            HtmlPage page = click(openRoute(browser), TAB + "3");
            // Entering 3 is refused and the field reverts, while 1 is accepted without an exceeds
            // message.
            assertRefused(page, ORDERS + "0:qty_input", "3", "The quantity exceeds the maximum inventory of 1 (original quantity 5).");
            assertFalse(text(enter(page, ORDERS + "0:qty_input", "1"), "messages").contains("exceeds"));
            // Only row 0 has an editable quantity; rows 1 to 3 are rendered disabled.
            for (int row = 1; row < 4; row++) {
                assertTrue(page.getElementById(ORDERS + row + ":qty_input").hasAttribute("disabled"));
            }

            // Moving approved row 1 to 2 opens a confirmation dialog. No restores 1, while Yes
            // keeps 2, and the 2 survives save and reload along with the quantity 1 entered
            // earlier.
            page = select(page, ORDERS + "1:approvalStatus", "2");
            assertEquals(true, page.executeJavaScript("PF('confirmRejectApprovedDlg').isVisible()").getJavaScriptResult());
            page = click(page, "ordersForm:confirmRejectNo");
            assertEquals("1", selected(page, ORDERS + "1:approvalStatus"));
            page = click(select(page, ORDERS + "1:approvalStatus", "2"), "ordersForm:confirmRejectYes");
            page = browser.getPage(click(page, "ordersForm:saveBtn").getUrl());
            assertEquals("2", selected(page, ORDERS + "1:approvalStatus"));
            assertEquals("1", value(page, ORDERS + "0:qty_input"));

            // The second route in the list is opened and row 0 is set to 1 and saved. The
            // refresh-route message appears, and a reload still shows 2, so the chosen 1 was not
            // stored.
            page = click(select(click(reopen(page, 1), TAB + "3"), ORDERS + "0:approvalStatus", "1"), "ordersForm:saveBtn");
            assertTrue(text(page, "messages").contains(RCI.getString("routeCheckIn.Route.PendingActions.RefreshRoute")));
            assertEquals("2", selected(browser.getPage(page.getUrl()), ORDERS + "0:approvalStatus"));
        }
    }

    @Test
    void serviceTabApprovesARowAndUpdatesTheTabCount() throws Exception {
        Store.get().grantModuleForTest(ABSModules.UNIQUEITEMSERVICE);
        try (WebClient browser = browser()) {
            // The service tab has id suffix 10. With the module granted it lists two pending rows.
            HtmlPage page = click(openRoute(browser), TAB + "10");
            assertTrue(text(page, "serviceForm:serviceTable_data").matches("(?s).*Repair service.*Torn sleeve.*Inspection.*"));
            assertTrue(text(page, TAB + "10").endsWith("(2)"));
            // Approving row 0 lowers the count from 2 to 1, and a reload confirms the stored
            // value.
            page = click(select(page, "serviceForm:serviceTable:0:approvalStatus", "1"), "serviceForm:saveBtn");
            assertTrue(text(page, TAB + "10").endsWith("(1)"));
            assertEquals("1", selected(browser.getPage(page.getUrl()), "serviceForm:serviceTable:0:approvalStatus"));
        }
    }

    @Test
    void serviceApproveForAllFollowsTheSettingsAndTheTypes() throws Exception {
        // With rule 0 the approve-for-all selector is not rendered and the row selectors are
        // disabled. No module is granted in this test.
        setting("INVOICELINEADJAPPROVERULE", "0");
        try (WebClient browser = browser()) {
            HtmlPage page = tab(openRoute(browser), "serviceTab");
            assertNull(page.getElementById("serviceForm:statusForAll"));
            assertTrue(page.getElementById("serviceForm:serviceTable:0:approvalStatus_input").hasAttribute("disabled"));

            // The setting changes while the browser is open, so the page is fetched again before
            // the selector for all rows can be used.
            setting("INVOICELINEADJAPPROVERULE", "1");
            page = select(browser.getPage(page.getUrl()), "serviceForm:statusForAll", "2");
            page = browser.getPage(click(page, "serviceForm:saveBtn").getUrl());
            // Applying 2 to all rows reaches only rows 0 and 1, and row 2 stays 0. The expected
            // value is picked per row by row < 2.
            for (int row = 0; row < 3; row++) {
                assertEquals(row < 2 ? "2" : "0", selected(page, "serviceForm:serviceTable:" + row + ":approvalStatus"));
            }
        }
    }

    @Test
    void accountsReceivableTabListsOpenDebtsAndMarksReviewed() throws Exception {
        // Both module grants are in place before the route opens, which is when this test expects
        // the accounts receivable tab with id suffix 9.
        Store.get().grantModuleForTest(ABSModules.UNFCUSTOM);
        Store.get().grantModuleForTest(ABSModules.WEBRCIARDEBT);
        try (WebClient browser = browser()) {
            HtmlPage page = click(openRoute(browser), TAB + "9");
            String text = text(page, "accountsReceivableForm:arTable_data");
            // The expected entries must appear in this order with the 60.00 amount. The full text
            // goes into the failure message.
            assertTrue(text.matches("(?s).*480001.*60.00.*480010.*480040.*"), text);
            // Marking reviewed drops the tab count to 0, and after reopening, the button shows the
            // reviewed caption.
            page = click(page, "accountsReceivableForm:reviewedBtn");
            assertTrue(text(page, TAB + "9").endsWith("(0)"));
            page = click(reopen(page, 0), TAB + "9");
            assertEquals(REVIEWED, text(page, "accountsReceivableForm:reviewedBtn"));
        }
    }

    @Test
    void cashInSummaryShowsTheFiguresWithoutCodBeforeThePdaUpload() throws Exception {
        Store.get().grantModuleForTest(ABSModules.WEBRCICASHINSUMMARY);
        try (WebClient browser = browser()) {
            HtmlPage page = click(openRoute(browser), TAB + "6");
            // Each line ends with three tab-separated figures where the third is the sum of the
            // first two: 30.00 + 0.00 = 30.00 and 45.00 + 20.00 = 65.00.
            assertTrue(text(page, "cashInForm").matches("(?s).*\t30.00\t0.00\t30.00\n.*\t45.00\t20.00\t65.00\n.*\t5.00\t.*\t5.84"));
            RouteControl rc = Store.get().find(RouteControl.class, 1);
            // Setting pocket PC status 0 on route control 1 zeroes the figures tied to the upload.
            // The first line drops to 0.00 and the second to 0.00 + 20.00 = 20.00, while the last
            // line is unchanged.
            rc.setPocketPCStatus(0);
            Store.get().save(rc);
            page = click(reopen(page, 0), TAB + "6");
            assertTrue(text(page, "cashInForm").matches("(?s).*\t0.00\t0.00\t0.00\n.*\t0.00\t20.00\t20.00\n.*\t5.00\t.*\t5.84"));
        }
    }

    @Test
    void customersHoldTabSavesADateAndMarksReviewed() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = tab(openRoute(browser), "customersHoldTab");
            // Rows must list these two customers in this order, so row 0 below refers to the first
            // one.
            assertTrue(text(page, "customersHoldForm:holdTable_data").matches("(?s)1002 Bolt Garage.*1004 Delta Plant.*"));
            // Row 0's end date is set twelve days ahead and saved. The page is reloaded, then
            // marked reviewed, after which the date input is disabled.
            page = click(enter(page, HOLDS + "0:endDate_input", DATE.format(TODAY.plusDays(12))), "customersHoldForm:saveBtn");
            page = click(browser.getPage(page.getUrl()), "customersHoldForm:reviewedBtn");
            assertTrue(page.getElementById(HOLDS + "0:endDate_input").hasAttribute("disabled"));
            // After reopening the route, the tab is reached by URL and must show the saved date
            // and the reviewed caption.
            page = tab(reopen(page, 0), "customersHoldTab");
            assertEquals(DATE.format(TODAY.plusDays(12)), value(page, HOLDS + "0:endDate_input"));
            assertEquals(REVIEWED, text(page, "customersHoldForm:reviewedBtn"));
        }
    }

    @Test
    void customersHoldDateRules() throws Exception {
        // An extra hold for customer 2 running from day 15 to day 20 is saved, so row 0's end date
        // can be pushed into it.
        DTOCustomersHold hold = new DTOCustomersHold();
        hold.setCustomerID(2);
        hold.setStartDate(TODAY.plusDays(15));
        hold.setEndDate(TODAY.plusDays(20));
        Store.get().save(hold);
        String overlap = "Customer 1002 Bolt Garage already has a hold from ";
        try (WebClient browser = browser()) {
            HtmlPage page = tab(openRoute(browser), "customersHoldTab");
            // Each refused entry must leave its input unchanged. The cases are a start before
            // today, an end on day 2 before the start, and an end on day 16 inside the hold
            // starting on day 15. Then come row 1's start on day 9 against a hold starting on day
            // 3, and an end date before today.
            assertRefused(page, HOLDS + "0:startDate_input", DATE.format(TODAY.minusDays(1)), RCI.getString("routeCheckIn.customersHold.wrongStartDate"));
            assertRefused(page, HOLDS + "0:endDate_input", DATE.format(TODAY.plusDays(2)), RCI.getString("routeCheckIn.customersHold.endDateLessThenStartDate"));
            assertRefused(page, HOLDS + "0:endDate_input", DATE.format(TODAY.plusDays(16)), overlap + DATE.format(TODAY.plusDays(15)));
            assertRefused(page, HOLDS + "1:startDate_input", DATE.format(TODAY.plusDays(9)), overlap + DATE.format(TODAY.plusDays(3)));
            assertRefused(page, HOLDS + "2:endDate_input", DATE.format(TODAY.minusDays(1)), RCI.getString("routeCheckIn.customersHold.endDateLessThenCurrentDate"));
            // Text that cannot be parsed as a date gets the format message instead of a rule
            // message.
            assertTrue(text(enter(page, HOLDS + "2:endDate_input", "13/45/x"), "messages").contains("Invalid date. Use the format M/d/yyyy."));
        }
    }

    @Test
    void startMyDayTabShowsTheRecordKeepsReviewedAndIsReadOnlyForViewers() throws Exception {
        Store.get().grantModuleForTest(ABSModules.UNFCUSTOM);
        try (WebClient browser = browser()) {
            // The start my day form is on the page that opening the route returns, so no tab click
            // is needed.
            HtmlPage page = openRoute(browser);
            String text = text(page, "startMyDayForm");
            assertTrue(text.matches("(?s).*JDOE.*12000.*Tire pressure checked.*"), text);
            // The not-complete element is absent for the first route but present for the second.
            // The second route also still shows the mark-reviewed caption after the first was
            // marked reviewed.
            assertNull(page.getElementById("startMyDayForm:notComplete"));
            page = browser.getPage(click(page, "startMyDayForm:reviewedBtn").getUrl());
            assertEquals(REVIEWED, text(page, "startMyDayForm:reviewedBtn"));
            page = reopen(page, 1);
            assertNotNull(page.getElementById("startMyDayForm:notComplete"));
            assertEquals(RCI.getString("tabs.markReviewed"), text(page, "startMyDayForm:reviewedBtn"));
        }
        // A second browser logs in as a viewer, and the reviewed button must be disabled for that
        // user.
        try (WebClient browser = browser()) {
            HtmlPage page = click(login(browser, "VIEWER", "viewer"), "routeCheckInForm:routesTable:0:idOpenRouteLink");
            assertTrue(page.getElementById("startMyDayForm:reviewedBtn").hasAttribute("disabled"));
        }
    }

    /**
     * Logs in as the manager and opens the first row of the route list. Every test in this class
     * starts from that route.
     */
    private static HtmlPage openRoute(WebClient browser) throws Exception {
        return click(login(browser, "MANAGER", "manager"), "routeCheckInForm:routesTable:0:idOpenRouteLink");
    }

    /**
     * Returns to the list by URL instead of a back button and opens the given row. Row 0 is the
     * same route that openRoute uses, and row 1 is the next route.
     */
    private static HtmlPage reopen(HtmlPage page, int row) throws Exception {
        HtmlPage list = page.getWebClient().getPage(WebTestServer.url() + "pages/billing/routecheckin/routeCheckIn.xhtml");
        return click(list, "routeCheckInForm:routesTable:" + row + ":idOpenRouteLink");
    }

    /**
     * Copies the cid value out of the current query and opens the tab subpage directly in that
     * conversation; for example, "a=1&cid=7" yields 7. The current URL must have a query
     * containing cid.
     */
    private static HtmlPage tab(HtmlPage page, String name) throws Exception {
        String cid = page.getUrl().getQuery().replaceAll(".*cid=(\\d+).*", "$1");
        return page.getWebClient().getPage(WebTestServer.url() + "pages/billing/routecheckin/subpages/" + name + ".xhtml?cid=" + cid);
    }

    /**
     * The option is chosen on the hidden select with the _input suffix. Passing true to
     * setSelectedAttribute runs its change handlers, and settled then waits for the resulting Ajax
     * work.
     */
    private static HtmlPage select(HtmlPage page, String id, String value) {
        ((HtmlSelect) page.getElementById(id + "_input")).setSelectedAttribute(value, true);
        return settled(page);
    }

    /** p:inputNumber submits a hidden input. */
    private static HtmlPage enter(HtmlPage page, String id, String value) {
        HtmlInput input = (HtmlInput) page.getElementById(id);
        input.setValue(value);
        // A field with a _hinput sibling gets the value copied there. Fields without one, such as
        // the date inputs, get an input event instead so the widget sees the typed text.
        DomElement hidden = page.getElementById(id.replace("_input", "_hinput"));
        if (hidden != null) {
            ((HtmlInput) hidden).setValue(value);
        } else {
            input.fireEvent("input");
        }
        // The change event starts the server round trip that validates the value. The page
        // returned by settled is the one to read afterwards.
        input.fireEvent("change");
        return settled(page);
    }

    /**
     * The value is captured before entering, so the test can assert both the message and that the
     * field went back to the captured value.
     */
    private static void assertRefused(HtmlPage page, String id, String value, String message) {
        String before = value(page, id);
        page = enter(page, id, value);
        assertTrue(text(page, "messages").contains(message), message);
        assertEquals(before, value(page, id), id);
    }

    /**
     * Waits up to ten seconds for background JavaScript, then returns the page that now fills the
     * current window, because an Ajax navigation can replace the page.
     */
    private static HtmlPage settled(HtmlPage page) {
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }

    private static String selected(HtmlPage page, String id) {
        // Reads the value attribute of the first selected option; a select with nothing selected
        // makes get(0) throw.
        return ((HtmlSelect) page.getElementById(id + "_input")).getSelectedOptions().get(0).getValueAttribute();
    }

    private static String text(HtmlPage page, String id) {
        return page.getElementById(id).asNormalizedText();
    }

    private static String value(HtmlPage page, String id) {
        return ((HtmlInput) page.getElementById(id)).getValue();
    }

    /**
     * Writes the value into every Setting with that name and saves each one; an unknown name
     * changes nothing.
     */
    private static void setting(String name, String value) {
        Store.get().all(Setting.class).stream().filter(s -> s.getName().equals(name)).forEach(s -> {
            s.setValue(value);
            Store.get().save(s);
        });
    }
}
