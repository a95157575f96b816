/*
 * Holds the display state of one collaboration item for a list or detail page: ids of the
 * workflow, its node, work item and affair, deadline data, sender details, button and permission
 * flags, and a ColSummary reference. Most members just store and return a value, but some derive
 * one. isFinshed, getFlowState and getSubjectIncludeIcon read the attached summary, so setSummary
 * must run before them. The no-argument setDeadLineDateTime and setDeadLineDateTime1 compute
 * deadline times from fields set earlier, and they must be called in that order.
 * getSubjectIncludeIcon builds an HTML fragment of icon spans around the escaped subject.
 */
package com.rentedex.apps.collaboration.vo;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.Date;
import java.util.List;

public class ColSummaryVO {
	private String colType;// waitSend, pending, done, sent
	private Long workitemId;// 工作项ID
	private Long activityId;// 流程节点ID
	private String caseId;// 所属流程实例ID
	private String processId;// 流程ID
	private String summaryId;
	private String operationId;
	private Long affairId;
	private Boolean overtopTime;// 是否超期
	private ColSummary summary;
	private Date startDate;
	private Date receiveTime;
	/**
	 * A separate value from deadLineDate; only deadLineDate feeds the computed deadline time
	 * below.
	 */
	private Long deadLine;
	private String deadLineName;// 要求完成时间
	/**
	 * Its constant names match the list values noted on colType, but colType stores them as plain
	 * strings and nothing here converts between the two.
	 */
	public enum COLTYPE{
	    WaitSend,
	    Sent,
	    Pending,
	    Done
	}
	/**
	 * 提前提醒
	 */
	private Long advanceRemindTime = 0l;
	private List<String> forwardMemberNames;
	// 处理时间
	private Date dealTime;
	/**
	 * Deadline length in minutes, as read by setDeadLineDateTime(), which multiplies it by 60,000
	 * to get milliseconds; null leaves the computed deadline time null.
	 */
	private Long deadLineDate;
	private String deadLineDateName;// 要求完成时间
	// 要求完成时间
	private Date deadLineDateTime;
	// 要求完成时间-半小时
    private Date deadLineDateTime1;
	// 要求完成时间
	private Date deadLineDateTime2;

	// 标题
	private String subject;
	// bodyType
	private String bodyType;
	/**
	 * This object's own state, set through setState; getFlowState reads the summary's state
	 * instead, so the two can differ.
	 */
	private Integer state;
	/**
	 * isRead compares this value with SubStateEnum.col_pending_unRead.
	 */
	private Integer subState;
	private String subStateName;
	 // 是否是历史保留数据
    private boolean isHistoryFlag;
	private Integer cancelOpinionPolicy;

	private Integer disAgreeOpinionPolicy;

	/**
	 * isTrack and track are independent fields, and nothing here keeps them in step.
	 */
	private Boolean isTrack;
	private Integer track;
	private Integer hastenTimes;

	public boolean isHistoryFlag() {
		return isHistoryFlag;
	}

	/**
	 * The isHistoryFlag/setHistoryFlag pair makes the bean property name historyFlag.
	 */
	public void setHistoryFlag(boolean isHistoryFlag) {
		this.isHistoryFlag = isHistoryFlag;
	}

    /**
     * Starts false, but setProxy accepts null, so isProxy and getProxy, which both return this
     * field, can then return null.
     */
    private Boolean proxy = false;
	private String proxyName;
	/**
	 * Same default and null rule as proxy; both isHasAttsFlag and getHasAttsFlag read it.
	 */
	private Boolean hasAttsFlag = false;
	private String nodePolicy;
	// 是否是被代理人处理
	private Boolean isAgentDeal;
	private CtpAffair affair;
	private User currentUser;
	// 发起人ID
	private Long startMemberId;
	//发起人部门Id
	private Long startMemberDepartmentId;

	//发起人职务级别
	private Long startMemberPostId;

	//发起人职务级别名称
	private String startMemberPostName;
	// 发起人
	private String startMemberName;
	private Integer startAffairSubState;
	// 创建日期
	private Date createDate;
	// 完成日期
	private Date finishDate;
	// 状态
	private String stateName;
	private String coverTime;
    /**
     * The String coverTime and this Boolean are set separately; neither is derived from the other.
     */
    private Boolean isCoverTime;
	// 工作流是否超时
	private Boolean worklfowIsTimeout;
	private String worklfowTimeout;
	private Long templeteId;
	private Boolean canDeleteORarchive;// 是否可以删除事项
	// Default value is 1.
	private Integer importantLevel;

