// Stand-in for the host platform's portal: a portlet of the desk drawn as images with a link.
package com.rentedex.ctp.portal.portlet;

import java.util.List;

public class ImagePortletLayout {

    private String id;
    private String category;
    private String subCategory;
    private String portletId;
    private String portletName;
    private String displayName;
    private String portletUrl;
    private String portletUrlType;
    private String mobileUrl;
    private int size;
    private List<ImageLayout> imageLayouts;
    private String resourceCode;
    private String pluginId;
    private int order;
    /** 1: the portlet shows a number (BasePortlet.getDataCount); the kinds of space it is offered in (comma-separated);
     *  its order on the mobile desk. */
    private int needNumber;
    private String spaceTypes;
    private int mOrder;
    /** 1: the member may put the portlet on the desk more than once. */
    private int canRepeat;

    public int getCanRepeat() {
        return canRepeat;
    }

    public void setCanRepeat(int canRepeat) {
        this.canRepeat = canRepeat;
    }

    public int getNeedNumber() {
        return needNumber;
    }

    public void setNeedNumber(int needNumber) {
        this.needNumber = needNumber;
    }

    public String getSpaceTypes() {
        return spaceTypes;
    }

    public void setSpaceTypes(String spaceTypes) {
        this.spaceTypes = spaceTypes;
    }

    public int getmOrder() {
        return mOrder;
    }

    public void setmOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getPortletId() {
        return portletId;
    }

    public void setPortletId(String portletId) {
        this.portletId = portletId;
    }

    public String getPortletName() {
        return portletName;
    }

    public void setPortletName(String portletName) {
        this.portletName = portletName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPortletUrl() {
        return portletUrl;
    }

    public void setPortletUrl(String portletUrl) {
        this.portletUrl = portletUrl;
    }

    public String getPortletUrlType() {
        return portletUrlType;
    }

    public void setPortletUrlType(String portletUrlType) {
        this.portletUrlType = portletUrlType;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<ImageLayout> getImageLayouts() {
        return imageLayouts;
    }

    public void setImageLayouts(List<ImageLayout> imageLayouts) {
        this.imageLayouts = imageLayouts;
    }

    /** The menu resource a member needs to see the portlet. */
    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
