package com.rentedex.apps.calendar.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 日程事件的共享对象：一行一个对象（部门、项目或人员），按 eventId 关联事件
 */
public class CalEventTran extends BasePO {

	private static final long serialVersionUID = 1L;
	//事件ID
	private Long eventId;
	//共享对象ID
	private Long entityId;
	//共享人（事件创建人）ID
	private Long sourceRecordId;

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Long getSourceRecordId() {
		return sourceRecordId;
	}

	public void setSourceRecordId(Long sourceRecordId) {
		this.sourceRecordId = sourceRecordId;
	}
}
