/*
 * Builds a fixed-schedule attendance setup from a flat request parameter map. construct first
 * creates the team, then the authorised entities, the arrangement, a single class, its time
 * windows and one day row per workDays entry. Each object carries the ids of the objects made
 * before it, so the order of these steps matters. The class type decides how many time windows are
 * read: one, two or three sets of keys. Everything ends up in one AttendanceSettingInfo, and
 * nothing is saved here.
 */
package com.rentedex.apps.attendance.build;

import com.google.common.collect.Lists;
import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.enums.AttendanceSettingEnums;
import com.rentedex.apps.attendance.po.AttendanceArrange;
import com.rentedex.apps.attendance.po.AttendanceAuthEntity;
import com.rentedex.apps.attendance.po.AttendanceClass;
import com.rentedex.apps.attendance.po.AttendanceDay;
import com.rentedex.apps.attendance.po.AttendanceFixTime;
import com.rentedex.apps.attendance.po.AttendanceTeam;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AttendanceFixedBuilder extends AttendanceBuilder {

	@Override
	public AttendanceClass buildAttendanceClass(
			String name, int classType, Long punchArrangeId,
			Long punchTeamId) {
		AttendanceClass attendanceClass = new AttendanceClass();
		attendanceClass.setNewId();
		attendanceClass.setAttendanceClassName(name);
		attendanceClass.setClassType(classType);
		attendanceClass.setAttendanceArrangeId(punchArrangeId);
		attendanceClass.setAttendanceTeamId(punchTeamId);
		return attendanceClass;
	}

	@Override
	public AttendanceArrange buildAttendanceArrange(
			int arrangeType, Long punchTeamId) {

		AttendanceArrange arrange = new AttendanceArrange();
		arrange.setNewId();
		arrange.setArrangeType(arrangeType);
		arrange.setAttendanceTeamId(punchTeamId);
		return arrange;
	}

	@Override
	public AttendanceDay buildAttendanceDay(int weekDay,
			int isWork, Long punchArrangeId, Long punchClassId,
			Long punchTeamId) {
		AttendanceDay day = new AttendanceDay();
		day.setNewId();
		day.setWeekDay(weekDay);
		day.setIsWork(isWork);
		day.setAttendanceArrangeId(punchArrangeId);
		day.setAttendanceClassId(punchClassId);
		day.setAttendanceTeamId(punchTeamId);
		return day;
	}

	@Override
	public AttendanceSettingInfo construct(
			Map<String, Object> params) {
		String punchTeamName = ParamUtil.getString(params,
				"punchTeamName");
		Long punchManager = ParamUtil.getLong(params,
				"punchManager");
		int punchScope = ParamUtil.getInt(params, "punchScope",
				0);
		int arrangeType = ParamUtil
				.getInt(params, "arrangeType");
		Long accountId = ParamUtil.getLong(params,
				"accountId");
		AttendanceTeam team = super.buildAttendanceTeam(
				punchTeamName, punchManager, punchScope, accountId);

		List<AttendanceAuthEntity> members = Lists
				.newArrayList();
		String punchEntitys = ParamUtil.getString(
				params, "punchEntitys");
		// punchEntitys is a comma-separated list of entries. For example,
		// "Member|123,Department|45" gives two entities with ids 123 and 45. A blank or missing
		// string leaves members empty.
		if (StringUtils.isNotBlank(punchEntitys)) {
			String[] entitys = punchEntitys.split(",");
			for (String entity : entitys) {
				int type = 0;
				// The id comes from the second |-separated part. An entry without a | throws
				// ArrayIndexOutOfBoundsException, and a non-numeric id throws
				// NumberFormatException.
				String[] spt = entity.split("\\|");
				Long entityId = Long.valueOf(spt[1]);
				// The type is matched by substring on the whole entry, checking Member first, then
				// Department, then Account. An entry that names none of them keeps type 0.
				if (entity.contains("Member")) {
					type = (OrgConstants.ORGENT_TYPE.Member
							.ordinal());
				} else if (entity
						.contains("Department")) {
					type = (OrgConstants.ORGENT_TYPE.Department
							.ordinal());
				} else if (entity
						.contains("Account")) {
					type = (OrgConstants.ORGENT_TYPE.Account
							.ordinal());
				}
				members.add(super.buildAttendanceAuthEntity(entityId,
						type, team.getId()));
			}
		}

		AttendanceArrange arrange = buildAttendanceArrange(
				arrangeType, team.getId());
		String punchClassName = ParamUtil.getString(
				params, "punchClassName");
		// Without classType, the one-time class is assumed, which takes the first branch below.
		int classType = ParamUtil.getInt(params,
				"classType",
				AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey());

		List<AttendanceClass> punchClasses = Lists
				.newArrayList();
		// Only one class is built, and every time window and day row below points at it.
		AttendanceClass punchClass = buildAttendanceClass(
				punchClassName, classType, arrange.getId(),
				team.getId());
		punchClasses.add(punchClass);

		List<AttendanceFixTime> fixTimes = Lists
				.newArrayList();
		// In the one-time case, the start and end come from workTime and endTime, but the early
		// and last bounds still come from the first-prefixed keys.
		if (classType == AttendanceSettingEnums.AttendanceClassType.oneTimes
				.getKey()) {
			String workTime = ParamUtil.getString(params,
					"workTime");
			String endTime = ParamUtil.getString(params,
					"endTime");
			String firstEarlyWorkTime = ParamUtil
					.getString(params, "firstEarlyWorkTime");
			String firstLastEndTime = ParamUtil
					.getString(params, "firstLastEndTime");
			fixTimes.add(super.buildAttendanceFixTime(workTime,
					endTime, firstEarlyWorkTime,
					firstLastEndTime, punchClass.getId(),
					arrange.getId(), team.getId()));
		} else if (classType == AttendanceSettingEnums.AttendanceClassType.twoTimes
				.getKey()) {
			// Two windows are read: the first-prefixed keys, then the second-prefixed keys, added
			// in that order.
			String firstWorkTime = ParamUtil.getString(
					params, "firstWorkTime");
			String firstEndTime = ParamUtil.getString(
					params, "firstEndTime");
			String firstEarlyWorkTime = ParamUtil
					.getString(params, "firstEarlyWorkTime");
			String firstLastEndTime = ParamUtil
					.getString(params, "firstLastEndTime");
			fixTimes.add(super.buildAttendanceFixTime(
					firstWorkTime, firstEndTime,
					firstEarlyWorkTime, firstLastEndTime,
					punchClass.getId(), arrange.getId(),
					team.getId()));

			String secondWorkTime = ParamUtil.getString(
					params, "secondWorkTime");
			String secondEndTime = ParamUtil
					.getString(params, "secondEndTime");
			String secondEarlyWorkTime = ParamUtil
					.getString(params, "secondEarlyWorkTime");
			String secondLastEndTime = ParamUtil
					.getString(params, "secondLastEndTime");
			fixTimes.add(super.buildAttendanceFixTime(
					secondWorkTime, secondEndTime,
					secondEarlyWorkTime, secondLastEndTime,
					punchClass.getId(), arrange.getId(),
					team.getId()));
		} else if (classType == AttendanceSettingEnums.AttendanceClassType.threeTimes
				.getKey()) {
			// Three windows use the first, second and three key prefixes, in that order. A class
			// type that matches none of the three branches leaves fixTimes empty.
			String firstWorkTime = ParamUtil.getString(
					params, "firstWorkTime");
			String firstEndTime = ParamUtil.getString(
					params, "firstEndTime");
			String firstEarlyWorkTime = ParamUtil
					.getString(params, "firstEarlyWorkTime");
			String firstLastEndTime = ParamUtil
					.getString(params, "firstLastEndTime");
			fixTimes.add(super.buildAttendanceFixTime(
					firstWorkTime, firstEndTime,
					firstEarlyWorkTime, firstLastEndTime,
					punchClass.getId(), arrange.getId(),
					team.getId()));

			String secondWorkTime = ParamUtil.getString(
					params, "secondWorkTime");
			String secondEndTime = ParamUtil
					.getString(params, "secondEndTime");
			String secondEarlyWorkTime = ParamUtil
					.getString(params, "secondEarlyWorkTime");
			String secondLastEndTime = ParamUtil
					.getString(params, "secondLastEndTime");
			fixTimes.add(super.buildAttendanceFixTime(
					secondWorkTime, secondEndTime,
					secondEarlyWorkTime, secondLastEndTime,
					punchClass.getId(), arrange.getId(),
					team.getId()));

			String threeWorkTime = ParamUtil.getString(
					params, "threeWorkTime");
			String threeEndTime = ParamUtil.getString(
					params, "threeEndTime");
			String threeEarlyWorkTime = ParamUtil
					.getString(params, "threeEarlyWorkTime");
			String threeLastEndTime = ParamUtil
					.getString(params, "threeLastEndTime");
			fixTimes.add(super.buildAttendanceFixTime(
					threeWorkTime, threeEndTime,
					threeEarlyWorkTime, threeLastEndTime,
					punchClass.getId(), arrange.getId(),
					team.getId()));
		}

		List<AttendanceDay> days = Lists
				.newArrayList();
		// workDays is comma-separated, and each position becomes a weekday number. For example,
		// "0,1,1,1,1,1,0" gives seven rows with weekDay 0 to 6 and isWork 0,1,1,1,1,1,0. A
		// non-integer entry throws NumberFormatException.
		String[] workDaysStrArray = ParamUtil.getString(
				params, "workDays").split(",");

		for (int i = 0; i < workDaysStrArray.length; i++) {
			days.add(buildAttendanceDay(i,
					Integer.valueOf(workDaysStrArray[i]).intValue(),
					arrange.getId(), punchClass.getId(),
					team.getId()));
		}
		// The lists are handed over as built, so the setting holds these exact list objects.
		AttendanceSettingInfo setting = new AttendanceSettingInfo(
				team, members, arrange, punchClasses,
				fixTimes, days);
		return setting;

	}

}
