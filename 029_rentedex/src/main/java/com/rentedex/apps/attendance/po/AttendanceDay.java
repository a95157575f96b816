/*
 * Persistent per-day slot of an arrangement: a day index, the shift assigned to that day, the
 * owning arrangement and team, and a work-day flag. All are stored without checks.
 */
package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 
* @ClassName: AttendanceDay
* @Description: 星期配置类
 */
public class AttendanceDay extends BasePO {

	private static final long serialVersionUID = 4930145567755518302L;
	
	/**
	 * 星期几代表某月的第几天
	 */
	private int weekDay;
	/**
	 *   所属排班id
	 */
	private Long attendanceArrangeId;
	/**
	 * 班次id
	 */
	private Long attendanceClassId;
	
	/**
	 * 所属考勤组Id
	 */
	private Long attendanceTeamId;
	
	/**
	 * 是否是工作日
	 */
	private int isWork;
	
	public int getWeekDay() {
		return weekDay;
	}
	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}
	public Long getAttendanceArrangeId() {
		return attendanceArrangeId;
	}
	public void setAttendanceArrangeId(Long attendanceArrangeId) {
		this.attendanceArrangeId = attendanceArrangeId;
	}
	/**
	 * attendanceClassId names the shift for this slot; nothing here confirms that such an
	 * AttendanceClass exists.
	 */
	public Long getAttendanceClassId() {
		return attendanceClassId;
	}
	public void setAttendanceClassId(Long attendanceClassId) {
		this.attendanceClassId = attendanceClassId;
	}
	public Long getAttendanceTeamId() {
		return attendanceTeamId;
	}
	public void setAttendanceTeamId(Long attendanceTeamId) {
		this.attendanceTeamId = attendanceTeamId;
	}
	/**
	 * isWork is an int flag rather than a boolean. A new object reports 0 until it is set, and no
	 * value range is enforced.
	 */
	public int getIsWork() {
		return isWork;
	}
	public void setIsWork(int isWork) {
		this.isWork = isWork;
	}
	
	

	

}
