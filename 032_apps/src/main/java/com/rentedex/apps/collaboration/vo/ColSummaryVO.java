/*
 * Holds the data for one collaboration item as a mutable bean: workflow ids, the attached
 * ColSummary and CtpAffair, the current User, deadline values, display names and many permission
 * and UI flags. Most members are plain accessors. A few methods derive values: getFlowState and
 * isFinshed read the attached summary, isRead tests subState, and two no-argument setters compute
 * deadline instants. Those setters must run in order: set receiveTime and deadLineDate, then call
 * setDeadLineDateTime(), then setDeadLineDateTime1(). Nothing here is synchronized, so one
 * instance should be filled and read by one thread at a time.
 */
package com.rentedex.apps.collaboration.vo;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.Date;
import java.util.List;

/**
 * 封装业务需要的一些基本变量
 *
 */
public class ColSummaryVO {
    /**
     * Stored as a plain String; no code in this class converts it to or checks it against the
     * COLTYPE enum below.
     */
    private String colType;
    private Long workitemId;
    private Long activityId;
    private String caseId;
    private String processId;
    private String summaryId;
    private Long affairId;
    private Boolean overtopTime;//是否超期
    private ColSummary summary;
    private Date startDate;//流程启动时间
    private Date receiveTime;
    private Long deadLine;
    private String deadLineName;


    /**
     * Four fixed constants; colType is not typed by this enum, so a String set through setColType
     * need not match any of these names.
     */
    public static enum COLTYPE {
        WaitSend, Sent, Pending, Done
    }

    /**
     * The autoRun field is declared further down; Java allows the forward reference, and the
     * getter returns null until setAutoRun is called.
     */
    public Boolean getAutoRun() {
        return autoRun;
    }

    public void setAutoRun(Boolean autoRun) {
        this.autoRun = autoRun;
    }

    /**
     * Starts at 0L, so getAdvanceRemindTime returns 0 rather than null when it is never set.
     */
    private Long advanceRemindTime = 0L;//提前提醒时间
    private List<String> forwardMemberNames;
    private Date dealTime;//事项处理时间
    /**
     * Counted in minutes by setDeadLineDateTime(), which multiplies it by 60 * 1000 to get
     * milliseconds; null means no deadline instant is derived.
     */
    private Long deadLineDate;
    private String deadLineDateName;
    /**
     * Either set directly or derived from receiveTime plus deadLineDate by the no-argument
     * setDeadLineDateTime().
     */
    private Date deadLineDateTime;
    /**
     * Derived by the no-argument setDeadLineDateTime1() as deadLineDateTime minus thirty minutes,
     * or set directly.
     */
    private Date deadLineDateTime1;
    /**
     * Unlike the other two deadline instants, no method in this class derives this one; it changes
     * only through setDeadLineDateTime2.
     */
    private Date deadLineDateTime2;
    private String subject;
    private String bodyType;
    /**
     * getFlowState() reads the summary's state instead of this field.
     */
    private Integer state;
    /**
     * Read by isRead, which treats only the unread pending key of SubStateEnum as unread.
     */
    private Integer subState;
    private String subStateName;
    /**
     * Primitive booleans such as this one default to false and can never be null, unlike the
     * Boolean flags around them.
     */
    private boolean isHistoryFlag;// 是否是从历史流程中打开的
    /**
     * The getter maps null to 0, so callers never see null even when this field holds it.
     */
    private Integer cancelOpinionPolicy;
    private Integer disAgreeOpinionPolicy;
    private Boolean hasFavorite;
    private Boolean canForward;
    private Boolean autoRun;
    private Boolean isTrack;
    private Integer track;
    private Integer hastenTimes; // 催办次数
    /**
     * Starts false, but setProxy accepts null, after which both isProxy and getProxy return null.
     */
    private Boolean proxy = false; // 是否被代理
    private String proxyName;
    private Boolean hasAttsFlag = false;
    private String nodePolicy;
    private Boolean isAgentDeal;
    /**
     * Exposed through both isSuperNode and getSuperNode, which read this same field.
     */
    private boolean superNode = false;
    private CtpAffair affair;
    private User currentUser;
    private Long startMemberId;
    private Long startMemberDepartmentId;
    private Long startMemberPostId;
    private String startMemberPostName;
    private String startMemberName;
    private String preApproverName;
    private String rightId;
    private String operationId;
    private boolean canExePrediction = false;//是否可以执行预测
    private Integer startAffairSubState;
    private Date createDate;
    private Date finishDate;
    private String stateName;
    private String coverTime;
    private Boolean isCoverTime;
    private Boolean worklfowIsTimeout;
    private String worklfowTimeout;
    private Long templeteId;
    private Boolean canDeleteORarchive;
    private Integer importantLevel;
    /**
     * Overwritten each time isFinshed runs; getFlowFinished returns whatever was stored last, by
     * isFinshed or by setFlowFinished.
     */
    private Boolean flowFinished;
    private String openFrom;

