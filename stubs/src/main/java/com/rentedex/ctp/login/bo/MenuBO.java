// Stand-in for the host platform's menu as a member's portal shows it.
package com.rentedex.ctp.login.bo;

public class MenuBO {

    private Long id;
    private String name;
    private Integer sortid;
    private String icon;
    private String target;
    private String url;

    public MenuBO() {
    }

    public MenuBO(Long id, Integer sortid, String name, String icon, String target, String url, String resourceCode) {
        this.id = id;
        this.sortid = sortid;
        this.name = name;
        this.icon = icon;
        this.target = target;
        this.url = url;
        this.resourceCode = resourceCode;
    }

    public Integer getSortid() {
        return sortid;
    }

    public String getIcon() {
        return icon;
    }

    public String getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String resourceCode;
    private java.util.List<MenuBO> items;

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public java.util.List<MenuBO> getItems() {
        return items;
    }

    public void setItems(java.util.List<MenuBO> items) {
        this.items = items;
    }
}
