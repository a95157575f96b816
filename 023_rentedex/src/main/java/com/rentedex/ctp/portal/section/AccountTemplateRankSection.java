/*
 * Ranks workflow templates for a portal section at account scope. The section is usable only when
 * the wfanalysis plugin is present. Its title is the user's columnsName preference or, failing
 * that, a localized key. projection fills the preference map with the ranking type, the default
 * columns, a non-group flag and the search range, then hands the map to BaseRankSection, which
 * runs the query and builds the table. getIcon and getTotal both return null.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Map;

/**
 * 单位流程模板排行榜
 *
 */
public class AccountTemplateRankSection extends BaseRankSection {

    @Override
    public String getId() {
        return "accountTemplateRankSection";
    }

    @Override
    public boolean isAllowUsed() {
        return AppContext.hasPlugin("wfanalysis");
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("wfanalysis.accountTemplateRank.sectionName");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return this.getBaseName();
    }

    @Override
    public String getName(Map<String, String> preference) {
        if (preference.get("columnsName") != null) {
            return preference.get("columnsName");
        } else {
            return ResourceUtil.getString("wfanalysis.accountTemplateRank.sectionName");
        }
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }


    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        // These entries are written into the caller's own map and read back by
        // BaseRankSection.projection, so they must be set before the super call. searchRange takes
        // the "scope" preference when present, otherwise the name of the account template range
        // constant.
        preference.put("rankingType", "templateRanking");
        // 模板排行榜默认列
        preference.put("defaultColumns", "tempName,tempCategoryName,caseNum,endNum,avgRunTime,overEndNum");
        // 分组
        preference.put("isGroupRanking", "false");
        // 范围
        preference.put("searchRange",  ParamUtil.getString(preference,"scope",WfAnalysisConstants.TemplateRange.account.name()));
        return super.projection(preference);
    }

}
