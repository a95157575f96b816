/*
 * Flattened list row for an information summary. It combines fields copied from an InfoSummary
 * with affair, scoring and deadline data that callers fill in separately. convertSummaryVOtoListVo
 * copies a fixed subset of the summary's fields into a new row, and every other field keeps its
 * declared default until set. The summary and affair entities can also be held directly for
 * callers that need more than the flattened fields.
 */
package com.rentedex.apps.info.vo;

import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.Date;

public class InfoSummaryListVO {
	
	private Long id;
	private Long categoryId;
	/**
	 * Defaults to FALSE instead of null; a conversion replaces it with whatever the summary
	 * returns.
	 */
	private Boolean hasArchive = Boolean.FALSE;
	private Long archiveId;
	private int canTrack;
	private Long caseId;
	private String comment;
	private Date completeTime;
	private String createPerson;
	private Date createTime;
	private Date updateTime;
	private Date packTime;
	private int infoType;
	private String infoTypeName;
	private Long formId;
	private String issuer;
	private Date signingDate;
	private String keywords;
	private String processId;
	private Date startTime;
	private Long startUserId;
	private int state;
	/**
	 * publishState and isFailure are set to 0 explicitly, the same value an int field would get
	 * anyway.
	 */
	private int publishState = 0;
	private String publishName;
	private int isFailure = 0;
	private String subject;
	
	private Long reportId;
	private String reporter;
	private String reportUnit;
	private String reportDept;
	private String reportDeptId;
	private String reportUnitId;
	private java.util.Date reportDate;
	private String editor;
	private String rsEditor;
	private String sendUnitId;
	/**
	 * sendCount, affairId, affairState and subState are not touched by the conversion and are
	 * filled by the caller.
	 */
	private int sendCount;
	private Long affairId;
	private int affairState;
	private int subState;
	
	/**
	 * Public field, so it can be read or written directly as well as through getScored and
	 * setScored; both routes reach the same value.
	 */
	public double scored;
	
	private String bodyType;
	
	private Long orgAccountId;
	
	private String subStateName;
	
	/**
	 * templeteId and orgDepartmentId are Long, so an unset value reads as null, not 0.
	 */
	private Long templeteId;
	
	private String pendingNode;
	
	private Boolean isCoverTime;
	
	private Long orgDepartmentId;
	
	private Boolean hasAttsFlag;
	
	private InfoSummary summary;
	
	private CtpAffair affair;
	
	/**
	 * The three score fields are Integer, so null means no score was set, unlike the primitive
	 * scored, which starts at 0.0.
	 */
	private Integer scoreAutoMatic;
	
	private Integer scoreManual;
	
	private Integer scoreTotal;
	
	/**
	 * Deadline-related text and time fields start null, while deadline starts at -1 rather than
	 * null, so getDeadline returns -1 until a value is set.
	 */
	private String flowLimit = null;
	private Long deadline = -1L;
	private Date dealTime = null;
	private String remainDealTime = null;
	private String dealDealLine = null;
	
	

	/**
	 * Creates and returns a new row from the given summary without reading or changing the
	 * instance it is called on, so any instance can serve as the receiver; vo must be non-null.
	 * Only the fields set below are copied. Fields such as categoryId, reportDept, reportDeptId,
	 * rsEditor, publishName, infoTypeName, orgAccountId, templeteId and the affair, score and
	 * deadline fields stay at their defaults; for example, deadline stays -1.
	 */
	public InfoSummaryListVO convertSummaryVOtoListVo(InfoSummary vo){
		InfoSummaryListVO listVO = new InfoSummaryListVO();
		listVO.setId(vo.getId());
		listVO.setHasArchive(vo.getHasArchive());
		listVO.setArchiveId(vo.getArchiveId());
		listVO.setCanTrack(vo.getCanTrack());
		listVO.setCaseId(vo.getCaseId());
		listVO.setComment(vo.getComment());
		listVO.setCompleteTime(vo.getCompleteTime());
		listVO.setCreatePerson(vo.getCreatePerson());
		listVO.setCreateTime(vo.getCreateTime());
		listVO.setUpdateTime(vo.getUpdateTime());
		listVO.setPackTime(vo.getPackTime());
		listVO.setInfoType(vo.getInfoType());
		listVO.setFormId(vo.getFormId());
		listVO.setIssuer(vo.getIssuer());
		listVO.setSigningDate(vo.getSigningDate());
		listVO.setKeywords(vo.getKeywords());
		listVO.setProcessId(vo.getProcessId());
		listVO.setStartTime(vo.getStartTime());
		listVO.setStartUserId(vo.getStartUserId());
		listVO.setState(vo.getState());
		listVO.setPublishState(vo.getPublishState());
		listVO.setIsFailure(vo.getIsFailure());
		listVO.setSubject(vo.getSubject());
		// The report fields are copied except reportDept and reportDeptId, so a converted row
		// shows the report unit but no report department until one is set.
		listVO.setReportId(vo.getReportId());
		listVO.setReporter(vo.getReporter());
		listVO.setReportUnit(vo.getReportUnit());
		listVO.setReportUnitId(vo.getReportUnitId());
		listVO.setReportDate(vo.getReportDate());
		listVO.setEditor(vo.getEditor());
		listVO.setSendUnitId(vo.getSendUnitId());
		
		return listVO;
	}
	