    public String getPreApproverName() {
        return preApproverName;
    }

    public void setPreApproverName(String preApproverName) {
        this.preApproverName = preApproverName;
    }

    private String type;
    private String lenPotent;
    private boolean isShowHastenButton;
    private boolean isShowAuthorityButton;
    private boolean officecanPrint;
    private boolean officecanSaveLocal;
    private List<Attachment> attachments;
    private Boolean isCurrentUserSupervisor;
    private boolean isShowButton;
    private Long flowPermAccountId;
    private Boolean isNewflow;
    private String errorMsg;
    private String currentNodesInfo;/*  当前节点处理人<办理人>  */
    private Integer pigeonholeType;
    private Long parentformSummaryid;//父表单标识id
    /**
     * Defaults to false so the getter returns false, not null, before any setter runs.
     */
    private Boolean canEdit = false;//可编辑
    private String affairMemberName;
    private String subjectIncludeIcon;
    /**
     * Explicit null is the same as the default; getRunWorktime and getOverWorkTime return null
     * until set.
     */
    private Long runWorktime = null;// 当前流程已走时间
    private Long overWorkTime = null;//超期工作时间
    private Integer replyCounts;
    /**
     * These two flags start true, the reverse of most other Boolean flags here, which start false
     * or null.
     */
    private Boolean canPraise = true;
    private Boolean canReMove = true;
    private String formViewOperation;
    private Integer print;


    public Integer getPrint() {
        return print;
    }

    public void setPrint(Integer print) {
        this.print = print;
    }

    public Boolean getcanReMove() {
        return canReMove;
    }

    public void setcanReMove(Boolean canReMove) {
        this.canReMove = canReMove;
    }

    public Boolean getCanPraise() {
        return canPraise;
    }

    public void setCanPraise(Boolean canPraise) {
        this.canPraise = canPraise;
    }

    public Integer getReplyCounts() {
        return replyCounts;
    }

    public void setReplyCounts(Integer replyCounts) {
        this.replyCounts = replyCounts;
    }

    public void setSubjectIncludeIcon(String subjectIncludeIcon) {
        this.subjectIncludeIcon = subjectIncludeIcon;
    }

    public String getSubjectIncludeIcon() {
        return subjectIncludeIcon;
    }

    /**
     * @return the parentformSummaryid
     */
    public Long getParentformSummaryid() {
        return parentformSummaryid;
    }

    /**
     * @param parentformSummaryid
     *        the parentformSummaryid to set
     */
    public void setParentformSummaryid(Long parentformSummaryid) {
        this.parentformSummaryid = parentformSummaryid;
    }

    public Boolean getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(Boolean canEdit) {
        this.canEdit = canEdit;
    }

    public Integer getPigeonholeType() {
        return pigeonholeType;
    }

