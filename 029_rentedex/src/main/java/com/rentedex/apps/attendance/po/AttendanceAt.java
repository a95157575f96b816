/*
 * Persistent link record pairing an organization unit id with an attendance setting id. Both are
 * nullable Long values, and the class adds no checks or behaviour beyond BasePO.
 */
package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 
 * @ClassName: AttendanceAt
 * @Description: 设置考勤部门
 */
public class AttendanceAt extends BasePO {

	/**
	 * 设置考勤部门
	 */
	private static final long serialVersionUID = 4920582488253423937L;
	/**
	 * 表示设置考勤部门的id
	 */
	private Long atOrgId;
	/**
	 * 表示设置考勤的id
	 */
	private Long attendanceId;

	public Long getAtOrgId() {
		return atOrgId;
	}

	public void setAtOrgId(Long atOrgId) {
		this.atOrgId = atOrgId;
	}

	public Long getAttendanceId() {
		return attendanceId;
	}

	public void setAttendanceId(Long attendanceId) {
		this.attendanceId = attendanceId;
	}

}
