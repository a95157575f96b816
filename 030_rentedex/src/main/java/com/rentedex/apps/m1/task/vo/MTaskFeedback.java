/*
 * Carries one feedback entry on a task: who wrote it and when, the task status, progress, elapsed
 * time and risk it reported, the task it belongs to, and its attachments and linked documents.
 * Every field is a plain stored value with no checks. Boxed fields stay null until set while
 * primitive ones read 0 or false, so a reader must handle both. Like MTaskDetail, it extends
 * MBaseVO and keeps has-flags separate from the lists they describe.
 */
package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;

import java.util.List;

public class MTaskFeedback extends MBaseVO {
	/**
	 * 任务的反馈
	 */
	private static final long serialVersionUID = -7729999702910554200L;
	//任务反馈表主键id
	private long taskFeedbackId;
	//任务反馈创建人
	private String createUser;
	//任务反馈创建人id
	private Long createUserId;
	//任务反馈创建时间
	private String createTime;
	//任务反馈的任务状态
	private Integer taskStatus;
	//任务反馈的完成进度
	private String finishRate;
	//任务反馈的实际执行时长
	private String elapsedTime;
	//任务反馈的内容
	private String content;
    //任务风险程度
    private Integer taskRiskLevel;
    //任务id
    private Long taskId;
    //任务主题
    private String taskName;
    //任务权重
    private String taskWeight;
    /**
     * Both are boxed Integer with no default, so getStyle and getCanhandwrite return null until
     * set, and unboxing them to int throws NullPointerException.
     */
    private Integer style;
    private Integer canhandwrite;
    //源任务id
    private long sourceTaskId;
    //逻辑路径
    private String hierarchyPath;
	/**
	 * These flags are separate from attachmentList and associateDocumentList, which have no
	 * default, so a true flag does not guarantee a non-null list.
	 */
	private boolean hasAttachments = false;
	private boolean hasAssociateDocuments = false;
	private List<MAttachment> attachmentList;
	private List<MAssociateDocument> associateDocumentList;
	/**
	 * Defaults to false and is read through isOverdueFlag, so its bean property is overdueFlag,
	 * not the isOverdue name used by MTaskDetail.
	 */
	private boolean overdueFlag = false;
	 
	public boolean isOverdueFlag() {
		return overdueFlag;
	}

	public void setOverdueFlag(boolean overdueFlag) {
		this.overdueFlag = overdueFlag;
	}

	/**
	 * Primitive long, so an unset id reads as 0.
	 */
	public long getTaskFeedbackId() {
		return taskFeedbackId;
	}

	public void setTaskFeedbackId(long taskFeedbackId) {
		this.taskFeedbackId = taskFeedbackId;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	/**
	 * Boxed id of the author, possibly null, kept beside createUser, which here is text.
	 * MTaskDetail instead stores the creator id as a long named createUser.
	 */
	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Integer getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(Integer taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getFinishRate() {
		return finishRate;
	}

	public void setFinishRate(String finishRate) {
		this.finishRate = finishRate;
	}

	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getTaskRiskLevel() {
		return taskRiskLevel;
	}

	public void setTaskRiskLevel(Integer taskRiskLevel) {
		this.taskRiskLevel = taskRiskLevel;
	}

	/**
	 * Boxed Long, so null until set, while getSourceTaskId returns a primitive long that reads 0
	 * when unset.
	 */
	public Long getTaskId() {
		return taskId;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskWeight() {
		return taskWeight;
	}

	public void setTaskWeight(String taskWeight) {
		this.taskWeight = taskWeight;
	}

	public Integer getStyle() {
		return style;
	}

	public void setStyle(Integer style) {
		this.style = style;
	}

	public Integer getCanhandwrite() {
		return canhandwrite;
	}

	public void setCanhandwrite(Integer canhandwrite) {
		this.canhandwrite = canhandwrite;
	}

	public long getSourceTaskId() {
		return sourceTaskId;
	}

	public void setSourceTaskId(long sourceTaskId) {
		this.sourceTaskId = sourceTaskId;
	}

	public String getHierarchyPath() {
		return hierarchyPath;
	}

	public void setHierarchyPath(String hierarchyPath) {
		this.hierarchyPath = hierarchyPath;
	}
	
	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}

	public void setAssociateDocumentList(
			List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}

	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public boolean isHasAssociateDocuments() {
		return hasAssociateDocuments;
	}

	public void setHasAssociateDocuments(boolean hasAssociateDocuments) {
		this.hasAssociateDocuments = hasAssociateDocuments;
	}
}
