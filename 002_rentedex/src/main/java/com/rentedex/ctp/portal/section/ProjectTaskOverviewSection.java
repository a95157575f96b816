/*
 * Builds a header-less HTML block of four clickable counts for a project phase: tasks due today
 * and unfinished, overdue tasks, unfinished tasks and all tasks. Each count comes from the
 * injected TaskManager, using a shared parameter map plus a per-count status condition and the
 * current user id. Each number and its label open a drill-down link built from one base URL with
 * extra filters. The section's height comes from the height preference, or 116 when that value is
 * not all digits.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.enums.TaskStatusCondition;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.apps.taskmanage.vo.TaskAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.HtmlTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * 项目任务管理 项目视图 项目任务总看板 左侧挂件 全部任务/今日待办/已逾期
 *
 */
public class ProjectTaskOverviewSection extends BaseSectionImpl {
	private static final Log log = CtpLogFactory.getLog(ProjectTaskOverviewSection.class);
	/**
	 * Set through setTaskManager; projection calls it four times and needs it set first.
	 */
	private TaskManager taskManager;

	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}

	public String getIcon() {
		return null;
	}

	public String getId() {
		return "projectTaskOverviewSection";
	}

	public String getName(Map<String, String> preference) {
		String name = preference.get("columnsName");
		if (Strings.isBlank(name)) {
			name = ResourceUtil.getString("taskmanage.report.overview.label");
		}
		return name;
	}

	public String getBaseName() {
		return ResourceUtil.getString("taskmanage.report.overview.label");
	}
	public String getBaseName(Map<String, String> preference) {
		String name = ResourceUtil.getString("taskmanage.report.overview.label");
		if(preference.get("columnsName") != null) {
			name = preference.get("columnsName");
		}
		return name;
	}

	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
	public boolean isNoHeaderSection() {
		return true;
	}

	public BaseSectionTemplete projection(Map<String, String> preference) {
		HtmlTemplete t = new HtmlTemplete();
		// noFrame renders the HTML without the usual section frame, which matches
		// isNoHeaderSection returning true.
		t.setModel(HtmlTemplete.ModelType.noFrame);
		// 项目id
		Long projectId = ParamUtil.getLong(preference, "ownerId", null);
		Long projectPhaseId = ParamUtil.getLong(preference, "sprint", 1L); 
		long userId = AppContext.currentUserId();
		// With no ownerId the projectId stays null and the link carries an empty project id.
		String tUrl = "/taskmanage/taskinfo.do?method=projectTaskList&projectId=" + (projectId == null ? "" : projectId.toString())
				+ "&projectPhaseId=" + projectPhaseId + "&isAll=true";

		// Base query map shared by all four counts. The today count works on a copy so its date
		// keys do not reach the later unfinished and total counts, which use this map directly.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("projectId", projectId);
		params.put("projectPhaseId", projectPhaseId);
		TaskAuthVO taskAuthVO = new TaskAuthVO(true,false,false,false,false,false);
		params.put("projectTaskAuthVO", taskAuthVO);
		StringBuilder html = new StringBuilder();
		html.append("<div class=\"portal-layout-cell-banner\" style=\"background:none;\">" );
		html.append("    <div class=\"portal_column_my_area\">");
		html.append("        <div class=\"portal_column_my clearfix\" style=\"overflow:hidden;\">");
		// If any count throws BusinessException, the remaining items are skipped and only the
		// error is logged. The closing divs below are still appended, so the returned HTML stays
		// well formed with fewer items.
		try {
			int count = 0;
			Map<String, Object> todayUnfinish = new HashMap<String, Object>(params);
			// Start and end are both today, so the count covers tasks whose planned end time falls
			// on the current date. The link repeats queryValue twice to carry the same range.
			String today = DateUtil.format(new Date(), "yyyy-MM-dd");
			todayUnfinish.put("queryType","plannedEndTime");
			todayUnfinish.put("startDate",today);
			todayUnfinish.put("endDate", today);
			count = taskManager.countTaskInfoByStatusAndListype(todayUnfinish,TaskConstants.TaskListType.ProjectTask,TaskStatusCondition.unfinished,userId) ;
			html.append(buildSubHtml(count,tUrl+"&status=-2&queryType=plannedEndTime&queryValue="+today+"&queryValue="+today,ResourceUtil.getString("taskmanage.status.todayunfinished"),"#ffffff"));

			Map<String, Object> overDue = new HashMap<String, Object>(params);
			count = taskManager.countTaskInfoByStatusAndListype(overDue,TaskConstants.TaskListType.ProjectTask,TaskStatusCondition.overdue,userId) ;
			html.append(buildSubHtml(count,tUrl+"&status=6",ResourceUtil.getString("taskmanage.overdue.yes"),"#ffcc00"));

			count = taskManager.countTaskInfoByStatusAndListype(params,TaskConstants.TaskListType.ProjectTask,TaskStatusCondition.unfinished,userId) ;
			html.append(buildSubHtml(count,tUrl+"&status=-2",ResourceUtil.getString("taskmanage.status.unfinished"),"#ffffff"));

			//全部任务总数
			count = taskManager.countTaskInfoByStatusAndListype(params,TaskConstants.TaskListType.ProjectTask,TaskStatusCondition.all,userId) ;
			html.append(buildSubHtml(count,tUrl,ResourceUtil.getString("taskmanage.statcount"),"#ffffff"));
		}catch (BusinessException e) {
			log.error("项目任务总看板读取数据异常：",e);
		}
		  
		html.append("        </div>");
		html.append("    </div>");
		html.append("</div>");
		
		t.setHtml(html.toString());
		return t;
	}
	
	/**
	 * Renders one item: the number and the label run the same onclick, which calls
	 * projectTaskReportDrillow with the URL and a fixed '20px'. The color applies only to the
	 * number.
	 */
	private String buildSubHtml(int total,String url,String label,String color){
		StringBuilder html = new StringBuilder();
		html.append("<div class=\"list_item\" style=\"margin-top: 5px;\">");
		html.append("<span class=\"number\" style='color:" + color + "' onclick=\"vPortal.sectionHandler.htmlTemplete.projectTaskReportDrillow('"+ url + "','20px')\">"+ total + "</span>");
		html.append("<span class=\"text\"  style='display:block;word-break:keep-all;' onclick=\"vPortal.sectionHandler.htmlTemplete.projectTaskReportDrillow('"+ url + "','20px')\">"+ label + "</span>");
        html.append("</div>");
        return html.toString();
	}

	/**
	 * Defaults to 116. A preference of "200" gives 200, while "200px", "" or a missing value keep
	 * 116. A digit string beyond int range makes parseInt throw.
	 */
	public int getHeight(Map<String, String> preference) {
		String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
		int height = 116;
		if (NumberUtils.isDigits(heightStr)) {
			height = Integer.parseInt(heightStr);
		}
		return height;
	}

	public String getResolveFunction(Map<String, String> preference) {
		return "htmlTemplete";
	}



	/**
	 * Single switch for availability; both overloads below defer to it.
	 */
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

}
