// Stand-in for the host platform's form engine bean of one sub-table row of a data exchange (DEE) task's result.
package com.rentedex.ctp.form.dee.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeeSubDataBean {

    private Long id;
    private long deeMasterId;
    private int sort;
    private Map<String, Object> dataValue = new LinkedHashMap<String, Object>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDeeMasterId() {
        return deeMasterId;
    }

    public void setDeeMasterId(long deeMasterId) {
        this.deeMasterId = deeMasterId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Map<String, Object> getDataValue() {
        return dataValue;
    }

    public void setDataValue(Map<String, Object> dataValue) {
        this.dataValue = dataValue;
    }
}
