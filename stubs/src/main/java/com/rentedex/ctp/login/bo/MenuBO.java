// Stand-in for the host platform's menu as a member's portal shows it.
package com.rentedex.ctp.login.bo;

public class MenuBO {

    private Long id;
    private String name;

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
