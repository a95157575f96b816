/*
 * Extends the builder with a periodic variant whose methods all return null, so it produces no
 * class, arrangement, day or setting. If the director resolves to this builder, its caller
 * receives null from construct.
 */
package com.rentedex.apps.attendance.build;

import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.po.AttendanceArrange;
import com.rentedex.apps.attendance.po.AttendanceClass;
import com.rentedex.apps.attendance.po.AttendanceDay;

import java.util.Map;

public class AttendancePeriodicBuilder extends AttendanceBuilder {

	@Override
	public AttendanceClass buildAttendanceClass(String name, int classType, Long punchArrangeId,
			Long punchTeamId) {
		return null;
	}

	@Override
	public AttendanceArrange buildAttendanceArrange(int arrangeType, Long punchTeamId) {
		return null;
	}

	@Override
	public AttendanceDay buildAttendanceDay(int weekDay, int isWork, Long punchArrangeId, Long punchClassId,
			Long punchTeamId) {
		return null;
	}

	@Override
	public AttendanceSettingInfo construct(Map<String, Object> params) {
		return null;
	}

}
