/*
 * Browser tests for route R101's invoice adjustments: the adjustments tab, the invoice details
 * grid, the add/modify dialog and the adjust-all-to-0 dialog. Each test resets the Store, may
 * change settings or entities, then opens an invoice via openInvoice and drives the dialogs.
 * change fires the change event so the dialog recalculates dependent fields, while save only sets
 * values before clicking save. Totals are checked on the details page and again on the tab list.
 */
package obvatia.x;

import static obvatia.x.WebTestServer.browser;
import static obvatia.x.WebTestServer.click;
import static obvatia.x.WebTestServer.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteTransTypeReasonCode;
import obvatia.bl.billing.RouteTransactionType;
import obvatia.server.Setting;
import obvatia.server.Store;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The invoice adjustments tab, the invoice details, the add/modify adjustment and the adjust all to 0 dialogs (route R101). */
class InvoiceAdjustmentsTest {
    private static final ResourceBundle GEN = ResourceBundle.getBundle("WebClientX_General_Res");
    private static final ResourceBundle RCI = ResourceBundle.getBundle("WebClientX_RouteCheckIn_Res");
    /**
     * Grid of adjustments on the invoice details page; rows are addressed as GRID + ":row:button".
     */
    private static final String GRID = "detailForm:gridInvoiceAdjustments";
    private static final String QTY = "addModifyForm:idAdjustedQty";
    private static final String AMOUNT = "addModifyForm:idAdjustedAmount";

    @Test
    void addingAnAdjustmentChangesTheInvoiceAmount() throws Exception {
        Store.reset();
        try (WebClient browser = browser()) {
            HtmlPage page = openInvoice(browser, "500002");
            assertEquals("21.00", text(page, "invoiceDetailsForm:payThis"));
            page = click(page, GRID + ":0:idAddAdjBtn");
            page = change(page, QTY, "-1");
            // A quantity change of -1 recalculates the amount to -5.00: the line's 4 units for
            // 20.00 become 3 for 15.00.
            assertEquals("-5.00", ((HtmlInput) page.getElementById(AMOUNT)).getValue());
            assertEquals("15.00", text(page, "addModifyForm:amNewAmount"));
            page = click(page, "addModifyForm:idSaveAdjBtn");
            // Pay this drops by the adjustment, 21.00 - 5.00 = 16.00, and the list row on the tab
            // shows the same figure.
            assertEquals("16.00", text(page, "invoiceDetailsForm:payThis"));
            assertEquals("1 Product 3X5 FOLD Rent based on minimum 4 3 4 3 20.00 15.00 Invoice line adjustment - Wrong quantity delivered "
                    + "Web route check-in Approved New AddModify", row(page, 0));
            page = click(page, "invoiceDetailsForm:idBackBtn");
            assertEquals("16.00", text(page, "invoiceAdjustmentsForm:invoicesTable:1:payThis"));
        }
    }

    @Test
    void adjustmentIsAddedWithoutReasonCodeWhenItsTypeHasNone() throws Exception {
        Store.reset();
        // With reason codes 1 and 2 deleted and UNFCUSTOM granted, the type has no reason code and
        // the save must still go through.
        Store.get().delete(RouteTransTypeReasonCode.class, 1);
        Store.get().delete(RouteTransTypeReasonCode.class, 2);
        Store.get().grantModuleForTest(ABSModules.UNFCUSTOM);
        try (WebClient browser = browser()) {
            HtmlPage page = click(openInvoice(browser, "500002"), GRID + ":0:idAddAdjBtn");
            page = click(change(page, QTY, "-1"), "addModifyForm:idSaveAdjBtn");
            assertEquals("16.00", text(page, "invoiceDetailsForm:payThis"));
        }
    }