	/**
	 * Returns FALSE by default, or whatever Boolean was copied or set, which may be null.
	 */
	public Boolean getHasArchive() {
		return hasArchive;
	}
	public void setHasArchive(Boolean hasArchive) {
		this.hasArchive = hasArchive;
	}
	public Long getArchiveId() {
		return archiveId;
	}
	public void setArchiveId(Long archiveId) {
		this.archiveId = archiveId;
	}
	public int getCanTrack() {
		return canTrack;
	}
	public void setCanTrack(int canTrack) {
		this.canTrack = canTrack;
	}
	public Long getCaseId() {
		return caseId;
	}
	public void setCaseId(Long caseId) {
		this.caseId = caseId;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public Date getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}
	public String getCreatePerson() {
		return createPerson;
	}
	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public Date getPackTime() {
		return packTime;
	}
	public void setPackTime(Date packTime) {
		this.packTime = packTime;
	}
	public int getInfoType() {
		return infoType;
	}
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public Long getFormId() {
		return formId;
	}
	public void setFormId(Long formId) {
		this.formId = formId;
	}
	public String getIssuer() {
		return issuer;
	}
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}
	public Date getSigningDate() {
		return signingDate;
	}
	public void setSigningDate(Date signingDate) {
		this.signingDate = signingDate;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getProcessId() {
		return processId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Long getStartUserId() {
		return startUserId;
	}
	public void setStartUserId(Long startUserId) {
		this.startUserId = startUserId;
	}

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getPublishState() {
		return publishState;
	}
	public void setPublishState(int publishState) {
		this.publishState = publishState;
	}
	public int getIsFailure() {
		return isFailure;
	}
	public void setIsFailure(int isFailure) {
		this.isFailure = isFailure;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getReportId() {
		return reportId;
	}
	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}
	public String getReporter() {
		return reporter;
	}
	public void setReporter(String reporter) {
		this.reporter = reporter;
	}
	public String getReportUnit() {
		return reportUnit;
	}
	public void setReportUnit(String reportUnit) {
		this.reportUnit = reportUnit;
	}

	public String getReportUnitId() {
		return reportUnitId;
	}
	public void setReportUnitId(String reportUnitId) {
		this.reportUnitId = reportUnitId;
	}
	public java.util.Date getReportDate() {
		return reportDate;
	}
	public void setReportDate(java.util.Date reportDate) {
		this.reportDate = reportDate;
	}
	public String getEditor() {
		return editor;
	}
	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getSendUnitId() {
		return sendUnitId;
	}
	public void setSendUnitId(String sendUnitId) {
		this.sendUnitId = sendUnitId;
	}
	/**
	 * summary and affair hold whole entities alongside the flattened field copies, and the
	 * conversion never fills them.
	 */
	public InfoSummary getSummary() {
		return summary;
	}
	public void setSummary(InfoSummary summary) {
		this.summary = summary;
	}
	public CtpAffair getAffair() {
		return affair;
	}
	public void setAffair(CtpAffair affair) {
		this.affair = affair;
	}
	public Long getAffairId() {
		return affairId;
	}
	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}
	public int getAffairState() {
		return affairState;
	}
	public void setAffairState(int affairState) {
		this.affairState = affairState;
	}
	public String getReportDept() {
		return reportDept;
	}
	public void setReportDept(String reportDept) {
		this.reportDept = reportDept;
	}
	public String getInfoTypeName() {
		return infoTypeName;
	}
	public void setInfoTypeName(String infoTypeName) {
		this.infoTypeName = infoTypeName;
	}
	public String getSubStateName() {
		return subStateName;
	}
	public void setSubStateName(String subStateName) {
		this.subStateName = subStateName;
	}
	public int getSubState() {
		return subState;
	}
	public void setSubState(int subState) {
		this.subState = subState;
	}
	public String getPendingNode() {
		return pendingNode;
	}
	public void setPendingNode(String pendingNode) {
		this.pendingNode = pendingNode;
	}
	public String getPublishName() {
		return publishName;
	}
	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}
	/**
	 * Reads the public scored field, so direct writes to the field show up here too.
	 */
	public double getScored() {
		return scored;
	}
	public void setScored(double scored) {
		this.scored = scored;
	}
	public String getRsEditor() {
		return rsEditor;
	}
	public void setRsEditor(String rsEditor) {
		this.rsEditor = rsEditor;
	}
	public int getSendCount() {
		return sendCount;
	}
	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}
	public String getBodyType() {
		return bodyType;
	}
	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}
	public Long getOrgAccountId() {
		return orgAccountId;
	}
	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}
	public Long getTempleteId() {
		return templeteId;
	}
	public void setTempleteId(Long templeteId) {
		this.templeteId = templeteId;
	}
	/**
	 * isCoverTime and hasAttsFlag are Boolean with no default, so they read null until set.
	 */
	public Boolean getIsCoverTime() {
		return isCoverTime;
	}
	public void setIsCoverTime(Boolean isCoverTime) {
		this.isCoverTime = isCoverTime;
	}
	public Boolean getHasAttsFlag() {
		return hasAttsFlag;
	}
	public void setHasAttsFlag(Boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}
	public Integer getScoreAutoMatic() {
		return scoreAutoMatic;
	}
	public void setScoreAutoMatic(Integer scoreAutoMatic) {
		this.scoreAutoMatic = scoreAutoMatic;
	}
	public Integer getScoreManual() {
		return scoreManual;
	}
	public void setScoreManual(Integer scoreManual) {
		this.scoreManual = scoreManual;
	}
	public Integer getScoreTotal() {
		return scoreTotal;
	}
	public void setScoreTotal(Integer scoreTotal) {
		this.scoreTotal = scoreTotal;
	}
	public Long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getId() {
		return id;
	}
	public Long getOrgDepartmentId() {
		return orgDepartmentId;
	}
	public void setOrgDepartmentId(Long orgDepartmentId) {
		this.orgDepartmentId = orgDepartmentId;
	}
	/**
	 * Returns -1 until a deadline is set.
	 */
	public Long getDeadline() {
		return deadline;
	}
	public void setDeadline(Long deadline) {
		this.deadline = deadline;
	}
	public String getFlowLimit() {
		return flowLimit;
	}
	public void setFlowLimit(String flowLimit) {
		this.flowLimit = flowLimit;
	}
	public Date getDealTime() {
		return dealTime;
	}
	public void setDealTime(Date dealTime) {
		this.dealTime = dealTime;
	}
	public String getRemainDealTime() {
		return remainDealTime;
	}
	public void setRemainDealTime(String remainDealTime) {
		this.remainDealTime = remainDealTime;
	}
	public String getDealDealLine() {
		return dealDealLine;
	}
	public void setDealDealLine(String dealDealLine) {
		this.dealDealLine = dealDealLine;
	}
	/**
	 * reportDeptId is kept as a String, like reportUnitId and sendUnitId, and the conversion
	 * leaves it unset.
	 */
	public String getReportDeptId() {
		return reportDeptId;
	}
	public void setReportDeptId(String reportDeptId) {
		this.reportDeptId = reportDeptId;
	}
	
	
}
