package com.rentedex.apps.cip.organization.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * An organisation sync scheme: how the organisation of one registered third-party system is read
 * (its middle-table database or its interfaces) and which person fields are copied.
 */
public class CipSynScheme extends BasePO {

    private static final long serialVersionUID = 7394410274857210368L;

    private String name;

    /** SynModeEnum key: 1 middle table, 3 interface */
    private Integer synMode;

    private Boolean direction;

    /** id of the registered third-party system (RegisterPO) */
    private Long extAttr1;

    private String dbdriver;

    private String dburl;

    private String dbuser;

    /** kept encoded with TextEncoder */
    private String dbpwd;

    private Long viewid;

    private String interfaceSet;

    private String personnInforConfig;

    private String description;

    private Date createTime;

    /** the registered system's product code, filled for lists only (not stored) */
    private String productCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSynMode() {
        return synMode;
    }

    public void setSynMode(Integer synMode) {
        this.synMode = synMode;
    }

    public Boolean getDirection() {
        return direction;
    }

    public void setDirection(Boolean direction) {
        this.direction = direction;
    }

    public Long getExtAttr1() {
        return extAttr1;
    }

    public void setExtAttr1(Long extAttr1) {
        this.extAttr1 = extAttr1;
    }

    public String getDbdriver() {
        return dbdriver;
    }

    public void setDbdriver(String dbdriver) {
        this.dbdriver = dbdriver;
    }

    public String getDburl() {
        return dburl;
    }

    public void setDburl(String dburl) {
        this.dburl = dburl;
    }

    public String getDbuser() {
        return dbuser;
    }

    public void setDbuser(String dbuser) {
        this.dbuser = dbuser;
    }

    public String getDbpwd() {
        return dbpwd;
    }

    public void setDbpwd(String dbpwd) {
        this.dbpwd = dbpwd;
    }

    public Long getViewid() {
        return viewid;
    }

    public void setViewid(Long viewid) {
        this.viewid = viewid;
    }

    public String getInterfaceSet() {
        return interfaceSet;
    }

    public void setInterfaceSet(String interfaceSet) {
        this.interfaceSet = interfaceSet;
    }

    public String getPersonnInforConfig() {
        return personnInforConfig;
    }

    public void setPersonnInforConfig(String personnInforConfig) {
        this.personnInforConfig = personnInforConfig;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
