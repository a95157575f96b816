// Stand-in for the host platform's file attachment.
package com.rentedex.ctp.common.po.filemanager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.po.BasePO;

public class Attachment extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long reference;
    private Long subReference;
    /** The id of the file (V3XFile) that holds the attachment's content. */
    private Long fileUrl;
    private Integer category;
    private java.util.Date createdate;
    private String filename;
    private String mimeType;
    private Long size;
    private Integer sort;
    /** 0 a file, 2 a link to a document. */
    private Integer type;

    public Attachment() {
    }

    /** The attachment of a stored file: its id, name, type, size and date. */
    public Attachment(V3XFile file) {
        setIdIfNew();
        this.fileUrl = file.getId();
        this.filename = file.getFilename();
        this.mimeType = file.getMimeType();
        this.size = file.getSize();
        this.createdate = file.getCreateDate();
    }

    /** The attachment of a stored file: its id, name, type, size and date, in the application's category. */
    public Attachment(V3XFile file, ApplicationCategoryEnum category, Constants.ATTACHMENT_TYPE type) {
        setIdIfNew();
        this.fileUrl = file.getId();
        this.filename = file.getFilename();
        this.mimeType = file.getMimeType();
        this.size = file.getSize();
        this.createdate = file.getCreateDate();
        this.category = category.getKey();
        this.type = type.ordinal();
    }

    public Long getReference() {
        return reference;
    }

    public void setReference(Long reference) {
        this.reference = reference;
    }

    public Long getSubReference() {
        return subReference;
    }

    public void setSubReference(Long subReference) {
        this.subReference = subReference;
    }

    public Long getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Long fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public java.util.Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(java.util.Date createdate) {
        this.createdate = createdate;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /** The file's extension (after the last dot of its name), "" where it has none. */
    public String getExtension() {
        return filename == null || filename.lastIndexOf('.') < 0 ? "" : filename.substring(filename.lastIndexOf('.') + 1);
    }

    /** The check value of the file's download address: the host signs it; here the file's id. */
    public String getV() {
        return String.valueOf(fileUrl);
    }

    /** The id of the file this attachment was first made from (copies keep it). */
    private Long genesisId;
    public Long getGenesisId() { return genesisId; }
    public void setGenesisId(Long genesisId) { this.genesisId = genesisId; }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private final java.util.Map<String, Object> extraAttrs = new java.util.HashMap<String, Object>();

    public void putExtraAttr(String key, Object value) {
        extraAttrs.put(key, value);
    }

    public Object getExtraAttr(String key) {
        return extraAttrs.get(key);
    }
}
