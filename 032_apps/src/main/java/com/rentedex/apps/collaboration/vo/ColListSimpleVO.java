/*
 * Holds the data for one row of a collaboration list as flat fields. The single constructor copies
 * each value from a ColSummaryVO, from its nested summary and from its nested affair. After that
 * the row is a plain holder: every getter returns the stored field, and every setter replaces it
 * without any check. The constructor changes only two values on the way in, preApproverName and
 * print. processDeadline and nodeName are never set by the constructor, so they stay null until
 * their setters are called.
 */
package com.rentedex.apps.collaboration.vo;

import com.rentedex.ctp.util.Strings;

import java.util.Date;

/**
 * 
 * 协同列表信息
 *
 */
public class ColListSimpleVO {
	private Long affairId;
	private String subject;
	private String startMemberName;
	private Date startDate;
	private Date createDate;
	private Date receiveTime;
	/**
	 * Filled from the source's getDeadLineDateName(), the node-level deadline label, so it pairs
	 * with deadLineDate below. Do not confuse it with processDeadLineName, which the constructor
	 * takes from getDeadLineName().
	 */
	private String nodeDeadLineName;
	private Integer hastenTimes;
	private Integer subState;
	private String processId;
	private String summaryId;
	/**
	 * Comes from the row-level getIsCoverTime() on the source view. processIsCoverTime on the next
	 * line is instead read from the nested summary's isCoverTime(), so the two flags can differ
	 * for the same row.
	 */
	private Boolean isCoverTime;
	private Boolean processIsCoverTime;
	private Long deadLineDate;// 节点期限
	/**
	 * Set from svo.getState(). summaryState is later set from the same call, so the two start out
	 * equal but can drift apart through their separate setters. affairState is a third value that
	 * comes from the affair's own getState().
	 */
	private Integer state;
	private String bodyType;
	private Boolean hasAttsFlag;
	/**
	 * This is a primitive, so it can never be null. The false initializer is always overwritten by
	 * the constructor with svo.isSuperNode().
	 */
	private boolean superNode = false;
	private Integer importantLevel;
	private Boolean proxy;
	private String subStateName;
	private String processDeadLineName;// 流程期限
	/**
	 * No line in the constructor assigns this field, so it reads null until setProcessDeadline is
	 * called.
	 */
	private Long processDeadline;
	private Boolean isTrack;
	/**
	 * The constructor fills this from svo.getTrack(), not from a getter named after the field.
	 */
	private Integer trackType;
	private boolean showAuthorityButton;
	private Long startMemberId;
	private Date dealTime;
	private Long orgAccountId;
	private Integer newflowType;
	private Long advanceRemind;

	private Boolean flowFinished;
	private Long templeteId;
	private Long caseId;
	private Boolean canDeleteORarchive;
	private Long workitemId;// 事项ID
	/**
	 * The constructor assigns this field twice. The later assignment from
	 * svo.getAffair().getActivityId() is the value that stays, so the earlier svo.getActivityId()
	 * value is overwritten.
	 */
	private Long activityId;// 节点ID 当前节点ID
	private String currentNodesInfo;
	private Long backFromId;
	private Boolean hasFavorite;
	private Boolean canForward;
	private Integer replyCounts;
	
	/**
	 * These four fields get explicit null initializers. The constructor replaces fromId,
	 * expectedProcessTime and affairState with values from the affair. nodeName keeps null unless
	 * setNodeName is used.
	 */
	private Long fromId = null;// 加签人员
	private Date expectedProcessTime = null;// 回退或跟踪时间
	private String nodeName = null;// 节点名称 回退或跟踪要用
	private Integer affairState = null;
	
	// 智能预判上一处理人
	private String preApproverName;	//上一级审核者intelligent.pre.approver 			
	
	private Integer summaryState;
	
	private Long formAppId;  //表单模版ID
	private String formViewOperation;  //对应表单的权限
	private Long formRecordid;   //表单的数据ID
	private Boolean canReMove;  //是否能移动
	private Long affairArchiveId;  //归档ID
	
	/**
	 * The constructor always stores an int here, using 0 when the affair reports null. Only
	 * setPrint can put a null back.
	 */
	private Integer print;
	
	private Long parentformSummaryid;  // 父表单ID
	/**
	 * Both opinion policies are copied directly from the source view with no default, so either
	 * one can be null.
	 */
	private Integer cancelOpinionPolicy;
	private Integer disAgreeOpinionPolicy;
	private Boolean canEdit;
	
	
	public Long getAffairArchiveId() {
		return affairArchiveId;
	}

