package com.rentedex.apps.doc.po;

import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A folder or document of a document library (table doc_resources). A document filed from another app keeps that
 * app's item in sourceId; an uploaded file keeps the stored file's id there.
 */
public class DocResourcePO extends BasePO {

    private static final long serialVersionUID = 1L;

    private String frName;
    private long frType;
    private String frDesc;
    private long frSize;
    private int frOrder;
    private long docLibId;
    private Long parentFrId;
    private String logicalPath;
    private boolean isFolder;
    private Long sourceId;
    private Integer sourceType;
    private Long favoriteSource;
    private Integer pigeonholeType;
    private String keyWords;
    private Long mimeTypeId;
    private int mimeOrder;
    private Long createUserId;
    private Date createTime;
    private Long lastUserId;
    private Date lastUpdate;
    private byte status;
    private Date statusDate;
    private int accessCount;
    private int commentCount;
    private boolean commentEnabled;
    private Boolean recommendEnable = Boolean.FALSE;
    private boolean versionEnabled;
    private Boolean versionComment;
    private boolean isCheckOut;
    private boolean hasAttachments;
    private Long projectTypeId;
    private Long coverImageId;
    private double totalScore;
    private Date openSquareTime;
    private int scoreCount;
    private int recommendCount;
    private int collectCount;
    private int downloadCount;
    /** Read from their fields: rows stored before these columns were added hold none. */
    private Boolean scoreEnabled;
    private Boolean batchDownloadEnabled;
    /** When a right on it was asked for (not stored; the request's approval flow carries it). */
    private Date aclCreateTime;

    public String getFrName() { return frName; }
    public void setFrName(String frName) { this.frName = frName; }
    /** The name as a string of a script (quotes and back-slashes escaped). */
    /** The check value of the address that opens the document from a lending (not stored). */
    private String vForBorrowS;
    public String getvForBorrowS() { return vForBorrowS; }
    public void setvForBorrowS(String vForBorrowS) { this.vForBorrowS = vForBorrowS; }
    /** The check value of the address that opens the document: the digest of its id. */
    public String getv() { return com.rentedex.ctp.common.security.SecurityHelper.digest(getId()); }
    public String getFrNameEscapeJS() { return org.apache.commons.lang.StringEscapeUtils.escapeJavaScript(frName); }
    public long getFrType() { return frType; }
    public void setFrType(long frType) { this.frType = frType; }
    public String getFrDesc() { return frDesc; }
    public void setFrDesc(String frDesc) { this.frDesc = frDesc; }
    public long getFrSize() { return frSize; }
    public void setFrSize(long frSize) { this.frSize = frSize; }
    public int getFrOrder() { return frOrder; }
    public void setFrOrder(int frOrder) { this.frOrder = frOrder; }
    public long getDocLibId() { return docLibId; }
    public void setDocLibId(long docLibId) { this.docLibId = docLibId; }
    public Long getParentFrId() { return parentFrId; }
    public void setParentFrId(Long parentFrId) { this.parentFrId = parentFrId; }
    public String getLogicalPath() { return logicalPath; }
    public void setLogicalPath(String logicalPath) { this.logicalPath = logicalPath; }
    public Boolean getIsFolder() { return isFolder; }
    public void setIsFolder(boolean isFolder) { this.isFolder = isFolder; }
    public Long getSourceId() { return sourceId; }
    public void setSourceId(Long sourceId) { this.sourceId = sourceId; }
    public Integer getSourceType() { return sourceType; }
    public void setSourceType(Integer sourceType) { this.sourceType = sourceType; }
    public Long getFavoriteSource() { return favoriteSource; }
    public void setFavoriteSource(Long favoriteSource) { this.favoriteSource = favoriteSource; }
    public Integer getPigeonholeType() { return pigeonholeType; }
    public void setPigeonholeType(Integer pigeonholeType) { this.pigeonholeType = pigeonholeType; }
    public String getKeyWords() { return keyWords; }
    public void setKeyWords(String keyWords) { this.keyWords = keyWords; }
    public Long getMimeTypeId() { return mimeTypeId; }
    public void setMimeTypeId(Long mimeTypeId) { this.mimeTypeId = mimeTypeId; }
    public int getMimeOrder() { return mimeOrder; }
    public void setMimeOrder(int mimeOrder) { this.mimeOrder = mimeOrder; }
    public Long getCreateUserId() { return createUserId; }
    public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
    public java.sql.Timestamp getCreateTime() {
        return createTime == null || createTime instanceof java.sql.Timestamp ? (java.sql.Timestamp) createTime
                : new java.sql.Timestamp(createTime.getTime());
    }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Long getLastUserId() { return lastUserId; }
    public void setLastUserId(Long lastUserId) { this.lastUserId = lastUserId; }
    public Date getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(Date lastUpdate) { this.lastUpdate = lastUpdate; }
    public byte getStatus() { return status; }
    public void setStatus(byte status) { this.status = status; }
    public Date getStatusDate() { return statusDate; }
    public void setStatusDate(Date statusDate) { this.statusDate = statusDate; }
    public int getAccessCount() { return accessCount; }
    public void setAccessCount(int accessCount) { this.accessCount = accessCount; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public boolean getCommentEnabled() { return commentEnabled; }
    public void setCommentEnabled(boolean commentEnabled) { this.commentEnabled = commentEnabled; }
    public Boolean getRecommendEnable() { return recommendEnable; }
    public void setRecommendEnable(Boolean recommendEnable) { this.recommendEnable = recommendEnable; }
    public boolean isVersionEnabled() { return versionEnabled; }
    public void setVersionEnabled(boolean versionEnabled) { this.versionEnabled = versionEnabled; }
    public Boolean getVersionComment() { return versionComment; }
    public void setVersionComment(Boolean versionComment) { this.versionComment = versionComment; }
    public boolean getIsCheckOut() { return isCheckOut; }
    public void setIsCheckOut(boolean isCheckOut) { this.isCheckOut = isCheckOut; }
    public boolean getHasAttachments() { return hasAttachments; }
    public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }

