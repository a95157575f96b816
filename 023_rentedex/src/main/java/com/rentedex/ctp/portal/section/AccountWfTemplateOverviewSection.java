/*
 * Provides an account-scope workflow template overview section, usable only when the wfanalysis
 * plugin is present. Its title is the columnsName preference or a localized key. projection sets
 * searchRange from the "scope" preference, defaulting to "account", and then defers to
 * BaseWfTemplateOverviewSection.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Map;

/**
 * 单位流程总览
 *
 */
public class AccountWfTemplateOverviewSection extends BaseWfTemplateOverviewSection {

    @Override
    public String getId() {
        return "accountWfTemplateOverviewSection";
    }

    @Override
    public boolean isAllowUsed() {
        return AppContext.hasPlugin("wfanalysis");
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("wfanalysis.accountwfTemplateOverview.sectionName");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return this.getBaseName();
    }

    @Override
    public String getName(Map<String, String> preference) {
        // The localized name is looked up on every call, but it is returned only when no
        // columnsName preference is set.
        String name = ResourceUtil.getString("wfanalysis.accountwfTemplateOverview.sectionName");
        if (preference.get("columnsName") != null) {
            return preference.get("columnsName");
        }
        return name;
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
        // 模板范围
        preference.put("searchRange",ParamUtil.getString(preference,"scope","account"));
        // The superclass receives the same map, so it sees searchRange already filled in.
        return super.projection(preference);
    }

}
