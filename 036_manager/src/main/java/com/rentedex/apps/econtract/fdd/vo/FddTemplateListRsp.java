package com.rentedex.apps.econtract.fdd.vo;

import java.util.Map;

import java.util.List;

public class FddTemplateListRsp {

    private List<Map<String, Object>> list;

    private Integer total;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }
}
