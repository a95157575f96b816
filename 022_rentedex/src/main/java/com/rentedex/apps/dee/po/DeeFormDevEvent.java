/*
 * Serializable holder for one form development event record: string ids for the event, operation
 * and task; a Long id, summary id and form app id; the task name, operation type, model and state;
 * content text; the handling attitude; and a creation date. Each field is reached only through
 * plain getters and setters that do no validation.
 */
package com.rentedex.apps.dee.po;

import java.io.Serializable;
import java.util.Date;

/**
 * 表单事件开发PO
 */
public class DeeFormDevEvent implements Serializable{

	
	/**
	 * Fixed serial version id; changing it stops previously serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = 5967775865695134620L;
	
	/**
	 * id is a Long, while eventId, operationId and taskId are Strings; keep these types when
	 * mapping columns or copying from DeeNodeEventBind, whose eventId and operationId are Longs.
	 */
	private Long id;
	private String eventId;
	private String operationId;
	private Long summaryId;
	private String taskId;
	private String operationType;
	private String taskName;
	private String operationModel;
	private String content;
	private String dealAttitude;
	/**
	 * The getter and setter hand over the same Date instance, so a caller that mutates it changes
	 * this object too.
	 */
	private Date createDate;
	private String operationState;
	
	private Long formAppId;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	

	public Long getFormAppId() {
		return formAppId;
	}

	public void setFormAppId(Long formAppId) {
		this.formAppId = formAppId;
	}

	public String getOperationId() {
		return operationId;
	}

	public Long getSummaryId() {
		return summaryId;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getOperationType() {
		return operationType;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public void setSummaryId(Long summaryId) {
		this.summaryId = summaryId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getContent() {
		return content;
	}

	public String getDealAttitude() {
		return dealAttitude;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDealAttitude(String dealAttitude) {
		this.dealAttitude = dealAttitude;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getOperationModel() {
		return operationModel;
	}

	public String getOperationState() {
		return operationState;
	}

	public void setOperationModel(String operationModel) {
		this.operationModel = operationModel;
	}

	public void setOperationState(String operationState) {
		this.operationState = operationState;
	}
	
}
