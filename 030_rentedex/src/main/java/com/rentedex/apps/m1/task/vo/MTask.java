package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * 客户端新建、修改或删除的任务
 */
public class MTask extends MBaseVO {

	private static final long serialVersionUID = 1L;

	/** -1：新任务 */
	private long taskId = -1;
	/** new、edit 或 delete */
	private String from;
	private String title;
	private String parentTaskSubject;
	private String parentId;
	private String weight;
	private String importantLevel;
	private String milestone;
	private String fulltime;
	private String plannedStartTime;
	private String plannedEndTime;
	private String actualStartTime;
	private String actualEndTime;
	private String remindStartTime;
	private String remindEndTime;
	private String managers;
	private String participators;
	private String inspectors;
	private String content;
	private String projectId;
	private String projectPhaseId;
	/** 父任务路径 */
	private String localPath;
	private String sourceId;
	private String sourceType;
	private String repeatTitle;
	/** 状态是否改变（改变时保存反馈） */
	private boolean statusFlag;
	private int status;
	private String finishRate;
	private List<MAttachmentParameter> attachmentList;
	private List<MAssociateDocumentParameter> associateList;

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParentTaskSubject() {
		return parentTaskSubject;
	}

	public void setParentTaskSubject(String parentTaskSubject) {
		this.parentTaskSubject = parentTaskSubject;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getImportantLevel() {
		return importantLevel;
	}

	public void setImportantLevel(String importantLevel) {
		this.importantLevel = importantLevel;
	}

	public String getMilestone() {
		return milestone;
	}

	public void setMilestone(String milestone) {
		this.milestone = milestone;
	}

	public String getFulltime() {
		return fulltime;
	}

	public void setFulltime(String fulltime) {
		this.fulltime = fulltime;
	}

	public String getPlannedStartTime() {
		return plannedStartTime;
	}

	public void setPlannedStartTime(String plannedStartTime) {
		this.plannedStartTime = plannedStartTime;
	}

	public String getPlannedEndTime() {
		return plannedEndTime;
	}

	public void setPlannedEndTime(String plannedEndTime) {
		this.plannedEndTime = plannedEndTime;
	}

	public String getActualStartTime() {
		return actualStartTime;
	}

	public void setActualStartTime(String actualStartTime) {
		this.actualStartTime = actualStartTime;
	}

	public String getActualEndTime() {
		return actualEndTime;
	}

	public void setActualEndTime(String actualEndTime) {
		this.actualEndTime = actualEndTime;
	}

	public String getRemindStartTime() {
		return remindStartTime;
	}

	public void setRemindStartTime(String remindStartTime) {
		this.remindStartTime = remindStartTime;
	}

	public String getRemindEndTime() {
		return remindEndTime;
	}

	public void setRemindEndTime(String remindEndTime) {
		this.remindEndTime = remindEndTime;
	}

	public String getManagers() {
		return managers;
	}

	public void setManagers(String managers) {
		this.managers = managers;
	}

	public String getParticipators() {
		return participators;
	}

	public void setParticipators(String participators) {
		this.participators = participators;
	}

	public String getInspectors() {
		return inspectors;
	}

	public void setInspectors(String inspectors) {
		this.inspectors = inspectors;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectPhaseId() {
		return projectPhaseId;
	}

	public void setProjectPhaseId(String projectPhaseId) {
		this.projectPhaseId = projectPhaseId;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getRepeatTitle() {
		return repeatTitle;
	}

	public void setRepeatTitle(String repeatTitle) {
		this.repeatTitle = repeatTitle;
	}

	public boolean isStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(boolean statusFlag) {
		this.statusFlag = statusFlag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFinishRate() {
		return finishRate;
	}

	public void setFinishRate(String finishRate) {
		this.finishRate = finishRate;
	}

	public List<MAttachmentParameter> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<MAttachmentParameter> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public List<MAssociateDocumentParameter> getAssociateList() {
		return associateList;
	}

	public void setAssociateList(List<MAssociateDocumentParameter> associateList) {
		this.associateList = associateList;
	}
}
