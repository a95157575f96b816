/*
 * Persistent record binding a workflow event to a node: which event and event type, which summary,
 * form definition and form record it belongs to, which engine owns it, the operation id and the
 * binding time, all exposed through plain getters and setters.
 */
package com.rentedex.apps.dee.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 流程节点事件
 */
public class DeeNodeEventBind extends BasePO{

	private static final long serialVersionUID = 1L;

	private Long id;//主键编号
	private Long eventId;//事件编号
	/**
	 * eventType is a boxed Integer and stays null until set, so unboxing it without a check throws
	 * NullPointerException.
	 */
	private Integer eventType;//事件类型
	private Long summaryId;
	private Long formAppmainId;//表单信息
	private Long recordId;//表单记录
	/**
	 * eventBind is free text here; the shown code puts no restriction on which engine values it
	 * holds.
	 */
	private String eventBind;//事件所属引擎
	private Long operationId;
	private Date createDate;//事件绑定时间
		
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getEventId() {
		return eventId;
	}
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}
	public Integer getEventType() {
		return eventType;
	}
	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}
	public Long getSummaryId() {
		return summaryId;
	}
	public void setSummaryId(Long summaryId) {
		this.summaryId = summaryId;
	}
	public Long getRecordId() {
		return recordId;
	}
	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}
	public Long getFormAppmainId() {
		return formAppmainId;
	}
	public void setFormAppmainId(Long formAppmainId) {
		this.formAppmainId = formAppmainId;
	}
	
	public Long getOperationId() {
		return operationId;
	}
	public void setOperationId(Long operationId) {
		this.operationId = operationId;
	}
	public String getEventBind() {
		return eventBind;
	}
	public void setEventBind(String eventBind) {
		this.eventBind = eventBind;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
		
	
	
}
