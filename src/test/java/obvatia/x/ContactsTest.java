/*
 * End-to-end browser tests for a route's contacts tab and its contact and note dialogs, run
 * against the web test server and the in-memory Store. Each test logs in, opens route R101's
 * contacts tab, and drives it through clicks, toggles and selects. It then checks the rendered
 * text, and reads entities straight from the Store to confirm what was saved. Settings, module
 * grants and contact fields are changed in the Store between page loads, so a page must be
 * reloaded before it reflects them.
 */
package obvatia.x;

import static obvatia.x.WebTestServer.browser;
import static obvatia.x.WebTestServer.click;
import static obvatia.x.WebTestServer.login;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.stream.Collectors;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactResolution;
import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.server.Setting;
import obvatia.server.Store;

class ContactsTest {
    /**
     * Id of the follow-up user select in the contact dialog; its options list a blank entry first,
     * then the users.
     */
    private static final String USERS = "contactForm:followUpByUser_input";

    /**
     * Runs both before and after each test, so every test starts from a reset Store and leaves one
     * behind.
     */
    @BeforeEach
    @AfterEach
    void reset() {
        Store.reset();
    }

    @Test
    void contactsTabListsIsMarkedReviewedAndOpensAContact() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = openContacts(browser, "manager");
            String text = page.asNormalizedText();
            assertTrue(text.contains("Contacts (2)") && text.contains("1001 Acme Hospital\tService complaint\tMissing 2 shirts last delivery\tHigh\tNew")
                    && text.contains("8:00 AM\tYes\tOpen") && text.contains("overdue\tMedium\tIn progress") && text.contains("service\tLow\tCompleted\t\t\tOpen"), text);
            assertFalse(text.contains("Late delivery") || text.contains("Aprons delivered"), text);
            // Turning on "show for all routes" adds the third contact, from another route, which
            // the default listing hides.
            text = toggle(page, "contactsForm:showForAllRoutes").asNormalizedText();
            assertTrue(text.contains("Aprons delivered wet\tLow\tFollow-up") && text.contains("Contacts (3)"));

            // With the UNFCUSTOM module granted, the reviewed button stays disabled until
            // CONTACTUPDATEDURINGRCI is 0. Each change needs a fresh page load before the button
            // reflects it.
            Store.get().grantModuleForTest(ABSModules.UNFCUSTOM);
            page = browser.getPage(page.getUrl());
            assertTrue(page.getHtmlElementById("contactsForm:reviewedBtn").hasAttribute("disabled"));
            setting("CONTACTUPDATEDURINGRCI", "0");
            page = click(browser.getPage(page.getUrl()), "contactsForm:reviewedBtn");
            // Clicking the button stores the review on the route's RouteControlExtraInfo, and
            // after a reload the button reads "Reviewed".
            assertTrue(Store.get().find(RouteControlExtraInfo.class, 1).isContactsReview());
            assertEquals("Reviewed", text(page = browser.getPage(page.getUrl()), "contactsForm:reviewedBtn"));

