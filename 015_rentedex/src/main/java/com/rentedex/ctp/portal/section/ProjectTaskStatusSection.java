/*
 * Shows a task status report for a project inside an iframe, built from the base class's common
 * report URL using the status report's id.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.report.enums.TaskReportEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.base.BaseProjectReportSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

/**
 * 项目任务状态占板块SECTION
 *
 */
public class ProjectTaskStatusSection extends BaseProjectReportSection {
	
	public String getIcon() {
		return null;
	}
	
	public String getId() {
		/*本板块的ID，唯一标示，不能重复 */
		return "projectTaskStatusSection";
	}
	
	public String getName(Map<String, String> preference) {
		/*获取板块名称，如板块名称可变，请通过preference获取到 */
		String name = preference.get("columnsName");
		if ( Strings.isBlank(name)){
			name = ResourceUtil.getString("taskmanage.report.status.label");
		}
		return name;
	}

	public String getBaseName() {
		/*获取板块名称，如板块名称可变，请通过preference获取到 */
		return ResourceUtil.getString("taskmanage.report.status.label");
	}

	/**
	 * Falls back only on a null columnsName, while getName also falls back on blank.
	 */
	public String getBaseName(Map<String, String> preference) {
		/*获取板块名称，如板块名称可变，请通过preference获取到 */
		String name = ResourceUtil.getString("taskmanage.report.status.label");
		if ( preference.get("columnsName") != null ){
			name = preference.get("columnsName");
		}
		return name;
	}

	public Integer getTotal(Map<String, String> preference) {
		/*可返回栏目待办总数，以提供栏目间对比，若为空，界面不显示总数 */
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		/*请在该函数内，实现板块的展现。推荐使用template机制。 */
		String url = super.getCommonUrl(preference, "projectTaskStatusReport", TaskReportEnum.TASKSTATUSREPORT.getId());
		return super.getCommonIframe(preference, url, null);
	}

	/**
	 * Always true, so neither the space type nor the board id can disable this panel.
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
