package com.rentedex.apps.cip.thirdpartyinterface.vo;

import java.io.Serializable;

/**
 * 扩展资源包列表的一行
 */
public class CipResourcePackageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long productId;
    private String productCode;
    private String productVersionId;
    private String productFlag;
    private String resourceCode;
    private String resourceName;
    private Long resourceFileId;
    private String resourceFileName;
    private String resourceList;
    private String resourceDeploy;
    private String resourceDependent;
    private String resourceMemo;
    private String createDate;
    private String updateDate;
    private String param0;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductVersionId() {
        return productVersionId;
    }

    public void setProductVersionId(String productVersionId) {
        this.productVersionId = productVersionId;
    }

    public String getProductFlag() {
        return productFlag;
    }

    public void setProductFlag(String productFlag) {
        this.productFlag = productFlag;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public Long getResourceFileId() {
        return resourceFileId;
    }

    public void setResourceFileId(Long resourceFileId) {
        this.resourceFileId = resourceFileId;
    }

    public String getResourceFileName() {
        return resourceFileName;
    }

    public void setResourceFileName(String resourceFileName) {
        this.resourceFileName = resourceFileName;
    }

    public String getResourceList() {
        return resourceList;
    }

    public void setResourceList(String resourceList) {
        this.resourceList = resourceList;
    }

    public String getResourceDeploy() {
        return resourceDeploy;
    }

    public void setResourceDeploy(String resourceDeploy) {
        this.resourceDeploy = resourceDeploy;
    }

    public String getResourceDependent() {
        return resourceDependent;
    }

    public void setResourceDependent(String resourceDependent) {
        this.resourceDependent = resourceDependent;
    }

    public String getResourceMemo() {
        return resourceMemo;
    }

    public void setResourceMemo(String resourceMemo) {
        this.resourceMemo = resourceMemo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getParam0() {
        return param0;
    }

    public void setParam0(String param0) {
        this.param0 = param0;
    }
}
