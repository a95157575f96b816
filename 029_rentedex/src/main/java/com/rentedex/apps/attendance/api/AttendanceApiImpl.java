/*
 * Hands each fast punch data request straight to an attendance manager injected through the
 * setter, so the manager must be set before getFastPunchData runs.
 */
package com.rentedex.apps.attendance.api;

import com.rentedex.apps.attendance.manager.AttendanceManager;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public class AttendanceApiImpl implements AttendanceApi {

	private AttendanceManager attendanceManager;

	public void setAttendanceManager(
			AttendanceManager attendanceManager) {
		this.attendanceManager = attendanceManager;
	}

	@Override
	public Map<String, Object> getFastPunchData() throws BusinessException {
		return attendanceManager.getFastPunchData();
	}

}
