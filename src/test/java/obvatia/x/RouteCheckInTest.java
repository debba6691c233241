/*
 * Browser tests of the route check-in list and the details frame. They cover filtering the list by
 * driving date, login plant, business unit, route manager and the process switch, and keeping
 * those filters after going back. They also cover the details frame's header tabs and stop table,
 * the visit-status, purchase-order and signature dialogs, the soil reasonability print and the
 * limits on read-only users. There is no per-test reset hook, so tests that change Store data call
 * Store.reset themselves, mostly in finally, and some also reset first. Private helpers click
 * PrimeFaces widgets by XPath or link text and wait for background JavaScript before the page is
 * read.
 */
package obvatia.x;

import static obvatia.x.WebTestServer.browser;
import static obvatia.x.WebTestServer.click;
import static obvatia.x.WebTestServer.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.ResourceBundle;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.server.Setting;
import obvatia.server.Store;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.Test;

/** The route check-in list, the route's details frame and its overview tab with the stop dialogs. */
class RouteCheckInTest {
    private static final ResourceBundle RCI = ResourceBundle.getBundle("WebClientX_RouteCheckIn_Res");
    /**
     * This is the id of the route table. Its normalized text, including the "Records:" count, is
     * what most list assertions inspect.
     */
    private static final String LIST = "routeCheckInForm:routesTable";

    @Test
    void listShowsTheRoutesOfTheDateAndPlant() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = login(browser, "manager", "manager");
            String text = page.getElementById(LIST).asNormalizedText();
            // The first login sees routes R101 to R103 with their manager, status and amount, but
            // not R201.
            assertTrue(text.contains("R101 Springfield North") && text.contains("R102") && text.contains("R103"), text);
            assertFalse(text.contains("R201"), text);
            assertTrue(text.contains("Rick Route") && text.contains("In progress") && text.contains("344.34"), text);

