/*
 * Portal iframe section that shows one performance report chosen by the singleBoardId preference.
 * Its title is the columnsName preference or, failing that, the localized text for the report
 * definition's name. projection looks up the definition, checks report access for non-admin users,
 * then points the frame at a report index page when access is denied. Otherwise it points the
 * frame at the portal result page, built from key=value pairs in the url_value preference, and
 * adds a "more" button. Use of the section requires the query resource code or an administrator or
 * group-admin role.
 */
package com.rentedex.apps.performanceReport.section;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.manager.PerformanceReportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.formreport.dao.ReportDefinitionDao;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.report.auth.dao.ReportAuthDao;
import com.rentedex.ctp.report.design.manager.DesignManager;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingJoinSection extends GenericIframeSection {
	private static Log log = LogFactory.getLog(MeetingJoinSection.class);
	private ReportDefinitionDao reportDefinitionDao;
	private PerformanceReportManager performanceReportManager;
	private DesignManager reportDesignManager;
	private ReportAuthDao reportAuthDao;
	/**
	 * @return the performanceReportManager
	 */
	public PerformanceReportManager getPerformanceReportManager() {
		return performanceReportManager;
	}

	/**
	 * @param performanceReportManager
	 *            the performanceReportManager to set
	 */
	public void setPerformanceReportManager(
			PerformanceReportManager performanceReportManager) {
		this.performanceReportManager = performanceReportManager;
	}

	/**
	 * @return the reportAuthDao
	 */
	public ReportAuthDao getReportAuthDao() {
		return reportAuthDao;
	}

	/**
	 * @param reportAuthDao
	 *            the reportAuthDao to set
	 */
	public void setReportAuthDao(ReportAuthDao reportAuthDao) {
		this.reportAuthDao = reportAuthDao;
	}

	/**
	 * @return the reportDefinitionDao
	 */
	public ReportDefinitionDao getReportDefinitionDao() {
		return reportDefinitionDao;
	}

	/**
	 * @param reportDefinitionDao
	 *            the reportDefinitionDao to set
	 */
	public void setReportDefinitionDao(
			ReportDefinitionDao reportDefinitionDao) {
		this.reportDefinitionDao = reportDefinitionDao;
	}

	/**
	 * @return the reportDesignManager
	 */
	public DesignManager getReportDesignManager() {
		return reportDesignManager;
	}

	/**
	 * @param reportDesignManager
	 *            the reportDesignManager to set
	 */
	public void setReportDesignManager(DesignManager reportDesignManager) {
		this.reportDesignManager = reportDesignManager;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "meetingJoinSection";
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		// Long.parseLong here, like Long.valueOf in getName, throws NumberFormatException for a
		// non-numeric id.
		String singleBoardId = (String)preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
		if(Strings.isNotBlank(singleBoardId)){
			ReportDefinition definition = performanceReportManager.findReportDefinition(Long.parseLong(singleBoardId));
			// The localized key is "performanceReport." followed by the definition's name.
			return ResourceUtil.getString("performanceReport."+definition.getName());
		}
		return null;
	}

	@Override
	public String getName(Map<String, String> preference) {
		String name = null;
		// A user-set column title wins over the definition-derived name.
		name = (String) preference.get("columnsName");
		if (Strings.isBlank(name)) {
			String singleBoardId = (String)preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
			if(Strings.isNotBlank(singleBoardId)){
				ReportDefinition definition = findReportDefinition(Long.valueOf(singleBoardId));
				name = ResourceUtil.getString("performanceReport."+definition.getName());
			}
		}
		return name;
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String s = (String) preference.get("columnsName");
		String singleBoardId = (String) preference.get("singleBoardId");
		String chartHeight = (String) preference.get("chartHeight");
		String chartWidth = (String) preference.get("chartWidth");
		String showContent = (String) preference.get("showContent");
		String init_value = (String) preference.get("url_value");
		String baseUrl=AppContext.getRawRequest().getContextPath();
		String url=null;		
		// Without a chosen report the frame gets a null URL and the base projection is returned.
		if (Strings.isBlank(singleBoardId)) {
			super.setUrl(null);
			return super.projection(preference);
		}
		// A non-numeric singleBoardId makes Long.valueOf throw NumberFormatException.
		ReportDefinition definition = findReportDefinition(Long.valueOf(singleBoardId));
		boolean isAuth = true;
		// Admin users skip every report access check and keep isAuth true.
		if (!AppContext.getCurrentUser().isAdmin()) {
			// With a third category, access is refused only when authFlag is nonzero, the id is
			// one of the eight listed reports, and the user lacks an auth record. With only a
			// second category, the record is checked for two reports regardless of authFlag.
			if (definition.getThirdCategory() != 0) {
				boolean atemp = ReportsEnum.OnlineStatistics.getKey().equals(
						definition.getId())
						|| ReportsEnum.StorageSpaceStatistics.getKey().equals(
								definition.getId())
						|| ReportsEnum.NodeAnalysis.getKey().equals(
								definition.getId())
						|| ReportsEnum.ImprovementAnalysis.getKey().equals(
								definition.getId())
						|| ReportsEnum.OverTimeAnalysis.getKey().equals(
								definition.getId());
				boolean btemp = ReportsEnum.EfficiencyAnalysis.getKey()
						.equals(definition.getId())
						|| ReportsEnum.ComprehensiveAnalysis.getKey().equals(
								definition.getId())
						|| ReportsEnum.ProcessPerformanceAnalysis.getKey()
								.equals(definition.getId());
				if (definition.getAuthFlag() != 0
						&& (atemp || btemp)
						&& !reportAuthDao.checkAuthByReportIdAndUserId(
								AppContext.currentUserId(), definition.getId()))
					isAuth = false;
			} else if (definition.getSecondCategory() != 0
					&& (ReportsEnum.OnlineStatistics.getKey().equals(
							definition.getId()) || ReportsEnum.StorageSpaceStatistics
							.getKey().equals(definition.getId()))) {
				if (!reportAuthDao.checkAuthByReportIdAndUserId(
						AppContext.currentUserId(), definition.getId())) {
					isAuth = false;
				}
			}
		}
		// A blank chart height resets display to mode "2" at 380x380, replacing any showContent
		// the user chose.
		if(Strings.isBlank(chartHeight)){
			showContent = "2";
			chartHeight = "380";
			chartWidth = "380";
		}
		// Users refused access get the section index page for the report name, with no "more"
		// button.
		if(!isAuth){
			url = baseUrl+"/performanceReport/performanceSectionController.do?method=index&reportName=" + definition.getName();
			super.setUrl(url);
			super.setFrameborder("0");
			super.setScrolling("auto");
			if(Strings.isNotBlank(chartHeight)){
				super.setHeight(chartHeight);
			}
			return super.projection(preference);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("reportId", singleBoardId);
		params.put("isSection", "true");
		// Defaults to "1" unless url_value supplies a reportCategory pair.
		String personGroupTab="1";
		// url_value is comma-separated key=value pairs, e.g. "reportCategory=2,time=3" sets
		// personGroupTab to "2" and adds both pairs to params. A null or empty url_value instead
		// adds only time=2.
		if (!StringUtil.checkNull(init_value) && !"".equals(init_value)) {
			String[] param = init_value.split(",");
			for (String str : param) {
				if (!StringUtil.checkNull(str)) {
					String[] s1 = str.split("=");
					if (s1.length == 2) {
						if ("reportCategory".equals(s1[0])) {
							personGroupTab = s1[1];
						}else if("flowType".equals(s1[0])){
							if("1".equals(s1[1])){
								ReportsEnum.FlowSentAndCompletedStatisticsForm.getKey().toString();
							}
						}
						params.put(s1[0], s1[1]);
					} else {
						params.put(s1[0], "");
					}
				}
			}
		} else {
			params.put("time", "2");
		}
		params.put("personGroupTab", personGroupTab);
		params.put("tableChartTab", showContent);
		// init_value is rebuilt from params, including personGroupTab and tableChartTab, for the
		// frame and the "more" link.
		init_value = getMapToString(params);
		// Parameter values are appended to the URL as they stand, and params is embedded as one
		// comma-joined string.
		url=baseUrl+"/performanceReport/performanceQuery.do?method=showPortalResult&isSection=true&chartHeight=" + chartHeight + 
			"&chartWidth=" + chartWidth +
			"&personGroupTab=" + personGroupTab + 
			"&tableChartTab=" +showContent+
			"&params=" + init_value;
		
		super.setUrl(url);
		super.setFrameborder("0");
		super.setScrolling("auto");
		if(Strings.isNotBlank(chartHeight)){
			super.setHeight(chartHeight);
		}else if(ReportsEnum.ComprehensiveAnalysis.getKey().toString().equals(singleBoardId) ||
				ReportsEnum.MeetingJoinStatistics.getKey().toString().equals(singleBoardId)){
			super.setHeight("380");
		}
		BaseSectionTemplete h = super.projection(preference);
		// The "more" link is a context-relative path without baseUrl, carrying the same tabs and
		// params as the frame.
		h.addBottomButton(ResourceUtil.getString("common_more_label"), "/performanceReport/performanceQuery.do?method=queryMain&isMore=true&personGroupTab="+personGroupTab+"&tableChartTab="+showContent+"&params="+init_value);
		return h;
	}

	/**
	 * Joins entries as key=value separated by commas, then cuts the trailing comma. Order follows
	 * HashMap iteration, not insertion; e.g. {reportId=5, isSection=true} may give
	 * "isSection=true,reportId=5". The map must be non-empty: with no entries, substring(0, -1)
	 * throws StringIndexOutOfBoundsException.
	 */
	private String getMapToString(Map<String, String> params) {
		StringBuilder str = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			str.append(p.getKey() + "=" + p.getValue() + ",");
		}
		return str.substring(0, str.length() - 1);
	}

	private ReportDefinition findReportDefinition(Long id) {
		return performanceReportManager.findReportDefinition(id);
	}
	
	@Override
	public boolean isAllowUsed() {
		// Any one of the query resource code, administrator role or group-admin role allows the
		// section.
		if(AppContext.getCurrentUser().hasResourceCode("F08_queryindex")
				|| AppContext.getCurrentUser().isAdministrator()
				|| AppContext.getCurrentUser().isGroupAdmin()){
			return true;
		}
		return false;
	}

	@Override
	public boolean isAllowUsed(String spaceType) {
		// The space type is ignored; the result is the same as the no-argument check.
		return isAllowUsed();
	}

	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		// The board id is ignored, so the user's access to the specific report is not checked
		// here.
		return isAllowUsed();
	}
}
