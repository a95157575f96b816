package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** A saved meeting form (a personal template or the template of a periodic meeting) from which meetings are made. */
public class MeetingTemplate extends BasePO {

    private static final long serialVersionUID = 1L;

    private String templateName;
    private Long templateId;
    private String title;
    private String mtTitle;
    private String meetingType;
    private String meetingNature;
    private String meetingCharacter;
    private Long meetingTypeId;
    private Long createUser;
    private Date createDate;
    private Long accountId;
    private Integer state;
    private Long periodicityId;
    private Long projectId;
    private Long emceeId;
    private Long recorderId;
    private String recorderName;
    private String conferees;
    private String attender;
    private String leader;
    private String impart;
    private String tel;
    private String notice;
    private String plan;
    private String meetPlace;
    private String room;
    private Integer beforeTime;
    private Integer isPublic;
    private Integer isSendTextMessages;
    private Integer qrCodeSign;
    private String resourcesId;
    private String resourcesName;
    private String content;
    private String dataFormat;

    public String getTemplateName() { return templateName; }
    public void setTemplateName(String templateName) { this.templateName = templateName; }
    public Long getTemplateId() { return templateId; }
    public void setTemplateId(Long templateId) { this.templateId = templateId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMtTitle() { return mtTitle; }
    public void setMtTitle(String mtTitle) { this.mtTitle = mtTitle; }
    public String getMeetingType() { return meetingType; }
    public void setMeetingType(String meetingType) { this.meetingType = meetingType; }
    public String getMeetingNature() { return meetingNature; }
    public void setMeetingNature(String meetingNature) { this.meetingNature = meetingNature; }
    public String getMeetingCharacter() { return meetingCharacter; }
    public void setMeetingCharacter(String meetingCharacter) { this.meetingCharacter = meetingCharacter; }
    public Long getMeetingTypeId() { return meetingTypeId; }
    public void setMeetingTypeId(Long meetingTypeId) { this.meetingTypeId = meetingTypeId; }
    public Long getCreateUser() { return createUser; }
    public void setCreateUser(Long createUser) { this.createUser = createUser; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }
    public Long getPeriodicityId() { return periodicityId; }
    public void setPeriodicityId(Long periodicityId) { this.periodicityId = periodicityId; }
    public Long getProjectId() { return projectId; }
    public void setProjectId(Long projectId) { this.projectId = projectId; }
    public Long getEmceeId() { return emceeId; }
    public void setEmceeId(Long emceeId) { this.emceeId = emceeId; }
    public Long getRecorderId() { return recorderId; }
    public void setRecorderId(Long recorderId) { this.recorderId = recorderId; }
    public String getRecorderName() { return recorderName; }
    public void setRecorderName(String recorderName) { this.recorderName = recorderName; }
    public String getConferees() { return conferees; }
    public void setConferees(String conferees) { this.conferees = conferees; }
    public String getAttender() { return attender; }
    public void setAttender(String attender) { this.attender = attender; }
    public String getLeader() { return leader; }
    public void setLeader(String leader) { this.leader = leader; }
    public String getImpart() { return impart; }
    public void setImpart(String impart) { this.impart = impart; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public String getPlan() { return plan; }
    public void setPlan(String plan) { this.plan = plan; }
    public String getMeetPlace() { return meetPlace; }
    public void setMeetPlace(String meetPlace) { this.meetPlace = meetPlace; }
    public String getRoom() { return room; }
    public void setRoom(String room) { this.room = room; }
    public Integer getBeforeTime() { return beforeTime; }
    public void setBeforeTime(Integer beforeTime) { this.beforeTime = beforeTime; }
    public Integer getIsPublic() { return isPublic; }
    public void setIsPublic(Integer isPublic) { this.isPublic = isPublic; }
    public Integer getIsSendTextMessages() { return isSendTextMessages; }
    public void setIsSendTextMessages(Integer isSendTextMessages) { this.isSendTextMessages = isSendTextMessages; }
    public Integer getQrCodeSign() { return qrCodeSign; }
    public void setQrCodeSign(Integer qrCodeSign) { this.qrCodeSign = qrCodeSign; }
    public String getResourcesId() { return resourcesId; }
    public void setResourcesId(String resourcesId) { this.resourcesId = resourcesId; }
    public String getResourcesName() { return resourcesName; }
    public void setResourcesName(String resourcesName) { this.resourcesName = resourcesName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDataFormat() { return dataFormat; }
    public void setDataFormat(String dataFormat) { this.dataFormat = dataFormat; }
}
