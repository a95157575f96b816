/*
 * Builds the portal section that shows location records in an embedded frame. projection reads the
 * column list, row count, width and entity id from the section's preference map and appends them
 * as query parameters to the lbsListFrame controller URL under the request's context path. It then
 * sets the frame height from the row count and adds a "more" button that links to the lbsListMore
 * method. The names come from the localized lbs.list.label, and getBaseName lets a columnsName
 * preference replace it. isAllowUsed turns the section on or off through a system flag.
 */
package com.rentedex.apps.lbs.section;

import com.rentedex.apps.lbs.manager.MLbsRecordManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Map;

/**
 * LBS列表版块
 */
public class LbsListSection extends GenericIframeSection {

    private MLbsRecordManager mLbsRecordManager;

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getId() {
        return "lbsListSection";
    }

    @Override
    public String getName(Map<String, String> preference) {
        return SectionUtils.getSectionName(ResourceUtil.getString("lbs.list.label"), preference);
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("lbs.list.label");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        String name = ResourceUtil.getString("lbs.list.label");
        // Any non-null columnsName replaces the localized label, even an empty string, so only an
        // absent key falls back.
        if (preference.get("columnsName") != null) {
            name = preference.get("columnsName");
        }
        return name;
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        //统计信息暂不实现
        return null;
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        // Used only when the preference has no columnProperty; the comma-separated list is passed
        // to the frame page unchanged.
        String defaultColumn = "userName,dptName,createDate,lbsAddr";
        String columnString = ParamUtil.getString(preference, "columnProperty", defaultColumn);
        // With no columnsCount preference the section shows 10 rows, which also selects the
        // fixed-height branch below.
        Integer columnsCount = ParamUtil.getInt(preference, "columnsCount", 10);

        StringBuilder url = new StringBuilder();
        // Prefixing the context path keeps the frame URL valid when the application is deployed
        // under a sub-path.
        String baseUrl = AppContext.getRawRequest().getContextPath();
        String width = ParamUtil.getString(preference, "width");
        String sectionEntityId = ParamUtil.getString(preference, "entityId");
        // Each preference value is appended as it stands, so the frame page receives exactly what
        // the preference holds.
        url.append(baseUrl).append("/m1/lbsRecordController.do?method=lbsListFrame&columns=").append(columnString);
        url.append("&columnsCount=").append(columnsCount);
        url.append("&width=").append(width);
        url.append("&sectionEntityId=").append(sectionEntityId);

        IframeTemplete iframeTemplete = new IframeTemplete(this);
        iframeTemplete.setUrl(url.toString());
        //设置高度,默认高度为310,当默认值10时进行此处理
        if (columnsCount.intValue() == 10) {
            iframeTemplete.setHeight("310");
        } else {
            iframeTemplete.setHeight(String.valueOf((60 + columnsCount.intValue() * 25)));
        }
        // Called after the URL and height are set, and it adds to the same template object that is
        // returned.
        addBottomButtons(iframeTemplete, preference);
        return iframeTemplete;
    }

    private void addBottomButtons(BaseSectionTemplete templete, Map<String, String> preference) {
        StringBuilder url = new StringBuilder();
        // This link has no context-path prefix, unlike the frame URL built in projection.
        url.append("/m1/lbsRecordController.do?method=lbsListMore");
        templete.addBottomButton(ResourceUtil.getString("common.more.label"), url.toString());
    }

    public void setmLbsRecordManager(MLbsRecordManager mLbsRecordManager) {
        this.mLbsRecordManager = mLbsRecordManager;
    }

    @Override
    public boolean isAllowUsed() {
        // parseBoolean returns true only for the text "true" in any case, so any other flag value,
        // such as "1", hides the section.
        return Boolean.parseBoolean(Functions.getSysFlag("section_showLBSMap").toString());
    }
}
