/*
 * Shows one customer contact during route check-in and lets the user set who follows it up, either
 * the route or a named user, and when, and add follow-up notes. On construction it takes the
 * selected contact row from the conversation bean, fetches the full contact and its note dates,
 * reads three system settings, and fills the follow-up user combo with active users of the user's
 * current business unit. approveAction checks that a follow-up target exists, writes date, route
 * flag and user back through updateContactSetFollowUpBy, then moves to the next contact or reloads
 * this page. formatFollowUpNotes returns an HTML block of the notes, newest first, with user text
 * escaped before it is embedded.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactFollowUpNote;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.billing.RouteControl;
import obvatia.dto.billing.DTOContactNotesDates;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.SelectionCriteria;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.ContactsTableObject;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.model.billing.routecheckin.ContactDetailsForm;
import obvatia.x.model.billing.routecheckin.ContactFollowUpNoteForm;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;
import obvatia.x.util.UtilsLocale;

import jakarta.annotation.PostConstruct;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.primefaces.PrimeFaces;

@Named
@ViewScoped
public class ContactDetailsController extends AbstractController<ContactsTableObject, ContactDetailsForm> {
   @Inject ContactDetailsForm form;
   @Inject ContactFollowUpNoteForm followUpNoteForm;

   /**
    * Read once from system settings: a value of 1 turns on the status dates block, any value above
    * 0 in the follow-up time setting adds the time to the date pattern, and a value of 1 in the
    * customer coms setting shows the customer coms name in notes.
    */
   private int ssContactStatuses;
   private int ssContactFollowUpTime;
   private int ssContactCustomerComs;
   /**
    * Set only by setValuesChanged and never reset here; it decides whether save and cancel are
    * enabled.
    */
   private boolean valuesChanged;

   @PostConstruct
   public void postConstruct() {
      // The combo list must be loaded before setFollowUpByUserComboList, which matches the form's
      // follow-up user against that list.
      super.init();
      loadCurrentContact();
      form.init();
      followUpNoteForm.setAddMode(false);
      initSystemSettings();
      loadFollowUpByUserComboList();
      setFollowUpByUserComboList();
   }

   @Override
   public ContactDetailsForm getForm() {
      return form;
   }

   @Override
   public void setForm(ContactDetailsForm form) {
      this.form = form;
   }

   public String approveAction() {
      if (hasErrors())
         return null;
      return approveRejectAction(true);
   }

   /**
    * A contact must be followed up either by the route or by a chosen user; with neither, an error
    * message is added and saving is refused.
    */
   private boolean hasErrors() {
      boolean hasErros = false;
      if (!form.isFollowUpByRoute() && form.getFollowUpByUser() == null) {
         hasErros = true;
         Utils.addErrorMessage("WebClientX_General_Res", "contact.detail.not.valid.FollowUpBy", null);
      }
      return hasErros;
   }

   public String rejectAction() {
      return approveRejectAction(false);
   }

   public String approveRejectAction(boolean approve) {
      if (approve) {
         // The date is copied only when one is set, so an empty field leaves the contact's stored
         // follow-up date unchanged.
         if (form.getFollowUpDate() != null)
            form.getContact().setFollowUpDate(new Timestamp(form.getFollowUpDate().getTime()));
         form.getContact().setFollowUpByRoute(form.isFollowUpByRoute());
         form.getContact().setFollowUpByUser(form.getFollowUpByUser());
         try {
            Utils.getProxy().getContactMgr().updateContactSetFollowUpBy(form.getContact());
         } catch (ServerArchipelException ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
            // Returning null keeps the user on the page when the update fails.
            return null;
         }
      }
      if (form.hasNext()) {
         return form.next();
      }
      return WebXPage.ROUTE_CHECK_IN_CONTACT_DETAILS.getNameRedirect();
   }

   private void loadFollowUpByUserComboList() {
      long currentBusinessUnitID = 0;
      Map<String, SystemUserPreference> settingsMap = new HashMap<>();
      List<SysUserProfile> systemUserList = new ArrayList<>();

      try {
         settingsMap = Utils.getProxy().getAuthenticationMgr().getSystemUserPreferences(Utils.getProxy().getSysUserProfile().getID());
         // Without a CURRENT_BU preference the ID stays 0, no users are queried, and the form
         // keeps its previous list; a value that is not a number ends up in the catch below.
         if (settingsMap.get("CURRENT_BU") != null
            && settingsMap.get("CURRENT_BU").getValue() != null)
            currentBusinessUnitID = Long.parseLong(settingsMap.get("CURRENT_BU").getValue());
         if (currentBusinessUnitID != 0) {
            SelectionCriteria sc = new SelectionCriteria();
            sc.addCondition("active", 1, "Y", 9);
            sc.addCondition("businessunit", 1, currentBusinessUnitID, 9);
            systemUserList = Utils.getProxy().getApplicationAccessMgr().getSystemUsersMinimalInfo(sc);
            // Upper-casing both names makes the order case-insensitive, so "adams" sorts before
            // "Baker".
            systemUserList = systemUserList.stream().sorted((o1, o2) -> o1.getFullName().toUpperCase().compareTo(o2.getFullName().toUpperCase())).collect(Collectors.toList());
         }
      } catch (Exception ex) {
         ExceptionHandler.handleException(ex.getMessage(), ex);
      }

      // An empty result does not overwrite a list the form already holds.
      if (!systemUserList.isEmpty())
         form.setSystemUserList(systemUserList);
   }

   private void setFollowUpByUserComboList() {
      List<SysUserProfile> systemUserList = form.getSystemUserList();
      if (systemUserList != null && !systemUserList.isEmpty()) {
         Optional<SysUserProfile> selectFollowUpByUser = Optional.empty();
         if (form.getFollowUpByUser() != null)
            selectFollowUpByUser = systemUserList.stream().filter(s -> s.getID() == form.getFollowUpByUser().getID()).findFirst();
         if (selectFollowUpByUser.isPresent())
            form.setFollowUpByUser(selectFollowUpByUser.get());
      }
   }

   private void loadCurrentContact() {
      // Expects the contacts screen to have stored its selected row under "currentObject"; the
      // cast takes that row as it was stored.
      ContactsTableObject ctObj = (ContactsTableObject) conversationBean.get(ContactsForm.class, "currentObject");
      Contact ct = ctObj.getCt();
      DTOContactNotesDates dto = null;

      try {
         ct = Utils.getProxy().getContactMgr().getContactDetailsForRouteCheckIn(ct.getID());
         dto = Utils.getProxy().getContactMgr().getDTOContactNotesDates(ct.getID());
      } catch (ServerArchipelException ex) {
         // After a failure the table row's contact stays in use and the notes-dates DTO stays
         // null, but the form is still filled below.
         ExceptionHandler.handleException(ex.getMessage(), ex);
      }

      form.setContact(ct);
      form.setCurrentObject(ctObj);
      form.setContactNotesDatesDTO(dto);
   }

   private void initSystemSettings() {
      try {
         // One try covers all three reads, so if an earlier read fails, the later settings keep
         // their default of 0.
         ssContactFollowUpTime = Utils.getProxy().getIntegerSettingValue("CONTACTFOLLOWUPTIME");
         ssContactStatuses = Utils.getProxy().getIntegerSettingValue("CONTACTSTATUSES");
         ssContactCustomerComs = Utils.getProxy().getIntegerSettingValue("CONTACTCUSTOMERCOMS");
      } catch (Exception ex) {
         ExceptionHandler.handleException(ex.getMessage(), ex);
      }
   }

   public String goToParentScreen() {
      return WebXPage.ROUTE_CHECK_IN_CONTACTS_TAB.getNameRedirect();
   }

   @Override
   public String nextPreviousAction(Object selectedObject) {
      // Whatever object is selected, the details page is redirected to and rebuilt from the
      // conversation bean on construction.
      return WebXPage.ROUTE_CHECK_IN_CONTACT_DETAILS.getNameRedirect();
   }

   public boolean showFollowUpNeeded() {
      // A follow-up counts as needed only when a date is set and it is not the application's
      // maximum date.
      return form.getFollowUpDate() != null && ABSDateUtils.compareSQLDates(form.getFollowUpDate(), ABSDateUtils.getABSMaxDate()) != 0;
   }

   public boolean showBlocksStopDeparture() {
      return form.getContact().getBlockDepartureOnStop() == 1;
   }

   public boolean showCheckBeforeRouteStart() {
      return form.getContact().getCheckBeforeRouteStart() == 1;
   }

   public String getPriorityDescription() {
      return getPriorityString(form.getContact().getPriority());
   }

   /**
    * Priorities 1, 2 and 3 map to translated low, medium and high; any other value gives an empty
    * string.
    */
   public String getPriorityString(int priority) {
      String s;
      switch (priority) {
         case 1:
            s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.low");
            break;
         case 2:
            s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.medium");
            break;
         case 3:
            s = UtilResources.translate("WebClientX_RouteCheckIn_Res", "contactDetails.high");
            break;
         default:
            s = "";
      }
      return s;
   }

   public String getContactFollowUpDateTimePattern() {
      Locale locale = Utils.getProxy().getUserSession().getCurrentLanguage().getLocale();
      if (ssContactFollowUpTime > 0)
         return UtilsLocale.getDateTimeFormat(locale).toPattern();
      else
         return UtilsLocale.getDateFormat(locale).toPattern();
   }

   public boolean isSaveCancelEnabled() {
      // The first branch returns false only when valuesChanged is already false, so in every case
      // the button is enabled exactly when setValuesChanged has run.
      if (!valuesChanged && !form.isFollowUpByRoute() && (form.getFollowUpByUser() == null)) {
         return false;
      }
      return valuesChanged;
   }

   public String formatFollowUpNotes() {
      List<ContactFollowUpNote> followUpNotesList = new ArrayList<>();
      try {
         followUpNotesList = Utils.getProxy().getContactMgr().getContactFollowUpNotes(form.getContact().getID());
      } catch (ServerArchipelException ex) {
         ExceptionHandler.handleException(ex.getMessage(), ex);
      }
      return formatFollowUpNotes(followUpNotesList);
   }

   private String formatFollowUpNotes(List<ContactFollowUpNote> followUpNotesList) {
      ABSResourceBundle res = ABSResourceBundle.getBundle("ContactManager_Res");
      StringBuilder formattedString = new StringBuilder();
      // Sorts the fetched list in place with the arguments swapped (f2 before f1), so the newest
      // note comes first, compared to the second.
      Collections.sort(followUpNotesList, (f1, f2) -> ABSDateUtils.compareTimestampsBySeconds(f2.getCreationTimestamp(), f1.getCreationTimestamp()));

      for (ContactFollowUpNote note : followUpNotesList) {
         formattedString.append("<b>" + escapeHtml(note.getCreatedByUserFullName()) + "</b> -- " + formatLocalDateTimeForGrid(note.getCreationTimestamp().toLocalDateTime()));
         // The last-modified suffix appears only when the modification time differs from the
         // creation time by at least a second.
         if (ABSDateUtils.compareTimestampsBySeconds(note.getTimestamp(), note.getCreationTimestamp()) != 0) {
            formattedString.append("&emsp;&emsp;&emsp;" + "(" + res.getString("txtLastModified") + ": " + "<b>" + formatLocalDateTimeForGrid(note.getTimestamp().toLocalDateTime()) + "</b>" + ")" + "<br>");
         } else {
            formattedString.append("<br>");
         }
         // The customer coms name is shown only when the setting is 1 and the note carries a
         // non-empty name.
         if (ssContactCustomerComs == 1 && !ABSStringUtils.isEmpty(note.getCustomerComsName())) {
            formattedString.append(res.getString("txtContactFollowUpNoteCustComsName") + ": " + escapeHtml(note.getCustomerComsName()) + "<br>");
         }
         // Escaping happens before newlines become br tags, so the inserted tags stay as markup
         // while any markup typed in the note is shown as text.
         formattedString.append(escapeHtml(note.getNote().trim()).replace("\n", "<br>") + "<br>");
         formattedString.append("<hr />");
      }
      return formattedString.toString();
   }

   /**
    * Replaces the five HTML-special characters with entities, so a name like Tom & "Co" prints
    * literally; null input returns null.
    */
   private static String escapeHtml(String text) {
      if (text == null)
         return null;
      StringBuilder sb = new StringBuilder(text.length());
      for (char c : text.toCharArray()) {
         switch (c) {
            case '&':
               sb.append("&amp;");
               break;
            case '<':
               sb.append("&lt;");
               break;
            case '>':
               sb.append("&gt;");
               break;
            case '"':
               sb.append("&quot;");
               break;
            case '\'':
               sb.append("&#39;");
               break;
            default:
               sb.append(c);
         }
      }
      return sb.toString();
   }

   private static String formatLocalDateTimeForGrid(LocalDateTime ldt) {
      Locale locale = Utils.getProxy().getUserSession().getCurrentLanguage().getLocale();
      // The value is read as server-local time and converted to the session's ws_timezone, which
      // may be a short ID resolved through ZoneId.SHORT_IDS; with a UTC server and
      // "America/New_York" in summer, 15:00 prints as 11:00 AM; null gives an empty string.
      return ldt == null ? ""
         : ldt.atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MMM d, yyyy h:mm a")
            .withZone(ZoneId.of((String) Utils.getHttpSessionAttr("ws_timezone"), ZoneId.SHORT_IDS)).withLocale(locale));
   }

   public void openAttachment() {
      try {
         if (form.getContact().getAttachment() != null) {
            ABSSystemUtils.launchAssociatedApp(form.getContact().getAttachment());
         }
      } catch (Exception e) {
         ExceptionHandler.handleException(e);
      }
   }

   public boolean showDatesBySS() {
      return ssContactStatuses == 1;
   }

   public boolean isFollowUpEditable() {
      Object currentObject = getConversationBean().get(RouteCheckInForm.class, "currentObject");
      // When the check-in screen holds no RouteCheckinTableObject there is no route control, and
      // the follow-up stays read-only.
      RouteControl rc = currentObject instanceof RouteCheckinTableObject ? ((RouteCheckinTableObject) currentObject).getRc() : null;
      // Contacts with status 4 or higher stay read-only; below that, the contact manager decides
      // whether the user is the route's manager or driver, and if that call throws, the result
      // stays true from the local checks.
      boolean isFollowUpEditable = form.getContact().getStatus() < 4 && rc != null;
      if (isFollowUpEditable) {
         try {
            isFollowUpEditable = Utils.getProxy().getContactMgr().isRouteCheckInUserManagerOrDriver(rc.getRoute().getID(), rc.getID(),
               Utils.getProxy().getSysUserProfile().getID());
         } catch (ServerArchipelException ex) {
            ExceptionHandler.handleException(ex.getMessage(), ex);
         }
      }
      return isFollowUpEditable;
   }

   public void changeFollowUpByRoute() {
      // Choosing follow-up by route clears the named user, so only one follow-up target is kept.
      if (form.isFollowUpByRoute())
         form.setFollowUpByUser(null);
      setValuesChanged();
   }

   public void setValuesChanged() {
      form.setValuesChanged(true);
      valuesChanged = true;
   }

   public void actionAddFollowUpNote() {
      // A note can be added only when the follow-up target is valid and pending changes have been
      // saved; otherwise an error is shown instead of opening the note dialog.
      if (!hasErrors()) {
         if (form.isValuesChanged())
            Utils.addErrorMessage("WebClientX_General_Res", "contact.detail.must.save", null);
         else {
            followUpNoteForm.setAddMode(true);
            PrimeFaces.current().executeScript("PF('idFollowUpNote').show()");
         }
      }
   }
}
