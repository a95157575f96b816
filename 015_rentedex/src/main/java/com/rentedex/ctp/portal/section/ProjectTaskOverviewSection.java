/*
 * Renders a project task overview panel as raw HTML: four clickable counts for tasks unfinished
 * today, overdue, unfinished and the total. The project and phase come from the preference map.
 * findOverviewSource builds a parameter map with buildOverviewParams, runs the overview report
 * query, and keeps only the first row. buildHtmlBody reads each count from that row and pairs it
 * with a drill-down URL. projection wraps the result in the banner markup and returns it as a
 * frameless HTML template.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.report.dao.TaskReportSqlDao;
import com.rentedex.apps.taskmanage.report.enums.TaskReportEnum;
import com.rentedex.apps.taskmanage.report.enums.TaskReportStatusEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.HtmlTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 项目任务看板占板块SECTION
 *
 */
public class ProjectTaskOverviewSection extends GenericIframeSection {
	private TaskReportSqlDao taskReportSqlDao;
	private Log log = LogFactory.getLog(ProjectTaskOverviewSection.class);
	/**
	 * {0} receives the two opening divs from buildDivCss and {1} the four count items. The three
	 * closing tags balance the banner div plus those two divs, so both pieces must change
	 * together.
	 */
	String htmlDiv = "<div class=\"portal-layout-cell-banner\" style=\"background:none;\">{0}{1}</div></div></div>";

	public String getIcon() {
		return null;
	}

	public String getId() {
		/*本板块的ID，唯一标示，不能重复 */
		return "projectTaskOverviewSection";
	}

	/**
	 * A null or blank columnsName falls back to the localized overview label.
	 */
	public String getName(Map<String, String> preference) {
		/*获取板块名称，如板块名称可变，请通过preference获取到 */
		String name = preference.get("columnsName");
		if (Strings.isBlank(name)) {
			name = ResourceUtil.getString("taskmanage.report.overview.label");
		}
		return name;
	}

	public String getBaseName() {
		/*获取板块名称，如板块名称可变，请通过preference获取到 */
		return ResourceUtil.getString("taskmanage.report.overview.label");
	}

	/**
	 * Unlike getName, this falls back only on null, so an empty columnsName is returned as an
	 * empty name.
	 */
	public String getBaseName(Map<String, String> preference) {
		/*获取板块名称，如板块名称可变，请通过preference获取到 */
		String name = ResourceUtil.getString("taskmanage.report.overview.label");
		if (preference.get("columnsName") != null) {
			name = preference.get("columnsName");
		}
		return name;
	}

	/**
	 * Returning null keeps the portal from showing a total for this panel.
	 */
	public Integer getTotal(Map<String, String> preference) {
		/*可返回栏目待办总数，以提供栏目间对比，若为空，界面不显示总数 */
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		/*请在该函数内，实现板块的展现。推荐使用template机制。 */
		Long projectId = ParamUtil.getLong(preference, "ownerId", null);
		// Phase defaults to 1 when the sprint preference is absent, so phaseId is never null in
		// buildHtmlBody's phaseId.toString() calls.
		Long phaseId = ParamUtil.getLong(preference, "sprint", Long.valueOf(1l));
		Map resultMap = findOverviewSource(projectId, phaseId);
		StringBuffer html = new StringBuffer("");
		
		// The format arguments are already strings, so MessageFormat inserts them as they are.
		html.append(MessageFormat.format(htmlDiv, buildDivCss(), buildHtmlBody(projectId, phaseId, resultMap)));
		// HTML模板
		HtmlTemplete t = new HtmlTemplete();
		// noFrame makes the template show the HTML without the usual section frame, which fits
		// isNoHeaderSection returning true.
		t.setModel(HtmlTemplete.ModelType.noFrame);
		t.setHtml(html.toString());

		return t;
	}

	/**
	 * Each of the four items reads its count from the report row by key, defaulting to "0". The
	 * same count goes into both the displayed number and the taskTotle query parameter of its
	 * drill-down URL.
	 */
	private String buildHtmlBody(Long projectId, Long phaseId, Map resultMap) {
		StringBuilder html = new StringBuilder();
		String taskTotle = "0";
		// The placeholders are {0} for the status filter, {1} for the project id, {2} for the
		// phase id and {3} for the count. IDs are passed as strings so MessageFormat applies no
		// number grouping, which would otherwise turn 12345 into "12,345".
		String drillowUrl = "/taskmanage/taskinfo.do?method=projectTaskList&amp;isTaskStatistic=true&amp;pageType=task&{0}&projectId={1}&projectPhaseId={2}&taskTotle={3}";
		String plannedEndDate = DateUtil.format(new Date(),"yyyy-MM-dd");
		String projectIdStr = projectId == null ? "" : projectId.toString();
		
		// 今日未完成任务 当前截止时间之前的任务
		taskTotle = ParamUtil.getString(resultMap, TaskReportStatusEnums.todayunfinished.name(), "0");
		// Only this item adds plannedEndDate as today's date ("yyyy-MM-dd"), on top of the same
		// status=1,2 filter used by the unfinished item.
		html.append(this.buildSubHtml(taskTotle,MessageFormat.format(drillowUrl+ "&plannedEndDate=" + plannedEndDate, "status=1,2", projectIdStr, phaseId.toString(), taskTotle),
				ResourceUtil.getString("taskmanage.status.todayunfinished"), "#ffffff"));
		
		// 逾期 未完成已逾期任务
		taskTotle = ParamUtil.getString(resultMap, TaskReportStatusEnums.overdue.name(), "0");
		// The overdue count is drawn in a different color from the other three items.
		html.append(buildSubHtml(taskTotle, MessageFormat.format(drillowUrl, "status=6", projectIdStr, phaseId.toString(), taskTotle),
				ResourceUtil.getString("taskmanage.overdue.yes"), "#ffcc00"));
		
		// 未完成
		taskTotle = ParamUtil.getString(resultMap, TaskReportStatusEnums.unfinished.name(), "0");
		html.append(this.buildSubHtml(taskTotle,MessageFormat.format(drillowUrl, "status=1,2", projectIdStr, phaseId.toString(), taskTotle),
				ResourceUtil.getString("taskmanage.status.unfinished"), "#ffffff"));
		
		// 总计
		taskTotle = ParamUtil.getString(resultMap, "sum", "0");
		// Passing "" as the status filter leaves "pageType=task&&projectId=…" in the URL, so the
		// drill-down applies no status condition.
		html.append(this.buildSubHtml(taskTotle,MessageFormat.format(drillowUrl, "", projectIdStr, phaseId.toString(), taskTotle),
				ResourceUtil.getString("taskmanage.statcount"), "#ffffff"));
		return html.toString();
	}

