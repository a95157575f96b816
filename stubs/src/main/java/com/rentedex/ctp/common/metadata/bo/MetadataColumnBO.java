// Stand-in for the host platform's custom property (column) of a table.
package com.rentedex.ctp.common.metadata.bo;

import java.util.Date;

public class MetadataColumnBO {

    private Long id;
    /** The table (MetadataConstants.TABLE_ID's ordinal). */
    private String tableId;
    /** The column of the table that holds the property's values. */
    private String columnName;
    private String label;
    private String alias;
    /** 0 text, 1 number, 2 date, 3 an item of an enumeration. */
    private Integer type;
    /** 1 in use, 0 switched off. */
    private Integer isEnable;
    /** The rule of its values (for an enumeration: {"codeId": the enumeration's id, "codeLevel": ...}). */
    private String rule;
    private String description;
    private Integer sort;
    /** 1 made by the system, 0 by an account. */
    private Integer isPreset;
    /** The account that made it. */
    private Long createUser;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getIsPreset() {
        return isPreset;
    }

    public void setIsPreset(Integer isPreset) {
        this.isPreset = isPreset;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /** Whether the property is in use (1) or not (0), as isEnable. */
    public Integer getStatus() {
        return isEnable;
    }
}
