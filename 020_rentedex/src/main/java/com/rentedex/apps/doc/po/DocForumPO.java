package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A comment on a document (table doc_forum); a reply names the comment it answers (parentForumId, 0 for none). */
public class DocForumPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long docResourceId;
    private Long parentForumId;
    private String body;
    private Long createUserId;
    private Date createTime;

    public Long getDocResourceId() { return docResourceId; }
    public void setDocResourceId(Long docResourceId) { this.docResourceId = docResourceId; }
    public Long getParentForumId() { return parentForumId; }
    public void setParentForumId(Long parentForumId) { this.parentForumId = parentForumId; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public Long getCreateUserId() { return createUserId; }
    public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
