// Stand-in for the document app's folder or document (the document app, 020_rentedex, is not in the build).
package com.rentedex.apps.doc.po;

public class DocResourcePO {

    private Long id;
    private String frName;
    private long frType;
    private Long sourceId;
    private Long createUserId;
    private Long lastUserId;
    private boolean hasAttachments;
    private boolean commentEnabled;
    private boolean recommendEnable;
    private Boolean versionComment;
    private String logicalPath;
    private Long parentFrId;
    private java.util.Date createTime;
    private java.util.Date lastUpdate;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getFrName() { return frName; }
    public void setFrName(String frName) { this.frName = frName; }
    public long getFrType() { return frType; }
    public void setFrType(long frType) { this.frType = frType; }
    public Long getSourceId() { return sourceId; }
    public void setSourceId(Long sourceId) { this.sourceId = sourceId; }
    public Long getCreateUserId() { return createUserId; }
    public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
    public Long getLastUserId() { return lastUserId; }
    public void setLastUserId(Long lastUserId) { this.lastUserId = lastUserId; }
    public boolean getHasAttachments() { return hasAttachments; }
    public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }
    public boolean getCommentEnabled() { return commentEnabled; }
    public void setCommentEnabled(boolean commentEnabled) { this.commentEnabled = commentEnabled; }
    public boolean getRecommendEnable() { return recommendEnable; }
    public void setRecommendEnable(boolean recommendEnable) { this.recommendEnable = recommendEnable; }
    public Boolean getVersionComment() { return versionComment; }
    public void setVersionComment(Boolean versionComment) { this.versionComment = versionComment; }
    public String getLogicalPath() { return logicalPath; }
    public void setLogicalPath(String logicalPath) { this.logicalPath = logicalPath; }
    public Long getParentFrId() { return parentFrId; }
    public void setParentFrId(Long parentFrId) { this.parentFrId = parentFrId; }
    public java.util.Date getCreateTime() { return createTime; }
    public void setCreateTime(java.util.Date createTime) { this.createTime = createTime; }
    public java.util.Date getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(java.util.Date lastUpdate) { this.lastUpdate = lastUpdate; }
}
