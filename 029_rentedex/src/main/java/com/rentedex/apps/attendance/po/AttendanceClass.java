/*
 * Persistent shift definition: a name, an integer type, the ids of the arrangement and attendance
 * team that own it, and five limits for late arrival and early leave kept as plain strings. No
 * parsing or validation happens here, so readers get back exactly the text format callers stored.
 * AttendanceFixTime and AttendanceDay refer to a shift through their attendanceClassId fields.
 */
package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 
 * @ClassName: AttendanceClass
 * @Description: 考勤班次配置
 */
public class AttendanceClass extends BasePO {

	/**
	 * 考勤班次配置
	 */
	private static final long serialVersionUID = -2950155269706139214L;

	/**
	 * 班次名称
	 */
	private String attendanceClassName;
	/**
	 * 班次类型
	 */
	private int classType;
	/**
	 * 所属排班id
	 */
	private Long attendanceArrangeId;
	/**
	 * 所属考勤组Id
	 */
	private Long attendanceTeamId;

	// 弹性工作时间规则
	/**
	 * 最晚上班时间
	 */
	private String flexTime;
	/**
	 * 迟到较为严重 时间范围
	 */
	private String lateSerious;
	/**
	 * 上班迟到 严重
	 */
	private String absentWork;

	/**
	 * 下班早退 较为 严重,重大范围
	 */
	private String leaveFixTime;

	/**
	 * 最早下班时间
	 */
	private String attendFixTime;

	public String getAttendanceClassName() {
		return attendanceClassName;
	}

	public void setAttendanceClassName(String attendanceClassName) {
		this.attendanceClassName = attendanceClassName;
	}

	public Long getAttendanceArrangeId() {
		return attendanceArrangeId;
	}

	public void setAttendanceArrangeId(Long attendanceArrangeId) {
		this.attendanceArrangeId = attendanceArrangeId;
	}

	/**
	 * The time limits are returned exactly as stored. Comparing them with punch times is left to
	 * callers, which must agree on one string format.
	 */
	public String getFlexTime() {
		return flexTime;
	}

	public void setFlexTime(String flexTime) {
		this.flexTime = flexTime;
	}

	public String getLateSerious() {
		return lateSerious;
	}

	public void setLateSerious(String lateSerious) {
		this.lateSerious = lateSerious;
	}

	public String getAbsentWork() {
		return absentWork;
	}

	public void setAbsentWork(String absentWork) {
		this.absentWork = absentWork;
	}

	public String getLeaveFixTime() {
		return leaveFixTime;
	}

	public void setLeaveFixTime(String leaveFixTime) {
		this.leaveFixTime = leaveFixTime;
	}

	public String getAttendFixTime() {
		return attendFixTime;
	}

	public void setAttendFixTime(String attendFixTime) {
		this.attendFixTime = attendFixTime;
	}

	public Long getAttendanceTeamId() {
		return attendanceTeamId;
	}

	public void setAttendanceTeamId(Long attendanceTeamId) {
		this.attendanceTeamId = attendanceTeamId;
	}

	/**
	 * classType is a primitive int, so a shift that never had it set reads as 0.
	 */
	public int getClassType() {
		return classType;
	}

	public void setClassType(int classType) {
		this.classType = classType;
	}

}
