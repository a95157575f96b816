/*
 * Provides the personal task report portal section, which renders as an iframe whose URL the base
 * class builds from the preferences, a page key and the people-task report id. Titles come from
 * the columnsName preference, with the localized label as fallback, and every availability check
 * returns true.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.report.enums.TaskReportEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.base.BaseProjectReportSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

/**
 * 个人任务简报栏目
 */
public class ProjectMemberTaskSection extends BaseProjectReportSection {

	public String getIcon() {
		return null;
	}

	public String getId() {
		return "projectMemberTaskSection";
	}

	public String getName(Map<String, String> preference) {
		String name = preference.get("columnsName");

		// A blank name, such as one of only spaces, falls back to the label here, while
		// getBaseName(Map) replaces only a missing value.
		if (Strings.isBlank(name)) {
			name = ResourceUtil.getString("taskmanage.report.peopleTask.label");
		}

		return name;
	}
	
	public String getBaseName() {
		
		return ResourceUtil.getString("taskmanage.report.peopleTask.label");
	}
	
	public String getBaseName(Map<String, String> preference) {
		String name = ResourceUtil.getString("taskmanage.report.peopleTask.label");
		if(preference.get("columnsName")!=null){
			name=preference.get("columnsName");
		}
		return name;
	}

	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {

		String url = super.getCommonUrl(preference, "projectMemberTaskReport", TaskReportEnum.PEOPLETASKREPORT.getId());


		
		// The same URL is passed as both arguments of getCommonIframe.
		return super.getCommonIframe(preference, url, url);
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
		// The space type is ignored, so the section is allowed in every space.
		return this.isAllowUsed();
	}
	
	public boolean isAllowUserUsed(String singleBoardId){
		
		return isAllowUsed();
	}
}
