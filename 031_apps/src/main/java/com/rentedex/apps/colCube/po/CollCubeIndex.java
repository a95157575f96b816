package com.rentedex.apps.colCube.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 协同立方指数的一项：所属表（tableCode）、指标编码（colCode，公式中的权重记号）、名称与分类（资源键）、权重值与默认值。
 */
public class CollCubeIndex extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String tableCode;
    private String colCode;
    private String category;
    private String value;
    private String defaultValue;
    private Integer deleteFlag;
    private Date updateDate;

    public CollCubeIndex() {
    }

    public CollCubeIndex(Long id, String name, String tableCode, String colCode, String category, String value, String defaultValue) {
        this.id = id;
        this.name = name;
        this.tableCode = tableCode;
        this.colCode = colCode;
        this.category = category;
        this.value = value;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public String getColCode() {
        return colCode;
    }

    public void setColCode(String colCode) {
        this.colCode = colCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Integer getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

}