    @Test
    void modifyingAnAdjustmentCanBringItsLineTo0() throws Exception {
        Store.reset();
        try (WebClient browser = browser()) {
            HtmlPage page = openInvoice(browser, "500001");
            assertEquals("79.00", text(page, "invoiceDetailsForm:payThis"));
            page = click(page, GRID + ":1:idModifyAdjBtn");
            assertEquals("-2", ((HtmlInput) page.getElementById(QTY)).getValue());
            // The existing -2 adjustment is -6.00. Raising it to -10 gives -30.00, taking the line
            // from 10 units for 30.00 to 0 for 0.00. Pay this falls by the extra 24.00: 79.00 -
            // 24.00 = 55.00.
            page = change(page, QTY, "-10");
            assertEquals("-30.00", ((HtmlInput) page.getElementById(AMOUNT)).getValue());
            page = click(page, "addModifyForm:idSaveAdjBtn");
            assertEquals("55.00", text(page, "invoiceDetailsForm:payThis"));
            assertTrue(row(page, 1).contains(" 10 0 10 0 30.00 0.00 Invoice line adjustment - "), row(page, 1));
            page = click(page, "invoiceDetailsForm:idBackBtn");
            assertEquals("55.00", text(page, "invoiceAdjustmentsForm:invoicesTable:0:payThis"));
        }
    }

    @Test
    void onTopAdjustmentShowsTheFiguresOfItsChain() throws Exception {
        Store.reset();
        try (WebClient browser = browser()) {
            HtmlPage page = click(openInvoice(browser, "500001"), GRID + ":1:idAddAdjBtn");
            page = click(change(page, QTY, "-3"), "addModifyForm:idSaveAdjBtn");
            // A -3 adjustment on top of the earlier -2 shows the chain's totals, 10 units for
            // 30.00 going to 5 units for 15.00.
            assertTrue(row(page, 2).contains(" 10 5 10 5 30.00 15.00 Invoice line adjustment - "), row(page, 2));
        }
    }

    @Test
    void adjustAllTo0ZeroesTheInvoice() throws Exception {
        Store.reset();
        try (WebClient browser = browser()) {
            HtmlPage page = click(openInvoice(browser, "500001"), "invoiceDetailsForm:idAdjustAllTo0Btn");
            HtmlSelect reason = page.getHtmlElementById("adjustAllTo0Form:idAllReasonCode_input");
            reason.setSelectedAttribute(reason.getOptionByText("Damaged goods"), true);
            page = click(page, "adjustAllTo0Form:idAdjustAllOkBtn");
            // The dialog warns that the invoice's 2 existing adjustments will be removed;
            // confirming does it and returns to the tab with 0.00 to pay.
            assertTrue(page.asNormalizedText().contains(MessageFormat.format(RCI.getString("adjustAllTo0Dialog.warningInvAdjCount"), 2)));
            page = click(page, "adjustAllTo0Form:idRemoveInvAdjYes");
            assertTrue(page.getUrl().getPath().endsWith("invoiceAdjustmentsTab.xhtml"), page.getUrl().toString());
            assertEquals("0.00", text(page, "invoiceAdjustmentsForm:invoicesTable:0:payThis"));
        }
    }

    @Test
    void saveRefusesEachInvalidAdjustmentWithItsMessage() throws Exception {
        Store.reset();
        // Value rule 1 applies, and type 701 is switched to need no manual approval before the
        // browser opens.
        setting("INVOICELINEADJVALUERULE", "1");
        RouteTransactionType negative = Store.get().find(RouteTransactionType.class, 701);
        negative.setApproveManually_YN(false);
        Store.get().save(negative);
        try (WebClient browser = browser()) {
            HtmlPage page = click(openInvoice(browser, "500005"), GRID + ":1:idAddAdjBtn");
            assertMessage(save(page, "0", "0"), GEN, "invoiceAdjustments.addModifyDialog.invalidValue");
            // The arguments fill the message's placeholders: limits of -50 for quantity and -20.0
            // for amount, one past each being refused.
            assertMessage(save(page, "-51", "0"), GEN, "invoiceAdjustments.addModifyDialog.invalidNegativeQty", -50);
            assertMessage(save(page, "0", "-21"), GEN, "invoiceAdjustments.addModifyDialog.invalidNegativeAmount", -20.0);
            page = change(page, QTY, "-5");
            ((HtmlElement) page.getFirstByXPath("//div[@id='addModifyForm:idRebill']//div[contains(@class,'ui-chkbox-box')]")).click();
            browser.waitForBackgroundJavaScript(10_000);
            assertMessage(save(page, "0", "-1"), GEN, "invoiceAdjustments.rebillSalesNoteNoQtyErrorMsg");

            RouteControl rc = Store.get().find(RouteControl.class, 1);
            // Settlement status 2 makes the save ask for a route refresh. It is set back to 1 so
            // the later checks run against an open route.
            rc.setSettlementstatus(2);
            Store.get().save(rc);
            assertMessage(save(page, "-1", "-0.40"), RCI, "routeCheckIn.Route.PendingActions.RefreshRoute");
            rc.setSettlementstatus(1);
            Store.get().save(rc);

            assertMessage(save(page, "1", "0.40"), GEN, "invoiceAdjustments.addModifyDialog.invalidIncreaseInvoiceAmount");
            // Under rule 1 an increase is refused. A decrease is refused with the error naming the
            // transaction type.
            assertMessage(save(page, "-1", "-0.40"), GEN, "invoiceAdjustments.idAddModifyDialog.addInvoiceAmountError", "Negative invoice line adjustment");

            setting("INVOICELINEADJVALUERULE", "2");
            // After switching to rule 2 the page is reloaded and the dialog reopened, so the new
            // rule applies; a decrease is then refused.
            page = click(browser.getPage(page.getUrl()), GRID + ":1:idAddAdjBtn");
            assertMessage(save(page, "-1", "-0.40"), GEN, "invoiceAdjustments.addModifyDialog.invalidDecreaseInvoiceAmount");
        }
    }

