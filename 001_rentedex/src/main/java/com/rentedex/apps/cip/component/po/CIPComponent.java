package com.rentedex.apps.cip.component.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;
import java.util.Map;

/**
 * CIP 组件：导出、导入的第三方接口、应用链接、业务集成包。
 */
public class CIPComponent extends BasePO {

    private static final long serialVersionUID = 1L;

    /** 组件名称 */
    private String name;
    /** 组件类型，见 CompTypeEnum */
    private Integer type;
    /** 授权类型，见 CompAuthTypeEnum */
    private Integer authType;
    /** 授权码 */
    private String authCode;
    /** 导出的源数据 id，逗号分隔 */
    private String sourceId;
    /** 组件内容说明 */
    private String content;
    /** 组件唯一标识 */
    private String guid;
    /** 版权方 */
    private String copyright;
    /** 导入时的产品构建版本 */
    private String extAttr1;
    /** 导出时是否开发环境 */
    private Boolean isDevByExport;
    private Date createTime;
    private Date updateTime;
    /** 导出的数据，随组件序列化，不入库 */
    private Map<String, Object> objectMap;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAuthType() {
        return authType;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getExtAttr1() {
        return extAttr1;
    }

    public void setExtAttr1(String extAttr1) {
        this.extAttr1 = extAttr1;
    }

    public Boolean getIsDevByExport() {
        return isDevByExport;
    }

    public void setIsDevByExport(Boolean isDevByExport) {
        this.isDevByExport = isDevByExport;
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

    public Map<String, Object> getObjectMap() {
        return objectMap;
    }

    public void setObjectMap(Map<String, Object> objectMap) {
        this.objectMap = objectMap;
    }
}
