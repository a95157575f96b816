/*
 * Builds the portal section that shows the location map in an embedded frame. projection takes
 * columnsHeight from the preferences, defaulting to "410", and uses it both as a query parameter
 * of the lbsMapChart controller URL and as the frame height. It also appends the width and entity
 * id. Naming follows the list section but uses the lbs.map.label text. The same system flag gates
 * this section and the list section.
 */
package com.rentedex.apps.lbs.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Map;

/**
 * LBS地图版块
 */
public class LbsMapChartSection extends GenericIframeSection {

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getId() {
        return "lbsMapChartSection";
    }

    @Override
    public String getName(Map<String, String> preference) {
        return SectionUtils.getSectionName(ResourceUtil.getString("lbs.map.label"), preference);
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("lbs.map.label");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        String name = ResourceUtil.getString("lbs.map.label");
        if (preference.get("columnsName") != null) {
            name = preference.get("columnsName");
        }
        return name;
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        // Kept as a string and never parsed, so the page parameter and the frame height always
        // carry the identical text.
        String columnsHeight = ParamUtil.getString(preference, "columnsHeight", "410");
        IframeTemplete iframeTemplete = new IframeTemplete(this);
        StringBuilder url = new StringBuilder();
        String width = ParamUtil.getString(preference, "width");
        String sectionEntityId = ParamUtil.getString(preference, "entityId");
        String baseUrl = AppContext.getRawRequest().getContextPath();
        // Only the context path comes from the live request; this requires a current request to
        // exist when projection runs.
        url.append(baseUrl).append("/m1/lbsRecordController.do?method=lbsMapChart" + "&columnsHeight=" + columnsHeight);
        url.append("&width=").append(width);
        url.append("&sectionEntityId=").append(sectionEntityId);
        iframeTemplete.setUrl(url.toString());
        // The frame gets the same height that the page inside it was told, so the map fills it
        // without a second value to keep in sync.
        iframeTemplete.setHeight(columnsHeight);

        return iframeTemplete;
    }

    @Override
    public boolean isAllowUsed() {
        // This reads the same flag as the list section, so the two sections are always allowed or
        // hidden together.
        return Boolean.parseBoolean(Functions.getSysFlag("section_showLBSMap").toString());
    }

}
