/*
 * Flattens a ColSummaryVO into a list-row bean whose constructor pulls values from three places:
 * the summary VO itself, the object from its getSummary() and the object from its getAffair(). A
 * few values are renamed on the way, so the node deadline name, process deadline name, track type
 * and process cover-time flag come from getters with other names. Once built, the object is a
 * plain mutable bean with one getter and setter per field and no checks. The one constructor takes
 * a ColSummaryVO, so there is no no-argument constructor and instances can only be built from a
 * summary VO.
 */
package com.rentedex.apps.collaboration.vo;

import java.util.Date;

public class ColListSimpleVO {
    private Long affairId;
    /**标题**/
    private String subject;
    private String startMemberName;
    private Date startDate;
    private Date createDate;
    private Date receiveTime;
    /**
     * Filled from svo.getDeadLineDateName(), the node-level name, while processDeadLineName below
     * comes from svo.getDeadLineName().
     */
    private String nodeDeadLineName;
    private Integer hastenTimes;
    private Integer subState;
    private String processId;
    private String summaryId;
    /**
     * Copied from svo.getIsCoverTime(); processIsCoverTime on the next line is read from
     * svo.getSummary().isCoverTime() instead, so the two can differ.
     */
    private Boolean isCoverTime;
    private Boolean processIsCoverTime;
    private Long deadLineDate;//节点期限
    private Integer state;
    private String bodyType;
    private Boolean hasAttsFlag; //是否有附件
    private Integer importantLevel;
    private Boolean proxy;
    private String subStateName;
    private String processDeadLineName;
    /**
     * The constructor never assigns this field, so it stays null until setProcessDeadline is
     * called.
     */
    private Long processDeadline;
    private Boolean isTrack;
    /**
     * Filled from svo.getTrack(), not from a getter named after this field.
     */
    private Integer trackType;
    /**
     * The only primitive field: it defaults to false rather than null, and its getter is
     * isShowAuthorityButton rather than get-prefixed.
     */
    private boolean showAuthorityButton;
    private Long startMemberId;
    private Date dealTime;
    /**
     * This field and newflowType, advanceRemind, caseId and processIsCoverTime are read through
     * svo.getSummary(), not from svo directly.
     */
    private Long orgAccountId;
    private Integer newflowType;
    private Long advanceRemind;
    private Boolean flowFinished;        //是否关闭
    private Long templeteId;
    private Long caseId;
    private Boolean canDeleteORarchive;
    private Long workitemId;
    private Long activityId;
    private String currentNodesInfo;
    /**
     * The one value taken from svo.getAffair().
     */
    private Long backFromId;
    private Long parentformSummaryid;
    private Boolean canEdit;

	/**
	 * Requires svo, svo.getSummary() and svo.getAffair() to be non-null; any null makes a call on
	 * it throw NullPointerException, and no object is created. Each field gets whatever reference
	 * the matching getter returns, and wrapper fields stay null when the getter returns null.
	 */
	public ColListSimpleVO(ColSummaryVO svo){
		this.affairId = svo.getAffairId();
		this.subject = svo.getSubject();
		this.startMemberName = svo.getStartMemberName();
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
		this.hasAttsFlag = svo.getHasAttsFlag();
		this.importantLevel = svo.getImportantLevel();
		this.proxy = svo.getProxy();
		this.subStateName = svo.getSubStateName();
		this.processDeadLineName = svo.getDeadLineName();
		this.isTrack = svo.getIsTrack();
		this.trackType = svo.getTrack();
		this.showAuthorityButton = svo.isShowAuthorityButton();
		this.startMemberId = svo.getStartMemberId();
		this.dealTime = svo.getDealTime();
		// getSummary() is called again for each field that needs it instead of being held in a
		// local variable, so it is called five times in all, at this line and at 138, 139, 142 and
		// 145.
		this.orgAccountId = svo.getSummary().getOrgAccountId();
		this.newflowType = svo.getSummary().getNewflowType();
		this.advanceRemind = svo.getSummary().getAdvanceRemind();
		this.flowFinished =  svo.getFlowFinished();
		this.templeteId = svo.getTempleteId();
		this.caseId = svo.getSummary().getCaseId();
		this.canDeleteORarchive =  svo.getCanDeleteORarchive();
		this.workitemId =  svo.getWorkitemId();
		// Uses the summary's isCoverTime, which is a separate source from svo.getIsCoverTime()
		// used for isCoverTime above.
		this.processIsCoverTime = svo.getSummary().isCoverTime();
		this.activityId = svo.getActivityId();
		this.currentNodesInfo = svo.getCurrentNodesInfo();
		
		this.parentformSummaryid = svo.getParentformSummaryid();
		this.canEdit = svo.getCanEdit();
		
		// Runs last, so a null affair fails only after every other field has been assigned, but
		// the constructor still throws and yields no object.
		this.backFromId = svo.getAffair().getBackFromId();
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

	public Long getActivityId() {
		return activityId;
	}

    /**
     * Returns a Boolean that may be null when svo gave none, so callers that unbox it must check
     * for null first.
     */
    public Boolean getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(Boolean canEdit) {
		this.canEdit = canEdit;
	}

	public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Boolean getProcessIsCoverTime() {
        return processIsCoverTime;
    }

    public void setProcessIsCoverTime(Boolean processIsCoverTime) {
        this.processIsCoverTime = processIsCoverTime;
    }

    public Long getProcessDeadline() {
        return processDeadline;
    }

    /**
     * The only way this field gets a value, since the constructor does not fill it.
     */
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
     * Returns false when svo reported false and when nothing else has set the flag.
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
	/**
	 * Holds the node deadline value copied as-is from svo.getDeadLineDate(); nodeDeadLineName
	 * holds its display name.
	 */
	public Long getDeadLineDate() {
		return deadLineDate;
	}
	public void setDeadLineDate(Long deadLineDate) {
		this.deadLineDate = deadLineDate;
	}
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
	/**
	 * Returns a Boolean taken straight from svo.getProxy(), so it may be null rather than false.
	 */
	public Boolean getProxy() {
		return proxy;
	}
	public void setProxy(Boolean proxy) {
		this.proxy = proxy;
	}
	/**
	 * Holds the string from svo.getCurrentNodesInfo() unchanged; nothing here parses or checks it.
	 */
	public String getCurrentNodesInfo() {
		return currentNodesInfo;
	}
	public void setCurrentNodesInfo(String currentNodesInfo) {
		this.currentNodesInfo = currentNodesInfo;
	}
	
	
}
