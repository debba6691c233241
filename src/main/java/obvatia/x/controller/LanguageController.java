/*
 * Loads the languages enabled for system users once per session into combo items and switches the
 * session's current language. The current language lives in the HTTP session attribute
 * currentLanguage, which setLanguage writes and getLanguage and getABSLanguage read.
 */
package obvatia.x.controller;

import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.SessionScoped;
import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.faces.model.SelectItem;
import jakarta.inject.Named;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@Named
@SessionScoped
public class LanguageController implements Serializable {
	private ArrayList<SelectItem> languagesForCombo = new ArrayList<>();
	private List<Language> allSystemUserAvailableAbsLanguages = new ArrayList<>();

	public ArrayList<SelectItem> getLanguagesForCombo() {
		return languagesForCombo;
	}

	@PostConstruct
	public void postConstruct() {
		populateLanguagesForLanguageComboBox();
	}

	/**
	 * Both lists stay empty when there is no proxy or the query fails; each item uses the language
	 * code as value and the description as label.
	 */
	private void populateLanguagesForLanguageComboBox() {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("useforsystemuser", 1, "Y", 9);
		try {
			if (Utils.getProxy() == null) {
				return;
			}
			allSystemUserAvailableAbsLanguages = Utils.getProxy().getApplicationAccessMgr().genericGetAll(sc, Language.class);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleException("Error getting the languages", e);
		}
		for (Language language : allSystemUserAvailableAbsLanguages) {
			languagesForCombo.add(new SelectItem(language.getCode(), language.getDescription()));
		}
	}

	/**
	 * Requires the currentLanguage attribute to be set; a locale of en yields EN.
	 */
	public String getLanguage() {
		return (((Language) Utils.getHttpSessionAttr("currentLanguage")).getLocale().toString()).toUpperCase();
	}

	/**
	 * If the lookup fails, a placeholder language with ID -1 and the given code is applied
	 * instead. The result goes to the user session, the HTTP session attribute and the view root
	 * locale, so later getLanguage calls return it.
	 */
	public void setLanguage(String languageString) {
		Language language = new Language(-1L, languageString);
		try {
			language = Utils.getProxy().getApplicationAccessMgr().getLanguageForCode(languageString);
		} catch (ServerArchipelException e) {
			ExceptionHandler.handleException("Error loading the language", e);
		}
		Utils.getProxy().getUserSession().setCurrentLanguage(language);
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		HttpSession session = request.getSession();
		session.setAttribute("currentLanguage", language);
		FacesContext.getCurrentInstance().getViewRoot().setLocale(language.getLocale());
	}

	/**
	 * Codes are compared case-insensitively with the uppercased locale, so code en matches locale
	 * en; null when no loaded language matches.
	 */
	public Language getABSLanguage() {
		Optional<Language> firstLanguage = allSystemUserAvailableAbsLanguages.stream()
				.filter(l -> l.getCode().equalsIgnoreCase(getLanguage())).findFirst();
		if (firstLanguage.isPresent()) {
			return firstLanguage.get();
		} else {
			return null;
		}
	}
}
