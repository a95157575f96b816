// Stand-in for the host platform's portal: a category of the portlets that a member may put on the desk; the portal asks each bean of this kind.
package com.rentedex.ctp.portal.portlet.manager;

import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.portal.portlet.SubCategory;
import java.util.List;
import java.util.Map;

public abstract class BaseAbstractPortletCategory {

    public abstract String getCategoryId();

    public abstract String getCategoryName();

    public abstract Integer getCategoryOrder();

    public abstract boolean isAllowUsed(Map<String, Object> param);

    public abstract SubCategory getSubCategory(Map<String, Object> params);

    public abstract List<ImagePortletLayout> getPortletDeskDatas(String subCategoryKey, Map<String, Object> params);

    public abstract ImagePortletLayout getPortletProperty(Map<String, Object> params);

    public abstract int getPortletTipNumber(String portletId);

    public abstract int getPortletTipNumber(Map<String, Object> params);

    public abstract Map<String, List<ImagePortletLayout>> getMobilePortlets(String spaceType);

    /** The portlets of the desk that the member may still use, by portlet id: none checked here. */
    public Map<String, ImagePortletLayout> doBatchAuthCheck(com.rentedex.ctp.portal.space.bo.PortalCustomizeMenuParam authParam) {
        return new java.util.HashMap<String, ImagePortletLayout>();
    }
}
