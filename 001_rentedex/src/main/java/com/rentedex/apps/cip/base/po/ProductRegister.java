package com.rentedex.apps.cip.base.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.apps.cip.po.CIPConfig;

import java.util.Date;
import java.util.List;

public class ProductRegister extends BasePO {
    private static final long serialVersionUID = 1L;
    private String productCode;
    private String productName;
    private String productClassify;
    private String productIntroduce;
    private String productCompany;
    private String systemCode;
    private String productVersion;
    private String param0;
    private Date createDate;
    private Date updateDate;
    /** The product's parameters (configs of type cip_product_param), not stored with the product. */
    private List<CIPConfig> cipConfigList;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductClassify() {
        return productClassify;
    }

    public void setProductClassify(String productClassify) {
        this.productClassify = productClassify;
    }

    public String getProductIntroduce() {
        return productIntroduce;
    }

    public void setProductIntroduce(String productIntroduce) {
        this.productIntroduce = productIntroduce;
    }

    public String getProductCompany() {
        return productCompany;
    }

    public void setProductCompany(String productCompany) {
        this.productCompany = productCompany;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getParam0() {
        return param0;
    }

    public void setParam0(String param0) {
        this.param0 = param0;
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

    public List<CIPConfig> getCipConfigList() {
        return cipConfigList;
    }

    public void setCipConfigList(List<CIPConfig> cipConfigList) {
        this.cipConfigList = cipConfigList;
    }
}
