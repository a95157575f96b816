// Stand-in for the host platform's affair (one member's to-do item on a document).
package com.rentedex.ctp.common.po.affair;

import com.rentedex.ctp.common.po.BasePO;

public class CtpAffair extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private Long objectId;
    private Integer state;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    private Integer app;
    private Long subObjectId;
    private String subject;
    private Long senderId;
    private String bodyType;
    private java.util.Date createDate;
    private java.util.Date receiveTime;
    private boolean delete;
    private Integer importantLevel;
    private String addition;

    public Integer getApp() {
        return app;
    }

    public void setApp(Integer app) {
        this.app = app;
    }

    public Long getSubObjectId() {
        return subObjectId;
    }

    public void setSubObjectId(Long subObjectId) {
        this.subObjectId = subObjectId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public java.util.Date getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(java.util.Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public Integer getImportantLevel() {
        return importantLevel;
    }

    public void setImportantLevel(Integer importantLevel) {
        this.importantLevel = importantLevel;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    private Long backFromId;
    private Long fromId;
    private java.util.Date expectedProcessTime;
    private Long activityId;
    private Long formAppId;
    private String multiViewStr;
    private Long formRecordid;
    private Long archiveId;
    private Integer print;

    public Long getBackFromId() {
        return backFromId;
    }

    public void setBackFromId(Long backFromId) {
        this.backFromId = backFromId;
    }

    public Long getFromId() {
        return fromId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public java.util.Date getExpectedProcessTime() {
        return expectedProcessTime;
    }

    public void setExpectedProcessTime(java.util.Date expectedProcessTime) {
        this.expectedProcessTime = expectedProcessTime;
    }

    private Long preApprover;

    /** The member who handled the item just before this member. */
    public Long getPreApprover() {
        return preApprover;
    }

    public void setPreApprover(Long preApprover) {
        this.preApprover = preApprover;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getFormAppId() {
        return formAppId;
    }

    public void setFormAppId(Long formAppId) {
        this.formAppId = formAppId;
    }

    public String getMultiViewStr() {
        return multiViewStr;
    }

    public void setMultiViewStr(String multiViewStr) {
        this.multiViewStr = multiViewStr;
    }

    public Long getFormRecordid() {
        return formRecordid;
    }

    /** The form operation (view) the affair's member opens the form with. */
    private Long formOperationId;

    public Long getFormOperationId() {
        return formOperationId;
    }

    public void setFormOperationId(Long formOperationId) {
        this.formOperationId = formOperationId;
    }

    public void setFormRecordid(Long formRecordid) {
        this.formRecordid = formRecordid;
    }

    public Long getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(Long archiveId) {
        this.archiveId = archiveId;
    }

    public Integer getPrint() {
        return print;
    }

    public void setPrint(Integer print) {
        this.print = print;
    }

    private Integer subState;
    private Long templeteId;
    private String forwardMember;
    private String nodePolicy;
    private Integer resentTime;
    private String identifier;
    private String extProps;
    private Boolean coverTime;
    private Integer track;
    /** How often the member was urged to handle the affair. */
    private Integer hastenTimes;

    public Integer getHastenTimes() {
        return hastenTimes;
    }

    public void setHastenTimes(Integer hastenTimes) {
        this.hastenTimes = hastenTimes;
    }

    public Integer getSubState() {
        return subState;
    }

    public void setSubState(Integer subState) {
        this.subState = subState;
    }

    public Long getTempleteId() {
        return templeteId;
    }

    public void setTempleteId(Long templeteId) {
        this.templeteId = templeteId;
    }

    public String getForwardMember() {
        return forwardMember;
    }

    public void setForwardMember(String forwardMember) {
        this.forwardMember = forwardMember;
    }

    public String getNodePolicy() {
        return nodePolicy;
    }

    public void setNodePolicy(String nodePolicy) {
        this.nodePolicy = nodePolicy;
    }

    public Integer getResentTime() {
        return resentTime;
    }

    public void setResentTime(Integer resentTime) {
        this.resentTime = resentTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getExtProps() {
        return extProps;
    }

    public void setExtProps(String extProps) {
        this.extProps = extProps;
    }

    public Boolean getCoverTime() {
        return coverTime;
    }

    public Boolean isCoverTime() {
        return coverTime;
    }

    public void setCoverTime(Boolean coverTime) {
        this.coverTime = coverTime;
    }

    private Boolean processOverTime;

    /** Whether the process that the affair belongs to ran over its deadline. */
    public Boolean getProcessOverTime() {
        return processOverTime;
    }

    public void setProcessOverTime(Boolean processOverTime) {
        this.processOverTime = processOverTime;
    }

    public Integer getTrack() {
        return track;
    }

    public void setTrack(Integer track) {
        this.track = track;
    }

    private java.util.Date completeTime;

    public java.util.Date getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(java.util.Date completeTime) {
        this.completeTime = completeTime;
    }

    private Integer sortWeight;
    private Long signleViewPeriod;
    private Long caseId;
    private String processId;
    private Long orgAccountId;
    private java.util.Date processDeadlineTime;
    private Boolean aiProcessing;
    private Integer subApp;
    private java.util.Date updateDate;
    private Long proxyMemberId;

    /** The weight by which the pending list sorts it (the higher the sooner); -1 where it is still to be calculated. */
    public Integer getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(Integer sortWeight) {
        this.sortWeight = sortWeight;
    }

    /** How long (milliseconds) the member had it open before handling it. */
    public Long getSignleViewPeriod() {
        return signleViewPeriod;
    }

    public void setSignleViewPeriod(Long signleViewPeriod) {
        this.signleViewPeriod = signleViewPeriod;
    }

    public Long getCaseId() {
        return caseId;
    }

    public void setCaseId(Long caseId) {
        this.caseId = caseId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    private Long deadlineDate;

    /** The node's deadline, in minutes after the affair came (0 or null: none). */
    public Long getDeadlineDate() {
        return deadlineDate;
    }

    public void setDeadlineDate(Long deadlineDate) {
        this.deadlineDate = deadlineDate;
    }

    private Long overWorktime;
    private Long runWorktime;

    /** The work time (minutes) the affair ran over its deadline, once handled. */
    public Long getOverWorktime() {
        return overWorktime;
    }

    public void setOverWorktime(Long overWorktime) {
        this.overWorktime = overWorktime;
    }

    /** The work time (minutes) from the affair's coming to its handling. */
    public Long getRunWorktime() {
        return runWorktime;
    }

    public void setRunWorktime(Long runWorktime) {
        this.runWorktime = runWorktime;
    }

    /** The deadline of the whole flow (expectedProcessTime is the node's). */
    public java.util.Date getProcessDeadlineTime() {
        return processDeadlineTime;
    }

    public void setProcessDeadlineTime(java.util.Date processDeadlineTime) {
        this.processDeadlineTime = processDeadlineTime;
    }

    /** Whether the automatic processing (the AI) handled it for the member. */
    public Boolean getAiProcessing() {
        return aiProcessing;
    }

    public void setAiProcessing(Boolean aiProcessing) {
        this.aiProcessing = aiProcessing;
    }

    /** The sub-application of the app the affair belongs to (ApplicationSubCategoryEnum). */
    public Integer getSubApp() {
        return subApp;
    }

    public void setSubApp(Integer subApp) {
        this.subApp = subApp;
    }

    public java.util.Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(java.util.Date updateDate) {
        this.updateDate = updateDate;
    }

    /** The member who handled the affair for its owner, as the owner's agent. */
    public Long getProxyMemberId() {
        return proxyMemberId;
    }

    public void setProxyMemberId(Long proxyMemberId) {
        this.proxyMemberId = proxyMemberId;
    }

    private String nodeName;

    private String orgDepartmentId;

    public String getOrgDepartmentId() {
        return orgDepartmentId;
    }

    public void setOrgDepartmentId(String orgDepartmentId) {
        this.orgDepartmentId = orgDepartmentId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    private boolean dueRemind;
    private boolean finish;
    private Long transactorId;

    /** Whether the member is reminded when the affair falls due (not stored here). */
    public boolean isDueRemind() {
        return dueRemind;
    }

    public void setDueRemind(boolean dueRemind) {
        this.dueRemind = dueRemind;
    }

    /** Whether the affair is finished (not stored here). */
    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    /** Who dealt with the affair for its member (an agent; not stored here). */
    public Long getTransactorId() {
        return transactorId;
    }

    public void setTransactorId(Long transactorId) {
        this.transactorId = transactorId;
    }

    /** The affair's extended properties (its extProps), as a map; changes are stored back with AffairUtil.setExtProperty. */
    public java.util.Map<String, Object> getExtraMap() {
        return com.rentedex.ctp.common.affair.util.AffairUtil.getExtProperty(this);
    }

    private Long remindDate;

    /** When the member is to be reminded of the affair (minutes before its deadline). */
    public Long getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(Long remindDate) {
        this.remindDate = remindDate;
    }
}
