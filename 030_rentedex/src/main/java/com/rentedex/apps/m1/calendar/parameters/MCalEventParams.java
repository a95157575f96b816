/*
 * Carries what a client sends to create or change a calendar event, and is the argument of
 * MCalendarManager.transCreateOrModifyCalendar. Dates come as strings in two independent pairs
 * (date and date-time), alarm values as longs, and recurrence as several int fields plus a weeks
 * string. Some fields start preset: modifyType 0, shareType 1, eventType 1, eventflag 0, dayDate,
 * dayWeek and week 1, shareTarget one space and completeRate "0". The rest take Java defaults of 0
 * or null.
 */
package com.rentedex.apps.m1.calendar.parameters;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.content.MContent;

import java.util.List;

public class MCalEventParams extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private int modifyType = 0;
	
	/**
	 * Stays 0 when unset, as long fields default to 0; nothing in this class links it to
	 * modifyType.
	 */
	private long calEventID;

	private String subject;

	/**
	 * signifyType参数取值: ImportantAndUrgent "0" UnimportantAndUrgent "1"
	 * ImportantAndNotUrgent "2" UnimportantAndNotUrgent "3"
	 */
	private int signifyType;

	private long calCreateUserID;

	/**
	 * No parsing or checks happen here, so the date format is whatever caller and service agree
	 * on. Nothing keeps beginDate and endDate consistent with beginDateTime and endDateTime.
	 */
	private String beginDate;
	private String endDate;
	private String beginDateTime;
	private String endDateTime;

	private long alarmDate;
	// 状态（1：未安排；2：已安排；3：进行中；4：已完成）
	private int states;

	private MContent content;
	/*
	 * 1：天 2：周 3：月 4：年
	 */
	private int repeatType;

	/**
	 * Both lists are null until set, and the setters keep the given list as is.
	 */
	private List<MAttachmentParameter> attachmentList;

	private List<MAssociateDocumentParameter> associateList;
	// 提醒时间
	private long beforendAlarm;
	// 重复模式
	private int periodicalId;

	// 分享类型
	private int shareType = 1;
	// 参与人
	private String tranMemberIds;
	/**
	 * Participant names and ids are separate strings, with no link kept between them.
	 */
	private String tranMemberName;
	// 事件类型
	private int workType;
	/**
	 * An int here, while MCalendarParamValueConstant gives calendar event types as strings such as
	 * "event" or "plan"; this class converts neither.
	 */
	private int calEventType;
	// 预计时长
	private String realEstimateTime;
	private int eventType = 1;

	private int eventflag = 0;
	// 分享范围
	private String shareTarget = " ";
	// 每月的几号
	private int dayDate = 1;
	// 周几
	private int dayWeek = 1;
	// 周范围
	private int week = 1;
	// 月范围
	private int month;
	// 星期
	private String weeks;
	// 完成百分比
	private String completeRate = "0";

	public int getModifyType() {
		return modifyType;
	}

	public void setModifyType(int modifyType) {
		this.modifyType = modifyType;
	}

	public long getCalEventID() {
		return calEventID;
	}

	public void setCalEventID(long calEventID) {
		this.calEventID = calEventID;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getSignifyType() {
		return signifyType;
	}

	/**
	 * Expects 0 to 3, as in the field comment and the C_iCalendarSignifyType constants, so the
	 * default 0 means important and urgent.
	 */
	public void setSignifyType(int signifyType) {
		this.signifyType = signifyType;
	}

	public long getCalCreateUserID() {
		return calCreateUserID;
	}

	public void setCalCreateUserID(long calCreateUserID) {
		this.calCreateUserID = calCreateUserID;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public long getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(long alarmDate) {
		this.alarmDate = alarmDate;
	}

	public int getStates() {
		return states;
	}

	/**
	 * Expects 1 to 4, as in the field comment and the C_iCalendarState constants; the default 0
	 * matches none of them, and the setter does not check.
	 */
	public void setStates(int states) {
		this.states = states;
	}

	public MContent getContent() {
		return content;
	}

	public void setContent(MContent content) {
		this.content = content;
	}

	public int getRepeatType() {
		return repeatType;
	}

	/**
	 * The field comment gives 1 to 4 for day, week, month and year, as C_iCalendarRepeatType does,
	 * and the default 0 equals C_iCalendarRepeatType_none.
	 */
	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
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

	public void setAssociateList(
			List<MAssociateDocumentParameter> associateList) {
		this.associateList = associateList;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getTranMemberIds() {
		return tranMemberIds;
	}

	public void setTranMemberIds(String tranMemberIds) {
		this.tranMemberIds = tranMemberIds;
	}

	public long getBeforendAlarm() {
		return beforendAlarm;
	}

	public void setBeforendAlarm(long beforendAlarm) {
		this.beforendAlarm = beforendAlarm;
	}

	public int getPeriodicalId() {
		return periodicalId;
	}

	public void setPeriodicalId(int periodicalId) {
		this.periodicalId = periodicalId;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getEventflag() {
		return eventflag;
	}

	public void setEventflag(int eventflag) {
		this.eventflag = eventflag;
	}

	public String getBeginDateTime() {
		return beginDateTime;
	}

	public void setBeginDateTime(String beginDateTime) {
		this.beginDateTime = beginDateTime;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}

	public String getTranMemberName() {
		return tranMemberName;
	}

	public void setTranMemberName(String tranMemberName) {
		this.tranMemberName = tranMemberName;
	}

	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}

	public int getCalEventType() {
		return calEventType;
	}

	public void setCalEventType(int calEventType) {
		this.calEventType = calEventType;
	}

	public String getRealEstimateTime() {
		return realEstimateTime;
	}

	public void setRealEstimateTime(String realEstimateTime) {
		this.realEstimateTime = realEstimateTime;
	}

	public String getShareTarget() {
		return shareTarget;
	}

	/**
	 * Defaults to a one-space string rather than null, so a null check alone treats an untouched
	 * target as set.
	 */
	public void setShareTarget(String shareTarget) {
		this.shareTarget = shareTarget;
	}

	public int getDayDate() {
		return dayDate;
	}

	/**
	 * dayDate, dayWeek and week start at 1 while month starts at 0, so the recurrence fields on a
	 * fresh object read 1, 1, 1 and 0.
	 */
	public void setDayDate(int dayDate) {
		this.dayDate = dayDate;
	}

	public int getDayWeek() {
		return dayWeek;
	}

	public void setDayWeek(int dayWeek) {
		this.dayWeek = dayWeek;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getWeeks() {
		return weeks;
	}

	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}

	public String getCompleteRate() {
		return completeRate;
	}

	/**
	 * Held as text with a default of "0"; no numeric range is enforced here.
	 */
	public void setCompleteRate(String completeRate) {
		this.completeRate = completeRate;
	}
}
