/*
 * Holds one magazine as a bean extending BasePO. It keeps the subject, creator and timestamps,
 * state, flow state and enable codes, audit status, time and members, account, description and
 * number, top and sort numbers, flags, template id, a local-file code and an optional publish
 * detail. Every field is read and written only through its plain getter and setter, and no method
 * here validates, converts or derives a value. The nullable wrapper types let an unset column stay
 * null instead of falling back to 0 or false.
 */
package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.sql.Timestamp;

public class InfoMagazine extends BasePO implements Serializable{


    /**
     * Changing this value stops previously serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String subject;
    private Long createUserId;
    private Timestamp createTime;
    private Timestamp updateTime;
    private Integer state;
    /**
     * state, flowState, enable and auditStatus are nullable Integer codes, and no code here limits
     * their range.
     */
    private Integer flowState; //流程状态
    private Integer enable;
    private Integer auditStatus;
    private Timestamp auditTime;
    /**
     * Member ids are kept as one String, not a list, so callers handle any splitting themselves.
     */
    private String auditMemberIds;
    private Long accountId;
    private String magazineDesc;
    private String magazineNo;
    /**
     * This is a nullable Boolean, so it starts as null, while isOld starts as FALSE. Unboxing a
     * null result into a boolean throws a NullPointerException.
     */
    private Boolean isNew;
    /**
     * topNum and sortNum are nullable Integers with no default, so anything that sorts on them
     * must handle null.
     */
    private Integer topNum;
    private Integer sortNum;
    private Boolean isDeleted;
    private Long templateId;
    private Integer useLocalFile;



    /**
     * This is a plain object reference with no link kept in step; the detail carries its own
     * infoId and magazineId.
     */
    private InfoMagazinePublishDetail infoMagazinePublishDetail;
    /**
     * Starts at FALSE, so a new instance reads false until it is set, unlike the other Boolean
     * fields.
     */
    private Boolean isOld = Boolean.FALSE;

    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public Long getCreateUserId() {
        return createUserId;
    }
    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }
    public Timestamp getCreateTime() {
        return createTime;
    }
    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }
    public Timestamp getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }
    public Integer getState() {
        return state;
    }
    public void setState(Integer state) {
        this.state = state;
    }
    public Integer getAuditStatus() {
        return auditStatus;
    }
    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }
	public Long getAccountId() {
        return accountId;
    }
    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
    public String getMagazineDesc() {
        return magazineDesc;
    }
    public void setMagazineDesc(String magazineDesc) {
        this.magazineDesc = magazineDesc;
    }
    public String getMagazineNo() {
        return magazineNo;
    }
    public void setMagazineNo(String magazineNo) {
        this.magazineNo = magazineNo;
    }
    /**
     * Because the getter is named getIsNew, the bean property name is "isNew"; the same holds for
     * getIsDeleted and getIsOld.
     */
    public Boolean getIsNew() {
        return isNew;
    }
    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }
    public Integer getTopNum() {
        return topNum;
    }
    public void setTopNum(Integer topNum) {
        this.topNum = topNum;
    }
    public Integer getSortNum() {
        return sortNum;
    }
    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }
    public Boolean getIsDeleted() {
        return isDeleted;
    }
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
    public Long getTemplateId() {
        return templateId;
    }
    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }
    public Timestamp getAuditTime() {
        return auditTime;
    }
    public void setAuditTime(Timestamp auditTime) {
        this.auditTime = auditTime;
    }

    public String getAuditMemberIds() {
        return auditMemberIds;
    }
    public void setAuditMemberIds(String auditMemberIds) {
        this.auditMemberIds = auditMemberIds;
    }

    public InfoMagazinePublishDetail getInfoMagazinePublishDetail() {
        return infoMagazinePublishDetail;
    }
    public void setInfoMagazinePublishDetail(InfoMagazinePublishDetail infoMagazinePublishDetail) {
        this.infoMagazinePublishDetail = infoMagazinePublishDetail;
    }
    public Integer getUseLocalFile() {
        return useLocalFile;
    }
    public void setUseLocalFile(Integer useLocalFile) {
        this.useLocalFile = useLocalFile;
    }
    public Integer getFlowState() {
        return flowState;
    }
    public void setFlowState(Integer flowState) {
        this.flowState = flowState;
    }
    public Integer getEnable() {
        return enable;
    }
    public void setEnable(Integer enable) {
        this.enable = enable;
    }
    public Boolean getIsOld() {
        return isOld;
    }
    public void setIsOld(Boolean isOld) {
        this.isOld = isOld;
    }




}
