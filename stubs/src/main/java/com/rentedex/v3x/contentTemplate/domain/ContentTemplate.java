// Stand-in for the host platform's content template (a body text that an app offers as a format).
package com.rentedex.v3x.contentTemplate.domain;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class ContentTemplate extends BasePO {

    private static final long serialVersionUID = 1L;

    private String content;
    private String templateFormat;
    private Date createDate;
    private Long createUser;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** HTML, OfficeWord, OfficeExcel, WpsWord or WpsExcel. */
    public String getTemplateFormat() {
        return templateFormat;
    }

    public void setTemplateFormat(String templateFormat) {
        this.templateFormat = templateFormat;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    private String templateName;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
