/*
 * Portal section that shows a project's task-status report. projection reads ownerId, sprint
 * (default 1) and showContent (default 20) from the preference map. It fills a
 * ProjectTaskStatusTemplate through the inherited getTaskInfos, using the task-status report id.
 * It then adds a "more" button with the same arguments. getName uses columnsName only when it is
 * non-blank, whereas getBaseName(preference) takes any non-null value.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.report.enums.TaskReportEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.base.BaseProjectReportSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ProjectTaskStatusTemplate;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

/**
 * 页面挂件 项目任务状态统计
 */
public class ProjectTaskStatusSection extends BaseProjectReportSection{

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "projectTaskStatusSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		String name = preference.get("columnsName");
		if(Strings.isBlank(name)) {
			name = ResourceUtil.getString("taskmanage.report.status.label");
		}
		return name;
	}

	public String getBaseName() {
		return ResourceUtil.getString("taskmanage.report.status.label");
	}
	public String getBaseName(Map<String, String> preference) {
		String name = ResourceUtil.getString("taskmanage.report.status.label");
		// Only a null check, so an empty columnsName here yields an empty base name.
		if(preference.get("columnsName") != null) {
			name = preference.get("columnsName");
		}
		return name;
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		ProjectTaskStatusTemplate t = new ProjectTaskStatusTemplate();
		Long reportId = TaskReportEnum.TASKSTATUSREPORT.getId();
		Long projectId = ParamUtil.getLong(preference, "ownerId", null);//项目id
		Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);//阶段id
		int showContent = ParamUtil.getInt(preference, "showContent", 20);//显示条数
		t.setData(super.getTaskInfos(reportId,projectId,phaseId,showContent));
		// The "more" button must receive the same report, project, phase and count values as the
		// data query so both show the same scope.
		super.addMoreButton(t,"projectTaskStatusReport",reportId,projectId,phaseId,showContent);
		return t;
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "projectTaskStatusTemplate";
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

}
