/*
 * Carries one document library's settings as a mutable bean extending BaseBO, with a getter and
 * setter for each field and no validation or derived values. The fields cover identity, creation
 * and last-update audit data, display, search and folder flags, library type and status, ordering,
 * the owning domain, and print, download and share switches.
 */
package com.rentedex.apps.doc.bo;

import com.rentedex.ctp.common.bo.BaseBO;

import java.util.Date;

public class DocLibBO extends BaseBO {

    //序列号
    private static final long serialVersionUID = 4372732033066718624L;

    //编号
    private Long id;
    //是否支持 显示和隐藏
    private boolean columnEditable;
    //是否允许设置高级查询条件
    private boolean searchConditionEditable;
    //创建时间
    private Date createTime;
    //创建人Id
    private Long createUserId;
    //描述
    private String description;
    //是否文件设置
    private boolean folderEnabled;
    //是否隐藏
    private boolean isHidden;
    //最后更新时间
    private Date lastUpdate;
    //最后更新用户(人员Id)
    private Long lastUserId;
    //名字
    private String name;
    //状态，默认为1
    private byte status = 1;
    //类型（部门，单位，个人）
    private byte type;
    //	类型是否可编辑
    private boolean typeEditable = false;
    //	是否默认知识库
    private boolean isDefault;
    //	是否默认提供的检索项
    private boolean isSearchConditionDefault;
    //	显示的顺序
    private int orderNum;
    //所属单位
    private long domainId;
    //	是否按默认排序
    private boolean listByDefaultOrder = true;
    //是否允许编辑
    private boolean officeEnabled;
    //设为指定A6状态
    private boolean a6Enabled;
    //是否允许上传
    private boolean uploadEnabled;
    //日志查看权限
    private boolean logView;
    //是否记录打印日志
    private Boolean printLog;
    //是否记录下载日志
    private Boolean downloadLog;
    //是否允许共享
    private Boolean shareEnabled;

    /**
     * Boxed Long, so this reads null until setId is called, unlike the primitive domainId.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isColumnEditable() {
        return columnEditable;
    }

    public void setColumnEditable(boolean columnEditable) {
        this.columnEditable = columnEditable;
    }

    public boolean isSearchConditionEditable() {
        return searchConditionEditable;
    }

    public void setSearchConditionEditable(boolean searchConditionEditable) {
        this.searchConditionEditable = searchConditionEditable;
    }

    /**
     * Returns the stored Date reference itself, so a caller that changes it also changes this
     * bean.
     */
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFolderEnabled() {
        return folderEnabled;
    }

    public void setFolderEnabled(boolean folderEnabled) {
        this.folderEnabled = folderEnabled;
    }

    /**
     * Getter for the isHidden field; the bean property name is hidden, so isHidden() and
     * setHidden() pair up.
     */
    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Long getLastUserId() {
        return lastUserId;
    }

    public void setLastUserId(Long lastUserId) {
        this.lastUserId = lastUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads 1 unless setStatus was called, since the field is initialised to 1.
     */
    public byte getStatus() {
        return status;
    }

    /**
     * Any byte is accepted; no check limits status to particular values.
     */
    public void setStatus(byte status) {
        this.status = status;
    }

    /**
     * Defaults to 0 when never set; the field comment names department, unit and personal types,
     * but this code maps no byte to any of them.
     */
    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * False by default, set explicitly on the field.
     */
    public boolean isTypeEditable() {
        return typeEditable;
    }

    public void setTypeEditable(boolean typeEditable) {
        this.typeEditable = typeEditable;
    }

    /**
     * Property name is default, backed by the isDefault field; setDefault names its parameter
     * aDefault because default is a Java keyword.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isSearchConditionDefault() {
        return isSearchConditionDefault;
    }

    public void setSearchConditionDefault(boolean searchConditionDefault) {
        isSearchConditionDefault = searchConditionDefault;
    }

    /**
     * Zero when never set; the bean itself never sorts by it.
     */
    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Primitive long, so an unset domain reads 0 rather than null.
     */
    public long getDomainId() {
        return domainId;
    }

    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    /**
     * True by default, so a new bean asks for default ordering unless setListByDefaultOrder(false)
     * is called.
     */
    public boolean isListByDefaultOrder() {
        return listByDefaultOrder;
    }

    public void setListByDefaultOrder(boolean listByDefaultOrder) {
        this.listByDefaultOrder = listByDefaultOrder;
    }

    public boolean isOfficeEnabled() {
        return officeEnabled;
    }

    public void setOfficeEnabled(boolean officeEnabled) {
        this.officeEnabled = officeEnabled;
    }

    public boolean isA6Enabled() {
        return a6Enabled;
    }

    public void setA6Enabled(boolean a6Enabled) {
        this.a6Enabled = a6Enabled;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public boolean isLogView() {
        return logView;
    }

    public void setLogView(boolean logView) {
        this.logView = logView;
    }

    /**
     * Boxed Boolean with no default, so this returns null until set; unboxing it in a condition
     * throws NullPointerException.
     */
    public Boolean getPrintLog() {
        return printLog;
    }

    public void setPrintLog(Boolean printLog) {
        this.printLog = printLog;
    }

    /**
     * Same null-until-set behaviour as getPrintLog.
     */
    public Boolean getDownloadLog() {
        return downloadLog;
    }

    public void setDownloadLog(Boolean downloadLog) {
        this.downloadLog = downloadLog;
    }

    /**
     * Also null until set, unlike the primitive flags above, which start false.
     */
    public Boolean getShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(Boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }
}
