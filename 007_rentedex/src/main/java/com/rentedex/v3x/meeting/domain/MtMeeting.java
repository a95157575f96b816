package com.rentedex.v3x.meeting.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;
import java.util.Date;

/** A meeting: its notice, people, time, place and the counts of the replies. */
public class MtMeeting extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long createUser;
    private Date createDate;
    private String title;
    private String dataFormat;
    private boolean hasAttachments;
    private Integer state;
    private String meetingType;
    private Long meetingTypeId;
    private Date beginDate;
    private Date endDate;
    private String meetPlace;
    private Long room;
    private Integer roomState;
    private Long accountId;
    private Long emceeId;
    private String emceeName;
    private Long recorderId;
    private String recorderName;
    private String conferees;
    private String confereesNames;
    private String attender;
    private String leader;
    private String impart;
    private String content;
    private String createUserName;
    private Integer category;
    private Long periodicityId;
    private Long templateId;
    private Long projectId;
    private Integer beforeTime;
    private boolean remindFlag;
    private Integer isPublic;
    private Integer isSendTextMessages;
    private Integer allCount;
    private Integer joinCount;
    private Integer unjoinCount;
    private Integer pendingCount;
    private String confKey;
    private String videoMeetingId;
    private String meetingPassword;
    private String meetingCharacter;
    private String mtTitle;
    private String notice;
    private String plan;
    private String tel;
    /** The member the viewer acts for; -1 where none (as the meeting lists mark it). */
    private Long proxyId = -1L;
    private boolean proxy;
    private Long qrCodeCheckIn;
    private Long qrCodeInvite;
    private Integer qrCodeSign;
    private Long recordId;
    private Integer recordState;
    private String resourcesId;
    private String resourcesName;
    private Date updateDate;
    private Long updateUser;
    private Long sourceId;
    private Integer sourceType;
    private Integer isDelete;

    public Long getCreateUser() { return createUser; }
    public void setCreateUser(Long createUser) { this.createUser = createUser; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDataFormat() { return dataFormat; }
    public void setDataFormat(String dataFormat) { this.dataFormat = dataFormat; }
    public boolean isHasAttachments() { return hasAttachments; }
    public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }
    public String getMeetingType() { return meetingType; }
    public void setMeetingType(String meetingType) { this.meetingType = meetingType; }
    public Long getMeetingTypeId() { return meetingTypeId; }
    public void setMeetingTypeId(Long meetingTypeId) { this.meetingTypeId = meetingTypeId; }
    public Date getBeginDate() { return beginDate; }
    public void setBeginDate(Date beginDate) { this.beginDate = beginDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public String getMeetPlace() { return meetPlace; }
    public void setMeetPlace(String meetPlace) { this.meetPlace = meetPlace; }
    public Long getRoom() { return room; }
    public void setRoom(Long room) { this.room = room; }
    public Integer getRoomState() { return roomState; }
    public void setRoomState(Integer roomState) { this.roomState = roomState; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Long getEmceeId() { return emceeId; }
    public void setEmceeId(Long emceeId) { this.emceeId = emceeId; }
    public String getEmceeName() { return emceeName; }
    public void setEmceeName(String emceeName) { this.emceeName = emceeName; }
    public Long getRecorderId() { return recorderId; }
    public void setRecorderId(Long recorderId) { this.recorderId = recorderId; }
    public String getRecorderName() { return recorderName; }
    public void setRecorderName(String recorderName) { this.recorderName = recorderName; }
    public String getConferees() { return conferees; }
    public void setConferees(String conferees) { this.conferees = conferees; }
    public String getConfereesNames() { return confereesNames; }
    public void setConfereesNames(String confereesNames) { this.confereesNames = confereesNames; }
    public String getAttender() { return attender; }
    public void setAttender(String attender) { this.attender = attender; }
    public String getLeader() { return leader; }
    public void setLeader(String leader) { this.leader = leader; }
    public String getImpart() { return impart; }
    public void setImpart(String impart) { this.impart = impart; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateUserName() { return createUserName; }
    public void setCreateUserName(String createUserName) { this.createUserName = createUserName; }
    public Integer getCategory() { return category; }
    public void setCategory(Integer category) { this.category = category; }
    public Long getPeriodicityId() { return periodicityId; }
    public void setPeriodicityId(Long periodicityId) { this.periodicityId = periodicityId; }
    public Long getTemplateId() { return templateId; }
    public void setTemplateId(Long templateId) { this.templateId = templateId; }
    public Long getProjectId() { return projectId; }
    public void setProjectId(Long projectId) { this.projectId = projectId; }
    public Integer getBeforeTime() { return beforeTime; }
    public void setBeforeTime(Integer beforeTime) { this.beforeTime = beforeTime; }
    public boolean isRemindFlag() { return remindFlag; }
    public void setRemindFlag(boolean remindFlag) { this.remindFlag = remindFlag; }
    public Integer getIsPublic() { return isPublic; }
    public void setIsPublic(Integer isPublic) { this.isPublic = isPublic; }
    public Integer getIsSendTextMessages() { return isSendTextMessages; }
    public void setIsSendTextMessages(Integer isSendTextMessages) { this.isSendTextMessages = isSendTextMessages; }
    public Integer getAllCount() { return allCount; }
    public void setAllCount(Integer allCount) { this.allCount = allCount; }
    public Integer getJoinCount() { return joinCount; }
    public void setJoinCount(Integer joinCount) { this.joinCount = joinCount; }
    public Integer getUnjoinCount() { return unjoinCount; }
    public void setUnjoinCount(Integer unjoinCount) { this.unjoinCount = unjoinCount; }
    public Integer getPendingCount() { return pendingCount; }
    public void setPendingCount(Integer pendingCount) { this.pendingCount = pendingCount; }
    public String getConfKey() { return confKey; }
    public void setConfKey(String confKey) { this.confKey = confKey; }
    public String getVideoMeetingId() { return videoMeetingId; }
    public void setVideoMeetingId(String videoMeetingId) { this.videoMeetingId = videoMeetingId; }
    public String getMeetingPassword() { return meetingPassword; }
    public void setMeetingPassword(String meetingPassword) { this.meetingPassword = meetingPassword; }
    public String getMeetingCharacter() { return meetingCharacter; }
    public void setMeetingCharacter(String meetingCharacter) { this.meetingCharacter = meetingCharacter; }
    public String getMtTitle() { return mtTitle; }
    public void setMtTitle(String mtTitle) { this.mtTitle = mtTitle; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public String getPlan() { return plan; }
    public void setPlan(String plan) { this.plan = plan; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public Long getProxyId() { return proxyId; }
    public void setProxyId(Long proxyId) { this.proxyId = proxyId; }
    public boolean isProxy() { return proxy; }
    public void setProxy(boolean proxy) { this.proxy = proxy; }
    public Long getQrCodeCheckIn() { return qrCodeCheckIn; }
    public void setQrCodeCheckIn(Long qrCodeCheckIn) { this.qrCodeCheckIn = qrCodeCheckIn; }
    public Long getQrCodeInvite() { return qrCodeInvite; }
    public void setQrCodeInvite(Long qrCodeInvite) { this.qrCodeInvite = qrCodeInvite; }
    public Integer getQrCodeSign() { return qrCodeSign; }
    public void setQrCodeSign(Integer qrCodeSign) { this.qrCodeSign = qrCodeSign; }
    public Long getRecordId() { return recordId; }
    public void setRecordId(Long recordId) { this.recordId = recordId; }
    public Integer getRecordState() { return recordState; }
    public void setRecordState(Integer recordState) { this.recordState = recordState; }
    /** The state of the meeting's summary: its record state (2: it has one; 0 where none is set). */
    public int getMtSummaryState() { return recordState == null ? 0 : recordState.intValue(); }
    public String getResourcesId() { return resourcesId; }
    public void setResourcesId(String resourcesId) { this.resourcesId = resourcesId; }
    public String getResourcesName() { return resourcesName; }
    public void setResourcesName(String resourcesName) { this.resourcesName = resourcesName; }
    public Date getUpdateDate() { return updateDate; }
    public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
    public Long getUpdateUser() { return updateUser; }
    public void setUpdateUser(Long updateUser) { this.updateUser = updateUser; }
    public Long getSourceId() { return sourceId; }
    public void setSourceId(Long sourceId) { this.sourceId = sourceId; }
    public Integer getSourceType() { return sourceType; }
    public void setSourceType(Integer sourceType) { this.sourceType = sourceType; }
    public Integer getIsDelete() { return isDelete; }
    public void setIsDelete(Integer isDelete) { this.isDelete = isDelete; }

    /** Fills the fields a collision check reads, from the columns id, title, beginDate, endDate, conferees,
     *  emceeId, recorderId, accountId, createUser in this order. */
    public void makeByMtCollide(Object[] row) {
        int n = 0;
        setId((Long) row[n++]);
        title = (String) row[n++];
        beginDate = (Date) row[n++];
        endDate = (Date) row[n++];
        conferees = (String) row[n++];
        emceeId = (Long) row[n++];
        recorderId = (Long) row[n++];
        accountId = (Long) row[n++];
        createUser = (Long) row[n++];
    }

    /** As makeByMtCollide, with the leader column after them. */
    public void makeByMtCollideAndLeader(Object[] row) {
        makeByMtCollide(row);
        leader = (String) row[9];
    }

    /** When the conferees are reminded: beforeTime minutes before the start. */
    public java.util.Date getRemindTime() {
        if (getBeginDate() == null) {
            return null;
        }
        long before = getBeforeTime() == null ? 0L : getBeforeTime().longValue();
        return new java.util.Date(getBeginDate().getTime() - before * 60L * 1000L);
    }

    /** The meeting a check is about (its id). */
    public Long getMeetingId() { return getId(); }
    public void setMeetingId(Long meetingId) { setId(meetingId); }

    /** What the meeting page shows of those informed (impart) and whether the member may open it. */
    private java.util.List<Long> importMemberIdList;
    private java.util.List<com.rentedex.ctp.common.po.affair.CtpAffair> importAffairList;
    private boolean isImpart;
    private boolean isAllowOpen;

    public java.util.List<Long> getImportMemberIdList() { return importMemberIdList; }
    public void setImportMemberIdList(java.util.List<Long> importMemberIdList) { this.importMemberIdList = importMemberIdList; }
    public java.util.List<com.rentedex.ctp.common.po.affair.CtpAffair> getImportAffairList() { return importAffairList; }
    public void setImportAffairList(java.util.List<com.rentedex.ctp.common.po.affair.CtpAffair> importAffairList) { this.importAffairList = importAffairList; }
    public boolean getIsImpart() { return isImpart; }
    public void setIsImpart(boolean isImpart) { this.isImpart = isImpart; }
    public boolean getIsAllowOpen() { return isAllowOpen; }
    public void setIsAllowOpen(boolean isAllowOpen) { this.isAllowOpen = isAllowOpen; }

    /** Fills the meeting from a row of the performance report: id, title, begin, end, body format, attachments, type. */
    public void makeByReport(Object[] row) {
        setId((Long) row[0]);
        setTitle((String) row[1]);
        setBeginDate((java.util.Date) row[2]);
        setEndDate((java.util.Date) row[3]);
        setDataFormat((String) row[4]);
        setHasAttachments(Boolean.TRUE.equals(row[5]));
        setMeetingType((String) row[6]);
    }

    /** Extension fields, and whether the meeting may still be edited, as the meeting lists read them. */
    private String ext1;
    private String ext2;
    private String ext3;
    private String isEdit;

    public String getExt1() { return ext1; }
    public void setExt1(String ext1) { this.ext1 = ext1; }
    public String getExt2() { return ext2; }
    public void setExt2(String ext2) { this.ext2 = ext2; }
    public String getExt3() { return ext3; }
    public void setExt3(String ext3) { this.ext3 = ext3; }
    public String getIsEdit() { return isEdit; }
    public void setIsEdit(String isEdit) { this.isEdit = isEdit; }
}
