package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * The body of a document (table doc_body), under the document's id: an HTML text, or for office files, PDFs and
 * pictures the stored file's id as text.
 */
public class DocBodyPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private String bodyType;
    private String content;
    private Date createDate;

    public Long getDocResourceId() { return getId(); }
    public void setDocResourceId(Long docResourceId) { setId(docResourceId); }
    public String getBodyType() { return bodyType; }
    public void setBodyType(String bodyType) { this.bodyType = bodyType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
