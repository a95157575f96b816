/*
 * Shows the overdue-task report inside an iframe on a project space. It builds the report URL
 * through the base project report section. Its title comes from the `columnsName` preference when
 * set, otherwise from a resource label. It is allowed in every space type and for every board.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.report.enums.TaskReportEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.base.BaseProjectReportSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

/**
 * 项目超期任务报表板块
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
	    // `Strings.isBlank` treats null and blank text alike here. `getBaseName(Map)` below falls
	    // back only on null, so an empty `columnsName` is returned there as is.
	    String name = preference.get("columnsName");
        if(Strings.isBlank(name)){
            name = ResourceUtil.getString("taskmanage.report.overdue.label");
        }
		return name;
	}


    public String getBaseName(){
        return ResourceUtil.getString("taskmanage.report.overdue.label");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        String name=ResourceUtil.getString("taskmanage.report.overdue.label");
        if(preference.get("columnsName")!=null){
          name = preference.get("columnsName");
        }
        return name;
    }

    // 项目板块不返回总数
    @Override
    public Integer getTotal(Map<String, String> preference){
    	// Returning null tells the portal not to show a count.
    	return null;
    }

   

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
        // The base builds the URL from the report key and the overdue report's enum id. That one
        // URL is passed as both iframe arguments.
        String url = super.getCommonUrl(preference, "projectOverdueTaskReport", TaskReportEnum.OVERDUETASKREPORT.getId());
        return super.getCommonIframe(preference, url, url);
	}

	@Override
	public boolean isAllowUsed() {
		return true;
	}

	@Override
	public boolean isAllowUsed(String spaceType) {
		return this.isAllowUsed();
	}
	
	/**
	 * Every board id is allowed, because this delegates to the unconditional `isAllowUsed`.
	 */
	public boolean isAllowUserUsed(String singleBoardId) {
        return isAllowUsed();
    }



}
