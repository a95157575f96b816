/*
 * Supplies a portal section that shows the collaboration 360 page inside an iframe. When the
 * portal asks for the section's projection, it reads the portlet preferences, builds a
 * context-relative page URL, sets the iframe attributes and adds a 'more' button. It gets its
 * title from the columnsName preference or from a resource key. It is offered only to users who
 * pass the permission check in isAllowUsed.
 */
package com.rentedex.apps.colCube.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

/**
 * <p>Title        : 360空间立体展示</p>
 * <p>Description  : 360空间立体展示</p>
 */

public class Cube360Section extends GenericIframeSection {
    private static String SECTION_ID = "cube360Section";


    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getId() {
        return SECTION_ID;
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return ResourceUtil.getString("performanceReport.协同360");
    }

    @Override
    public String getName(Map<String, String> preference) {

        // A non-blank columnsName overrides the localized default title; a blank or missing one
        // falls back to the same resource key as getBaseName.
        String name = preference.get("columnsName");
        if (Strings.isNotBlank(name)) {
            return name;
        } else {
            return ResourceUtil.getString("performanceReport.协同360");
        }
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {

        return null;
    }


    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        String chartHeight = preference.get("chartHeight");
        String choosePeople = preference.get("url_value");//获取员工id
        // A missing dateType becomes an empty string, so the URL still carries dateTypeSelect=
        // with no value.
        String dateType = Strings.isNotBlank(preference.get("dateType")) ? preference.get("dateType") : "";

        String baseUrl = AppContext.getRawRequest().getContextPath();
        String url = null;

        // With no chosen person, the current user's page is requested. Otherwise url_value is
        // split on '|' and its second field is the user id, so 'Member|42' gives userId=42, sent
        // with its SecurityHelper digest as v. A value with no '|' makes this index fail.
        if (StringUtil.checkNull(choosePeople)) {
            url = new StringBuilder("/colCube/colCube.do?method=goColAllRound&dateTypeSelect=").append(dateType).toString();
        } else {
            url = new StringBuilder("/colCube/colCube.do?method=goColAllRoundAccess&dateTypeSelect=").append(dateType)
                    .append("&userId=").append(choosePeople.split("\\|")[1]).append("&v=").append(SecurityHelper.digest(choosePeople.split("\\|")[1])).toString();
        }
        // The iframe gets the context path in front and fromPortal=1 at the end, while the 'more'
        // button below gets the bare relative url.
        super.setUrl(baseUrl + url + "&fromPortal=1");
        super.setFrameborder("0");
        super.setScrolling("auto");
        // A blank chartHeight falls back to a height of 280.
        if (Strings.isNotBlank(chartHeight)) {
            super.setHeight(chartHeight);
        } else {
            super.setHeight("280");
        }
        BaseSectionTemplete template = super.projection(preference);
        template.addBottomButton(ResourceUtil.getString("common_more_label"), url);
        return template;
    }


    @Override
    public boolean isAllowUsed() {
        // This returns true for users with the F08_colCube resource code, administrators and group
        // administrators. The two overloads below ignore their argument and reuse this check.
        if (AppContext.getCurrentUser().hasResourceCode("F08_colCube")
                || AppContext.getCurrentUser().isAdministrator()
                || AppContext.getCurrentUser().isGroupAdmin()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isAllowUsed(String spaceType) {
        return isAllowUsed();
    }

    @Override
    public boolean isAllowUserUsed(String singleBoardId) {
        return isAllowUsed();
    }

}