	// 工作流当前各节点所属事项状态
	private String currentNodesInfo;
	// 流程是否结束
	private Boolean flowFinished;
	//打开的类型
	private String openFrom;
	//是否只读
	private Boolean readOnly;
	private String type;
	private String lenPotent;
	/**
	 * The primitive boolean flags here read false until a setter is called, unlike the Boolean
	 * fields, which read null.
	 */
	private boolean isShowHastenButton;
	//是否显示授权按钮
	private boolean isShowAuthorityButton;
	private boolean officecanPrint;
	private boolean officecanSaveLocal;
	private List<Attachment> attachments;
	private Boolean isCurrentUserSupervisor;
	private boolean isShowButton;
	private Long flowPermAccountId;
	private Boolean isNewflow;
	// 返回信息
	private String errorMsg;
	private Integer pigeonholeType; // 归档类型
	private Long parentformSummaryid; //父表单ID 
	/**
	 * Starts false, unlike most Boolean fields in this class, which start null.
	 */
	private Boolean canEdit = false; //是否可编辑
	// 处理人名称
	private String affairMemberName;
	
	public Long getParentformSummaryid() {
		return parentformSummaryid;
	}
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

	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
	

	public Boolean getIsNewflow() {
		return isNewflow;
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOpenFrom() {
		return openFrom;
	}

	public void setOpenFrom(String openFrom) {
		this.openFrom = openFrom;
	}

	public void setCanDeleteORarchive(Boolean canDeleteORarchive) {
		this.canDeleteORarchive = canDeleteORarchive;
	}
	public CtpAffair getAffair() {
		return affair;
	}
	public void setAffair(CtpAffair affair) {
		this.affair = affair;
	}

	/**
	 * The isAgentDeal/setAgentDeal pair and the getIsAgentDeal/setIsAgentDeal pair read and write
	 * the same field.
	 */
	public Boolean isAgentDeal(){
    	return isAgentDeal;
    }
    public void setAgentDeal(Boolean isAgentDeal){
    	this.isAgentDeal = isAgentDeal;
    }
        /**
	 * 流程是否结束
	 * @return
	 */
	public Boolean isFinshed(){
	    // Without a summary the item counts as not finished, and flowFinished is stored as false
	    // so getFlowFinished gives the same answer.
	    if (summary == null){
	        flowFinished = false;
	        return false;
	    }
		// Caches the result in flowFinished, so getFlowFinished reflects the last isFinshed or
		// setFlowFinished call.
		flowFinished = ColUtil.isFinshed(summary);
		return ColUtil.isFinshed(summary);
	}

	/**
	 * Reads the summary, not the state field; summary must be set or this throws
	 * NullPointerException. A null summary state is reported as 0.
	 */
	public Integer getFlowState() {
	    Integer state = summary.getState();
	    return state == null? 0 : state.intValue();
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

	public Boolean getOvertopTime() {
		return overtopTime;
	}

	public void setOvertopTime(Boolean overtopTime) {
		this.overtopTime = overtopTime;
	}

	public Long getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(Long deadLine) {
		this.deadLine = deadLine;
	}

	public Long getAdvanceRemindTime() {
		return advanceRemindTime;
	}

	public void setAdvanceRemindTime(Long advanceRemindTime) {
		this.advanceRemindTime = advanceRemindTime;
	}

	/**
	 * True unless subState equals the unread-pending key; a null subState counts as read because
	 * Integer.equals(null) is false.
	 */
	public Boolean isRead() {
		return !Integer.valueOf(SubStateEnum.col_pending_unRead.key()).equals(subState);
	}

	public List<String> getForwardMemberNames() {
		return forwardMemberNames;
	}

	public void setForwardMemberNames(List<String> forwardMemberNames) {
		this.forwardMemberNames = forwardMemberNames;
	}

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

	public Date getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}

	public Date getDealTime() {
		return dealTime;
	}

	public void setDealTime(Date dealTime) {
		this.dealTime = dealTime;
	}

	public Boolean isHasAttsFlag() {
		return hasAttsFlag;
	}

	public void setHasAttsFlag(Boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}

	public String getNodePolicy() {
		return nodePolicy;
	}

	public void setNodePolicy(String nodePolicy) {
		this.nodePolicy = nodePolicy;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getStartMemberId() {
		return startMemberId;
	}

	public void setStartMemberId(Long startMemberId) {
		this.startMemberId = startMemberId;
	}

	public String getStartMemberName() {
		return startMemberName;
	}

	public void setStartMemberName(String startMemberName) {
		this.startMemberName = startMemberName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public Integer getTrack() {
		return track;
	}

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

	public String getCoverTime() {
		return coverTime;
	}

	public void setCoverTime(String coverTime) {
		this.coverTime = coverTime;
	}

	/**
	 * Returns the stored flag without recomputing it, so it is null until isFinshed or
	 * setFlowFinished runs; call isFinshed first to refresh it from the summary.
	 */
	public Boolean getFlowFinished() {
		return flowFinished;
	}

	public Integer getSubState() {
		return subState;
	}

	public void setSubState(Integer subState) {
		this.subState = subState;
	}

	public String getSubStateName() {
		return subStateName;
	}

	public void setSubStateName(String subStateName) {
		this.subStateName = subStateName;
	}

	public void setFlowFinished(Boolean flowFinished) {
		this.flowFinished = flowFinished;
	}

	public String getLenPotent() {
		return lenPotent;
	}

	public void setLenPotent(String lenPotent) {
		this.lenPotent = lenPotent;
	}

	public boolean isShowHastenButton() {
		return isShowHastenButton;
	}

	public void setShowHastenButton(boolean isShowHastenButton) {
		this.isShowHastenButton = isShowHastenButton;
	}

	public boolean isOfficecanPrint() {
		return officecanPrint;
	}

	public void setOfficecanPrint(boolean officecanPrint) {
		this.officecanPrint = officecanPrint;
	}
	
	

	public boolean isShowAuthorityButton() {
		return isShowAuthorityButton;
	}

	public void setShowAuthorityButton(boolean isShowAuthorityButton) {
		this.isShowAuthorityButton = isShowAuthorityButton;
	}

	public boolean isOfficecanSaveLocal() {
		return officecanSaveLocal;
	}

	public void setOfficecanSaveLocal(boolean officecanSaveLocal) {
		this.officecanSaveLocal = officecanSaveLocal;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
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

	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}
	public Long getDeadLineDate() {
		return deadLineDate;
	}
	public void setDeadLineDate(Long deadLineDate) {
		this.deadLineDate = deadLineDate;
	}
	/**
	 * Same field as isAgentDeal().
	 */
	public Boolean getIsAgentDeal() {
		return isAgentDeal;
	}
	public void setIsAgentDeal(Boolean isAgentDeal) {
		this.isAgentDeal = isAgentDeal;
	}
	/**
	 * Same field as isProxy().
	 */
	public Boolean getProxy() {
		return proxy;
	}

	/**
	 * Same field as isHasAttsFlag().
	 */
	public Boolean getHasAttsFlag() {
		return hasAttsFlag;
	}
	/**
	 * @param deadLineDateTime the deadLineDateTime to set
	 */
	public void setDeadLineDateTime(Date deadLineDateTime) {
		// Stores the given time directly; the no-argument overload derives it from receiveTime and
		// deadLineDate instead and overwrites what this stored.
		this.deadLineDateTime = deadLineDateTime;
	}

	/**
	 * Direct setter; the no-argument overload derives this value from deadLineDateTime and
	 * replaces whatever was stored here.
	 */
	public void setDeadLineDateTime1(Date deadLineDateTime1){
	    this.deadLineDateTime1 = deadLineDateTime1;
	}

	public String getDeadLineDateName() {
		return deadLineDateName;
	}
	public void setDeadLineDateName(String deadLineDateName) {
		this.deadLineDateName = deadLineDateName;
	}
	public Date getDeadLineDateTime() {
		return deadLineDateTime;
	}

	public Date getDeadLineDateTime1() {
        return deadLineDateTime1;
    }

    /**
     * Derives a reminder time 30 minutes before deadLineDateTime. It must run after
     * setDeadLineDateTime so that it sees the current deadline. A null deadline gives a null
     * result and clears any earlier value.
     */
    public void setDeadLineDateTime1(){
	    Date deadLineDateTime1 = null;
	    if(this.getDeadLineDateTime() != null){
	        // 1,800,000 ms is 30 minutes, so a deadline of 10:00 gives 09:30.
	        Long milliseconds = this.getDeadLineDateTime().getTime() - 1800000L;
	        deadLineDateTime1 = new Date(milliseconds);
	    }
        this.deadLineDateTime1 = deadLineDateTime1;
	}

	/**
	 * 设置 要求完成时间
	 */
	public void setDeadLineDateTime() {
		// Starts as null, so a null deadLineDate clears any earlier deadline time rather than
		// keeping it.
		Date deadLineDateTime = null;
		if(this.getDeadLineDate()!=null) {
			// deadLineDate is in minutes: 90 becomes 90 × 60 × 1000 = 5,400,000 ms, so a
			// receiveTime of 08:00 yields 09:30. receiveTime must be set whenever deadLineDate is
			// non-null, or getTime() throws NullPointerException. The 60L and 1000L literals keep
			// the multiplication in long arithmetic.
			Long milliseconds = this.getReceiveTime().getTime() + this.getDeadLineDate() * 60L* 1000L;
			deadLineDateTime = new Date(milliseconds);
		}
		this.deadLineDateTime = deadLineDateTime;
	}
	/**
	 * Builds the HTML for the subject cell. Only the subject text comes from this object; the
	 * state, importance and body type come from the summary, which must be set. Example: state 3,
	 * importance 2, subject a<b, attachments present and a body type other than HTML or TXT give a
	 * flow3 icon, an important2 icon, a&lt;b, the affix icon and an office icon, in that order.
	 */
	public String getSubjectIncludeIcon() {
		 StringBuilder sb = new StringBuilder();
		 // State 0 gets no flow icon; any other value, null included, adds a flow icon whose class
		 // name embeds that value.
		 if(!Integer.valueOf(0).equals(summary.getState())) {
			 sb.append("<span class='ico16  flow").append(summary.getState()).append("_16 '></span>");
		 }

		 // Level 1 gets no icon; any other level, including null, adds an icon named after the
		 // level.
		 if(!Integer.valueOf(1).equals(summary.getImportantLevel())) {
			 sb.append("<span class='ico16 important").append(summary.getImportantLevel()).append("_16 '></span>");
		 }

		 // The subject is escaped so any markup in it is shown as text. A null subject comes back
		 // as null, and StringBuilder appends it as the text null.
		 sb.append(escapeHtml(subject));

		 // ColUtil decides from the summary whether the attachment icon is added.
		 if(ColUtil.isHasAttachments(summary)) {
			 sb.append("<span class='ico16 affix_16'></span>");
		 }

		 // Body types equal to the HTML or TXT keys get no icon; any other value, including null,
		 // gets an office icon whose class carries the type.
		 if(!String.valueOf(MainbodyType.HTML.getKey()).equals(summary.getBodyType()) && !String.valueOf(MainbodyType.TXT.getKey()).equals(summary.getBodyType())) {
			 sb.append("<span class='ico16 office").append(summary.getBodyType()).append("_16'></span>");
		 }
		 return sb.toString();
	 }

	/**
	 * Replaces the five HTML-special characters with entities and copies every other character
	 * unchanged. For example, Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;. Null input
	 * returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The buffer starts at the input length; each entity makes the text longer, so the buffer
		// may grow.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				// The single quote is escaped too, because the fragment built above quotes its
				// class attributes with single quotes.
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public Long getActivityId() {
		return activityId;
	}

	public Boolean getIsCoverTime() {
		return isCoverTime;
	}

	public void setIsCoverTime(Boolean isCoverTime) {
		this.isCoverTime = isCoverTime;
	}

	public void setSummaryId(String summaryId) {
		this.summaryId = summaryId;
	}

	public String getSummaryId() {
		return summaryId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public String getOperationId() {
		return operationId;
	}

	public Long getFlowPermAccountId() {
		return flowPermAccountId;
	}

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
	 * Null becomes 0, so callers always get a number even if the value was never set.
	 */
	public Integer getCancelOpinionPolicy() {
		return cancelOpinionPolicy == null ? 0 : cancelOpinionPolicy;
	}

	public void setCancelOpinionPolicy(Integer cancelOpinionPolicy) {
		this.cancelOpinionPolicy = cancelOpinionPolicy;
	}

	/**
	 * Same null-to-0 rule as getCancelOpinionPolicy.
	 */
	public Integer getDisAgreeOpinionPolicy() {
		return disAgreeOpinionPolicy == null ? 0 : disAgreeOpinionPolicy;
	}

	public void setDisAgreeOpinionPolicy(Integer disAgreeOpinionPolicy) {
		this.disAgreeOpinionPolicy = disAgreeOpinionPolicy;
	}
	
}