            HtmlInput date = page.getHtmlElementById("routeCheckInForm:calDrivingDate_input");
            // LocalDate.toString writes the ISO yyyy-MM-dd form here. The input and change events
            // then trigger the Ajax list refresh, and the wait lets it finish before the table is
            // read again.
            date.setValue(LocalDate.now().minusDays(1).toString());
            date.fireEvent("input");
            date.fireEvent("change");
            browser.waitForBackgroundJavaScript(10_000);
            text = page.getElementById(LIST).asNormalizedText();
            assertTrue(text.contains("R101") && text.contains("Records: 1"), text);
            assertFalse(text.contains("R102"), text);
        }
        try (WebClient browser = browser()) {
            // A domain-style user name logs in and sees only R201, a single record.
            String text = login(browser, "OBVATIA\\jdoe", "secret").getElementById(LIST).asNormalizedText();
            assertTrue(text.contains("R201 Montreal Centre") && text.contains("Records: 1"), text);
        }
        Store.get().grantModuleForTest(ABSModules.VERTEXTAX);
        // Route control 3 gets settlement status 5 with VERTEXTAX granted, so the list shows the
        // settlement error label. The finally block resets Store because these changes outlive the
        // browser.
        RouteControl failed = Store.get().find(RouteControl.class, 3);
        failed.setSettlementstatus(5);
        Store.get().save(failed);
        try (WebClient browser = browser()) {
            HtmlPage page = login(browser, "manager", "manager");
            assertTrue(page.getElementById(LIST).asNormalizedText().contains(RCI.getString("routeCheckIn.grid.lblSettlementStatus.error")));
            // Choosing business unit value 2 in the header and pressing change swaps the list to
            // R201.
            page.<HtmlSelect>getHtmlElementById("headerForm:businessUnit_input").setSelectedAttribute("2", true);
            String text = click(page, "headerForm:changeBusinessUnitButton").getElementById(LIST).asNormalizedText();
            assertTrue(text.contains("R201") && !text.contains("R101"), text);
        } finally {
            Store.reset();
        }
    }

    @Test
    void filtersNarrowTheListAndAreKeptWhenComingBack() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = login(browser, "manager", "manager");
            HtmlSelect manager = page.getHtmlElementById("routeCheckInForm:idRouteManagerCmb_input");
            // Exactly four manager options are expected, and the select's XML goes into the
            // failure message.
            assertEquals(4, manager.getOptionSize(), manager.asXml());
            manager.setSelectedAttribute(manager.getOptionByText("EMP102 - Rita Runner"), true);
            browser.waitForBackgroundJavaScript(10_000);
            String text = page.getElementById(LIST).asNormalizedText();
            assertTrue(text.contains("R102") && !text.contains("R101") && !text.contains("R103"), text);

            // After switching back to all managers, toggling the process switch drops R103 and
            // keeps R101 and R102.
            manager.setSelectedAttribute(manager.getOptionByText(RCI.getString("routeCheckIn.allManagers")), true);
            page = toggle(page, "routeCheckInForm:idProcessRoutesSwitch");
            text = page.getElementById(LIST).asNormalizedText();
            assertTrue(text.contains("R101") && text.contains("R102") && !text.contains("R103"), text);

            manager.setSelectedAttribute(manager.getOptionByText("EMP101 - Rick Route"), true);
            browser.waitForBackgroundJavaScript(10_000);
            // Opening R101 and pressing back must restore the switch state and the manager filter,
            // so the list again shows R101 without R102.
            page = openRoute(page, "R101");
            page = click(page, "detailsFrameForm:backBtn");
            assertTrue(((HtmlInput) page.getElementById("routeCheckInForm:idProcessRoutesSwitch_input")).isChecked());
            assertEquals("EMP101 - Rick Route", page.<HtmlSelect>getHtmlElementById("routeCheckInForm:idRouteManagerCmb_input").getSelectedOptions().get(0).getText());
            text = page.getElementById(LIST).asNormalizedText();
            assertTrue(text.contains("R101") && !text.contains("R102"), text);
        }
    }

    @Test
    void openingARouteShowsItsHeaderTabsAndStops() throws Exception {
        // Store is reset first so earlier tests' changes cannot leak in. Then stop 2's GPS entries
        // are cleared before the route is opened.
        Store.reset();
        Stop noGPSData = Store.get().find(Stop.class, 2);
        noGPSData.getStopGPSDataList().clear();
        Store.get().save(noGPSData);
        try (WebClient browser = browser()) {
            HtmlPage page = openRoute(login(browser, "manager", "manager"), "R101");
            assertTrue(page.getUrl().getPath().endsWith("/subpages/overviewTab.xhtml"), page.getUrl().toString());
            String header = page.getElementById("detailsFrameForm").asNormalizedText();
            assertTrue(header.contains("R101 - Springfield North") && header.contains("Route man no.\tEMP101"), header);
            // With no extra modules granted, the header shows overview, invoice adjustments and
            // orders but not contract adjustments, cash-in or start my day.
            assertTrue(header.contains("Overview (4)") && header.contains("Invoice adjustments (") && header.contains("Orders ("), header);
            assertFalse(header.contains("Contract adjustments") || header.contains("Cash-in") || header.contains("Start my day"), header);
            String stops = page.getElementById("stopsForm:stopsTable").asNormalizedText();
            assertTrue(stops.contains("1001 Acme Hospital\tDP-MAIN\tVisited") && stops.contains("Multiple"), stops);
            assertTrue(stops.contains("Undeliverable") && stops.contains("253.34"), stops);

            // Turning on the undeliverable switch narrows the stop table to the undeliverable
            // stop.
            page = toggle(page, "stopsForm:idShowUndeliverableStopsSwitch");
            stops = page.getElementById("stopsForm:stopsTable").asNormalizedText();
            assertTrue(stops.contains("1003 City Diner") && !stops.contains("Acme"), stops);
        }
        // With these two modules granted, R103's header adds cash-in summary and contract
        // adjustments (0), and tab 6 opens cashInSummaryTab within a conversation.
        Store.get().grantModuleForTest(ABSModules.WEBRCICASHINSUMMARY);
        Store.get().grantModuleForTest(ABSModules.ROUTEASSISTANTCONTRACT);
        try (WebClient browser = browser()) {
            HtmlPage page = openRoute(login(browser, "manager", "manager"), "R103");
            String header = page.getElementById("detailsFrameForm").asNormalizedText();
            assertTrue(header.contains("Cash-in summary") && header.contains("Contract adjustments (0)") && header.contains("Overview (2)"), header);
            page = click(page, "detailsFrameForm:tab6");
            assertTrue(page.getUrl().toString().contains("/subpages/cashInSummaryTab.xhtml?cid="), page.getUrl().toString());
        } finally {
            Store.reset();
        }
    }

    @Test
    void changingAStopVisitStatusMarksItUndeliverable() throws Exception {
        // The reset comes first because this test saves a visit status, and there is no reset
        // after it.
        Store.reset();
        try (WebClient browser = browser()) {
            HtmlPage page = openRoute(login(browser, "manager", "manager"), "R101");
            page = setUndeliverable(page, 1, "Damaged goods");
            assertEquals(RCI.getString("routeCheckIn.stops.statusStopUndeliverable"), visitStatus(page, 1));
            // The page is reloaded so the status is read back from the server rather than from the
            // Ajax update.
            page = (HtmlPage) page.refresh();
            assertEquals(RCI.getString("routeCheckIn.stops.statusStopUndeliverable"), visitStatus(page, 1));
        }
    }

    @Test
    void undeliverableStopRejectsItsPendingOrdersOnYes() throws Exception {
        Store.reset();
        Store.get().grantModuleForTest(ABSModules.UNFCUSTOM);
        try (WebClient browser = browser()) {
            // Tab 1 is clicked before the visit status is changed. The cancel dialog must then
            // list the pending orders of stop 0, one new wearer and one garment removed.
            HtmlPage page = click(openRoute(login(browser, "manager", "manager"), "R101"), "detailsFrameForm:tab1");
            page = setUndeliverable(page, 0, "Damaged goods");
            String dialog = page.getElementById("routeTransactionCancelForm").asNormalizedText();
            assertTrue(dialog.contains("New wearer\t1") && dialog.contains("Garment removed\t1"), dialog);
            // After Yes, stop 0 shows undeliverable, and the reloaded header counts one wearer
            // maintenance row.
            page = click(page, "routeTransactionCancelForm:idRtCancelYes");
            assertEquals(RCI.getString("routeCheckIn.stops.statusStopUndeliverable"), visitStatus(page, 0));
            String header = ((HtmlPage) page.refresh()).getElementById("detailsFrameForm").asNormalizedText();
            assertTrue(header.contains("Wearer maintenance (1)"), header);
        } finally {
            Store.reset();
        }
    }

    @Test
    void visitStatusIsRefusedOnceTheRouteIsSettled() throws Exception {
        try (WebClient browser = browser()) {
            // R103 refuses the change with the already-settled message, and a reload still shows
            // visited. Nothing is stored, so no reset is needed.
            HtmlPage page = openRoute(login(browser, "manager", "manager"), "R103");
            page = setUndeliverable(page, 0, "Damaged goods");
            assertTrue(page.asNormalizedText().contains(RCI.getString("changeVisitStatus.notAllowedHasAlreadySettled3")));
            assertEquals(RCI.getString("routeCheckIn.stops.statusStopVisited"), visitStatus((HtmlPage) page.refresh(), 0));
        }
    }

    @Test
    void changingAPurchaseOrderGivesTheInvoiceTheNewOrder() throws Exception {
        Store.reset();
        try (WebClient browser = browser()) {
            HtmlPage page = openRoute(login(browser, "manager", "manager"), "R101");
            // The purchase-order dialog for stop row 3 lists the invoice with its current order.
            // Choosing a new order by text and approving puts PO-D2 into the stop row.
            page = click(page, "stopsForm:stopsTable:3:idChangePurchaseOrderBtn");
            String dialog = page.getElementById("changePurchaseOrderForm").asNormalizedText();
            assertTrue(dialog.contains("1004 Delta Plant") && dialog.contains("500005\t97.50\tPO-D1"), dialog);
            HtmlSelect po = page.getHtmlElementById("changePurchaseOrderForm:poTable:0:idNewPO_input");
            po.setSelectedAttribute(po.getOptionByText("PO-D2 Towel contract"), true);
            browser.waitForBackgroundJavaScript(10_000);
            page = click(page, "changePurchaseOrderForm:idApprovePOBtn");
            assertEquals("PO-D2", page.getElementById("stopsForm:stopsTable:3:purchaseOrder").asNormalizedText());
        }
    }

    @Test
    void viewingAStopsInvoiceSignatures() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = openRoute(login(browser, "manager", "manager"), "R101");
            // Stop 0's dialog lists its invoices and a data-URL signature image with the signer
            // text.
            page = click(page, "stopsForm:stopsTable:0:idViewInvoiceSignatureBtn");
            String dialog = page.getElementById("viewInvoiceSignatureForm").asNormalizedText();
            assertTrue(dialog.contains("1001 Acme Hospital") && dialog.contains("500001") && dialog.contains("500002"), dialog);
            assertTrue(page.getElementById("viewInvoiceSignatureForm:sigImage").getAttribute("src").startsWith("data:image"));
            assertEquals("A. Adams", page.getElementById("viewInvoiceSignatureForm:sigSignedBy").asNormalizedText());

            // Stop 2 has no signature, so the image element is missing and the no-signature
            // message takes its place.
            page = click(page, "stopsForm:stopsTable:2:idViewInvoiceSignatureBtn");
            assertNull(page.getElementById("viewInvoiceSignatureForm:sigImage"));
            assertEquals(RCI.getString("viewInvoiceSignature.msgNoSignature"), page.getElementById("viewInvoiceSignatureForm:sigMissing").asNormalizedText());
        }
    }

    @Test
    void printingTheSoilReasonabilityReport() throws Exception {
        String print = "routeCheckInForm:idPrintSoilReasonabilityReportBtn";
        try (WebClient browser = browser()) {
            // Without the RAS module the print button is not rendered. With RAS it stays disabled
            // until a route row is ticked.
            assertNull(login(browser, "manager", "manager").getElementById(print));
        }
        Store.get().grantModuleForTest(ABSModules.RAS);
        try (WebClient browser = browser()) {
            HtmlPage page = login(browser, "manager", "manager");
            assertTrue(page.getElementById(print).hasAttribute("disabled"));
            page = selectRoute(page, 0);
            // Clicking returns the report response itself, and its text carries the report name
            // and parameter values checked here.
            String doc = ((HtmlElement) page.getElementById(print)).click().getWebResponse().getContentAsString();
            assertTrue(doc.contains("Report: SoilReasonability.rpt") && doc.contains("{?PARAM_PLANT} = Springfield Laundry"), doc);
            assertTrue(doc.contains("numberValue=1 number1Value=1 number2Value=1 number3Value=15 number4Value=5"), doc);
        }
        // Setting AUTOSOIL to 1 makes the print open a confirmation dialog first. Pressing Yes
        // there yields the report, now with different number values.
        for (Setting s : Store.get().all(Setting.class)) {
            if (s.getName().equals("AUTOSOIL")) {
                s.setValue("1");
                Store.get().save(s);
            }
        }
        try (WebClient browser = browser()) {
            HtmlPage page = click(selectRoute(login(browser, "manager", "manager"), 1), print);
            assertTrue(page.getElementById("routeCheckInForm:soilReasonabilityDialog").isDisplayed());
            String doc = ((HtmlElement) page.getElementById("routeCheckInForm:soilReasonabilityYes")).click().getWebResponse().getContentAsString();
            assertTrue(doc.contains("numberValue=2 number1Value=2 number2Value=1"), doc);
        } finally {
            Store.reset();
        }
    }

    @Test
    void readOnlyUserKeepsOnlyTheAlwaysEnabledComponents() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = login(browser, "viewer", "viewer");
            // A viewer keeps the date, manager and process-switch inputs enabled on the list.
            for (String id : new String[] {"calDrivingDate_input", "idRouteManagerCmb_input", "idProcessRoutesSwitch_input"}) {
                assertFalse(page.getElementById("routeCheckInForm:" + id).hasAttribute("disabled"), id);
            }
            page = openRoute(page, "R101");
            // In the stop table the viewer cannot change the visit status or purchase order but
            // can still view signatures.
            assertTrue(page.getElementById("stopsForm:stopsTable:0:idChangeVisitStatusBtn").hasAttribute("disabled"));
            assertTrue(page.getElementById("stopsForm:stopsTable:0:idChangePurchaseOrderBtn").hasAttribute("disabled"));
            assertFalse(page.getElementById("stopsForm:stopsTable:0:idViewInvoiceSignatureBtn").hasAttribute("disabled"));
        }
    }

    /**
     * Clicks the link whose text is the route code and returns the page now in the current window,
     * because the click can navigate to the details frame. It throws if no link has that exact
     * text.
     */
    private static HtmlPage openRoute(HtmlPage page, String routeCode) throws Exception {
        page.getAnchorByText(routeCode).click();
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }

    /**
     * Clicks the slider div inside the switch container and waits. It returns the same page
     * object, so callers rely on the switch updating that page in place.
     */
    private static HtmlPage toggle(HtmlPage page, String id) throws Exception {
        ((HtmlElement) page.getFirstByXPath("//div[@id='" + id + "']/div[contains(@class,'slider')]")).click();
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return page;
    }

    /**
     * Ticks the checkbox of the first row whose data-ri equals the index, matching anywhere in the
     * document, then waits for the Ajax update.
     */
    private static HtmlPage selectRoute(HtmlPage page, int row) throws Exception {
        ((HtmlElement) page.getFirstByXPath("//tr[@data-ri='" + row + "']//div[contains(@class,'ui-chkbox-box')]")).click();
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return page;
    }

    /**
     * Opens the visit-status dialog for the row and ticks unable to deliver. It waits before
     * picking the reason so the reason select is ready, chooses the reason by visible text and
     * saves. getOptionByText throws if no option has that text.
     */
    private static HtmlPage setUndeliverable(HtmlPage page, int row, String reason) throws Exception {
        page = click(page, "stopsForm:stopsTable:" + row + ":idChangeVisitStatusBtn");
        ((HtmlElement) page.getFirstByXPath("//div[@id='changeVisitStatusForm:idUnableToDeliver']//div[contains(@class,'ui-chkbox-box')]")).click();
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        HtmlSelect select = page.getHtmlElementById("changeVisitStatusForm:idReasonCode_input");
        select.setSelectedAttribute(select.getOptionByText(reason), true);
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return click(page, "changeVisitStatusForm:idSaveVisitStatusBtn");
    }

    /**
     * Returns the rendered visit-status cell text, which tests compare with bundle texts.
     */
    private static String visitStatus(HtmlPage page, int row) {
        return page.getElementById("stopsForm:stopsTable:" + row + ":visitStatus").asNormalizedText();
    }
}
