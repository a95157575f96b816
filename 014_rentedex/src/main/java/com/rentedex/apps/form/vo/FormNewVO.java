/*
 * Serializable value object carrying one form's list-view data: its id, status and flags, names
 * for type, default type, state, authorised units and making unit, and the GovForm entity itself
 * in formPO. It has no logic; each getter returns the field as last set, and null until then.
 */
package com.rentedex.apps.form.vo;

import com.rentedex.apps.form.po.GovForm;

import java.io.Serializable;

public class FormNewVO implements Serializable{
    /**
     * Fixed version for Java serialization; changing it makes streams written with the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID=1L;
    // 表单ID
    private Long     id;
    // 启用状态
    private Integer  status;
    // 首选流程
    private Boolean  isDefault;
    // 经办人可编辑
    private Boolean  isOuter;
    // 表单名称
    private String   name;
    //表单分类
    private String   typeName;
    //首选流程
    private String   defaultTypeName;
    // 授权单位id
    private String   authUnitIds;
    // 授权单位名称
    private String   authUnitNames;
    // 表单状态
    private String   stateName;
    // 制作单位
    private String   madeUnitName;
    // 表单主体
    private GovForm  formPO;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id){
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getDefaultTypeName() {
        return this.defaultTypeName;
    }

    public void setDefaultTypeName(String defaultTypeName){
        this.defaultTypeName = defaultTypeName;
    }

    public String getAuthUnitNames() {
        return authUnitNames;
    }

    public void setAuthUnitNames(String authUnitNames) {
        this.authUnitNames = authUnitNames;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getMadeUnitName() {
        return madeUnitName;
    }

    public void setMadeUnitName(String madeUnitName) {
        this.madeUnitName = madeUnitName;
    }

    public GovForm getFormPO() {
        return formPO;
    }

    public void setFormPO(GovForm formPO) {
        this.formPO = formPO;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Because the getter is named getIsOuter, JavaBeans introspection exposes this property as
     * isOuter, not outer; getIsDefault works the same way.
     */
    public Boolean getIsOuter() {
        return isOuter;
    }

    public void setIsOuter(Boolean outer) {
        isOuter = outer;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getAuthUnitIds() {
        return authUnitIds;
    }

    public void setAuthUnitIds(String authUnitIds) {
        this.authUnitIds = authUnitIds;
    }
}
