/*
 * Persistent fixed-time rule for one shift. It keeps the start and end times plus the earliest
 * start and latest end as strings, reminder offsets in minutes before start and before end, and
 * ids linking it to its shift, arrangement and team. Times are not parsed here. The reminder
 * fields are boxed Integers, so an unset reminder reads as null rather than 0.
 */
package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 
 * @ClassName: AttendanceFixTime
 * @Description: 考勤固定时间
 */
public class AttendanceFixTime extends BasePO {

	/**
	 * 考勤固定时间
	 */
	private static final long serialVersionUID = 2742978906479674001L;
	/**
	 * 上班开始
	 */
	private String workTime;
	/**
	 * 下班结束
	 */
	private String endTime;
	/**
	 * 打卡班次id
	 */
	private Long attendanceClassId;
	/**
	 * 所属排班类型id
	 */
	private Long attendanceArrangeId;
	/**
	 * 所属考勤组Id
	 */
	private Long attendanceTeamId;

	/**
	 * 最早上班时间
	 */
	private String earlyWorkTime;
	/**
	 * 最晚下班时间
	 */
	private String lastEndTime;

	/**
	 * 剩多分钟上班提醒
	 */
	private Integer attendRemind;

	/**
	 * 剩多分钟下班提醒
	 */
	private Integer leaveRemind;

	/**
	 * workTime and endTime are returned verbatim; this class does not check their order, such as
	 * earlyWorkTime coming before workTime.
	 */
	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * attendanceClassId ties these times to an AttendanceClass row; nothing here confirms that row
	 * exists.
	 */
	public Long getAttendanceClassId() {
		return attendanceClassId;
	}

	public void setAttendanceClassId(Long attendanceClassId) {
		this.attendanceClassId = attendanceClassId;
	}

	public Long getAttendanceArrangeId() {
		return attendanceArrangeId;
	}

	public void setAttendanceArrangeId(Long attendanceArrangeId) {
		this.attendanceArrangeId = attendanceArrangeId;
	}

	public Long getAttendanceTeamId() {
		return attendanceTeamId;
	}

	public void setAttendanceTeamId(Long attendanceTeamId) {
		this.attendanceTeamId = attendanceTeamId;
	}

	public String getEarlyWorkTime() {
		return earlyWorkTime;
	}

	public void setEarlyWorkTime(String earlyWorkTime) {
		this.earlyWorkTime = earlyWorkTime;
	}

	public String getLastEndTime() {
		return lastEndTime;
	}

	public void setLastEndTime(String lastEndTime) {
		this.lastEndTime = lastEndTime;
	}

	/**
	 * Callers reading a reminder into an int must check for null first, or unboxing throws
	 * NullPointerException.
	 */
	public Integer getAttendRemind() {
		return attendRemind;
	}

	public void setAttendRemind(Integer attendRemind) {
		this.attendRemind = attendRemind;
	}

	public Integer getLeaveRemind() {
		return leaveRemind;
	}

	public void setLeaveRemind(Integer leaveRemind) {
		this.leaveRemind = leaveRemind;
	}

}
