/*
 * Backs a view-scoped page that lists route controls for one driving date so they can be checked
 * in, and prints a soil reasonability report for selected routes. On construction it reads module
 * flags and system settings once. refreshScreen then fills the manager combo, reloads the grid and
 * clears the selection. The grid and combo queries share the form's driving date, the plant of the
 * session's current business unit and the ROUTECHECKINFILTER setting. Opening a row refreshes
 * counts in the conversation and, with the UNF module, may mark orders as reviewed before
 * redirecting.
 */
package obvatia.x.controller.billing.routecheckin;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;
import obvatia.x.annotations.SaveProperty;
import obvatia.x.controller.AbstractController;
import obvatia.x.helper.RouteCheckinTableObject;
import obvatia.x.menu.WebXPage;
import obvatia.x.model.billing.RouteCheckInForm;
import obvatia.x.util.ConversationBean;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.ReportServerExceptionHandler;
import obvatia.x.util.ReportUtils;
import obvatia.x.util.Utils;

import jakarta.annotation.PostConstruct;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.view.ViewScoped;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.primefaces.PrimeFaces;

@Named
@ViewScoped
public class RouteCheckInController extends AbstractController<RouteCheckinTableObject, RouteCheckInForm> {

	private static final Logger LOGGER = LogManager.getLogger();
	/**
	 * TYPE_ALL_SOIL_COUNTS is both compared with a route's soil count status and sent to the
	 * report as its type.
	 */
	private static final int TYPE_ALL_SOIL_COUNTS = 1;
	private static final int TYPE_UNREASONABLE_SOIL_COUNTS = 2;
	/**
	 * Sent as the fourth number of every report parameter row whenever the type is not
	 * TYPE_UNREASONABLE_SOIL_COUNTS.
	 */
	private static final int SOIL_HISTORY_PRINTED_BY_REPORT = 5;
	
	/**
	 * Loaded from ROUTECHECKINFILTER. A value of 1 filters the grid by route manager and 2 by
	 * plant district manager. Any value above zero shows the manager combo.
	 */
	private int routeCheckInFilter;
	
	// system settings
	private boolean hasRASModule; // RAS submodule
	private boolean hasUNFCustom;
	private boolean hasAUSCustom;
	private boolean settlementActive; // Used on page to enable printing soil reasonability report
	/**
	 * These defaults hold only until postConstruct loads the settings. The deviation is read as a
	 * float and truncated, so a setting of 7.9 becomes 7.
	 */
	private int settingDeviation = 1; //default value - 1
	private int settingAverage = 5; //default value - 5
	private int settingAutoSoil = 0;
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("WebClientX_RouteCheckIn_Res"); // Localization
	
	@Inject
	private RouteCheckInForm form;

	/**
	 * Settings are loaded before refreshScreen because the combo and grid queries both depend on
	 * routeCheckInFilter.
	 */
	@PostConstruct
	public void postConstruct() {
		super.init();
		conversationBean.initConversation();
		LOGGER.debug("ConversationBean {}", conversationBean);
		LOGGER.debug("CDI for class {}", this.getClass().getName()
				+ (conversationBean.getConversation() != null ? conversationBean.getConversation().getId() : " NULL"));
		loadModulesAndSystemSettings();
		refreshScreen();
	}

	/**
	 * The combo is refreshed first because it may reset the selected manager to -1, so the grid
	 * query that follows does not filter on a manager with no routes for the date. The selection
	 * is cleared because the previous row objects are replaced.
	 */
	public void refreshScreen() {
		refreshRouteManagerCmbList();
		loadTableRecords();
		form.setSelectedObjects(new ArrayList<>());
	}

	private void loadModulesAndSystemSettings() {
		hasRASModule = Utils.getProxy().hasModule(ABSModules.RAS);
		hasUNFCustom = Utils.getProxy().hasModule(ABSModules.UNFCUSTOM);
		hasAUSCustom = Utils.getProxy().hasModule(ABSModules.AUSCUSTOM);
		settlementActive = Utils.getProxy().getBooleanSettingValue("SETTLEMENTACTIVE");
		routeCheckInFilter = Utils.getProxy().getIntegerSettingValue("ROUTECHECKINFILTER");
		settingDeviation = Utils.getProxy().getFloatSettingValue("SOILDEVIATIONPERCENTAGE").intValue();
		settingAverage = Utils.getProxy().getIntegerSettingValue("SOILWEEKSFORAVERAGE");
		settingAutoSoil = Utils.getProxy().getIntegerSettingValue("AUTOSOIL");
	}

