// Stand-in for the host platform's official-document app: an opinion given on a document, of a kind (OpinionType).
package com.rentedex.v3x.edoc.domain;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.Date;
import java.util.List;

public class EdocOpinion extends BasePO {

    /** The kinds of opinion, by ordinal (the opinionType stored with an opinion). */
    public enum OpinionType {
        signOpinion, provisionalOpinoin, backOpinion, draftOpinion, stopOpinion, senderOpinion, repealOpinion
    }

    /** Whether the member tracks the affair, and whether the opinion is given in filing the document. */
    public boolean affairIsTrack;
    public boolean isPipeonhole;

    private Integer opinionType;
    private Long affairId;
    private int attribute;
    private String content;
    private Date createTime;
    private Long createUserId;
    private String accountName;
    private String departmentName;
    private String proxyName;
    private EdocSummary edocSummary;
    private List<Attachment> opinionAttachments;
    private String policy;
    private boolean bound;
    private boolean hasAtt;
    private boolean isHidden;
    private boolean isReportToSupAccount;
    private Long nodeId;
    private Integer state;

    public Integer getOpinionType() {
        return opinionType;
    }

    public void setOpinionType(Integer opinionType) {
        this.opinionType = opinionType;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public EdocSummary getEdocSummary() {
        return edocSummary;
    }

    public void setEdocSummary(EdocSummary edocSummary) {
        this.edocSummary = edocSummary;
    }

    public List<Attachment> getOpinionAttachments() {
        return opinionAttachments;
    }

    public void setOpinionAttachments(List<Attachment> opinionAttachments) {
        this.opinionAttachments = opinionAttachments;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isHasAtt() {
        return hasAtt;
    }

    public void setHasAtt(boolean hasAtt) {
        this.hasAtt = hasAtt;
    }

    public boolean isIsHidden() {
        return isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public boolean isIsReportToSupAccount() {
        return isReportToSupAccount;
    }

    public void setIsReportToSupAccount(boolean isReportToSupAccount) {
        this.isReportToSupAccount = isReportToSupAccount;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
