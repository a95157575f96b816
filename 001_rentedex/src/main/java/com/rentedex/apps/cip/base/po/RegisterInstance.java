package com.rentedex.apps.cip.base.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class RegisterInstance extends BasePO {
    private static final long serialVersionUID = 1L;
    private Long productId;
    private String productVersionId;
    private String systemCode;
    private String instanceIntroduce;
    private String paramValue;
    private Integer instanceCodeSort;
    private Date createDate;
    private Date updateDate;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductVersionId() {
        return productVersionId;
    }

    public void setProductVersionId(String productVersionId) {
        this.productVersionId = productVersionId;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getInstanceIntroduce() {
        return instanceIntroduce;
    }

    public void setInstanceIntroduce(String instanceIntroduce) {
        this.instanceIntroduce = instanceIntroduce;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public Integer getInstanceCodeSort() {
        return instanceCodeSort;
    }

    public void setInstanceCodeSort(Integer instanceCodeSort) {
        this.instanceCodeSort = instanceCodeSort;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
