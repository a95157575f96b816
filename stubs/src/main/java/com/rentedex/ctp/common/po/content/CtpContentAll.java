// Stand-in for the host platform's body (main content) of a document of an app: which module and record it belongs to,
// its kind and text.
package com.rentedex.ctp.common.po.content;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class CtpContentAll extends BasePO {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private Long contentDataId;
    private Integer contentType;
    private Integer moduleType;
    private Long moduleId;
    private Long contentTemplateId;
    private Long moduleTemplateId;
    private Integer sort;
    private Long createId;
    private Date createDate;
    private Long modifyId;
    private Date modifyDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getContentDataId() {
        return contentDataId;
    }

    public void setContentDataId(Long contentDataId) {
        this.contentDataId = contentDataId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public Long getContentTemplateId() {
        return contentTemplateId;
    }

    public void setContentTemplateId(Long contentTemplateId) {
        this.contentTemplateId = contentTemplateId;
    }

    public Long getModuleTemplateId() {
        return moduleTemplateId;
    }

    public void setModuleTemplateId(Long moduleTemplateId) {
        this.moduleTemplateId = moduleTemplateId;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Long getModifyId() {
        return modifyId;
    }

    public void setModifyId(Long modifyId) {
        this.modifyId = modifyId;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }
}
