/*
 * Configures a calendar section for other people's schedules. It supplies the
 * calendar.portal.other title and its id, then lets BaseCalendarSection render after setting
 * default pages for department leaders and department members.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

public class OtherCalendarSection extends BaseCalendarSection {

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("calendar.portal.other");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return ResourceUtil.getString("calendar.portal.other");
    }

    @Override
    public String getId() {
        return "eventotherSection";
    }

    @Override
    public String getName(Map<String, String> preference) {
        String name = ResourceUtil.getString("calendar.portal.other");
        if (preference.get("columnsName") != null) {
            return preference.get("columnsName");
        }
        return name;
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        // The defaults are set on each call, before delegating, so the parent's projection runs
        // with these page ids and names.
        super.setDefaultPageOrgId("departmentLeader、departmentPeople");
        super.setDefaultPageName("领导的(主岗部门主管和分管领导)、本部门的(直属部门,不包含下级部门)");
        return super.projection(preference);
    }
    
    @Override
    public BaseSectionTemplete mProjection(Map<String, String> preference) {
    	// The mobile view sets only the page ids; it gives no default page name.
    	super.setDefaultPageOrgId("departmentLeader、departmentPeople");

        return super.mProjection(preference);
    }

}
