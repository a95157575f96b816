/*
 * Leader calendar section: a BaseCalendarSection subclass with its own id and label and the
 * departmentLeader default org scope. projection sets both the default org id and page name before
 * delegating, mProjection only the org id, since the mobile path reads no page name. A non-null
 * columnsName preference, even empty, replaces the name.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

/** 
 * <p>Description : 领导日程</p>
 */ 
public class LeaderCalendarSection extends BaseCalendarSection {
	
	public String getBaseName() {
		return ResourceUtil.getString("calendar.learder.label");
	}
	
	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("calendar.learder.label");
	}
	
	@Override
	public String getId() {
		return "leaderCalendarSection";
	}

	@Override
	public String getName(Map<String, String> preference) { 
		String name = ResourceUtil.getString("calendar.learder.label");
		if(preference.get("columnsName") != null) return preference.get("columnsName");
		return name;
	}
	
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		super.setDefaultPageOrgId("departmentLeader");
		super.setDefaultPageName("领导的(主岗部门主管和分管领导)");
		return super.projection(preference);
	}
	
	@Override
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		super.setDefaultPageOrgId("departmentLeader");
		return super.mProjection(preference);
	}
	@Override
    public boolean isAllowMobileCustomSet(){
    	return true;
    }
}
