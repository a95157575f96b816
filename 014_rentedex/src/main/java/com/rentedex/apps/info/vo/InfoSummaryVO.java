/*
 * Mutable bean that gathers what a screen or handler needs about one info summary: the identifiers
 * of the affair, summary, workflow activity and work item, workflow and template flags, affair
 * states, and references to the summary, opinions, form, affairs, permission and template. Callers
 * fill it through setters and read it back through getters. Apart from getFinished, no method does
 * more than store or return a field. getFinished derives its answer from the held summary on every
 * call, so setSummary must run before it for the result to mean anything.
 */
package com.rentedex.apps.info.vo;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.Date;

/**
 * No constructor is declared, so every reference field starts null and only docFlag has a non-null
 * default.
 */
public class InfoSummaryVO {
	private String openFrom;
	private Long affairId;
	private Long summaryId;
	private Long activityId;
	private Long workitemId;
	private String operationId;
	/**
	 * Boolean wrappers in this class stay null until set, so a caller that unboxes one must check
	 * it first or get a NullPointerException.
	 */
	private Boolean isCurrentUserSupervisor;

	private Boolean readOnly;
	private String disPosition;
	private String nodePolicy;
	private String wfXMLInfo;
	private Integer trackType;
	private String forGZShow;
	private String archiveName;
	private Boolean fromSystemTemplete;
	private Long templeteId;// 模板ID
	private Boolean isSystemTemplete;
	private Boolean parentWrokFlowTemplete;//是否查询工作流的模板
	private Boolean parentColTemplete;//第一次查询模板后的串联状态
	/**
	 * Three independent Integer slots for affair states; nothing here ties them to affair or
	 * sendAffair, so keeping them consistent is up to whoever sets them.
	 */
	private Integer affairState;
	private Integer subAffairState;
	private Integer stepBackAffairState;
	// 回退状态
	private Boolean fromSendBack;
	private Long baseObjectId;

     /**流程是否已结束（摘要有完成时间） */
	private Boolean finished;
	

	/**
	 * Stored separately from the summary's complete time; getFinished never reads this field.
	 */
	private Date finishDate;

	/**
	 * Source for getFinished: its complete time decides whether the process counts as finished.
	 */
	private InfoSummary summary;

	/**
	 * Kept apart from infoOpinion although both are InfoOpinion, so each can be set without
	 * touching the other.
	 */
	private InfoOpinion sendOpinion;

	private FormBO formBO;

	// infoAffair
	private CtpAffair affair;

	// 发起人的affair
	private CtpAffair sendAffair;

	private InfoOpinion infoOpinion;

	//添加公共域权限
	private Permission permission;
	// flag标识是否为原文
	private boolean docFlag = false;

	//模板Bean
	private CtpTemplate template;

	/**
	 * Primitive boolean uses the is-prefix getter, so bean tools see the property as docFlag.
	 */
	public boolean isDocFlag() {
		return docFlag;
	}

	public void setDocFlag(boolean docFlag) {
		this.docFlag = docFlag;
	}

	public InfoOpinion getInfoOpinion() {
		return infoOpinion;
	}

	public void setInfoOpinion(InfoOpinion infoOpinion) {
		this.infoOpinion = infoOpinion;
	}

	public InfoSummary getSummary() {
		return summary;
	}

	public void setSummary(InfoSummary summary) {
		this.summary = summary;
	}

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	public Long getSummaryId() {
		return summaryId;
	}

	public void setSummaryId(Long summaryId) {
		this.summaryId = summaryId;
	}

	public String getOpenFrom() {
		return openFrom;
	}

	public void setOpenFrom(String openFrom) {
		this.openFrom = openFrom;
	}

	/**
	 * The get-prefix on this Boolean makes bean tools expose the property as
	 * isCurrentUserSupervisor rather than currentUserSupervisor.
	 */
	public Boolean getIsCurrentUserSupervisor() {
		return isCurrentUserSupervisor;
	}

	public void setIsCurrentUserSupervisor(Boolean isCurrentUserSupervisor) {
		this.isCurrentUserSupervisor = isCurrentUserSupervisor;
	}

