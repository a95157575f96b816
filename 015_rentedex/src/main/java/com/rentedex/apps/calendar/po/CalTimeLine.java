package com.rentedex.apps.calendar.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 人员的时间线设置：显示的事项类型（逗号分隔的 1-6：计划、会议、任务、日程、协同、公文）和显示的起止整点
 */
public class CalTimeLine extends BasePO {

	private static final long serialVersionUID = 1L;
	//创建人
	private Long createUserId;
	//创建时间
	private Date createDate;
	//事项类型
	private String timeLineType;
	//开始整点
	private Integer beginTime;
	//结束整点
	private Integer endTime;

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getTimeLineType() {
		return timeLineType;
	}

	public void setTimeLineType(String timeLineType) {
		this.timeLineType = timeLineType;
	}

	public Integer getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Integer beginTime) {
		this.beginTime = beginTime;
	}

	public Integer getEndTime() {
		return endTime;
	}

	public void setEndTime(Integer endTime) {
		this.endTime = endTime;
	}
}
