/*
 * Creates a default attendance setting whenever a new account is added.
 */
package com.rentedex.apps.attendance.listener;

import com.rentedex.apps.attendance.enums.AttendanceSettingEnums;
import com.rentedex.apps.attendance.manager.AttendanceSettingManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

/**
 * 初始化考勤设置事件
 *
 *
 */
public class AttendanceSettingListener {

	private AttendanceSettingManager attendanceSettingManager;

	public void setAttendanceSettingManager(AttendanceSettingManager attendanceSettingManager) {
		this.attendanceSettingManager = attendanceSettingManager;
	}

	@ListenEvent(event = AddAccountEvent.class,async = true)
	public void createAttendanceSetting(AddAccountEvent event) throws BusinessException {
		boolean isGroup = false;
		// Runs asynchronously for each AddAccountEvent and builds the default for the new
		// account's org account id, with class type oneTimes (key 0), the group flag false and a
		// null last argument.
		attendanceSettingManager.buildDefaultSetting(event.getAccount().getOrgAccountId(),
				AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey(), isGroup, null);
	}
}