	public String getOperationId() {
		return operationId;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public Boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getDisPosition() {
		return disPosition;
	}

	public void setDisPosition(String disPosition) {
		this.disPosition = disPosition;
	}

	public Integer getAffairState() {
		return affairState;
	}

	public void setAffairState(Integer affairState) {
		this.affairState = affairState;
	}

	public CtpAffair getAffair() {
		return affair;
	}

	public void setAffair(CtpAffair affair) {
		this.affair = affair;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	public String getWfXMLInfo() {
		return wfXMLInfo;
	}

	public void setWfXMLInfo(String wfXMLInfo) {
		this.wfXMLInfo = wfXMLInfo;
	}

	public CtpTemplate getTemplate() {
		return template;
	}

	public void setTemplate(CtpTemplate template) {
		this.template = template;
	}

	public Integer getTrackType() {
		return trackType;
	}

	public void setTrackType(Integer trackType) {
		this.trackType = trackType;
	}

	public String getForGZShow() {
		return forGZShow;
	}

	public void setForGZShow(String forGZShow) {
		this.forGZShow = forGZShow;
	}

	public InfoOpinion getSendOpinion() {
		return sendOpinion;
	}
	
	public void setSendOpinion(InfoOpinion sendOpinion) {
		this.sendOpinion = sendOpinion;
	}

	public String getArchiveName() {
		return archiveName;
	}

	public void setArchiveName(String archiveName) {
		this.archiveName = archiveName;
	}

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public Long getWorkitemId() {
		return workitemId;
	}

	public void setWorkitemId(Long workitemId) {
		this.workitemId = workitemId;
	}

	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}

	public Boolean getFromSystemTemplete() {
		return fromSystemTemplete;
	}

	public void setFromSystemTemplete(Boolean fromSystemTemplete) {
		this.fromSystemTemplete = fromSystemTemplete;
	}

	public Long getTempleteId() {
		return templeteId;
	}

	public void setTempleteId(Long templeteId) {
		this.templeteId = templeteId;
	}

	public Boolean getIsSystemTemplete() {
		return isSystemTemplete;
	}

	public void setIsSystemTemplete(Boolean isSystemTemplete) {
		this.isSystemTemplete = isSystemTemplete;
	}

	public Boolean getParentWrokFlowTemplete() {
		return parentWrokFlowTemplete;
	}

	public void setParentWrokFlowTemplete(Boolean parentWrokFlowTemplete) {
		this.parentWrokFlowTemplete = parentWrokFlowTemplete;
	}

	public Boolean getParentColTemplete() {
		return parentColTemplete;
	}

	public void setParentColTemplete(Boolean parentColTemplete) {
		this.parentColTemplete = parentColTemplete;
	}

	/**
	 * Recomputes the field on each call instead of returning what setFinished stored, and writes
	 * the result back into the field before returning it.
	 */
	public Boolean getFinished() {
		// Example: a null summary gives false; a summary with a null complete time gives false; a
		// summary with any complete time gives true. The null check on the summary comes first, so
		// getCompleteTime is never called on null.
		finished=(this.getSummary()!=null && this.getSummary().getCompleteTime()!=null)? true:false;
		return finished;
	}

	/**
	 * A value stored here is overwritten by the next getFinished call, which derives it from the
	 * summary.
	 */
	public void setFinished(Boolean finished) {
		this.finished = finished;
	}

	public CtpAffair getSendAffair() {
		return sendAffair;
	}

	public void setSendAffair(CtpAffair sendAffair) {
		this.sendAffair = sendAffair;
	}

	/**
	 * Returns whatever was last set; nothing in this class derives it from the affairs or the
	 * summary.
	 */
	public Integer getStepBackAffairState() {
		return stepBackAffairState;
	}


	public void setStepBackAffairState(Integer stepBackAffairState) {
		this.stepBackAffairState = stepBackAffairState;
	}

	public Boolean getFromSendBack() {
		return fromSendBack;
	}

	public void setFromSendBack(Boolean fromSendBack) {
		this.fromSendBack = fromSendBack;
	}

	public Integer getSubAffairState() {
		return subAffairState;
	}

	public void setSubAffairState(Integer subAffairState) {
		this.subAffairState = subAffairState;
	}

	public FormBO getFormBO() {
		return formBO;
	}

	public void setFormBO(FormBO formBO) {
		this.formBO = formBO;
	}

	public String getNodePolicy() {
		return nodePolicy;
	}

	public void setNodePolicy(String nodePolicy) {
		this.nodePolicy = nodePolicy;
	}
	
	public Long getBaseObjectId() {
		return baseObjectId;
	}

	public void setBaseObjectId(Long baseObjectId) {
		this.baseObjectId = baseObjectId;
	}
	
}
