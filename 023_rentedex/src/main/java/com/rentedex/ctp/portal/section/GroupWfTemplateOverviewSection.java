/*
 * A portal section, registered under a fixed id, that offers the group-edition workflow template
 * overview; it is available only when the group-version system flag is on and the wfanalysis
 * plugin is present. Its title comes from a resource key unless the user's columnsName preference
 * overrides it, and rendering is left to the inherited projection.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

public class GroupWfTemplateOverviewSection extends
		BaseWfTemplateOverviewSection {
	@Override
	public String getId() {
		return "groupWfTemplateOverviewSection";
	}

	@Override
	public boolean isAllowUsed() {
		boolean isGroupVer =(Boolean)SysFlag.sys_isGroupVer.getFlag();
		// Both conditions must hold, so a non-group installation never offers this section even
		// with the plugin installed.
		return isGroupVer && AppContext.hasPlugin("wfanalysis");
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("wfanalysis.groupwfTemplateOverview.sectionName");
	}
	
	@Override
	public String getBaseName(Map<String,String> preference) {
		return this.getBaseName();
	}
	
	@Override
	public String getName(Map<String, String> preference) {
		String name=ResourceUtil.getString("wfanalysis.groupwfTemplateOverview.sectionName");
		// Any non-null columnsName, even an empty string, replaces the resource title.
		if(preference.get("columnsName")!=null){
			return  preference.get("columnsName");
		}else{
			return name;
		}
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public Integer getTotal(Map<String, String> parmas) {
		return null;
	}
	
	@Override
	public BaseSectionTemplete projection(Map<String, String> sectionParam) {
		return super.projection(sectionParam);
	}
}
