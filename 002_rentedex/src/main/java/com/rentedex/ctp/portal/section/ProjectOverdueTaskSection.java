/*
 * Portal section that shows a project's task-status report. projection reads ownerId, sprint
 * (default 1) and showContent (default 20) from the preference map. It fills a
 * ProjectOverdueTaskTemplate through the inherited getTaskInfos, using the overdue-task report id.
 * It then adds a "more" button with the same arguments. getName falls back to the localized label
 * when columnsName is blank, and every availability check returns true.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.report.enums.TaskReportEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.base.BaseProjectReportSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ProjectOverdueTaskTemplate;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

/**
 * 页面挂件 项目逾期统计
 */
public class ProjectOverdueTaskSection extends BaseProjectReportSection{

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "projectOverdueTaskSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		String name = preference.get("columnsName");
		if(Strings.isBlank(name)) {
			name = ResourceUtil.getString("taskmanage.report.overdue.label");
		}
		return name;
	}

	public String getBaseName() {
		return ResourceUtil.getString("taskmanage.report.overdue.label");
	}

	/**
	 * Unlike getName, any non-null columnsName wins here, so an empty string replaces the
	 * localized label.
	 */
	public String getBaseName(Map<String, String> preference) {
		String name = ResourceUtil.getString("taskmanage.report.overdue.label");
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
		ProjectOverdueTaskTemplate t = new ProjectOverdueTaskTemplate();
		Long reportId = TaskReportEnum.OVERDUETASKREPORT.getId();
		Long projectId = ParamUtil.getLong(preference, "ownerId", null);//项目id
		Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);//阶段id（1：项目阶段）
		int showContent = ParamUtil.getInt(preference, "showContent", 20);//显示条数
		// getTaskInfos and addMoreButton get the same report, project, phase and count values.
		t.setData(super.getTaskInfos(reportId,projectId,phaseId,showContent));
		super.addMoreButton(t,"projectOverdueTaskReport",reportId,projectId,phaseId,showContent);
		return t;
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "projectOverdueTaskTemplate";
	}



	@Override
	public boolean isAllowUsed() {
		return true;
	}



	@Override
	public boolean isAllowUsed(String spaceType) {
		return this.isAllowUsed();
	}


	
	public boolean isAllowUserUsed(String singleBoardId) {
        return isAllowUsed();
    }

}