	/**
	 * Both the number span and the label span call projectTaskReportDrillow with the same URL, so
	 * clicking either one opens the same list.
	 */
	private String buildSubHtml(String totle, String url, String name,String color) {
		StringBuilder html = new StringBuilder(20);
		html.append("<div class=\"list_item\" style=\"margin-top: 5px;\">");
		html.append( new StringBuilder("<span class=\"number\" style='color:").append(color).append("' onclick=\"projectTaskReportDrillow('").append(url).append("','20px')\">").append(totle).append("</span>").toString());
		html.append( new StringBuilder("<span class=\"text\"  style='display:block;word-break:keep-all;' onclick=\"projectTaskReportDrillow('").append(url).append("','20px')\">").append(name).append("</span>").toString());
		html.append("</div>");
		return html.toString();
	}

	/**
	 * This opens two wrapper divs and leaves them open; the closing tags come from the htmlDiv
	 * pattern.
	 */
	private String buildDivCss() {
		StringBuilder html = new StringBuilder(50);
		html.append("<div class=\"portal_column_my_area\">");
		html.append("<div class=\"portal_column_my clearfix\">");
		return html.toString();
	}

	/**
	 * Returns null when the query throws or returns no rows, and only the first row is used.
	 * Callers read counts from it with "0" defaults.
	 */
	private Map findOverviewSource(Long projectId, Long phaseId) {
		Map params = this.buildOverviewParams(projectId, phaseId);
		List<Map> resultList = null;
		try {
			// The DAO is looked up from the application context on every call, by the overview
			// report's function name.
			TaskReportSqlDao taskReportSqlDao = (TaskReportSqlDao) AppContext.getBean(TaskReportEnum.TASKOVERVIEWREPORT.getFuncName());
			resultList = taskReportSqlDao.findReportData(params);
		} catch (Exception e) {
			log.error("项目任务看板统计异常...", e);
		}
		Map resultMap = null;
		if (CollectionUtils.isNotEmpty(resultList)) {
			resultMap = resultList.get(0);
		}
		return resultMap;
	}

	/**
	 * The parameters ask for the per-status counts (todayunfinished, overdue, unfinished) and a
	 * summed total over unstarted, marching, finished and canceled. Time bounds are now, and
	 * 00:00:00 to 23:59:59 of the current day.
	 */
	private Map buildOverviewParams(Long projectId, Long phaseId) {
		Map params = new HashMap();
		params.put("reportId", TaskReportEnum.TASKOVERVIEWREPORT.getId());
		params.put("phaseId", phaseId);
		params.put("managerName", "taskReportPeopleManager");
		params.put("projectId", projectId);
		params.put("isMember", false);
		StringBuilder str = new StringBuilder(20);
		str.append(TaskReportStatusEnums.todayunfinished.name()).append(",");
		str.append(TaskReportStatusEnums.overdue.name()).append(",");
		str.append(TaskReportStatusEnums.unfinished.name());
		params.put("taskStatus", str.toString());
		params.put("endTime", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		params.put("todayStartTime", DateUtil.format(new Date(), "yyyy-MM-dd") + " 00:00:00");
		params.put("todayEndTime", DateUtil.format(new Date(), "yyyy-MM-dd") + " 23:59:59");
		params.put("isSumData", true);
		// Clearing the builder lets it be reused for the sumColumn list, so no status names carry
		// over from taskStatus.
		str.setLength(0);
		str.append(TaskReportStatusEnums.unstarted.name()).append(",");
		str.append(TaskReportStatusEnums.marching.name()).append(",");
		str.append(TaskReportStatusEnums.finished.name()).append(",");
		str.append(TaskReportStatusEnums.canceled.name());
		params.put("sumColumn", str.toString());
		params.put("isNeedOrder", false); //不需要根据condition排序
		return params;
	}

	public boolean isAllowUsed() {
		/*板块是否可用将通过本函数实现。本函数是控制板块可以使用的总闸。在某些场合下，也许要控制整个板块在某种条件下不可用，请在此函数中判断。 */
		return true;
	}

	public boolean isAllowUsed(String spaceType) {
		/*基于空间控制板块的使用 */
		return isAllowUsed();
	}

	public boolean isAllowUserUsed(String singleBoardId) {
		return isAllowUsed();
	}

	public void setTaskReportSqlDao(TaskReportSqlDao taskReportSqlDao) {
		this.taskReportSqlDao = taskReportSqlDao;
	}
	
	/**
	 * The panel has no header bar; its content carries its own layout markup.
	 */
	public boolean isNoHeaderSection(){
		return true;
	}
	
}