    /**
     * Each test resets the Store itself on entry. This leaves it reset for the test classes that
     * run next.
     */
    @AfterAll
    static void dropChanges() {
        Store.reset();
    }

    /**
     * Logs in, opens R101, switches to tab 2 (the invoice adjustments list) and opens the invoice
     * by its number.
     */
    private static HtmlPage openInvoice(WebClient browser, String invoice) throws Exception {
        HtmlPage page = login(browser, "manager", "manager");
        page = clickAnchor(page, "R101");
        page = click(page, "detailsFrameForm:tab2");
        return clickAnchor(page, invoice);
    }

    /**
     * Clicks the first anchor with exactly this text, waits for background scripts, and returns
     * the page the window now holds.
     */
    private static HtmlPage clickAnchor(HtmlPage page, String text) throws Exception {
        page.getAnchorByText(text).click();
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }

    /**
     * Setting the value does not trigger the dialog's Ajax on its own. Firing change makes it
     * recalculate fields such as the amount and new amount.
     */
    private static HtmlPage change(HtmlPage page, String id, String value) {
        HtmlInput input = page.getHtmlElementById(id);
        input.setValue(value);
        input.fireEvent("change");
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }

    /** Sets the quantity and amount as a form submit would (no change event) and saves. */
    private static HtmlPage save(HtmlPage page, String qty, String amount) throws Exception {
        ((HtmlInput) page.getElementById(QTY)).setValue(qty);
        ((HtmlInput) page.getElementById(AMOUNT)).setValue(amount);
        // The dialog stays on the same page, so repeated calls reuse one open dialog.
        return click(page, "addModifyForm:idSaveAdjBtn");
    }

    /**
     * Formats the bundle message with args, checks the page shows it, and checks the save button
     * is still displayed, meaning the dialog stayed open.
     */
    private static void assertMessage(HtmlPage page, ResourceBundle bundle, String key, Object... args) {
        String message = MessageFormat.format(bundle.getString(key), args);
        assertTrue(page.asNormalizedText().contains(message), message);
        assertTrue(page.getElementById("addModifyForm:idSaveAdjBtn").isDisplayed(), key);
    }

    /**
     * Sets a named setting through its setter and saves it; get() fails the test if no setting has
     * that name.
     */
    private static void setting(String name, String value) {
        Setting setting = Store.get().all(Setting.class).stream().filter(s -> s.getName().equals(name)).findFirst().get();
        setting.setValue(value);
        Store.get().save(setting);
    }

    /**
     * XPath rows count from 1, so index 0 is tr[1]. Runs of whitespace, tabs and line breaks
     * included, collapse to single spaces so a row compares as one line.
     */
    private static String row(HtmlPage page, int index) {
        return ((HtmlElement) page.getFirstByXPath("//tbody[@id='" + GRID + "_data']/tr[" + (index + 1) + "]")).asNormalizedText().replaceAll("\\s+", " ");
    }

    private static String text(HtmlPage page, String id) {
        return page.getElementById(id).asNormalizedText();
    }
}
