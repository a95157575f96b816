// Stand-in for the host platform's form engine bean of one row of a data exchange (DEE) task's result: its main
// table's values and the rows of its sub tables (with the names they are shown by).
package com.rentedex.ctp.form.dee.bean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeeMasterDataBean {

    private Long id;
    private Map<String, Object> dataValue = new LinkedHashMap<String, Object>();
    private Map<String, List<DeeSubDataBean>> subTables = new LinkedHashMap<String, List<DeeSubDataBean>>();
    private Map<String, String> subTablesDisplay = new LinkedHashMap<String, String>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Map<String, Object> getDataValue() {
        return dataValue;
    }

    public void setDataValue(Map<String, Object> dataValue) {
        this.dataValue = dataValue;
    }

    public Map<String, List<DeeSubDataBean>> getSubTables() {
        return subTables;
    }

    public void setSubTables(Map<String, List<DeeSubDataBean>> subTables) {
        this.subTables = subTables;
    }

    public Map<String, String> getSubTablesDisplay() {
        return subTablesDisplay;
    }

    public void setSubTablesDisplay(Map<String, String> subTablesDisplay) {
        this.subTablesDisplay = subTablesDisplay;
    }
}
