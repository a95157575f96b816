/*
 * Sets up the group-wide ranking of workflow templates by presetting ranking preferences, then
 * delegating rendering to BaseRankSection.projection.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.Map;

/**
 * 集团流程模版排行榜
 * 
 */
public class GroupTemplateRankSection extends BaseRankSection{

	@Override
	public String getId() {
		return "groupTemplateRankSection";
	}

	@Override
	public boolean isAllowUsed() {
		boolean isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
		// Available only in the group edition when the wfanalysis plugin is present.
		return isGroupVer && AppContext.hasPlugin("wfanalysis");
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("wfanalysis.groupTemplateRank.sectionName");
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		// The preference map is ignored; the name is always the localized one.
		return getBaseName();
	}

	public String getName(Map<String, String> preference) {
		//创建栏目时名称生成器
		if(preference.get("columnsName") != null){
			return preference.get("columnsName");
		}
		return ResourceUtil.getString("wfanalysis.groupTemplateRank.sectionName");
	}
	
	public String getIcon() {
		return null;
	}

	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		//放入默认排序字段
		preference.put("rankingType", "templateRanking");
		// These keys are written into the caller's preference map before delegation, replacing any
		// values already there; the template name leads the columns.
		preference.put("defaultColumns", "tempName,caseNum,endNum,avgRunTime,overEndNum");
		preference.put("isGroupRanking", "true");
		return super.projection(preference);
	}

}
