/*
 * Browser tests for four route-detail tabs (soil counts, web orders, contract adjustments) and for
 * the sales areas list and details pages. openTab grants the module a tab needs, logs in as
 * manager, opens a route and clicks the tab by number. The tests then compare normalized table
 * text and select values. Approval labels are read from the route check-in resource bundle, so the
 * assertions follow the text the pages show. Saves are checked by refreshing the page and reading
 * the selects again.
 */
package obvatia.x;

import static obvatia.x.WebTestServer.browser;
import static obvatia.x.WebTestServer.click;
import static obvatia.x.WebTestServer.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.ResourceBundle;

import obvatia.bl.ABSModules;
import obvatia.server.Store;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The soil counts, web orders and contract adjustments tabs of a route, and the sales areas screens. */
class ExtraTabsAndSalesAreasTest {
    /**
     * Resource bundle behind the route check-in screens. The approval state labels below are read
     * from it rather than written out.
     */
    private static final ResourceBundle RCI = ResourceBundle.getBundle("WebClientX_RouteCheckIn_Res");
    private static final String OK = RCI.getString("invoiceDetails.column.ApprovalStatusApproved");
    private static final String NO = RCI.getString("invoiceDetails.column.ApprovalStatusRejected");
    private static final String PENDING = RCI.getString("invoiceDetails.column.ApprovalStatusPending");
    /**
     * Id prefixes for rows of the web orders, billing and delivery tables: appending a row index
     * and a suffix gives, say, WO + "3:state_input".
     */
    private static final String WO = "webOrdersForm:webOrdersTable:";
    private static final String BILL = "contractAdjustmentsForm:billingTable:";
    private static final String DEL = "contractAdjustmentsForm:deliveryTable:";

    /**
     * Runs before and after every test, so each starts from a reset Store.
     */
    @BeforeEach
    @AfterEach
    void resetStore() {
        Store.reset();
    }

