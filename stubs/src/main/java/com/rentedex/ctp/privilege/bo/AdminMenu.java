// Stand-in for the host platform's menu of the administrators' pages.
package com.rentedex.ctp.privilege.bo;

import java.util.List;

public class AdminMenu {

    private String id;
    private String name;
    private String resourceCode;
    private String icon;
    private String target;
    private String appKey;
    private String url;
    private int sortId;
    private List<AdminMenu> submenus;

    public AdminMenu() {
    }

    public AdminMenu(String id, String name, String resourceCode, String icon, String target, String appKey, String url, int sortId) {
        this.id = id;
        this.name = name;
        this.resourceCode = resourceCode;
        this.icon = icon;
        this.target = target;
        this.appKey = appKey;
        this.url = url;
        this.sortId = sortId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public String getIcon() {
        return icon;
    }

    public String getTarget() {
        return target;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUrl() {
        return url;
    }

    public int getSortId() {
        return sortId;
    }

    public List<AdminMenu> getSubmenus() {
        return submenus;
    }

    public void setSubmenus(List<AdminMenu> submenus) {
        this.submenus = submenus;
    }
}