	public void setAffairArchiveId(Long affairArchiveId) {
		this.affairArchiveId = affairArchiveId;
	}

	public Boolean getCanReMove() {
		return canReMove;
	}

	public void setCanReMove(Boolean canReMove) {
		this.canReMove = canReMove;
	}

	public Long getFormRecordid() {
		return formRecordid;
	}

	public void setFormRecordid(Long formRecordid) {
		this.formRecordid = formRecordid;
	}

	public Long getFormAppId() {
		return formAppId;
	}

	public void setFormAppId(Long formAppId) {
		this.formAppId = formAppId;
	}

	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}

	public void setExpectedProcessTime(Date expectedProcessTime) {
		this.expectedProcessTime = expectedProcessTime;
	}

	public void setAffairState(Integer affairState) {
		this.affairState = affairState;
	}

	public String getPreApproverName() {
		return preApproverName;
	}

	public void setPreApproverName(String preApproverName) {
		this.preApproverName = preApproverName;
	}

	public Integer getReplyCounts() {
		return replyCounts;
	}

	public void setReplyCounts(Integer replyCounts) {
		this.replyCounts = replyCounts;
	}

	/**
	 * Requires that svo.getSummary() and svo.getAffair() both return non-null objects. Each is
	 * dereferenced several times, so a null from either throws a NullPointerException partway
	 * through, and no object is produced. svo itself must be non-null for the same reason.
	 */
	public ColListSimpleVO(ColSummaryVO svo){
		this.affairId = svo.getAffairId();
		this.subject  = svo.getSubject();
		this.startMemberName  = svo.getStartMemberName();
		this.startDate = svo.getStartDate();
		this.createDate = svo.getCreateDate();
		this.receiveTime = svo.getReceiveTime();
		this.nodeDeadLineName = svo.getDeadLineDateName();
		this.hastenTimes = svo.getHastenTimes();
		this.subState = svo.getSubState();
		this.processId = svo.getProcessId();
		this.summaryId = svo.getSummaryId();
		this.isCoverTime = svo.getIsCoverTime();
		this.deadLineDate = svo.getDeadLineDate();	
		this.state = svo.getState();
		this.bodyType = svo.getBodyType();
		this.hasAttsFlag= svo.getHasAttsFlag();
		this.superNode = svo.isSuperNode();
		this.importantLevel = svo.getImportantLevel();
		this.proxy = svo.getProxy();
		this.subStateName = svo.getSubStateName();
		this.processDeadLineName = svo.getDeadLineName();
		this.isTrack = svo.getIsTrack();
		this.trackType = svo.getTrack();
		this.showAuthorityButton = svo.isShowAuthorityButton();
		this.startMemberId = svo.getStartMemberId();
		this.dealTime = svo.getDealTime();
		// orgAccountId, newflowType, advanceRemind, caseId and processIsCoverTime are read from
		// the nested summary, not from the row view.
		this.orgAccountId = svo.getSummary().getOrgAccountId();
		this.newflowType = svo.getSummary().getNewflowType();
		this.advanceRemind = svo.getSummary().getAdvanceRemind();
		this.flowFinished = svo.getFlowFinished();
		this.templeteId = svo.getTempleteId();
		this.caseId = svo.getSummary().getCaseId();
		this.canDeleteORarchive = svo.getCanDeleteORarchive();
		this.workitemId = svo.getWorkitemId();
		this.processIsCoverTime = svo.getSummary().isCoverTime();
		this.activityId = svo.getActivityId();
		this.currentNodesInfo = svo.getCurrentNodesInfo();
		this.parentformSummaryid = svo.getParentformSummaryid();
		this.canEdit = svo.getCanEdit();
		this.canForward = svo.getCanForward();
		// From here on, several values come from the affair: backFromId, fromId,
		// expectedProcessTime, affairState, activityId, the form fields, the archive id and print.
		this.backFromId = svo.getAffair().getBackFromId();
		this.fromId = svo.getAffair().getFromId();
		this.expectedProcessTime = svo.getAffair().getExpectedProcessTime();
		this.affairState = svo.getAffair().getState();
		this.cancelOpinionPolicy = svo.getCancelOpinionPolicy();
		this.disAgreeOpinionPolicy = svo.getDisAgreeOpinionPolicy();
		this.hasFavorite = svo.getHasFavorite();
		this.replyCounts = svo.getReplyCounts();
		// Turns the literal "undefined" and any value Strings.isBlank accepts into an empty
		// string, and keeps any other name unchanged. For example, "undefined" becomes "" and a
		// normal name stays as it is. As a result the field does not hold "undefined", and holds
		// null only if isBlank returns false for null. The source getter may be called up to three
		// times.
		this.preApproverName = "undefined".equals(svo.getPreApproverName()) || Strings.isBlank(svo.getPreApproverName())? "":svo.getPreApproverName();
		// Uses the same svo.getState() as state above, not the summary's own state.
		this.summaryState = svo.getState();
		// Replaces the activityId already set from svo.getActivityId(). Moving or removing this
		// line changes which node id the row reports.
		this.activityId = svo.getAffair().getActivityId();
		this.formAppId = svo.getAffair().getFormAppId();
		// The form view permission string comes from the affair's getMultiViewStr(), under a
		// different name.
		this.formViewOperation = svo.getAffair().getMultiViewStr();
		this.formRecordid = svo.getAffair().getFormRecordid();
		this.canReMove = svo.getcanReMove(); 
		this.affairArchiveId = svo.getAffair().getArchiveId();
		// Turns a null print value into 0; otherwise it stores intValue() of what the affair
		// returns. For example, null gives 0 and a stored 2 gives 2.
		this.print = svo.getAffair().getPrint() == null ? 0 : svo.getAffair().getPrint().intValue();
	}
	
	
	
	
	
	public Long getBackFromId() {
		return backFromId;
	}

	public void setBackFromId(Long backFromId) {
		this.backFromId = backFromId;
	}

	

	public Long getParentformSummaryid() {
		return parentformSummaryid;
	}

	public void setParentformSummaryid(Long parentformSummaryid) {
		this.parentformSummaryid = parentformSummaryid;
	}

	/**
	 * Returns the affair's activity id as set at the end of construction, unless setActivityId has
	 * changed it since.
	 */
	public Long getActivityId() {
		return activityId;
	}


	
	public Boolean getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(Boolean canEdit) {
		this.canEdit = canEdit;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}




	/**
	 * Reflects the nested summary's isCoverTime(), while getIsCoverTime reflects the row-level
	 * flag.
	 */
	public Boolean getProcessIsCoverTime() {
		return processIsCoverTime;
	}

	public void setProcessIsCoverTime(Boolean processIsCoverTime) {
		this.processIsCoverTime = processIsCoverTime;
	}

	/**
	 * Null for every constructed row until a caller sets it.
	 */
	public Long getProcessDeadline() {
		return processDeadline;
	}

	public void setProcessDeadline(Long processDeadline) {
		this.processDeadline = processDeadline;
	}

	public Long getAdvanceRemind() {
		return advanceRemind;
	}

	public void setAdvanceRemind(Long advanceRemind) {
		this.advanceRemind = advanceRemind;
	}

	public Boolean getFlowFinished() {
		return flowFinished;
	}

	public void setFlowFinished(Boolean flowFinished) {
		this.flowFinished = flowFinished;
	}

	public Long getTempleteId() {
		return templeteId;
	}

	public void setTempleteId(Long templeteId) {
		this.templeteId = templeteId;
	}

	public Long getCaseId() {
		return caseId;
	}

	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}

	
	public Boolean getCanDeleteORarchive() {
		return canDeleteORarchive;
	}

	public void setCanDeleteORarchive(Boolean canDeleteORarchive) {
		this.canDeleteORarchive = canDeleteORarchive;
	}

	public Long getWorkitemId() {
		return workitemId;
	}

	public void setWorkitemId(Long workitemId) {
		this.workitemId = workitemId;
	}

	public Integer getNewflowType() {
		return newflowType;
	}

	public void setNewflowType(Integer newflowType) {
		this.newflowType = newflowType;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getNodeDeadLineName() {
		return nodeDeadLineName;
	}

	public void setNodeDeadLineName(String nodeDeadLineName) {
		this.nodeDeadLineName = nodeDeadLineName;
	}

	public String getSubStateName() {
		return subStateName;
	}

	public void setSubStateName(String subStateName) {
		this.subStateName = subStateName;
	}

	public String getProcessDeadLineName() {
		return processDeadLineName;
	}

	public void setProcessDeadLineName(String processDeadLineName) {
		this.processDeadLineName = processDeadLineName;
	}

	public Boolean getIsTrack() {
		return isTrack;
	}

	public void setIsTrack(Boolean isTrack) {
		this.isTrack = isTrack;
	}

	public Integer getTrackType() {
		return trackType;
	}

	public void setTrackType(Integer trackType) {
		this.trackType = trackType;
	}

	/**
	 * Returns a primitive, so callers get false rather than null when nothing was granted.
	 */
	public boolean isShowAuthorityButton() {
		return showAuthorityButton;
	}

	public void setShowAuthorityButton(boolean showAuthorityButton) {
		this.showAuthorityButton = showAuthorityButton;
	}

	public Long getStartMemberId() {
		return startMemberId;
	}

	public void setStartMemberId(Long startMemberId) {
		this.startMemberId = startMemberId;
	}

	public Date getDealTime() {
		return dealTime;
	}

	public void setDealTime(Date dealTime) {
		this.dealTime = dealTime;
	}

	public Long getAffairId() {
		return affairId;
	}
	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getStartMemberName() {
		return startMemberName;
	}
	public void setStartMemberName(String startMemberName) {
		this.startMemberName = startMemberName;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}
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
	public String getProcessId() {
		return processId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public String getSummaryId() {
		return summaryId;
	}
	public void setSummaryId(String summaryId) {
		this.summaryId = summaryId;
	}
	public Boolean getIsCoverTime() {
		return isCoverTime;
	}
	public void setIsCoverTime(Boolean isCoverTime) {
		this.isCoverTime = isCoverTime;
	}
	public Long getDeadLineDate() {
		return deadLineDate;
	}
	public void setDeadLineDate(Long deadLineDate) {
		this.deadLineDate = deadLineDate;
	}
	/**
	 * Holds the same value as getSummaryState right after construction. Changing one through its
	 * setter does not change the other.
	 */
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getBodyType() {
		return bodyType;
	}
	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}
	public Boolean getHasAttsFlag() {
		return hasAttsFlag;
	}
	public void setHasAttsFlag(Boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}
	public Integer getImportantLevel() {
		return importantLevel;
	}
	public void setImportantLevel(Integer importantLevel) {
		this.importantLevel = importantLevel;
	}
	public Boolean getProxy() {
		return proxy;
	}
	public void setProxy(Boolean proxy) {
		this.proxy = proxy;
	}

	public String getCurrentNodesInfo() {
		return currentNodesInfo;
	}

	public void setCurrentNodesInfo(String currentNodesInfo) {
		this.currentNodesInfo = currentNodesInfo;
	}

	public Integer getCancelOpinionPolicy() {
		return cancelOpinionPolicy;
	}

	public void setCancelOpinionPolicy(Integer cancelOpinionPolicy) {
		this.cancelOpinionPolicy = cancelOpinionPolicy;
	}

	public Integer getDisAgreeOpinionPolicy() {
		return disAgreeOpinionPolicy;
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

	/**
	 * The setters for this field and for fromId and affairState are declared near the top of the
	 * class. The constructor fills all three from the affair.
	 */
	public Date getExpectedProcessTime() {
		return expectedProcessTime;
	}

	public Long getFromId() {
		return fromId;
	}

	/**
	 * Always null on a fresh row, because only setNodeName assigns it.
	 */
	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * This is the affair's state. It differs from getState and getSummaryState, which both come
	 * from the row view.
	 */
	public Integer getAffairState() {
		return affairState;
	}
	
	public Integer getSummaryState() {
		return summaryState;
	}

	public void setSummaryState(Integer summaryState) {
		this.summaryState = summaryState;
	}

	public String getFormViewOperation() {
		return formViewOperation;
	}

	public void setFormViewOperation(String formViewOperation) {
		this.formViewOperation = formViewOperation;
	}

	public void setSuperNode(boolean superNode) {
		this.superNode = superNode;
	}

	/**
	 * The constructor copies this from svo.isSuperNode(), and it can never be null.
	 */
	public boolean isSuperNode() {
		return superNode;
	}
	
	/**
	 * Never null after construction, because a missing value becomes 0. It can be null only after
	 * setPrint(null).
	 */
	public Integer getPrint() {
		return print;
	}

	public void setPrint(Integer print) {
		this.print = print;
	}
}
