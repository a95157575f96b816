package com.rentedex.apps.cip.thirdpartyinterface.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 接口语义定义的展示对象（由 CipInterfaceSemantic 复制属性）
 */
public class CipInterfaceSemanticVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer categoryType;
    private Integer protocol;
    private String methodName;
    private String functionName;
    private String address;
    private Integer isNeedcertificate;
    private String certificate;
    private Integer contentType;
    private Integer actionType;
    private Integer contentCharset;
    private String jcoSysinfo;
    private String certificateToken;
    private String inparamConfig;
    private String outparamConfig;
    private String exceptionConfig;
    private Date createTime;
    private Date updateTime;
    private String extAttr1;
    private String extAttr2;
    private String extAttr3;
    private String extAttr4;
    private String extAttr5;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Integer categoryType) {
        this.categoryType = categoryType;
    }

    public Integer getProtocol() {
        return protocol;
    }

    public void setProtocol(Integer protocol) {
        this.protocol = protocol;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getIsNeedcertificate() {
        return isNeedcertificate;
    }

    public void setIsNeedcertificate(Integer isNeedcertificate) {
        this.isNeedcertificate = isNeedcertificate;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public Integer getContentCharset() {
        return contentCharset;
    }

    public void setContentCharset(Integer contentCharset) {
        this.contentCharset = contentCharset;
    }

    public String getJcoSysinfo() {
        return jcoSysinfo;
    }

    public void setJcoSysinfo(String jcoSysinfo) {
        this.jcoSysinfo = jcoSysinfo;
    }

    public String getCertificateToken() {
        return certificateToken;
    }

    public void setCertificateToken(String certificateToken) {
        this.certificateToken = certificateToken;
    }

    public String getInparamConfig() {
        return inparamConfig;
    }

    public void setInparamConfig(String inparamConfig) {
        this.inparamConfig = inparamConfig;
    }

    public String getOutparamConfig() {
        return outparamConfig;
    }

    public void setOutparamConfig(String outparamConfig) {
        this.outparamConfig = outparamConfig;
    }

    public String getExceptionConfig() {
        return exceptionConfig;
    }

    public void setExceptionConfig(String exceptionConfig) {
        this.exceptionConfig = exceptionConfig;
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
