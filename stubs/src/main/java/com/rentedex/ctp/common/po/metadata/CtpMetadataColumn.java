// Stand-in for the host platform's stored custom property (column) of a table (see MetadataColumnBO).
package com.rentedex.ctp.common.po.metadata;

import com.rentedex.ctp.common.po.BasePO;

public class CtpMetadataColumn extends BasePO {

    private static final long serialVersionUID = 1L;

    private String tableId;
    private String columnName;
    private String label;
    private Integer type;
    /** 1 in use, 0 switched off. */
    private Integer isEnable;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Integer isEnable) {
        this.isEnable = isEnable;
    }
}
