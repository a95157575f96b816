// Stand-in for the form engine's business configuration of a menu.
package com.rentedex.ctp.form.modules.business;

public class BizConfigBean {

    private Long id;
    private Long bizImageId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBizImageId() {
        return bizImageId;
    }

    public void setBizImageId(Long bizImageId) {
        this.bizImageId = bizImageId;
    }

    private Long menuId;

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String authText;

    public String getAuthText() {
        return authText;
    }

    public void setAuthText(String authText) {
        this.authText = authText;
    }

    private String authValue;

    public String getAuthValue() {
        return authValue;
    }

    public void setAuthValue(String authValue) {
        this.authValue = authValue;
    }
}
