package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A document recommended for learning to a member, department or account (table doc_learning). */
public class DocLearningPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private DocResourcePO docResource;
    private String orgType;
    private Long orgId;
    private Long createUserId;
    private Date createTime;

    public DocResourcePO getDocResource() { return docResource; }
    public void setDocResource(DocResourcePO docResource) { this.docResource = docResource; }
    public Long getDocResourceId() { return docResource == null ? null : docResource.getId(); }
    public String getOrgType() { return orgType; }
    public void setOrgType(String orgType) { this.orgType = orgType; }
    public Long getOrgId() { return orgId; }
    public void setOrgId(Long orgId) { this.orgId = orgId; }
    public Long getCreateUserId() { return createUserId; }
    public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
