package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * 接口参数结构中一个节点的公共字段（XML、JSON、JCO）
 */
public class BaseNodeField {

    private String id;
    private String name;
    private String dataType;
    private String standard;
    private String isRequired;
    private String isCanRepeat;
    private String paramDesc;
    private Object assignValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public String getIsCanRepeat() {
        return isCanRepeat;
    }

    public void setIsCanRepeat(String isCanRepeat) {
        this.isCanRepeat = isCanRepeat;
    }

    public String getParamDesc() {
        return paramDesc;
    }

    public void setParamDesc(String paramDesc) {
        this.paramDesc = paramDesc;
    }

    public Object getAssignValue() {
        return assignValue;
    }

    public void setAssignValue(Object assignValue) {
        this.assignValue = assignValue;
    }

}
