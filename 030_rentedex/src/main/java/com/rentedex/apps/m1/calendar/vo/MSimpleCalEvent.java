package com.rentedex.apps.m1.calendar.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Date;

/**
 * A busy span of a member's calendar (an event, plan, task, meeting or deadline), as the month view marks it.
 */
public class MSimpleCalEvent extends MBaseVO {

	private static final long serialVersionUID = 4431290176550288731L;

	private long calEventId;

	private Date beginDate;

	private Date endDate;

	public long getCalEventId() {
		return calEventId;
	}

	public void setCalEventId(long calEventId) {
		this.calEventId = calEventId;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