    public void setPigeonholeType(Integer pigeonholeType) {
        this.pigeonholeType = pigeonholeType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Defaults to false, so getReadOnly returns false rather than null when never set.
     */
    private Boolean readOnly = false;

    /**
     * @return the readOnly
     */
    public Boolean getReadOnly() {
        return readOnly;
    }

    /**
     * @param readOnly
     *        the readOnly to set
     */
    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * @return the isNewflow
     */
    public Boolean getIsNewflow() {
        return isNewflow;
    }

    /**
     * @param isNewflow
     *        the isNewflow to set
     */
    public void setIsNewflow(Boolean isNewflow) {
        this.isNewflow = isNewflow;
    }

    public Boolean getIsCurrentUserSupervisor() {
        return isCurrentUserSupervisor;
    }

    public void setIsCurrentUserSupervisor(Boolean isCurrentUserSupervisor) {
        this.isCurrentUserSupervisor = isCurrentUserSupervisor;
    }

    public Boolean getCanDeleteORarchive() {
        return canDeleteORarchive;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type
     *        the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the openFrom
     */
    public String getOpenFrom() {
        return openFrom;
    }

    /**
     * @param openFrom
     *        the openFrom to set
     */
    public void setOpenFrom(String openFrom) {
        this.openFrom = openFrom;
    }

    public void setCanDeleteORarchive(Boolean canDeleteORarchive) {
        this.canDeleteORarchive = canDeleteORarchive;
    }

    /**
     * @return the affair
     */
    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }

    /**
     * Reads the same field as getIsAgentDeal; setAgentDeal and setIsAgentDeal both write it. The
     * value is a boxed Boolean that starts null, so unboxing it in a condition throws
     * NullPointerException.
     */
    public Boolean isAgentDeal() {
        return isAgentDeal;
    }

    public void setAgentDeal(Boolean isAgentDeal) {
        this.isAgentDeal = isAgentDeal;
    }

    /**
     * Recomputes the flag from the attached summary and stores it in flowFinished before returning
     * it. With no summary the result is false. With a summary, the result is true only when
     * summary.getFinishDate() is non-null. The finishDate field of this class is not consulted.
     */
    public Boolean isFinshed() {
        if (summary == null)
            flowFinished = false;
        else
            flowFinished = (summary.getFinishDate() != null);

        return flowFinished;
    }

    /**
     * The local variable shadows the state field, so the value set with setState never affects
     * this result. A summary with state 3 gives 3; a missing summary or a null state gives 0.
     */
    public Integer getFlowState() {
        Integer state = null;
        if (summary != null)
            state = summary.getState();

        return state == null ? 0 : state;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public Long getWorkitemId() {
        return workitemId;
    }

    public void setWorkitemId(Long workitemId) {
        this.workitemId = workitemId;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public ColSummary getSummary() {
        return summary;
    }

    /**
     * The reference is kept as given; isFinshed and getFlowState read it on each call, so
     * replacing or changing the summary changes their later results.
     */
    public void setSummary(ColSummary summary) {
        this.summary = summary;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public Integer getHastenTimes() {
        return hastenTimes;
    }

    public void setHastenTimes(Integer hastenTimes) {
        this.hastenTimes = hastenTimes;
    }

    public Integer getState() {
        return state;
    }

    /**
     * Only getState reads this value; getFlowState takes the state from the attached summary
     * instead.
     */
    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getIsTrack() {
        return isTrack;
    }

    public void setIsTrack(Boolean isTrack) {
        this.isTrack = isTrack;
    }

    public String getColType() {
        return colType;
    }

    public void setColType(String colType) {
        this.colType = colType;
    }

    /**
     * @return the overtopTime
     */
    public Boolean getOvertopTime() {
        return overtopTime;
    }

    /**
     * @param overtopTime
     *        the overtopTime to set
     */
    public void setOvertopTime(Boolean overtopTime) {
        this.overtopTime = overtopTime;
    }

    /**
     * @return the deadLine
     */
    public Long getDeadLine() {
        return deadLine;
    }

    /**
     * @param deadLine
     *        the deadLine to set
     */
    public void setDeadLine(Long deadLine) {
        this.deadLine = deadLine;
    }

    /**
     * @return the advanceRemindTime
     */
    public Long getAdvanceRemindTime() {
        return advanceRemindTime;
    }

    /**
     * @param advanceRemindTime
     *        the advanceRemindTime to set
     */
    public void setAdvanceRemindTime(Long advanceRemindTime) {
        this.advanceRemindTime = advanceRemindTime;
    }

    /**
     * Compares the subState field with the key of SubStateEnum.col_pending_unRead; any other value,
     * including null, counts as read.
     */
    public Boolean isRead() {
        // The key is boxed with Integer.valueOf and compared with equals, so a null subState is
        // never unboxed and cannot throw here.
        return !Integer.valueOf(SubStateEnum.col_pending_unRead.key()).equals(subState);
    }

    /**
     * @return the forwardMemberNames
     */
    public List<String> getForwardMemberNames() {
        return forwardMemberNames;
    }

    /**
     * @param forwardMemberNames
     *        the forwardMemberNames to set
     */
    public void setForwardMemberNames(List<String> forwardMemberNames) {
        this.forwardMemberNames = forwardMemberNames;
    }

    /**
     * Same field as getProxy; both return the boxed value unchanged, including null if setProxy
     * stored null.
     */
    public Boolean isProxy() {
        return proxy;
    }

    public void setProxy(Boolean proxy) {
        this.proxy = proxy;
    }

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    /**
     * @return the receiveTime
     */
    public Date getReceiveTime() {
        return receiveTime;
    }

    /**
     * @param receiveTime
     *        the receiveTime to set
     */
    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * @return the dealTime
     */
    public Date getDealTime() {
        return dealTime;
    }

    /**
     * @param dealTime
     *        the dealTime to set
     */
    public void setDealTime(Date dealTime) {
        this.dealTime = dealTime;
    }

    /**
     * Same field as getHasAttsFlag; it starts false, but setHasAttsFlag accepts null.
     */
    public Boolean isHasAttsFlag() {
        return hasAttsFlag;
    }

    /**
     * @param hasAttsFlag
     *        the hasAttsFlag to set
     */
    public void setHasAttsFlag(Boolean hasAttsFlag) {
        this.hasAttsFlag = hasAttsFlag;
    }

    /**
     * @return the nodePolicy
     */
    public String getNodePolicy() {
        return nodePolicy;
    }

    /**
     * @param nodePolicy
     *        the nodePolicy to set
     */
    public void setNodePolicy(String nodePolicy) {
        this.nodePolicy = nodePolicy;
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @param subject
     *        the subject to set
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @return the startMemberId
     */
    public Long getStartMemberId() {
        return startMemberId;
    }

    /**
     * @param startMemberId
     *        the startMemberId to set
     */
    public void setStartMemberId(Long startMemberId) {
        this.startMemberId = startMemberId;
    }

    /**
     * @return the startMemberName
     */
    public String getStartMemberName() {
        return startMemberName;
    }

    /**
     * @param startMemberName
     *        the startMemberName to set
     */
    public void setStartMemberName(String startMemberName) {
        this.startMemberName = startMemberName;
    }

    /**
     * @return the createDate
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * @param createDate
     *        the createDate to set
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * @return the stateName
     */
    public String getStateName() {
        return stateName;
    }

    /**
     * @param stateName
     *        the stateName to set
     */
    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * @return the track
     */
    public Integer getTrack() {
        return track;
    }

    /**
     * @param track
     *        the track to set
     */
    public void setTrack(Integer track) {
        this.track = track;
    }

    public String getDeadLineName() {
        return deadLineName;
    }

    public void setDeadLineName(String deadLineName) {
        this.deadLineName = deadLineName;
    }

    public Long getTempleteId() {
        return templeteId;
    }

    public void setTempleteId(Long templeteId) {
        this.templeteId = templeteId;
    }

    public Integer getImportantLevel() {
        return importantLevel;
    }

    public void setImportantLevel(Integer importantLevel) {
        this.importantLevel = importantLevel;
    }


    /**
     * @return the coverTime
     */
    public String getCoverTime() {
        return coverTime;
    }

    /**
     * @param coverTime
     *        the coverTime to set
     */
    public void setCoverTime(String coverTime) {
        this.coverTime = coverTime;
    }

    /**
     * Returns the stored value only; call isFinshed first if the result must reflect the current
     * summary.
     */
    public Boolean getFlowFinished() {
        return flowFinished;
    }

    /**
     * @return the subState
     */
    public Integer getSubState() {
        return subState;
    }

    /**
     * @param subState
     *        the subState to set
     */
    public void setSubState(Integer subState) {
        this.subState = subState;
    }

    /**
     * @return the subStateName
     */
    public String getSubStateName() {
        return subStateName;
    }

    /**
     * @param subStateName
     *        the subStateName to set
     */
    public void setSubStateName(String subStateName) {
        this.subStateName = subStateName;
    }

    /**
     * A value set here lasts only until the next isFinshed call, which replaces it with a value
     * derived from the summary.
     */
    public void setFlowFinished(Boolean flowFinished) {
        this.flowFinished = flowFinished;
    }

    public String getLenPotent() {
        return lenPotent;
    }

    public void setLenPotent(String lenPotent) {
        this.lenPotent = lenPotent;
    }

    /**
     * @return the isShowHastenButton
     */
    public boolean isShowHastenButton() {
        return isShowHastenButton;
    }

    /**
     * @param isShowHastenButton
     *        the isShowHastenButton to set
     */
    public void setShowHastenButton(boolean isShowHastenButton) {
        this.isShowHastenButton = isShowHastenButton;
    }

    /**
     * @return the officecanPrint
     */
    public boolean isOfficecanPrint() {
        return officecanPrint;
    }

    /**
     * @param officecanPrint
     *        the officecanPrint to set
     */
    public void setOfficecanPrint(boolean officecanPrint) {
        this.officecanPrint = officecanPrint;
    }

    /**
     * @return the isShowAuthorityButton
     */
    public boolean isShowAuthorityButton() {
        return isShowAuthorityButton;
    }

    /**
     * @param isShowAuthorityButton
     *        the isShowAuthorityButton to set
     */
    public void setShowAuthorityButton(boolean isShowAuthorityButton) {
        this.isShowAuthorityButton = isShowAuthorityButton;
    }

    /**
     * @return the officecanSaveLocal
     */
    public boolean isOfficecanSaveLocal() {
        return officecanSaveLocal;
    }

    /**
     * @param officecanSaveLocal
     *        the officecanSaveLocal to set
     */
    public void setOfficecanSaveLocal(boolean officecanSaveLocal) {
        this.officecanSaveLocal = officecanSaveLocal;
    }

    /**
     * @return the attachments
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * @param attachments
     *        the attachments to set
     */
    public void setAttachments(List<Attachment> attachments) {
        // The list reference is stored as given, so later changes the caller makes to the list are
        // visible through getAttachments.
        this.attachments = attachments;
    }

    public boolean isShowButton() {
        return isShowButton;
    }

    public void setShowButton(boolean isShowButton) {
        this.isShowButton = isShowButton;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * @return the finishDate
     */
    public Date getFinishDate() {
        return finishDate;
    }

    /**
     * @param finishDate
     *        the finishDate to set
     */
    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public Long getDeadLineDate() {
        return deadLineDate;
    }

    public void setDeadLineDate(Long deadLineDate) {
        this.deadLineDate = deadLineDate;
    }

    public Boolean getIsAgentDeal() {
        return isAgentDeal;
    }

    public void setIsAgentDeal(Boolean isAgentDeal) {
        this.isAgentDeal = isAgentDeal;
    }

    public Boolean getProxy() {
        return proxy;
    }

    public Boolean getHasAttsFlag() {
        return hasAttsFlag;
    }

    /**
     * Stores the given instant directly; the no-argument overload below replaces it with a value
     * computed from receiveTime and deadLineDate.
     */
    public void setDeadLineDateTime(Date deadLineDateTime) {
        this.deadLineDateTime = deadLineDateTime;
    }

    /**
     * Stores the given instant directly; the no-argument setDeadLineDateTime1() overwrites it with
     * deadLineDateTime minus thirty minutes.
     */
    public void setDeadLineDateTime1(Date deadLineDateTime1) {
        this.deadLineDateTime1 = deadLineDateTime1;
    }

    /**
     * @return the deadLineDateName
     */
    public String getDeadLineDateName() {
        return deadLineDateName;
    }

    /**
     * @param deadLineDateName
     *        the deadLineDateName to set
     */
    public void setDeadLineDateName(String deadLineDateName) {
        this.deadLineDateName = deadLineDateName;
    }

    /**
     * @return the deadLineDateTime
     */
    public Date getDeadLineDateTime() {
        return deadLineDateTime;
    }

    /**
     * @return the deadLineDateTime1
     */
    public Date getDeadLineDateTime1() {
        return deadLineDateTime1;
    }

    /**
     * Must run after deadLineDateTime is in place, either set directly or derived by
     * setDeadLineDateTime(). If deadLineDateTime is null, this clears deadLineDateTime1 to null,
     * even if a value was set earlier.
     */
    public void setDeadLineDateTime1() {
        Date deadLineDateTime1 = null;
        if (this.getDeadLineDateTime() != null) {
            // 30 * 60 * 1000 is 1,800,000 ms, computed in int without overflow and then subtracted
            // in long. A deadline at 1,005,400,000 ms gives 1,003,600,000 ms.
            Long milliseconds = this.getDeadLineDateTime().getTime() - 30 * 60 * 1000;
            deadLineDateTime1 = new Date(milliseconds);
        }

        this.deadLineDateTime1 = deadLineDateTime1;

    }

    /**
     * When deadLineDate is null, this sets deadLineDateTime to null and discards any value stored
     * earlier with setDeadLineDateTime(Date).
     */
    public void setDeadLineDateTime() {
        Date deadLineDateTime = null;
        if (this.getDeadLineDate() != null) {
            // receiveTime must be set before this runs whenever deadLineDate is non-null, because
            // getReceiveTime() is dereferenced without a null check. The Long is unboxed, so the
            // product is computed in long and large minute counts do not overflow int. Receive
            // time 1,000,000,000 ms with deadLineDate 90 gives 90 * 60,000 = 5,400,000, so the
            // result is 1,005,400,000 ms.
            Long milliseconds = this.getReceiveTime().getTime() + this.getDeadLineDate() * 60 * 1000;
            deadLineDateTime = new Date(milliseconds);
        }
        this.deadLineDateTime = deadLineDateTime;
    }

    /**
     * @param activityId
     *        the activityId to set
     */
    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    /**
     * @return the activityId
     */
    public Long getActivityId() {
        return activityId;
    }

    /**
     * @return the isCoverTime
     */
    public Boolean getIsCoverTime() {
        return isCoverTime;
    }

    /**
     * @param isCoverTime
     *        the isCoverTime to set
     */
    public void setIsCoverTime(Boolean isCoverTime) {
        this.isCoverTime = isCoverTime;
    }

    /**
     * @param summaryId
     *        the summaryId to set
     */
    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    /**
     * @return the summaryId
     */
    public String getSummaryId() {
        return summaryId;
    }

    /**
     * @return the flowPermAccountId
     */
    public Long getFlowPermAccountId() {
        return flowPermAccountId;
    }

    /**
     * @param flowPermAccountId
     *        the flowPermAccountId to set
     */
    public void setFlowPermAccountId(Long flowPermAccountId) {
        this.flowPermAccountId = flowPermAccountId;
    }

    public Integer getStartAffairSubState() {
        return startAffairSubState;
    }

    public void setStartAffairSubState(Integer startAffairSubState) {
        this.startAffairSubState = startAffairSubState;
    }

    public Boolean getWorklfowIsTimeout() {
        return worklfowIsTimeout;
    }

    public void setWorklfowIsTimeout(Boolean worklfowIsTimeout) {
        this.worklfowIsTimeout = worklfowIsTimeout;
    }

    public String getWorklfowTimeout() {
        return worklfowTimeout;
    }

    public void setWorklfowTimeout(String worklfowTimeout) {
        this.worklfowTimeout = worklfowTimeout;
    }

    public Long getStartMemberDepartmentId() {
        return startMemberDepartmentId;
    }

    public void setStartMemberDepartmentId(Long startMemberDepartmentId) {
        this.startMemberDepartmentId = startMemberDepartmentId;
    }

    public Long getStartMemberPostId() {
        return startMemberPostId;
    }

    public void setStartMemberPostId(Long startMemberPostId) {
        this.startMemberPostId = startMemberPostId;
    }

    public String getStartMemberPostName() {
        return startMemberPostName;
    }

    public void setStartMemberPostName(String startMemberPostName) {
        this.startMemberPostName = startMemberPostName;
    }

    /**
     * No method in this class computes this value; it is whatever setDeadLineDateTime2 last
     * stored, or null.
     */
    public Date getDeadLineDateTime2() {
        return deadLineDateTime2;
    }

    public void setDeadLineDateTime2(Date deadLineDateTime2) {
        this.deadLineDateTime2 = deadLineDateTime2;
    }

    public String getCurrentNodesInfo() {
        return currentNodesInfo;
    }

    public void setCurrentNodesInfo(String currentNodesInfo) {
        this.currentNodesInfo = currentNodesInfo;
    }

    public String getAffairMemberName() {
        return affairMemberName;
    }

    public void setAffairMemberName(String affairMemberName) {
        this.affairMemberName = affairMemberName;
    }

    /**
     * Maps a null field to 0, while the setter stores null unchanged. So after
     * setCancelOpinionPolicy(null) this returns 0, and after setCancelOpinionPolicy(2) it returns
     * 2.
     */
    public Integer getCancelOpinionPolicy() {
        return cancelOpinionPolicy == null ? 0 : cancelOpinionPolicy;
    }

    public void setCancelOpinionPolicy(Integer cancelOpinionPolicy) {
        this.cancelOpinionPolicy = cancelOpinionPolicy;
    }

    /**
     * Maps a null field to 0, the same way getCancelOpinionPolicy does; the stored field keeps
     * null.
     */
    public Integer getDisAgreeOpinionPolicy() {
        return disAgreeOpinionPolicy == null ? 0 : disAgreeOpinionPolicy;
    }

    public void setDisAgreeOpinionPolicy(Integer disAgreeOpinionPolicy) {
        this.disAgreeOpinionPolicy = disAgreeOpinionPolicy;
    }

    public Boolean getHasFavorite() {
        return hasFavorite;
    }

    public void setHasFavorite(Boolean hasFavorite) {
        this.hasFavorite = hasFavorite;
    }

    public Boolean getCanForward() {
        return canForward;
    }

    public void setCanForward(Boolean canForward) {
        this.canForward = canForward;
    }

    public boolean isHistoryFlag() {
        return isHistoryFlag;
    }

    /**
     * Takes a primitive boolean, so this flag can only be true or false, never null.
     */
    public void setHistoryFlag(boolean isHistoryFlag) {
        this.isHistoryFlag = isHistoryFlag;
    }

    public Long getRunWorktime() {
        return runWorktime;
    }

    public void setRunWorktime(Long runWorktime) {
        this.runWorktime = runWorktime;
    }

    public Long getOverWorkTime() {
        return overWorkTime;
    }

    public void setOverWorkTime(Long overWorkTime) {
        this.overWorkTime = overWorkTime;
    }

    public String getFormViewOperation() {
        return formViewOperation;
    }

    public void setFormViewOperation(String formViewOperation) {
        this.formViewOperation = formViewOperation;
    }

    public String getRightId() {
        return rightId;
    }

    public void setRightId(String rightId) {
        this.rightId = rightId;
    }

    /**
     * Both isSuperNode and getSuperNode return this primitive field, which starts false;
     * setSuperNode is its only writer.
     */
    public boolean isSuperNode() {
        return superNode;
    }

    /**
     * Duplicate reader of superNode; it gives the same result as isSuperNode.
     */
    public boolean getSuperNode() {
        return superNode;
    }

    public void setSuperNode(boolean superNode) {
        this.superNode = superNode;
    }

    /**
     * Starts false; setCanExePrediction is the only method here that changes it.
     */
    public boolean isCanExePrediction() {
        return canExePrediction;
    }

    public void setCanExePrediction(boolean canExePrediction) {
        this.canExePrediction = canExePrediction;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

}
