/*
 * Renders a portal section that embeds a performance report in an iframe, picked by the
 * singleBoardId preference. projection loads the report definition through
 * performanceReportManager and uses reportAuthDao to decide whether a non-admin user may see it. A
 * denied user gets an iframe on an index page that carries the report name; an allowed user gets a
 * query-result page with default parameters and a more button, but only for the comprehensive
 * analysis report. getName and getBaseName turn the same definition into a localized title, and
 * isAllowUserUsed and isAllowUsed decide who may add the section.
 */
package com.rentedex.apps.performanceReport.section;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.manager.PerformanceReportManager;
import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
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

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComprehensiveAnalysisSection extends GenericIframeSection{
	private static Log log = LogFactory.getLog(ComprehensiveAnalysisSection.class);

	private ReportDefinitionDao reportDefinitionDao;
	
	private PerformanceReportManager performanceReportManager;
	
	private DesignManager reportDesignManager;
	
	private ReportAuthDao reportAuthDao;
	
	public PerformanceReportManager getPerformanceReportManager() {
		return performanceReportManager;
	}
	public void setPerformanceReportManager(
			PerformanceReportManager performanceReportManager) {
		this.performanceReportManager = performanceReportManager;
	}
	public ReportAuthDao getReportAuthDao() {
		return reportAuthDao;
	}
	public void setReportAuthDao(ReportAuthDao reportAuthDao) {
		this.reportAuthDao = reportAuthDao;
	}
	public ReportDefinitionDao getReportDefinitionDao() {
		return reportDefinitionDao;
	}
	public void setReportDefinitionDao(ReportDefinitionDao reportDefinitionDao) {
		this.reportDefinitionDao = reportDefinitionDao;
	}
	public DesignManager getReportDesignManager() {
		return reportDesignManager;
	}
	public void setReportDesignManager(DesignManager reportDesignManager) {
		this.reportDesignManager = reportDesignManager;
	}
	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "comprehensiveAnalysisSection";
	}
	
	/**
	 * Returns the localized report name, looked up under the resource key "performanceReport."
	 * plus the definition name, or null when singleBoardId is blank; unlike getName it ignores
	 * columnsName.
	 */
	public String getBaseName(Map<String, String> preference) {
		String singleBoardId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
		if(Strings.isNotBlank(singleBoardId)){
			ReportDefinition definition = performanceReportManager.findReportDefinition(Long.parseLong(singleBoardId));
			return ResourceUtil.getString("performanceReport."+definition.getName());	
		}
		return null;
	}
	
	@Override
	public String getName(Map<String, String> preference){
		String name = preference.get("columnsName");
		if(Strings.isBlank(name)){
			String singleBoardId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
			if(Strings.isNotBlank(singleBoardId)){
				ReportDefinition definition = performanceReportManager.findReportDefinition(Long.parseLong(singleBoardId));
				name = ResourceUtil.getString("performanceReport."+definition.getName());
			}
		}
		return name;
	}
	
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	/**
	 * 根据偏好设置显示部件内容
	 */
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		BaseSectionTemplete h = null;
		String columnsName = preference.get("columnsName");
		String singleBoardId = preference.get("singleBoardId");
		String chartHeight = preference.get("chartHeight");
		String chartWidth = preference.get("chartWidth");
		String showContent = preference.get("showContent");//图、表、图表
		String init_value = preference.get("url_value");//起止时间和组织范围所对应的属性
		// The context path prefixes the iframe URLs only; the more-button link below is built
		// without it.
		String baseUrl = AppContext.getRawRequest().getContextPath();

		if (Strings.isBlank(singleBoardId)) {
			return null;
		}
		// A non-numeric singleBoardId makes Long.valueOf throw, before any permission check runs.
		ReportDefinition definition = this.findReportDefinition(Long.valueOf(singleBoardId)); 
		// Defaults the height to 400 when checkNull reports chartHeight as empty, so the URL and
		// the iframe height both carry a value.
		if(StringUtil.checkNull(chartHeight)){
			chartHeight="400";
		}
		// Access is assumed until a rule below denies it, and admins skip every check.
		boolean isAuth = true;
		if(!AppContext.getCurrentUser().isAdmin()){//管理员直接通过
			// With a third category set, the per-user grant is checked only when authFlag is
			// non-zero and the id is one of the eight listed reports; every other report in this
			// branch passes.
			if(definition.getThirdCategory() != 0){//查询统计关联权限
				boolean atemp = ReportsEnum.OnlineStatistics.getKey().equals(definition.getId())//查询统计： 当前在线统计 存储空间统计 ；节点分析;改进分析
						||ReportsEnum.StorageSpaceStatistics.getKey().equals(definition.getId())
						||ReportsEnum.NodeAnalysis.getKey().equals(definition.getId())
						||ReportsEnum.ImprovementAnalysis.getKey().equals(definition.getId());
				boolean btemp = ReportsEnum.OverTimeAnalysis.getKey().equals(definition.getId())//报表统计： 超时分析 效率分析 综合分析;过程绩效分析
						||ReportsEnum.EfficiencyAnalysis.getKey().equals(definition.getId())
						||ReportsEnum.ComprehensiveAnalysis.getKey().equals(definition.getId())
						||ReportsEnum.ProcessPerformanceAnalysis.getKey().equals(definition.getId());
				if(definition.getAuthFlag() != 0 && (atemp||btemp)){//查询统计 权限开启。
					if(!reportAuthDao.checkAuthByReportIdAndUserId(AppContext.currentUserId(), definition.getId())){
						isAuth = false;
					}
				}
			}else{
				// Without a third category, a grant is required only for the online and storage
				// statistics reports under a non-zero second category.
				if(definition.getSecondCategory() != 0 &&
						(ReportsEnum.OnlineStatistics.getKey().equals(definition.getId())//当前在线统计 存储空间统计
						||ReportsEnum.StorageSpaceStatistics.getKey().equals(definition.getId()))){
					if(!reportAuthDao.checkAuthByReportIdAndUserId(AppContext.currentUserId(), definition.getId())){
						isAuth = false;
					}
				}
			}
			
		}
		// Denied users still get a section, but its iframe shows the index page for the report
		// name instead of data.
		if(!isAuth){
			String urlStr=baseUrl+"/performanceReport/performanceSectionController.do?method=index&reportName="+definition.getName();
			super.setUrl(urlStr);
			super.setFrameborder("0");
			super.setScrolling("auto");
			if (Strings.isNotBlank(chartHeight)) {
				super.setHeight(chartHeight);
			}
			h = super.projection(preference);
			return h;
		}
		// Only the comprehensive analysis report builds content; for any other allowed report h
		// stays null and null is returned. The key is compared as a string, so the preference must
		// hold its exact decimal form.
		if(ReportsEnum.ComprehensiveAnalysis.getKey().toString().equals(singleBoardId)){
			StringBuilder strValue = new StringBuilder();
			// With no stored url_value, defaults are built as
			// flowType=1,templete=1,allTemplete=1,start_time=M,end_time=M, where M is
			// PerformanceReportUtils.getBeforeMonth(-1) for both ends.
			if(init_value==null||"".equals(init_value)){
				strValue.append("flowType=1");//查询统计：1流程  2表单
				strValue.append(",templete=1");//模板查询：1有效模板   0过期模板
				strValue.append(",allTemplete=1");
				strValue.append(",start_time=").append(PerformanceReportUtils.getBeforeMonth(-1));
				strValue.append(",end_time=").append(PerformanceReportUtils.getBeforeMonth(-1));
				init_value = String.valueOf(strValue);
			}
			if(StringUtil.checkNull(showContent)){
				showContent = "2";//默认显示内容（图表）；图/表/图表   0/1/2
			}
			
			// These two pairs are appended in every case, so a stored url_value "a=1" becomes
			// "a=1,personGroupTab=1,reportId=" followed by singleBoardId.
			init_value+=",personGroupTab=1";
			init_value+=",reportId="+singleBoardId;
			
			// The comma-separated params string goes into the query as is, after tableChartTab,
			// reportId, chartHeight and isSection=true.
			StringBuilder urlsb = new StringBuilder(baseUrl+"/performanceReport/performanceQuery.do?method=showPortalResult" +
					"&tableChartTab="+showContent+"" +
					"&reportId="+singleBoardId+"" +
					"&chartHeight="+chartHeight+"" +
							"&isSection=true" +
					"&params="+init_value);

			super.setUrl(urlsb.toString());
			super.setFrameborder("0");
			super.setScrolling("auto");
			if (Strings.isNotBlank(chartHeight)) {
				super.setHeight(chartHeight);
			}else{
				super.setHeight("400");
			}
			// The parent builds the iframe template from the settings above, so setUrl and
			// setHeight must come before this call.
			h = super.projection(preference);
			// The more link reuses the same showContent and params but opens queryMain with
			// isMore=true.
			String url ="/performanceReport/performanceQuery.do?method=queryMain&isMore=true" +
					"&tableChartTab="+showContent+"" +
					"&params="+init_value;
			h.addBottomButton(ResourceUtil.getString("common_more_label"), url);
		}
		return h;
	}
	/**
	 * 根据报表ID获取报表实体类
	 */
	private ReportDefinition findReportDefinition(Long id){
		return performanceReportManager.findReportDefinition(id);
	}
	@Override
	public boolean isAllowUsed() {
		// Only users holding resource code F08_queryindex may use the section; the spaceType
		// overload ignores its argument.
		return AppContext.getCurrentUser().hasResourceCode("F08_queryindex");
	}

	@Override
	public boolean isAllowUsed(String spaceType) {
		return this.isAllowUsed();
	}
	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		if( AppContext.getCurrentUser().isAdministrator() || AppContext.getCurrentUser().isGroupAdmin()){
			return true;
		}else{
			if(reportAuthDao.checkAuthByReportIdAndUserId(AppContext.currentUserId() ,Long.parseLong(singleBoardId))){//判断报表是否有权限
				return this.isAllowUsed();
			}else{
				return false;
			}
		}
	}

}