    /** The type of the project whose folder this is (project library). */
    public Long getProjectTypeId() { return projectTypeId; }
    public void setProjectTypeId(Long projectTypeId) { this.projectTypeId = projectTypeId; }
    /** The stored picture shown as the document's cover. */
    public Long getCoverImageId() { return coverImageId; }
    public void setCoverImageId(Long coverImageId) { this.coverImageId = coverImageId; }
    public double getTotalScore() { return totalScore; }
    public void setTotalScore(double totalScore) { this.totalScore = totalScore; }
    public Date getOpenSquareTime() { return openSquareTime; }
    public void setOpenSquareTime(Date openSquareTime) { this.openSquareTime = openSquareTime; }
    public int getScoreCount() { return scoreCount; }
    public void setScoreCount(int scoreCount) { this.scoreCount = scoreCount; }
    public int getRecommendCount() { return recommendCount; }
    public void setRecommendCount(int recommendCount) { this.recommendCount = recommendCount; }
    public int getCollectCount() { return collectCount; }
    public void setCollectCount(int collectCount) { this.collectCount = collectCount; }
    public int getDownloadCount() { return downloadCount; }
    public void setDownloadCount(int downloadCount) { this.downloadCount = downloadCount; }

    public boolean getScoreEnabled() { return Boolean.TRUE.equals(scoreEnabled); }
    public void setScoreEnabled(boolean scoreEnabled) { this.scoreEnabled = scoreEnabled; }
    public boolean getBatchDownloadEnabled() { return Boolean.TRUE.equals(batchDownloadEnabled); }
    public void setBatchDownloadEnabled(boolean batchDownloadEnabled) { this.batchDownloadEnabled = batchDownloadEnabled; }
    public Date getAclCreateTime() { return aclCreateTime; }

    /** Whether the signed-in member owns the document's library (worked out by the screens, not stored). */
    private boolean isMyOwn;
    public boolean getIsMyOwn() { return isMyOwn; }
    public void setIsMyOwn(boolean isMyOwn) { this.isMyOwn = isMyOwn; }
    public void setAclCreateTime(Date aclCreateTime) { this.aclCreateTime = aclCreateTime; }

    /** An uploaded Office or WPS file (content types 23-26, 101, 102, 120, 121), which the office editor opens. */
    public boolean isOfficeOrWpsDoc() {
        long m = mimeTypeId == null ? 0L : mimeTypeId.longValue();
        return (m >= 23L && m <= 26L) || m == 101L || m == 102L || m == 120L || m == 121L;
    }

    /** An uploaded picture. */
    public boolean isImage() {
        return mimeTypeId != null && Constants.FORMAT_TYPE_ID_IMAGE == mimeTypeId.longValue();
    }

    /** An uploaded PDF file. */
    public boolean isPDF() {
        return mimeTypeId != null && Constants.FORMAT_TYPE_ID_PDF == mimeTypeId.longValue();
    }
}
