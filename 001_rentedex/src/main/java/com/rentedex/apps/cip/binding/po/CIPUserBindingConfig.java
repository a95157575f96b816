package com.rentedex.apps.cip.binding.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * How the members of a registered third-party system are bound to the local members: point to point or without binding, the field the automatic mapping matches on, and the interface that maps them.
 */
public class CIPUserBindingConfig extends BasePO {

    private static final long serialVersionUID = 3851120927145318734L;

    private Long registerId;

    /** CIPUserBindingTypeEnum key */
    private Integer bindingType;

    /** CIPGlobalEnum.AutoBindMapperType name */
    private String mapperType;

    private Boolean autoBinding;

    /** CIPConfig id of the user mapping interface; null, 0 or -1 */
    private Long interfaceId;

    private Long interfaceOldId;

    private Date createTime;

    private Date updateTime;

    private String extAttr1;

    private String extAttr2;

    private String extAttr3;

    private String extAttr4;

    private String extAttr5;

    public Long getRegisterId() {
        return registerId;
    }

    public void setRegisterId(Long registerId) {
        this.registerId = registerId;
    }

    public Integer getBindingType() {
        return bindingType;
    }

    public void setBindingType(Integer bindingType) {
        this.bindingType = bindingType;
    }

    public String getMapperType() {
        return mapperType;
    }

    public void setMapperType(String mapperType) {
        this.mapperType = mapperType;
    }

    public Boolean getAutoBinding() {
        return autoBinding;
    }

    public void setAutoBinding(Boolean autoBinding) {
        this.autoBinding = autoBinding;
    }

    public Long getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(Long interfaceId) {
        this.interfaceId = interfaceId;
    }

    public Long getInterfaceOldId() {
        return interfaceOldId;
    }

    public void setInterfaceOldId(Long interfaceOldId) {
        this.interfaceOldId = interfaceOldId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getExtAttr1() {
        return extAttr1;
    }

    public void setExtAttr1(String extAttr1) {
        this.extAttr1 = extAttr1;
    }

    public String getExtAttr2() {
        return extAttr2;
    }

    public void setExtAttr2(String extAttr2) {
        this.extAttr2 = extAttr2;
    }

    public String getExtAttr3() {
        return extAttr3;
    }

    public void setExtAttr3(String extAttr3) {
        this.extAttr3 = extAttr3;
    }

    public String getExtAttr4() {
        return extAttr4;
    }

    public void setExtAttr4(String extAttr4) {
        this.extAttr4 = extAttr4;
    }

    public String getExtAttr5() {
        return extAttr5;
    }

    public void setExtAttr5(String extAttr5) {
        this.extAttr5 = extAttr5;
    }
}
