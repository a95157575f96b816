/*
 * Mutable carrier for the values passed to BulletinApi.issueBulletinData when code publishes a
 * bulletin. Callers fill it through setters, and no setter validates its input. Four of the fields
 * start with preset values, so a caller that sets only the title, type, scope, content and related
 * ids still sends a complete parameter set.
 */
package com.rentedex.apps.bulletin.api;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

/**
 * 发布公告数据对象，用来在程序中调用公告接口时，传递公告参数的
 */
public class BulletinDataParam {
    
    private String title;
    
    /**
     * Id of the bulletin type to publish under, the same kind of id that BulletinApi uses for type
     * lookups and manager checks.
     */
    private Long typeId;
    
    private String publishScope;
    
    private String content;
    
    /**
     * Application category of the source object; the field and accessor names use this spelling
     * and must be kept as they are.
     */
    private ApplicationCategoryEnum categroy;
    
    /**
     * Id of the object the bulletin originates from, read together with categroy.
     */
    private Long objectId;
    
    private Long memberId;
    
    private Long departmentId;
    
    /**
     * Defaults to the string "0" unless a caller overrides it.
     */
    private String recordFlag = "0";
    
    /**
     * Defaults to the string "0" unless a caller overrides it.
     */
    private String printFlag = "0";
    
    /**
     * Content format, which defaults to "HTML" when no other value is set.
     */
    private String dataFormat = "HTML";
    
    /**
     * Defaults to false, so a bulletin is sent without the attachment flag unless a caller enables
     * it.
     */
    private boolean attachmentFlag = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getPublishScope() {
        return publishScope;
    }

    public void setPublishScope(String publishScope) {
        this.publishScope = publishScope;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ApplicationCategoryEnum getCategroy() {
        return categroy;
    }

    public void setCategroy(ApplicationCategoryEnum categroy) {
        this.categroy = categroy;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public String getRecordFlag() {
        return recordFlag;
    }

    public void setRecordFlag(String recordFlag) {
        this.recordFlag = recordFlag;
    }

    public String getPrintFlag() {
        return printFlag;
    }

    public void setPrintFlag(String printFlag) {
        this.printFlag = printFlag;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public boolean isAttachmentFlag() {
        return attachmentFlag;
    }

    public void setAttachmentFlag(boolean attachmentFlag) {
        this.attachmentFlag = attachmentFlag;
    }
    
    
 
}