    @Test
    void soilCountsTabShowsTheRoutesCountsAsTheOptionsSay() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = openTab(browser, "R101", ABSModules.WEBRCISOILCOUNT, 5);
            String table = text(page, "soilCountsForm:soilCountsTable");
            assertTrue(table.contains("1001 Acme Hospital\tSHIRT Work shirt\t18") && table.contains("MAT") && table.contains("APRON"), table);
            // Split on a whole-word "\tNo" giving four parts means three such cells, matching the
            // "(3)" count on tab 5.
            assertTrue(!table.contains("PANTS") && !table.contains("LABCOAT") && table.split("\tNo\\b").length == 4, table);
            assertTrue(text(page, "detailsFrameForm:tab5").endsWith("(3)"));
            // Including OW and showing COG and USAGE adds PANTS and drops MAT and APRON from the
            // listing.
            page = tick(tick(tick(page, "soilCountsForm:includeOW"), "soilCountsForm:showCOG"), "soilCountsForm:showUSAGE");
            table = text(page, "soilCountsForm:soilCountsTable");
            assertTrue(table.contains("PANTS") && !table.contains("MAT") && !table.contains("APRON"), table);
        }
    }

    @Test
    void webOrdersTabApprovesTheRoutesLinesAndKeepsThem() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = openTab(browser, "R101", ABSModules.WEBRCIWEBORDERAPPROVAL, 8);
            String table = text(page, "webOrdersForm:webOrdersTable");
            // Only R101's orders 9001-9003 are listed until "show for all" is ticked, which brings
            // in 9101.
            assertTrue(table.contains("9001") && table.contains("9002") && table.contains("9003") && !table.contains("9101"), table);
            assertEquals(List.of("Lost by wearer", "Contract change requested", "Worn out, replace"), options(page, WO + "0:reasonCode_input"));
            // Row 3 offers a narrower reason list than row 0. options drops each select's first
            // entry.
            assertEquals(List.of("Worn out, replace"), options(page, WO + "3:reasonCode_input"));

            // Rejecting row 3 needs a reason; after saving, the tab count falls to (2), and a
            // reload shows both choices kept.
            page = select(select(page, WO + "3:state_input", NO), WO + "3:reasonCode_input", "Worn out, replace");
            page = click(page, "webOrdersForm:saveBtn");
            assertTrue(text(page, "detailsFrameForm:tab8").endsWith("(2)"));
            page = reload(page);
            assertEquals(List.of(NO, "Worn out, replace"), List.of(selected(page, WO + "3:state_input"), selected(page, WO + "3:reasonCode_input")));
            assertTrue(text(tick(page, "webOrdersForm:showForAll"), "webOrdersForm:webOrdersTable").contains("9101"));
        }
    }

    @Test
    void webOrderLinesOfOneWorkOrderFollowEachOther() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = openTab(browser, "R101", ABSModules.WEBRCIWEBORDERAPPROVAL, 8);
            // Rows 0 and 1 move together: rejecting row 1 also rejects row 0, and the reason
            // picked on row 0 shows on row 1. Rows 2 and 3 keep their own states.
            page = select(select(page, WO + "1:state_input", NO), WO + "0:reasonCode_input", "Lost by wearer");
            assertEquals(List.of(NO, "Lost by wearer", OK, PENDING), List.of(selected(page, WO + "0:state_input"),
                    selected(page, WO + "1:reasonCode_input"), selected(page, WO + "2:state_input"), selected(page, WO + "3:state_input")));
            // Discard drops the unsaved edits, so row 0 is back to pending.
            assertEquals(PENDING, selected(click(page, "webOrdersForm:discardBtn"), WO + "0:state_input"));
            // The status-for-all select sets every one of the four rows to approved.
            page = select(page, "webOrdersForm:statusForAll_input", OK);
            for (int row = 0; row < 4; row++) {
                assertEquals(OK, selected(page, WO + row + ":state_input"));
            }
        }
    }

    @Test
    void contractAdjustmentsTabApprovesAndOpensTheRoutesAdjustments() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = openTab(browser, "R101", ABSModules.ROUTEASSISTANTCONTRACT, 4);
            String billing = text(page, "contractAdjustmentsForm:billingTable");
            // Cells pair original and new values as "orig / new", with a change in brackets, for
            // example "0.40 / 0.38 (-0.02)".
            assertTrue(billing.contains("Add product to contract\t1004 Delta Plant") && billing.contains("2 weekly") && billing.contains("10 / 12"), billing);
            assertTrue(billing.contains("Quit product") && billing.contains("0.40 / 0.38 (-0.02)") && !billing.contains("delivery"), billing);
            String delivery = text(page, "contractAdjustmentsForm:deliveryTable");
            assertTrue(delivery.contains("Add delivery\t1001 Acme Hospital\tSHIRT\tExchange\tMonday\t0 / 11\tweekly") && delivery.contains("Next visit"), delivery);
            // Splitting on "Add delivery" into two parts means the label appears exactly once.
            assertEquals(2, delivery.split("Add delivery").length, delivery);

            // Approving delivery row 0 survives a save and reload, and the tab count then reads
            // (4).
            page = reload(click(select(page, DEL + "0:approval_input", OK), "contractAdjustmentsForm:saveBtn"));
            assertEquals(OK, selected(page, DEL + "0:approval_input"));
            assertTrue(text(page, "detailsFrameForm:tab4").endsWith("(4)"));

            // Delivery row 1 opens its own details page. Next and back step through the
            // adjustments, and next is disabled on the last one, previous on the first.
            page = click(page, DEL + "1:openBtn");
            assertTrue(page.getUrl().getPath().endsWith("/contractAdjustmentDeliveryDetails.xhtml"), page.getUrl().toString());
            assertEquals(List.of("Fixed quantity", "20", "25"), List.of(text(page, "detailsForm:deliveryMethod"), text(page, "detailsForm:orig3"), text(page, "detailsForm:new3")));
            page = click(page, "detailsForm:nextButton");
            assertEquals("Quit delivery", text(page, "detailsForm:type"));
            assertTrue(page.getElementById("detailsForm:nextButton").hasAttribute("disabled"));
            page = click(click(page, "detailsForm:backButton"), BILL + "0:openBtn");
            assertEquals(List.of("Fixed", "x"), List.of(text(page, "detailsForm:billingMethod"), text(page, "detailsForm:day2")));
            assertTrue(page.getElementById("detailsForm:previousButton").hasAttribute("disabled"));
        }
    }

    @Test
    void contractAdjustmentsApprovalFollowsTheHelpersRules() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = openTab(browser, "R101", ABSModules.ROUTEASSISTANTCONTRACT, 4);
            // Row 1 is already processed and row 2's type needs no manual approval, so their
            // selects are disabled.
            assertTrue(page.getElementById(BILL + "1:approval_input").hasAttribute("disabled"), "processed");
            assertTrue(page.getElementById(BILL + "2:approval_input").hasAttribute("disabled"), "no manual approval");
            // Rejecting billing via the for-all select changes only the editable row 0. Row 1
            // keeps approved, row 2 and delivery row 0 stay pending.
            page = reload(click(select(page, BILL + "billingStatusForAll_input", NO), "contractAdjustmentsForm:saveBtn"));
            assertEquals(List.of(NO, OK, PENDING, PENDING), List.of(selected(page, BILL + "0:approval_input"),
                    selected(page, BILL + "1:approval_input"), selected(page, BILL + "2:approval_input"), selected(page, DEL + "0:approval_input")));
        }
        try (WebClient browser = browser()) {
            // For R102 the save is refused with the refresh-route message, and a reload shows the
            // row still approved.
            HtmlPage page = openTab(browser, "R102", ABSModules.ROUTEASSISTANTCONTRACT, 4);
            page = click(select(page, DEL + "0:approval_input", NO), "contractAdjustmentsForm:saveBtn");
            assertTrue(page.asNormalizedText().contains(RCI.getString("routeCheckIn.Route.PendingActions.RefreshRoute")));
            assertEquals(OK, selected(reload(page), DEL + "0:approval_input"));
        }
    }

    @Test
    void salesAreasListAndDetails() throws Exception {
        try (WebClient browser = browser()) {
            login(browser, "manager", "manager");
            HtmlPage page = browser.getPage(WebTestServer.url() + "pages/customer/salesArea.xhtml");
            String table = text(page, "salesAreaForm:salesAreaTable");
            assertTrue(table.startsWith("Sales areas") && table.contains("NORTH\tSpringfield North") && table.contains("QC\tQuebec"), table);
            // Clicking export returns the CSV download rather than a page; its body holds each
            // area code in quotes.
            String csv = ((HtmlElement) page.getElementById("salesAreaForm:salesAreaTable:exportBtn")).click().getWebResponse().getContentAsString();
            assertTrue(csv.contains("\"NORTH\"") && csv.contains("\"SOUTH\"") && csv.contains("\"QC\""), csv);
            // Row 2 is the third row, Quebec, and opening it moves to the details page.
            page = click(page, "salesAreaForm:salesAreaTable:2:openBtn");
            assertTrue(page.getUrl().getPath().endsWith("/pages/customer/salesAreaDetails.xhtml"), page.getUrl().toString());
            assertEquals("Quebec", text(page, "salesAreaDetailsForm:description"));
        }
    }

    /**
     * tab is the number appended to "detailsFrameForm:tab". The route link is clicked and its
     * background scripts are allowed to finish before the tab is clicked on the page the window
     * now holds.
     */
    private static HtmlPage openTab(WebClient browser, String route, ABSModules module, int tab) throws Exception {
        Store.get().grantModuleForTest(module);
        HtmlPage page = login(browser, "manager", "manager");
        page.getAnchorByText(route).click();
        browser.waitForBackgroundJavaScript(10_000);
        return click((HtmlPage) browser.getCurrentWindow().getEnclosedPage(), "detailsFrameForm:tab" + tab);
    }

    /**
     * Reloads from the server, so the selects show stored values rather than unsaved edits.
     */
    private static HtmlPage reload(HtmlPage page) throws Exception {
        HtmlPage reloaded = (HtmlPage) page.refresh();
        reloaded.getWebClient().waitForBackgroundJavaScript(10_000);
        return reloaded;
    }

    /**
     * Clicks the PrimeFaces checkbox box inside the div with this id, then returns the page as
     * left by the Ajax update.
     */
    private static HtmlPage tick(HtmlPage page, String id) throws Exception {
        ((HtmlElement) page.getFirstByXPath("//div[@id='" + id + "']//div[contains(@class,'ui-chkbox-box')]")).click();
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }

    /**
     * Selects by label, waits for the Ajax it triggers, and returns the window's current page,
     * since dependent rows may be re-rendered.
     */
    private static HtmlPage select(HtmlPage page, String id, String option) throws Exception {
        HtmlSelect select = page.getHtmlElementById(id);
        select.setSelectedAttribute(select.getOptionByText(option), true);
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }

    private static String text(HtmlPage page, String id) {
        return page.getElementById(id).asNormalizedText();
    }

    /**
     * Label of the first selected option; it fails if none is selected.
     */
    private static String selected(HtmlPage page, String id) {
        return ((HtmlSelect) page.getHtmlElementById(id)).getSelectedOptions().get(0).getText();
    }

    /**
     * Option labels after the first, which is skipped so only real choices are compared.
     */
    private static List<String> options(HtmlPage page, String id) {
        return ((HtmlSelect) page.getHtmlElementById(id)).getOptions().stream().skip(1).map(o -> o.getText()).toList();
    }
}
