/*
 * Shows the people-task report for one project as a portal section. projection reads the project
 * from ownerId (no default), the phase from sprint (default 1) and the row limit from showContent
 * (default 20). It passes them, with the people-task report id, to the superclass's getTaskInfos
 * and addMoreButton. Every availability check returns true.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.report.enums.TaskReportEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.base.BaseProjectReportSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ProjectMemberTaskTemplate;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

/**
 * 在可配世界中的项目成员任务的栏目
 *
 */
public class ProjectMemberTaskSection extends BaseProjectReportSection {

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "projectMemberTaskSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		String name = preference.get("columnsName");
		// A blank name, including empty or whitespace, falls back to the label;
		// getBaseName(preference) falls back only on null.
		if(Strings.isBlank(name)) {
			name = ResourceUtil.getString("taskmanage.report.peopleTask.label");
		}
		return name;
	}
	
	@Override
	public String getBaseName() {
		return ResourceUtil.getString("taskmanage.report.peopleTask.label");
	}
	
	@Override
	public String getBaseName(Map<String, String> preference) {
		String name = ResourceUtil.getString("taskmanage.report.peopleTask.label");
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
		
		ProjectMemberTaskTemplate t = new ProjectMemberTaskTemplate();
		Long reportId = TaskReportEnum.PEOPLETASKREPORT.getId();
		// A missing ownerId yields a null project id, which is passed straight to the superclass.
		Long projectId = ParamUtil.getLong(preference, "ownerId", null);
		Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);
		int showContent = ParamUtil.getInt(preference, "showContent", 20);
		t.setData(super.getTaskInfos(reportId, projectId, phaseId, showContent));
		// The More button gets the same report, project, phase and limit values as the data query.
		super.addMoreButton(t, "projectMemberTaskReport", reportId, projectId, phaseId, showContent);
		return t;
	}

	/**
	 * 获取脚本函数
	 * 
	 */
	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "projectMemberTaskTemplate";
	}


	
	/**
	 * 判断栏目可用权限
	 */
	public boolean isAllowUsed() {
		return true;
	}


	
	/**
	 * 判断空间是否可用
	 */
	public boolean isAllowUsed(String spaceType) {
		// The space type is ignored; availability does not depend on it.
		return this.isAllowUsed();
	}


	
	public boolean isAllowUserUsed(String singleBoardId){
		
		// The board id is ignored; this delegates to the unconditional check.
		return isAllowUsed();
	}

}
