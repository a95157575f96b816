package com.rentedex.apps.doc.vo;

/**
 * A member's action on a document (a recommendation, an alert, a share, a comment) for the lists of news of documents;
 * its id (for the collect state) is the collected document's where it is a collected copy.
 */
public class DocDynamicVO implements DocCollection {

    private Long docResoureId;
    private Long realDocResourceId;
    private Long parentFrId;
    private Long mimeTypeId;
    private String frName;
    private Double totalScore;
    private Integer scoreCount;
    private Long createUserId;
    private String createUserName;
    private Boolean createUserValid;
    private java.util.Date actionTime;
    private String description;
    private Long actionId;
    private Long docActionId;
    private Long actionUserId;
    private String actionUserName;
    private Boolean actionUserValid;
    private String logicalPath;
    private String pathString;
    private Integer actionType;
    private Object isFromAcl;
    private String alertOprType;
    private Integer sourceType;
    private Long sourceId;
    private Long favoriteSource;
    private Integer recommendCount;
    private Integer collectCount;
    private Integer commentCount;
    private Integer downloadCount;
    private Boolean recommendEnable;
    private Boolean hasAttachments;
    private Long coverImageId;
    private Long docLibId;
    private Long frType;
    private String orgName;
    private String recommendeder;
    private String recommendederAll;
    private Double avgScore;
    private com.rentedex.apps.doc.po.Potent potent;
    private String fileType;
    private Boolean pig;
    private Boolean personal;
    private boolean isCollect;
    private Long collectDocId;

    @Override
    public Long getId() {
        return frType != null && frType == 21L || favoriteSource == null ? docResoureId : favoriteSource;
    }

    public Long getDocResoureId() { return docResoureId; }
    public void setDocResoureId(Long docResoureId) { this.docResoureId = docResoureId; }
    public Long getRealDocResourceId() { return realDocResourceId; }
    public void setRealDocResourceId(Long realDocResourceId) { this.realDocResourceId = realDocResourceId; }
    public Long getParentFrId() { return parentFrId; }
    public void setParentFrId(Long parentFrId) { this.parentFrId = parentFrId; }
    public Long getMimeTypeId() { return mimeTypeId; }
    public void setMimeTypeId(Long mimeTypeId) { this.mimeTypeId = mimeTypeId; }
    public String getFrName() { return frName; }
    public void setFrName(String frName) { this.frName = frName; }
    public Double getTotalScore() { return totalScore; }
    public void setTotalScore(Double totalScore) { this.totalScore = totalScore; }
    public Integer getScoreCount() { return scoreCount; }
    public void setScoreCount(Integer scoreCount) { this.scoreCount = scoreCount; }
    public Long getCreateUserId() { return createUserId; }
    public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
    public String getCreateUserName() { return createUserName; }
    public void setCreateUserName(String createUserName) { this.createUserName = createUserName; }
    public Boolean getCreateUserValid() { return createUserValid; }
    public void setCreateUserValid(Boolean createUserValid) { this.createUserValid = createUserValid; }
    public java.util.Date getActionTime() { return actionTime; }
    public void setActionTime(java.util.Date actionTime) { this.actionTime = actionTime; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Long getActionId() { return actionId; }
    public void setActionId(Long actionId) { this.actionId = actionId; }
    public Long getDocActionId() { return docActionId; }
    public void setDocActionId(Long docActionId) { this.docActionId = docActionId; }
    public Long getActionUserId() { return actionUserId; }
    public void setActionUserId(Long actionUserId) { this.actionUserId = actionUserId; }
    public String getActionUserName() { return actionUserName; }
    public void setActionUserName(String actionUserName) { this.actionUserName = actionUserName; }
    public Boolean getActionUserValid() { return actionUserValid; }
    public void setActionUserValid(Boolean actionUserValid) { this.actionUserValid = actionUserValid; }
    public String getLogicalPath() { return logicalPath; }
    public void setLogicalPath(String logicalPath) { this.logicalPath = logicalPath; }
    public String getPathString() { return pathString; }
    public void setPathString(String pathString) { this.pathString = pathString; }
    public Integer getActionType() { return actionType; }
    public void setActionType(Integer actionType) { this.actionType = actionType; }
    public Object getIsFromAcl() { return isFromAcl; }
    public void setIsFromAcl(Object isFromAcl) { this.isFromAcl = isFromAcl; }
    public String getAlertOprType() { return alertOprType; }
    public void setAlertOprType(String alertOprType) { this.alertOprType = alertOprType; }
    public Integer getSourceType() { return sourceType; }
    public void setSourceType(Integer sourceType) { this.sourceType = sourceType; }
    public Long getSourceId() { return sourceId; }
    public void setSourceId(Long sourceId) { this.sourceId = sourceId; }
    public Long getFavoriteSource() { return favoriteSource; }
    public void setFavoriteSource(Long favoriteSource) { this.favoriteSource = favoriteSource; }
    public Integer getRecommendCount() { return recommendCount; }
    public void setRecommendCount(Integer recommendCount) { this.recommendCount = recommendCount; }
    public Integer getCollectCount() { return collectCount; }
    public void setCollectCount(Integer collectCount) { this.collectCount = collectCount; }
    public Integer getCommentCount() { return commentCount; }
    public void setCommentCount(Integer commentCount) { this.commentCount = commentCount; }
    public Integer getDownloadCount() { return downloadCount; }
    public void setDownloadCount(Integer downloadCount) { this.downloadCount = downloadCount; }
    public Boolean getRecommendEnable() { return recommendEnable; }
    public void setRecommendEnable(Boolean recommendEnable) { this.recommendEnable = recommendEnable; }
    public Boolean getHasAttachments() { return hasAttachments; }
    public void setHasAttachments(Boolean hasAttachments) { this.hasAttachments = hasAttachments; }
    public Long getCoverImageId() { return coverImageId; }
    public void setCoverImageId(Long coverImageId) { this.coverImageId = coverImageId; }
    public Long getDocLibId() { return docLibId; }
    public void setDocLibId(Long docLibId) { this.docLibId = docLibId; }
    public Long getFrType() { return frType; }
    public void setFrType(Long frType) { this.frType = frType; }
    public String getOrgName() { return orgName; }
    public void setOrgName(String orgName) { this.orgName = orgName; }
    public String getRecommendeder() { return recommendeder; }
    public void setRecommendeder(String recommendeder) { this.recommendeder = recommendeder; }
    public String getRecommendederAll() { return recommendederAll; }
    public void setRecommendederAll(String recommendederAll) { this.recommendederAll = recommendederAll; }
    public Double getAvgScore() { return avgScore; }
    public void setAvgScore(Double avgScore) { this.avgScore = avgScore; }
    public com.rentedex.apps.doc.po.Potent getPotent() { return potent; }
    public void setPotent(com.rentedex.apps.doc.po.Potent potent) { this.potent = potent; }
    public String getFileType() { return fileType; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public Boolean getPig() { return pig; }
    public void setPig(Boolean pig) { this.pig = pig; }
    public Boolean getPersonal() { return personal; }
    public void setPersonal(Boolean personal) { this.personal = personal; }

    @Override
    public boolean isCollect() { return isCollect; }
    @Override
    public void setCollect(boolean isCollect) { this.isCollect = isCollect; }
    @Override
    public Long getCollectDocId() { return collectDocId; }
    @Override
    public void setCollectDocId(Long collectDocId) { this.collectDocId = collectDocId; }
}
