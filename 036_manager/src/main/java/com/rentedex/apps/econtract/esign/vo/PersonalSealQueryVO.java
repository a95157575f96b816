package com.rentedex.apps.econtract.esign.vo;

public class PersonalSealQueryVO {

    private Integer size;

    private Integer page;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
