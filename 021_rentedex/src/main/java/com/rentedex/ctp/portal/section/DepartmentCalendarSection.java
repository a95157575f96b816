/*
 * Department calendar section: a thin BaseCalendarSection subclass that fixes its id and label and
 * supplies a default org scope. projection sets both the default org id and page name before
 * delegating, while mProjection sets only the org id, as the mobile path reads no page name. A
 * non-null columnsName preference, even an empty one, replaces the display name.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

/** 
 * <p>Description : 本部门日程栏目</p>
 */ 
public class DepartmentCalendarSection extends BaseCalendarSection { 
	
	public String getBaseName() {
		return ResourceUtil.getString("calendar.portal.department");
	}
	
	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("calendar.portal.department");
	}
	
	@Override
	public String getId() {
		return "departmentCalendarSection";
	}
 
	@Override
	public String getName(Map<String, String> preference) {
		String name = ResourceUtil.getString("calendar.portal.department");
		if(preference.get("columnsName") != null) return preference.get("columnsName");
		return name;
	}
	
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		super.setDefaultPageOrgId("departmentPeople");
		super.setDefaultPageName("本部门的(直属部门,不包含下级部门)");
		return super.projection(preference);
	}
	
	@Override
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		super.setDefaultPageOrgId("departmentPeople");
		return super.mProjection(preference);
	}
	
}
