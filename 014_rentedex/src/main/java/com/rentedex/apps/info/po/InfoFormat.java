package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 期刊版式模板: a unit's magazine layout template (its file, content kind, state); the system's templates, kept under
 * id 0, are copied to each new unit.
 */
public class InfoFormat extends BasePO implements Serializable {

    private String name;
    private Integer appType;
    private Integer type;
    private Integer contentType;
    private Integer detailType;
    private String fileId;
    private Integer status;
    private Integer isSystem;
    private Boolean isDelete;
    private Long domainId;
    private Long createUserId;
    private Timestamp createTime;
    private Long lastUserId;
    private Timestamp lastUpdate;

    /** A copy of this template for the unit: a new id, the unit as its domain, made now. */
    public InfoFormat clone(Long accountId) {
        InfoFormat format = new InfoFormat();
        format.setName(name);
        format.setAppType(appType);
        format.setType(type);
        format.setContentType(contentType);
        format.setDetailType(detailType);
        format.setFileId(fileId);
        format.setStatus(status);
        format.setIsSystem(isSystem);
        format.setIsDelete(isDelete);
        format.setCreateUserId(createUserId);
        format.setNewId();
        format.setDomainId(accountId);
        format.setCreateTime(new Timestamp(System.currentTimeMillis()));
        return format;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getDetailType() {
        return detailType;
    }

    public void setDetailType(Integer detailType) {
        this.detailType = detailType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(Integer isSystem) {
        this.isSystem = isSystem;
    }

    public Boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Long getLastUserId() {
        return lastUserId;
    }

    public void setLastUserId(Long lastUserId) {
        this.lastUserId = lastUserId;
    }

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Timestamp lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
