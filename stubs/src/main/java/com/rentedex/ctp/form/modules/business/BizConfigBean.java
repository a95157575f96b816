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
}
