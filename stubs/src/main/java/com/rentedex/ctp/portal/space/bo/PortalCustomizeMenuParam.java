// Stand-in for the host platform's portal: which portlets of the desk to check for a member.
package com.rentedex.ctp.portal.space.bo;

import java.util.Map;
import java.util.Set;

public class PortalCustomizeMenuParam {

    private String categoryId;
    private String spaceType;
    private Set<String> portletIdSet;
    private Set<String> subCategorySet;
    private Map<String, Set<String>> subCateGory2PortletIdsMap;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public Set<String> getPortletIdSet() {
        return portletIdSet;
    }

    public void setPortletIdSet(Set<String> portletIdSet) {
        this.portletIdSet = portletIdSet;
    }

    public Set<String> getSubCategorySet() {
        return subCategorySet;
    }

    public void setSubCategorySet(Set<String> subCategorySet) {
        this.subCategorySet = subCategorySet;
    }

    public Map<String, Set<String>> getSubCateGory2PortletIdsMap() {
        return subCateGory2PortletIdsMap;
    }

    public void setSubCateGory2PortletIdsMap(Map<String, Set<String>> subCateGory2PortletIdsMap) {
        this.subCateGory2PortletIdsMap = subCateGory2PortletIdsMap;
    }
}