	/**
	 * A selected manager id of -1 adds no manager condition. With a real id, routeCheckInFilter
	 * decides which column is matched, and a filter of 0 ignores the id. Without a business unit
	 * in the session no plant condition is added. On a failure ExceptionHandler is called and the
	 * form is not given new rows.
	 */
	public void loadTableRecords() {
		SelectionCriteria conditions = new SelectionCriteria();
		if (form.isHideProcessedRoutes()) {
			conditions.addCondition("settlementstatus", 2, 3, 9);
		}
		conditions.addCondition("drivingDate", 1, Date.valueOf(form.getSelectedDrivingDate()), 9);
		BusinessUnit bu = (BusinessUnit) Utils.getHttpSessionAttr("currentBusinessUnit");
		if (bu != null) {
			conditions.addCondition("plant", 1, bu.getPlant().getID(), 9);
		}
		if (form.getSelectedRouteManagerId() > -1) {
			if (routeCheckInFilter == 1) {
				conditions.addCondition("routeManager", 1, form.getSelectedRouteManagerId(), 9);
			} else if (routeCheckInFilter == 2) {
				conditions.addCondition("plantDistrictManager", 1, form.getSelectedRouteManagerId(), 9);
			}
		}

		try {
			List<RouteControl> data = Utils.getProxy().getBillingMgr().getRoutesForCheckInScreen(conditions);
			List<RouteCheckinTableObject> gridData = new ArrayList<>();
			data.forEach(e -> fillRouteCheckinTableObject(gridData, e));
			form.loadTableRecords(gridData);
		} catch (Exception ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	/**
	 * Money columns add the COD and charge figures. For example, COD pay-this 120.0 and charge
	 * pay-this 30.0 give a total amount of 150.0. Labels, miles, adjustments, delays and expenses
	 * come from form helpers.
	 */
	private void fillRouteCheckinTableObject(List<RouteCheckinTableObject> gridData, RouteControl e) {
		RouteCheckinTableObject obj = new RouteCheckinTableObject(e);
		obj.setCalculatedPrebillAmount(e.getTotalCodPreBilled() + e.getTotalChargePreBilled());
		obj.setLabelPocketPCStatus(form.getLabelPocketPCStatus(e.getPocketPCStatus()));
		obj.setLabelSettlementStatus(form.getLabelSettlementStatus(e));
		obj.setMiles(form.getMiles(e));
		obj.setTotalAdjustments(form.getTotalAdjustments(e));
		obj.setTotalAmount(e.getTotalCodPayThisAmnt() + e.getTotalChargePayThisAmnt());
		obj.setCashCollected(e.getTotalCashCollected() + e.getTotalChargeCollections());
		obj.setTotalAmountUndelivered(e.getTotalCodUndelivered() + e.getTotalChargeUndelivered());
		obj.setCashDelays(form.getCashDelayCOD(e));
		obj.setPaidInAdvance(form.getPaidInAdvanceCODperRouteControl(e));
		// Each related part of the route is null-checked before its code and description are
		// copied. Missing parts leave those row fields unset.
		if (e.getRoute().getDepot() != null) {
			obj.setRouteDepotCode(e.getRoute().getDepot().getCode());
			obj.setRouteDepotDesc(e.getRoute().getDepot().getDescription());
		}
		if (e.getRoute().getDistrictPlant() != null) {
			obj.setRouteDistrictCode(e.getRoute().getDistrictPlant().getCode());
			obj.setRouteDistrictDesc(e.getRoute().getDistrictPlant().getDescription());
		}
		if (e.getRoute().getTruck() != null) {
			obj.setRouteTruckCode(e.getRoute().getTruck().getCode());
			obj.setRouteTruckDesc(e.getRoute().getTruck().getDescription());
		}
		if (e.getRoute().getRouteManager() != null) {
			obj.setRouteMgrName(e.getRoute().getRouteManager().getName());
		}
		if (e.getRoute().getDistrictPlant() != null) {
			obj.setDistrictPlantEmpNo(e.getRoute().getDistrictPlant().getEmployee().getEmployeeNumber());
			obj.setDistrictPlantEmpName(e.getRoute().getDistrictPlant().getEmployee().getName());
		}
		obj.setTotalExpenses(form.getTotalExpenses(e));
		obj.setLabelReturnStatus(form.getLabelReturnStatus(e.getReturnStatus()));
		gridData.add(obj);
	}

	// Method for obtaining RouteManager or RouteDistrictManager
	public void refreshRouteManagerCmbList() {
		// Skipped when there is no driving date or the filter setting is 0, so the previous list
		// stays. The filter setting itself is sent as a condition alongside date and plant.
		try {
			if (form.getSelectedDrivingDate() != null && isRouteCheckInFilterManagerCmb()) {
				SelectionCriteria conditions = new SelectionCriteria();
				conditions.addCondition("routeCheckInFilter", 1, routeCheckInFilter, 9);
				conditions.addCondition("drivingDate", 1, Date.valueOf(form.getSelectedDrivingDate()), 9);
				BusinessUnit bu = (BusinessUnit) Utils.getHttpSessionAttr("currentBusinessUnit");
				if (bu != null) {
					conditions.addCondition("plant", 1, bu.getPlant().getID(), 9);
				}
				List<Employee> list = Utils.getProxy().getBillingMgr()
						.getCollectionForRouteDistrictManagerCombo(conditions);
				// If the current selection is not among the returned employees, it goes back to
				// -1, which loadTableRecords treats as no manager filter.
				if (list.stream().noneMatch(e -> e.getID() == form.getSelectedRouteManagerId())) {
					form.setSelectedRouteManagerId(-1);
				}
				form.setRouteManagerList(list);
			}
		} catch (Exception ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
		}
	}

	/**
	 * Only the first selected route's status is checked. Status TYPE_ALL_SOIL_COUNTS opens a
	 * dialog whose Yes action prints; any other status prints at once. An empty or null selection
	 * does nothing.
	 */
	public void tryPrintSoilReasonabilityReport() {
		List<RouteCheckinTableObject> selectedRoutes = form.getSelectedObjects();
		if (selectedRoutes == null || selectedRoutes.isEmpty()) {
			return;
		}
		int soilCountStatus = selectedRoutes.get(0).getRc().getSoilcountstatus();
		if (soilCountStatus == TYPE_ALL_SOIL_COUNTS) {
			PrimeFaces.current().executeScript("PF('soilReasonabilityDialog').show();");
		} else {
			printSoilReasonabilityReport();
		}
	}

	/**
	 * Writes one ReportParam row per selected route through createReportParams, which returns a
	 * run id. It then passes that id to the report as PARAM_REPORT_RUN_ID, together with plant,
	 * language, deviation, weeks and type. Errors go to ReportServerExceptionHandler with error
	 * severity.
	 */
	public void printSoilReasonabilityReport() {
		long reportRunID = -1;
		try {
			// With the type fixed to TYPE_ALL_SOIL_COUNTS, every row's fourth number is
			// SOIL_HISTORY_PRINTED_BY_REPORT (5), not settingAverage.
			int type = TYPE_ALL_SOIL_COUNTS;
			ReportEngineNew ren = new ReportEngineNew("SoilReasonability.rpt");
			BusinessUnit bu = (BusinessUnit) Utils.getHttpSessionAttr("currentBusinessUnit");
			Language language = bu.getPlant().getLanguage();
			// The language is reloaded by its ID before its code is read for the report and for
			// each row.
			language = (Language) Utils.getProxy().getHelperMgr().genericLoad(language.getID(), Language.class);
			ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
			ren.setParameter("{?PARAM_PLANT}", bu.getPlant().getName());
			ren.setParameter("{?PARAM_DEVIATION}", String.valueOf(settingDeviation));
			ren.setParameter("{?PARAM_WEEKS}", String.valueOf(settingAverage));
			ren.setParameter("{?PARAM_REPORT_TYPE}", String.valueOf(type));
			List<ReportParam> parameters = new ArrayList<>();
			ReportParam rp = null;
			List<RouteCheckinTableObject> selectedRoutes = form.getSelectedObjects();
			Iterator<RouteCheckinTableObject> it = selectedRoutes.iterator();
			while (it.hasNext()) {
				RouteCheckinTableObject rc = it.next();
				rp = new ReportParam(0L);
				rp.setNumberValue(rc.getRc().getID());
				rp.setNumber1Value(rc.getRc().getRoute().getID());
				rp.setNumber2Value(type);
				rp.setNumber3Value(settingDeviation);
				rp.setNumber4Value((type == TYPE_UNREASONABLE_SOIL_COUNTS) ? settingAverage : SOIL_HISTORY_PRINTED_BY_REPORT);
				rp.setDateValue1(rc.getRc().getDrivingDate());
				rp.setStringValue(language.getCode());
				parameters.add(rp);
			}
			reportRunID = Utils.getProxy().getApplicationAccessMgr().createReportParams(parameters);
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			ReportUtils.printReport(ren);
		} catch (Exception e) {
			ReportServerExceptionHandler.handleException(e, FacesMessage.SEVERITY_ERROR);
		}
	}
	
	@Override
	public RouteCheckInForm getForm() {
		return form;
	}

	@Override
	public void setForm(RouteCheckInForm form) {
		this.form = form;
	}
	
	/**
	 * Counts are refreshed in the conversation before navigating. With the UNF module it goes to
	 * the start-my-day page, otherwise to the details overview. The UNF path casts the selection
	 * to RouteCheckinTableObject.
	 */
	@SaveProperty
	public String modifyAction(Object selectedObject) {
		RouteCheckInUtils.refreshCounts(conversationBean);
		if (hasUNFCustom) {
			refreshRouteTransactionCategoryInvAdjOrOrders(conversationBean, selectedObject);
			return WebXPage.ROUTE_CHECK_IN_START_MY_DAY.getNameRedirect();
		}
		return WebXPage.ROUTE_CHECK_IN_DETAILS_OVERVIEW.getNameRedirect();
	}
	
	/**
	 * The ordersAutomaticallyReviewed flag is reset to false first, so a value from an earlier row
	 * does not carry over. Only for pocket PC status 2 and a route with no order transactions is
	 * updateOrdersReview called. The && short-circuits, so the server is not called when orders
	 * exist. On success the flag becomes true and the row's extra info is marked as
	 * wearer-maintenance reviewed.
	 */
	private static void refreshRouteTransactionCategoryInvAdjOrOrders(ConversationBean conversationBean,
			Object selectedObject) {
		int pocketPCStatus = ((RouteCheckinTableObject) selectedObject).getRc().getPocketPCStatus();
		conversationBean.set(RouteCheckInForm.class, "ordersAutomaticallyReviewed", Boolean.FALSE);
		if (pocketPCStatus == 2) {
			boolean hasOrdersRTC = ((RouteCheckinTableObject) selectedObject).getRc().getNoOfOrderTransactions() > 0;
			if (!hasOrdersRTC && updateOrdersReview(selectedObject)) {
				conversationBean.set(RouteCheckInForm.class, "ordersAutomaticallyReviewed", Boolean.TRUE);
				((RouteCheckinTableObject) selectedObject).getRc().getRouteControlExtraInfo().setWearerMaintenanceReview(true);
			}
		}
	}

	/**
	 * Returns false after reporting a ServerArchipelException, so the caller leaves both review
	 * markers unset. Other exceptions are not caught here.
	 */
	private static boolean updateOrdersReview(Object selectedObject) {
		long routeControlID = ((RouteCheckinTableObject) selectedObject).getRc().getID();
		try {
			Utils.getProxy().getBillingMgr().updateOrdersReview(routeControlID);
			return true;
		} catch (ServerArchipelException ex) {
			ExceptionHandler.handleException(ex.getMessage(), ex);
			return false;
		}
	}

	public boolean isRouteCheckInFilterManagerCmb() {
		return routeCheckInFilter > 0;
	}

	/**
	 * size() == 1 is checked first, so get(0) is never reached for an empty or multi-row
	 * selection. The button is enabled when AUTOSOIL is above zero or the route's soil count
	 * status is 2 or 3. For example, AUTOSOIL 0 with status 1 gives disabled.
	 */
	public boolean isPrintSoilReasonabilityReportBtnEnabled() {
		List<RouteCheckinTableObject> selectedRoutes = form.getSelectedObjects();
		return selectedRoutes.size() == 1 && ((settingAutoSoil > 0) 	// automatic soil counts enabled
				|| selectedRoutes.get(0).getRc().getSoilcountstatus() == 2
				|| selectedRoutes.get(0).getRc().getSoilcountstatus() == 3);
	}

	/**
	 * Both the RAS module and SETTLEMENTACTIVE must be on.
	 */
	public boolean isPrintSoilReasonabilityReportBtnVisible() {
		return hasRASModule && settlementActive;
	}

	/**
	 * With the UNF module the RSR label keys are used instead of the route manager ones;
	 * getDriversNoLabel follows the same rule.
	 */
	public String getDriversNameLabel() {
		return hasUNFCustom ? res.getString("routeCheckInDetails.labelRSR")
				: res.getString("routeCheckInDetails.labelRouteMan");
	}

	public String getDriversNoLabel() {
		return hasUNFCustom ? res.getString("routeCheckInDetails.labelRSRNo")
				: res.getString("routeCheckInDetails.labelRouteManNo");
	}

	/**
	 * Yes action of the dialog opened by tryPrintSoilReasonabilityReport. It hides the dialog,
	 * then prints for the current selection.
	 */
	public void actionSoilReasonabilityDialogYes() {
		hideSoilReasonabilityDialog();
		printSoilReasonabilityReport();
	}

	/**
	 * Tied to the AUS module flag read once at construction.
	 */
	public boolean isAUSColumnVisible() {
		return hasAUSCustom;
	}

	public void hideSoilReasonabilityDialog() {
		PrimeFaces.current().executeScript("PF('soilReasonabilityDialog').hide()");
	}

}
