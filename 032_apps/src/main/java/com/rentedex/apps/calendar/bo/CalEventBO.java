package com.rentedex.apps.calendar.bo;

import com.rentedex.ctp.common.bo.BaseBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;

/**
 * A calendar event, as the calendar API and its events hand it to other apps. tranMemberIds holds the
 * share targets as the event stores them ("Department|1,Department|2", or the project's id), timeViewTrans
 * the same targets as "kind|id" with kind 2 for a department and 1 for a member, receiveMemberId the
 * receivers ("Member|1,Member|2").
 */
public class CalEventBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String subject;
    private Date beginDate;
    private Date endDate;
    private Long createUserId;
    private Date createDate;
    private Long updateUserId;
    private Date updateDate;
    private Integer states;
    private Integer shareType;
    private String tranMemberIds;
    private String timeViewTrans;
    private String receiveMemberId;
    private Long alarmDate;
    private Long accountId;
    private Boolean attachmentsFlag;
    private Integer fromType;
    private Long fromId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getStates() {
        return states;
    }

    public void setStates(Integer states) {
        this.states = states;
    }

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    public String getTranMemberIds() {
        return tranMemberIds;
    }

    public void setTranMemberIds(String tranMemberIds) {
        this.tranMemberIds = tranMemberIds;
    }

    public String getTimeViewTrans() {
        return timeViewTrans;
    }

    public void setTimeViewTrans(String timeViewTrans) {
        this.timeViewTrans = timeViewTrans;
    }

    public String getReceiveMemberId() {
        return receiveMemberId;
    }

    public void setReceiveMemberId(String receiveMemberId) {
        this.receiveMemberId = receiveMemberId;
    }

    public Long getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(Long alarmDate) {
        this.alarmDate = alarmDate;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Boolean getAttachmentsFlag() {
        return attachmentsFlag;
    }

    public void setAttachmentsFlag(Boolean attachmentsFlag) {
        this.attachmentsFlag = attachmentsFlag;
    }

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public Long getFromId() {
        return fromId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    /** Whether the member is one of the event's receivers. */
    public boolean isReceiveMember(Long memberId) throws BusinessException {
        if (receiveMemberId == null || memberId == null) {
            return false;
        }
        for (String receiver : receiveMemberId.split(",")) {
            if (receiver.substring(receiver.indexOf('|') + 1).equals(String.valueOf(memberId))) {
                return true;
            }
        }
        return false;
    }
}
