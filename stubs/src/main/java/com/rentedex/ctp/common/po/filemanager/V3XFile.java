// Stand-in for the host platform's stored file: the record of one uploaded file.
package com.rentedex.ctp.common.po.filemanager;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class V3XFile extends BasePO {

    private static final long serialVersionUID = 1L;

    private String filename;
    private Date createDate;
    private Date updateDate;
    private Integer category;
    private String mimeType;
    private Integer type;
    private Long accountId;
    private Long size;
    private Long createMember;

    public V3XFile() {
    }

    public V3XFile(Long id) {
        this.id = id;
    }

    public Long getCreateMember() {
        return createMember;
    }

    public void setCreateMember(Long createMember) {
        this.createMember = createMember;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The check value of the file's download address: the host signs it; here the file's id (as Attachment.getV). */
    public String getV() {
        return String.valueOf(getId());
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The file's secret level (not stored here). */
    private Integer secretLevel;

    public Integer getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(Integer secretLevel) {
        this.secretLevel = secretLevel;
    }
}
