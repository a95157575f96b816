package com.rentedex.apps.calendar.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 日程事件的正文内容，按 eventId 关联事件
 */
public class CalContent extends BasePO {

	private static final long serialVersionUID = 1L;
	//事件ID
	private Long eventId;
	//正文
	private String content;
	//创建时间
	private Date createDate;

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
