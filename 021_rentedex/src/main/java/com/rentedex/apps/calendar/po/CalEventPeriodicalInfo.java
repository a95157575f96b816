package com.rentedex.apps.calendar.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 周期性日程事件的周期信息，按 calEventId 关联事件。periodicalType 取 PeriodicalEnum 的 key：
 * 1 按天（dayDate 天一次）、2 按周（weeks 为星期 key 的列表，如 "2,4"）、3 按月、4 按年（month 月）；
 * 按月、按年时 swithMonth/swithYear 为 1 取 dayDate 日，否则取第 week 周（NumberEnum）的星期 dayWeek（WeekEnum）。
 * beginTime、endTime 为周期的起止日期。
 */
public class CalEventPeriodicalInfo extends BasePO {

	private static final long serialVersionUID = 1L;
	//事件ID
	private Long calEventId;
	//周期类型
	private Integer periodicalType;
	//日
	private Integer dayDate;
	//星期列表
	private String weeks;
	//按月的方式
	private Integer swithMonth;
	//按年的方式
	private Integer swithYear;
	//第几周
	private Integer week;
	//星期几
	private Integer dayWeek;
	//月
	private Integer month;
	//周期开始
	private Date beginTime;
	//周期结束
	private Date endTime;

	public Long getCalEventId() {
		return calEventId;
	}

	public void setCalEventId(Long calEventId) {
		this.calEventId = calEventId;
	}

	public Integer getPeriodicalType() {
		return periodicalType;
	}

	public void setPeriodicalType(Integer periodicalType) {
		this.periodicalType = periodicalType;
	}

	public Integer getDayDate() {
		return dayDate;
	}

	public void setDayDate(Integer dayDate) {
		this.dayDate = dayDate;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}

	public Integer getSwithMonth() {
		return swithMonth;
	}

	public void setSwithMonth(Integer swithMonth) {
		this.swithMonth = swithMonth;
	}

	public Integer getSwithYear() {
		return swithYear;
	}

	public void setSwithYear(Integer swithYear) {
		this.swithYear = swithYear;
	}

	public Integer getWeek() {
		return week;
	}

	public void setWeek(Integer week) {
		this.week = week;
	}

	public Integer getDayWeek() {
		return dayWeek;
	}

	public void setDayWeek(Integer dayWeek) {
		this.dayWeek = dayWeek;
	}

	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
