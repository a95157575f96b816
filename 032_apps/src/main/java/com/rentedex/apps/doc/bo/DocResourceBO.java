package com.rentedex.apps.doc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A document of the document library, as the doc API and its events hand it to other apps.
 */
public class DocResourceBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String frName;
    private long frType;
    private long frSize;
    private Long createUserId;
    private String showCreateTime;
    private String logicalPath;
    private Integer pigeonholeType;
    private Long sourceId;
    private boolean isFolder;
    private boolean hasAttachments;
    private Long mimeTypeId;
    private Long parentFrId;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getFrName() { return frName; }
    public void setFrName(String frName) { this.frName = frName; }
    public long getFrType() { return frType; }
    public void setFrType(long frType) { this.frType = frType; }
    public long getFrSize() { return frSize; }
    public void setFrSize(long frSize) { this.frSize = frSize; }
    public Long getCreateUserId() { return createUserId; }
    public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
    /** The creation time as shown (without seconds). */
    public String getShowCreateTime() { return showCreateTime; }
    public void setShowCreateTime(String showCreateTime) { this.showCreateTime = showCreateTime; }
    public String getLogicalPath() { return logicalPath; }
    public void setLogicalPath(String logicalPath) { this.logicalPath = logicalPath; }
    public Integer getPigeonholeType() { return pigeonholeType; }
    public void setPigeonholeType(Integer pigeonholeType) { this.pigeonholeType = pigeonholeType; }
    public Long getSourceId() { return sourceId; }
    public void setSourceId(Long sourceId) { this.sourceId = sourceId; }
    public boolean getIsFolder() { return isFolder; }
    public void setIsFolder(boolean isFolder) { this.isFolder = isFolder; }
    public boolean getHasAttachments() { return hasAttachments; }
    public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }

    public Long getMimeTypeId() { return mimeTypeId; }
    public void setMimeTypeId(Long mimeTypeId) { this.mimeTypeId = mimeTypeId; }

    public Long getParentFrId() { return parentFrId; }
    public void setParentFrId(Long parentFrId) { this.parentFrId = parentFrId; }
}
