package com.rentedex.apps.calendar.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 日程事件的接收人：一行一个人员，按 eventId 关联事件
 */
public class CalEventReceive extends BasePO {

	private static final long serialVersionUID = 1L;
	//事件ID
	private Long eventId;
	//接收人ID
	private Long receiveId;

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public Long getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(Long receiveId) {
		this.receiveId = receiveId;
	}
}
