/*
 * Persistent record of one scheduling arrangement: an integer mode and the id of its attendance
 * team. AttendanceClass, AttendanceDay and AttendanceFixTime refer back to it through their
 * attendanceArrangeId fields.
 */
package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 
* @ClassName: AttendanceArrange
* @Description: 考勤排班
 */
public class AttendanceArrange extends BasePO {

	/**
	 * 创建排班参数
	 */
	private static final long serialVersionUID = 6491843524819594342L;
	
	/**
	 * 排班参数，1：为按日期排班，2：为按周排班，3：为按周期排班
	 */
	private int arrangeType;
	/**
	 * 表示排班所属的 考勤组id
	 */
	private Long attendanceTeamId;

	/**
	 * Returns the raw code as stored; nothing in this class limits it to the values 1 to 3.
	 */
	public int getArrangeType() {
		return arrangeType;
	}
	public void setArrangeType(int arrangeType) {
		this.arrangeType = arrangeType;
	}

	public Long getAttendanceTeamId() {
		return attendanceTeamId;
	}
	public void setAttendanceTeamId(Long attendanceTeamId) {
		this.attendanceTeamId = attendanceTeamId;
	}
	
	

}