            page = click(page, "contactsForm:contactsTable:0:openBtn");
            assertEquals("Yes", text(page, "contactForm:blocksDeparture"));
            String notes = text(page, "contactForm:notes");
            // Notes begin with the author's name, carry a last-modified stamp, and must list
            // "Driver will" ahead of "Customer called".
            assertTrue(notes.startsWith("John Doe --") && notes.contains("(Last modified:") && notes.indexOf("Driver will") < notes.indexOf("Customer called"), notes);
        }
    }

    @Test
    void followUpByIsSavedOnlyWithRouteOrUser() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = toggle(openContact1(browser, "manager"), "contactForm:followUpByRoute");
            page = click(page, "contactForm:saveBtn");
            // Saving with follow-up by route but no user is refused with a message. The stored
            // contact still has follow-up by route set.
            assertTrue(page.asNormalizedText().contains("Select who follows up the contact."));
            assertTrue(contact1().isFollowUpByRoute());

            assertEquals("&nbsp;,John Doe,Larry Locked,Mary Manager,Paul Plant,Victor Viewer", options(page, USERS));
            select(page, USERS, "John Doe");
            // A note cannot be added to unsaved changes, so the add-note button only shows a
            // message here.
            assertTrue(click(page, "contactForm:addNoteBtn").asNormalizedText().contains("Save the contact first."));
            page = click(page, "contactForm:saveBtn");
            assertEquals("Invoice 480010 overdue", text(page, "contactForm:description"));

            // After saving, previousButton leaves the dialog. The reloaded form and the Store both
            // show user 5 (John Doe) chosen, follow-up by route cleared, and a follow-up time of
            // today at 8:00.
            page = click(page, "contactForm:previousButton");
            assertEquals("John Doe", ((HtmlSelect) page.getHtmlElementById(USERS)).getSelectedOptions().get(0).getText());
            assertFalse(contact1().isFollowUpByRoute());
            assertEquals(5, contact1().getFollowUpByUser().getID());
            assertEquals(LocalDate.now().atTime(8, 0), contact1().getFollowUpDate().toLocalDateTime());
        }
    }

    @Test
    void addedNoteMovesANewContactInProgress() throws Exception {
        // CONTACTCUSTOMERCOMS is set before the browser opens, so the note dialog offers the
        // customer contact name field.
        setting("CONTACTCUSTOMERCOMS", "1");
        try (WebClient browser = browser()) {
            HtmlPage page = addNote(openContact1(browser, "manager"), "<b>Gone</b> & back\nFound them.", null, "Ann Acme");
            page = browser.getPage(page.getUrl());
            assertEquals("In progress", text(page, "contactForm:status"));
            String notes = text(page, "contactForm:notes");
            // The markup in the note comes back as literal text under a "Customer contact:" line,
            // and the new note is listed ahead of the older "Driver will" note.
            assertTrue(notes.startsWith("Mary Manager --") && notes.indexOf("Customer contact: Ann Acme\n<b>Gone</b> & back\nFound them.") > 0
                    && notes.indexOf("Found them.") < notes.indexOf("Driver will"), notes);
            assertEquals("3", text(page, "contactForm:noOfNotes"));
            assertEquals("MANAGER", contact1().getInProgressByUserName());
        }
    }

    @Test
    void statusOptionsFollowTheSettingsAndRights() throws Exception {
        try (WebClient browser = browser()) {
            HtmlPage page = openContact1(browser, "manager");
            // Each statusOptions call stores a new status on contact 1 and reloads the page. The
            // strings are the labels the note dialog offers for that status.
            assertEquals("In progress", statusOptions(page, 1));
            assertEquals("In progress,Closed", statusOptions(page, 3));
            setting("CONTACTUPDATEDURINGRCI", "0");
            setting("CONTACTSTATUSES", "1");
            assertEquals("New,In progress", statusOptions(page, 1));
            // Complete is offered but disabled while the contact is still followed up by route.
            // Clearing that flag enables it.
            assertEquals("In progress,Complete(disabled)", statusOptions(page, 3));
            assertEquals("Complete,Reviewed", statusOptions(page, 4));
            assertEquals("Reviewed,Closed", statusOptions(page, 5));

            Contact c = contact1();
            c.setFollowUpByRoute(false);
            Store.get().save(c);
            assertEquals("In progress,Complete", statusOptions(page, 3));
            defaultResolution(false);
            page = addNote(browser.getPage(page.getUrl()), "Done", "Complete", null);
            // Completing is refused while resolution 1 is not the default, and the stored status
            // stays at 3.
            assertTrue(page.asNormalizedText().contains("A contact can only be completed with a default resolution."));
            assertEquals(3, contact1().getStatus());
            defaultResolution(true);
            page = addNote(browser.getPage(page.getUrl()), "Done", "Complete", null);
            assertEquals("Completed", text(page, "contactForm:status"));
            assertEquals("Resolved by driver", text(page, "contactForm:resolution"));
            assertTrue(text(page, "contactForm:completed").startsWith("MANAGER "));
        }
        // The second browser logs in as the viewer with CONTACTUPDATEDURINGRCI back at 1. An empty
        // string means the status select is not rendered at all.
        setting("CONTACTUPDATEDURINGRCI", "1");
        try (WebClient browser = browser()) {
            HtmlPage page = openContact1(browser, "viewer");
            assertEquals("In progress,Complete", statusOptions(page, 4));
            assertEquals("", statusOptions(page, 5));
            setting("CONTACTSTATUSCONTROL", "0");
            assertEquals("", statusOptions(page, 4));
        }
    }

    /**
     * Grants the contacts module, logs in, and opens R101 by finding the route link whose id ends
     * with idOpenRouteLink. orElseThrow fails the test if R101 is not listed. tab7 is then clicked
     * to show the contacts.
     */
    private static HtmlPage openContacts(WebClient browser, String user) throws Exception {
        Store.get().grantModuleForTest(ABSModules.WEBRCICONTACTS);
        HtmlPage page = login(browser, user, user);
        String link = page.getAnchors().stream().filter(a -> a.getId().endsWith("idOpenRouteLink") && a.getTextContent().equals("R101"))
                .findFirst().orElseThrow().getId();
        return click(click(page, link), "detailsFrameForm:tab7");
    }

    /**
     * Opens the first row of the contacts table, which the tests rely on being contact 1.
     */
    private static HtmlPage openContact1(WebClient browser, String user) throws Exception {
        return click(openContacts(browser, user), "contactsForm:contactsTable:0:openBtn");
    }

    /**
     * Reads contact 1 again from the Store, so each call sees what the last save left.
     */
    private static Contact contact1() {
        return Store.get().find(Contact.class, 1);
    }

    /**
     * Stores the status on contact 1, reloads the page, and lists the status choices, for example
     * "In progress,Complete(disabled)". Returns "" when the note form has no status select.
     */
    private static String statusOptions(HtmlPage page, int status) throws Exception {
        Contact c = contact1();
        c.setStatus(status);
        Store.get().save(c);
        page = page.getWebClient().getPage(page.getUrl());
        return page.getElementById("noteForm:status_input") == null ? "" : options(page, "noteForm:status_input");
    }

    /**
     * Adds a note through the dialog. A non-null status is selected; otherwise comsName is typed
     * into the customer contact field, so exactly one of the two is used. The wait lets the
     * typing's background scripts finish before saving.
     */
    private static HtmlPage addNote(HtmlPage page, String note, String status, String comsName) throws Exception {
        page = click(page, "contactForm:addNoteBtn");
        if (status != null) {
            select(page, "noteForm:status_input", status);
        } else {
            page.getHtmlElementById("noteForm:custComsName").type(comsName);
        }
        page.getHtmlElementById("noteForm:note").type(note);
        page.getWebClient().waitForBackgroundJavaScript(5_000);
        return click(page, "noteForm:saveNoteBtn");
    }

    /**
     * Clicks the visible PrimeFaces checkbox box or toggle-switch slider inside the component, not
     * the hidden input. It then returns whatever page the window holds once the Ajax update is
     * done.
     */
    private static HtmlPage toggle(HtmlPage page, String id) throws Exception {
        ((HtmlElement) page.getHtmlElementById(id).querySelector(".ui-chkbox-box, .ui-toggleswitch-slider")).click();
        page.getWebClient().waitForBackgroundJavaScript(10_000);
        return (HtmlPage) page.getWebClient().getCurrentWindow().getEnclosedPage();
    }

    /**
     * Selects an option by its label, and fails if no option has that text.
     */
    private static void select(HtmlPage page, String id, String option) {
        HtmlSelect select = page.getHtmlElementById(id);
        select.setSelectedAttribute(select.getOptionByText(option), true);
    }

    /**
     * Joins option labels with commas, marking disabled ones with "(disabled)", for example
     * "&nbsp;,John Doe,...".
     */
    private static String options(HtmlPage page, String id) {
        return ((HtmlSelect) page.getHtmlElementById(id)).getOptions().stream()
                .map(o -> o.getText() + (o.isDisabled() ? "(disabled)" : "")).collect(Collectors.joining(","));
    }

    private static String text(HtmlPage page, String id) {
        return page.getHtmlElementById(id).asNormalizedText();
    }

    /**
     * Marks resolution 1 as the default or not; completing a contact depends on it.
     */
    private static void defaultResolution(boolean isDefault) {
        ContactResolution r = Store.get().find(ContactResolution.class, 1);
        r.setDefaultResolution(isDefault);
        Store.get().save(r);
    }

    /**
     * Finds the setting by name, failing when it is absent. It writes its "value" field through
     * reflection and saves it. Pages pick the change up only on their next load.
     */
    private static void setting(String name, String value) throws Exception {
        Setting s = Store.get().all(Setting.class).stream().filter(x -> x.getName().equals(name)).findFirst().orElseThrow();
        Field field = Setting.class.getDeclaredField("value");
        field.setAccessible(true);
        field.set(s, value);
        Store.get().save(s);
    }
}
