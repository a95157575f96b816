/*
 * Supplies a portal section that shows the collaboration cube page inside an iframe. The section's
 * title comes from the columnsName preference or from a resource key. Its projection turns the
 * dateType, statNum and url_value preferences into a context-relative URL, either for the current
 * user or for a chosen user. It then sets the iframe attributes and adds a 'more' button. Only
 * users who pass isAllowUsed may use the section, whatever space or board is asked about.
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

public class CubeSection extends GenericIframeSection {
    private static String SECTION_ID = "cubeSection";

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
        return ResourceUtil.getString("performanceReport.协同立方");
    }

    @Override
    public String getName(Map<String, String> preference) {

        // A non-blank columnsName overrides the localized default title; otherwise the same
        // resource key as getBaseName is used.
        String name = preference.get("columnsName");
        if (Strings.isNotBlank(name)) {
            return name;
        } else {
            return ResourceUtil.getString("performanceReport.协同立方");
        }
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {

        return null;
    }


    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        String chartHeight = preference.get("chartHeight");
        String chartWidth = preference.get("chartWidth");
        String choosePeople = preference.get("url_value");//获取员工id
        String baseUrl = AppContext.getRawRequest().getContextPath();
        // Missing dateType and statNum become empty strings, so both query parameters are still
        // appended, for example dateType=&statNum=.
        String dateType = Strings.isNotBlank(preference.get("dateType")) ? preference.get("dateType") : "";
        String statNum = Strings.isNotBlank(preference.get("statNum")) ? preference.get("statNum") : "";

        String url = null;
        // With no chosen person, goColCube is requested for the current user. Otherwise
        // goColCubeAccess gets the second '|'-separated field of url_value as userId, so
        // 'Member|42' gives 42, plus that id's SecurityHelper digest as v. url_value must
        // therefore contain a '|'.
        if (StringUtil.checkNull(choosePeople)) {
            url = new StringBuilder("/colCube/colCube.do?method=goColCube&dateType=").append(dateType).append("&statNum=").append(statNum).toString();
        } else {
            url = new StringBuilder("/colCube/colCube.do?method=goColCubeAccess&dateType=").append(dateType)
                    .append("&statNum=").append(statNum).append("&userId=").append(choosePeople.split("\\|")[1])
                    .append("&v=").append(SecurityHelper.digest(choosePeople.split("\\|")[1])).toString();
        }
        // Only the iframe URL gets the context path and the fromPortal=1 flag. The 'more' button
        // added below uses the bare relative url.
        super.setUrl(baseUrl + url + "&fromPortal=1");
        super.setFrameborder("0");
        super.setScrolling("auto");
        // Without a chartHeight preference the frame is 400 high.
        if (Strings.isNotBlank(chartHeight)) {
            super.setHeight(chartHeight);
        } else {
            super.setHeight("400");
        }
        BaseSectionTemplete template = super.projection(preference);
        template.addBottomButton(ResourceUtil.getString("common_more_label"), url);
        return template;
    }


    @Override
    public boolean isAllowUsed() {
        // Access is granted by the F08_colCube resource code or by an administrator or
        // group-administrator role. The space-type and board overloads delegate here unchanged.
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
