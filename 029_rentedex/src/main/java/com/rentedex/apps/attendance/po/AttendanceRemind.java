package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 考勤提醒: an account's reminders to punch in and out (AttendanceRemindEnum) and their offsets in minutes from the work times (negative: before).
 */
public class AttendanceRemind extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 单位 */
	private Long accountId;
	/** 上班提醒 */
	private Integer attendRemind;
	/** 上班提醒偏移分钟 */
	private Integer attendRemindTime;
	/** 下班提醒 */
	private Integer leaveRemind;
	/** 下班提醒偏移分钟 */
	private Integer leaveRemindTime;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getAttendRemind() {
		return attendRemind;
	}

	public void setAttendRemind(Integer attendRemind) {
		this.attendRemind = attendRemind;
	}

	public Integer getAttendRemindTime() {
		return attendRemindTime;
	}

	public void setAttendRemindTime(Integer attendRemindTime) {
		this.attendRemindTime = attendRemindTime;
	}

	public Integer getLeaveRemind() {
		return leaveRemind;
	}

	public void setLeaveRemind(Integer leaveRemind) {
		this.leaveRemind = leaveRemind;
	}

	public Integer getLeaveRemindTime() {
		return leaveRemindTime;
	}

	public void setLeaveRemindTime(Integer leaveRemindTime) {
		this.leaveRemindTime = leaveRemindTime;
	}
}
