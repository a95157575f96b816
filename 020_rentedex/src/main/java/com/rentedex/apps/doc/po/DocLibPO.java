package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A document library of an account (table doc_libs): its type (personal, account, project ...) and its options. */
public class DocLibPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private byte type;
    private byte status = 1;
    private long domainId;
    private int orderNum;
    private Long createUserId;
    private Date createTime;
    private Long lastUserId;
    private Date lastUpdate;
    private boolean isHidden;
    private boolean isDefault;
    private boolean columnEditable;
    private boolean searchConditionEditable;
    private boolean isSearchConditionDefault;
    private boolean folderEnabled = true;
    private boolean typeEditable;
    private boolean listByDefaultOrder = true;
    private boolean officeEnabled;
    private boolean a6Enabled = true;
    private boolean uploadEnabled = true;
    private boolean logView;
    private Boolean printLog;
    private Boolean downloadLog;
    private Boolean shareEnabled;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public byte getType() { return type; }
    public boolean isPersonalLib() { return type == com.rentedex.apps.doc.util.Constants.PERSONAL_LIB_TYPE.byteValue(); }
    public boolean isGroupLib() { return type == com.rentedex.apps.doc.util.Constants.GROUP_LIB_TYPE.byteValue(); }
    public boolean isEdocLib() { return type == com.rentedex.apps.doc.util.Constants.EDOC_LIB_TYPE.byteValue(); }
    public boolean isAccountLib() { return type == com.rentedex.apps.doc.util.Constants.ACCOUNT_LIB_TYPE.byteValue(); }
    public boolean isProjectLib() { return type == com.rentedex.apps.doc.util.Constants.PROJECT_LIB_TYPE.byteValue(); }
    public boolean isUserCustomizedLib() { return type == com.rentedex.apps.doc.util.Constants.USER_CUSTOM_LIB_TYPE.byteValue(); }
    public void setType(byte type) { this.type = type; }
    public byte getStatus() { return status; }
    public void setStatus(byte status) { this.status = status; }
    /** An enabled library is one whose status is 1. */
    public boolean isEnabled() { return status == 1; }
    public void setEnabled(boolean enabled) { this.status = (byte) (enabled ? 1 : 0); }
    public boolean isDisabled() { return !isEnabled(); }
    public long getDomainId() { return domainId; }
    public void setDomainId(long domainId) { this.domainId = domainId; }
    public int getOrderNum() { return orderNum; }
    public void setOrderNum(int orderNum) { this.orderNum = orderNum; }
    public Long getCreateUserId() { return createUserId; }
    public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Long getLastUserId() { return lastUserId; }
    public void setLastUserId(Long lastUserId) { this.lastUserId = lastUserId; }
    public Date getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(Date lastUpdate) { this.lastUpdate = lastUpdate; }
    public boolean getIsHidden() { return isHidden; }
    public void setIsHidden(boolean isHidden) { this.isHidden = isHidden; }
    public boolean getIsDefault() { return isDefault; }
    public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }
    public boolean getColumnEditable() { return columnEditable; }
    public void setColumnEditable(boolean columnEditable) { this.columnEditable = columnEditable; }
    public boolean isSearchConditionEditable() { return searchConditionEditable; }
    public void setSearchConditionEditable(boolean searchConditionEditable) { this.searchConditionEditable = searchConditionEditable; }
    public boolean getIsSearchConditionDefault() { return isSearchConditionDefault; }
    public void setIsSearchConditionDefault(boolean isSearchConditionDefault) { this.isSearchConditionDefault = isSearchConditionDefault; }
    public boolean getFolderEnabled() { return folderEnabled; }
    public void setFolderEnabled(boolean folderEnabled) { this.folderEnabled = folderEnabled; }
    public boolean getTypeEditable() { return typeEditable; }
    public void setTypeEditable(boolean typeEditable) { this.typeEditable = typeEditable; }
    public boolean getListByDefaultOrder() { return listByDefaultOrder; }
    public void setListByDefaultOrder(boolean listByDefaultOrder) { this.listByDefaultOrder = listByDefaultOrder; }
    public boolean getOfficeEnabled() { return officeEnabled; }
    public void setOfficeEnabled(boolean officeEnabled) { this.officeEnabled = officeEnabled; }
    public boolean getA6Enabled() { return a6Enabled; }
    public void setA6Enabled(boolean a6Enabled) { this.a6Enabled = a6Enabled; }
    public boolean getUploadEnabled() { return uploadEnabled; }
    public void setUploadEnabled(boolean uploadEnabled) { this.uploadEnabled = uploadEnabled; }
    public boolean getLogView() { return logView; }
    public void setLogView(boolean logView) { this.logView = logView; }
    public Boolean getPrintLog() { return printLog; }
    public void setPrintLog(Boolean printLog) { this.printLog = printLog; }
    public Boolean getDownloadLog() { return downloadLog; }
    public void setDownloadLog(Boolean downloadLog) { this.downloadLog = downloadLog; }
    public Boolean getShareEnabled() { return shareEnabled; }
    public void setShareEnabled(Boolean shareEnabled) { this.shareEnabled = shareEnabled; }
}
