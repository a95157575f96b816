// Stand-in for the second form engine's business configuration of a menu.
package com.rentedex.cap4.form.modules.business;

public class BizConfigBean {

    private Long id;
    private String bizIcon;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBizIcon() {
        return bizIcon;
    }

    public void setBizIcon(String bizIcon) {
        this.bizIcon = bizIcon;
    }
}
