/*
 * Runs the read-only checks made before saving rooms, room bookings, resources, meeting types and
 * templates. Most methods build an HQL query with named parameters, run it through DBAgent.find,
 * and read a count(*) result. They return true when nothing conflicts and false when the count is
 * above zero, so a true from a method named checkXRepeat means the name is free. Booking checks
 * share one overlap rule, kept in getTimeRangeSQL and repeated inline in checkRoomAppRepeat. They
 * exclude the booking being edited by meeting, booking or periodicity id. No state is kept between
 * calls.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingValidationDao {

	/**
	 * Returns a room other than roomId that already carries roomName and the given delFlag value,
	 * or null if none; leaving out roomId lets a room keep its own name on update.
	 */
	public MeetingRoom checkRoomNameRepeat(Long roomId, String roomName) throws BusinessException {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("roomId", roomId);
		parameterMap.put("roomName", roomName);
		parameterMap.put("delFlag", MeetingConstant.RoomNeedAppEnum.no.key());
		List<MeetingRoom> result = DBAgent.find(
				"from MeetingRoom as mr where mr.id!=:roomId and mr.name=:roomName and mr.delFlag=:delFlag",
				parameterMap);
		if (Strings.isNotEmpty(result)) {
			return result.get(0);
		}
		return null;
	}

	/**
	 * 判断会议资源名称是否重复
	 */

	@SuppressWarnings("unchecked")
	public boolean checkResourceNameRepeat(Long id, String name, Long accountId) throws BusinessException {
		StringBuilder buffer = new StringBuilder();
		buffer.append("select count(*) from PublicResource");
		buffer.append(" where name = :name");
		buffer.append(" and accountId = :accountId");

		// Leaving out the record's own id lets an edited resource keep its name; the type value
		// matches the one PublicResourceDao stores for meeting resources.
		buffer.append(" and id != :id");
		buffer.append(" and type = :type");
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("type", "meetingres");
		parameterMap.put("name", name);
		parameterMap.put("accountId", accountId);
		parameterMap.put("id", id);

		List result = DBAgent.find(buffer.toString(), parameterMap);
		// A count above zero means another meeting resource in the same account already has this
		// name, so false is returned; true means the name may be used.
		if (Strings.isNotEmpty(result) && (Long) result.get(0) > 0L) {
			return false;
		}
		return true;
	}

	/**
	 * 验证会议资源是否已经被占用
	 */
	public boolean checkResourceImpropriated(Long resourceId, Date datetime) throws BusinessException {
		StringBuilder buffer = new StringBuilder();
		buffer.append("select count(*) from PublicResourceIpp");
		buffer.append(" where resourceId = :resourceId");
		// HQL between is inclusive, so a resource occupied from 9:00 to 10:00 counts as taken at
		// exactly 10:00 as well as at 9:00.
		buffer.append(" and :datetime between startTime and endTime");
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("resourceId", resourceId);
		parameterMap.put("datetime", datetime);

		@SuppressWarnings("unchecked")
		List result = DBAgent.find(buffer.toString(), parameterMap);

		if (Strings.isNotEmpty(result) && (Long) result.get(0) > 0L) {
			return false;
		}
		return true;
	}

	/**
	 * 验证会议室是否可用
	 */
	public boolean checkRoomUsed(Long roomId, Date startDatetime, Date endDatetime, Long meetingId, Long meetingRoomAppId)
			throws BusinessException {
		// Delegates with a null periodicityId, so no periodic series is excluded from the overlap
		// check.
		return checkRoomUsed(roomId, startDatetime, endDatetime, meetingId, meetingRoomAppId, null);
	}

	/**
	 * 验证会议室是否可用
	 */
	@SuppressWarnings("unchecked")
	public boolean checkRoomUsed(Long roomId, Date startDatetime, Date endDatetime, Long meetingId, Long meetingRoomAppId,
			Long periodicityId) throws BusinessException {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		StringBuilder buffer = new StringBuilder();
		buffer.append("select count(*) from MeetingRoomApp").append(" where roomId=:roomId ");

		if (!MeetingUtil.isIdNull(meetingId)) {
			// The or-is-null branch is needed because != against a null column is unknown in SQL,
			// so bookings with no meeting would otherwise be dropped and never counted as
			// conflicts.
			buffer.append(" and (meetingId != :meetingId or meetingId is null)");
			parameterMap.put("meetingId", meetingId);
		}
		if (!MeetingUtil.isIdNull(meetingRoomAppId)) {
			buffer.append(" and (id != :meetingRoomAppId)");
			parameterMap.put("meetingRoomAppId", meetingRoomAppId);
		}
		if (!MeetingUtil.isIdNull(periodicityId)) {
			buffer.append(" and (periodicityId != :periodicityId or periodicityId is null)");
			parameterMap.put("periodicityId", periodicityId);
		}

		// Only bookings whose status is in MeetingHelper's repeat-state list can block the room;
		// bookings in other states are ignored.
		buffer.append(" and status in (:status)");
		buffer.append(" and (");
		buffer.append(getTimeRangeSQL());
		buffer.append(" )");

		// Both time bounds must be bound here because the fragment from getTimeRangeSQL refers to
		// :startDatetime and :endDatetime.
		parameterMap.put("roomId", roomId);
		parameterMap.put("status", MeetingHelper.getRoomAppRepeatStateList());
		parameterMap.put("startDatetime", startDatetime);
		parameterMap.put("endDatetime", endDatetime);

		List result = DBAgent.find(buffer.toString(), parameterMap);

		// false means at least one other booking overlaps the requested period, so the room is not
		// available.
		if (Strings.isNotEmpty(result) && (Long) result.get(0) > 0L) {
			return false;
		}
		return true;
	}

	/**
	 * 判断会议室申请是否重复
	 */
	@SuppressWarnings("unchecked")
	public List<MeetingRoomApp> checkRoomAppRepeat(List<Date[]> datesList, Long roomId, List<Long> meetingIdList,
			int periodicityTypeValue, List<Long> periodicityIdList) {
		// Returns every booking of the room in status 0 or 1 that overlaps any requested period,
		// after leaving out bookings of the meetings and periodic series being saved; an empty
		// list means no clash.
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		StringBuilder buffer = new StringBuilder();
		buffer.append("from MeetingRoomApp as mra");
		buffer.append(" where mra.roomId = :roomId");
		buffer.append(" and mra.status in(0,1)");
		parameterMap.put("roomId", roomId);

		// 新建修改会议时，已经占用会议室资源的会议数据id集合:1，非周期性会议，过滤掉自己时，null和非其中的id
		boolean hasPeriodicity = periodicityTypeValue != 0 && Strings.isNotEmpty(periodicityIdList);
		// The exclusion block is added only when there is something to exclude, and its two parts
		// are joined with and, so a booking counts only if it belongs to neither the listed
		// meetings nor the listed series.
		if (hasPeriodicity || Strings.isNotEmpty(meetingIdList)) {
			buffer.append(" and (");
			if (Strings.isNotEmpty(meetingIdList)) {
				buffer.append("(mra.meetingId not in (:meetingIdList) or mra.meetingId is null)");
				parameterMap.put("meetingIdList", meetingIdList);
			}
			if (hasPeriodicity) {
				if (Strings.isNotEmpty(meetingIdList)) {
					buffer.append(" and ");
				}
				buffer.append("(mra.periodicityId not in (:periodicityIdList) or mra.periodicityId is null)");
				parameterMap.put("periodicityIdList", periodicityIdList);
			}
			buffer.append(")");
		}
		// Periods are joined with or, each with its own indexed parameters; for two periods the
		// clause reads ( :startDate0 < mra.endDatetime and :endDate0 > mra.startDatetime) or(
		// :startDate1 < mra.endDatetime and :endDate1 > mra.startDatetime).
		buffer.append(" and (");
		for (int i = 0; i < datesList.size(); i++) {
			if (i != 0) {
				buffer.append(" or");
			}
			buffer.append("(");
			buffer.append(" :startDate" + i + " < mra.endDatetime and :endDate" + i + " > mra.startDatetime");
			buffer.append(")");
			Date beginDatetime = datesList.get(i)[0];
			Date endDatetime = datesList.get(i)[1];
			// Arrays with more than three entries supply the period to test at indices 2 and 3
			// instead of 0 and 1.
			if (datesList.get(i).length > 3) {
				beginDatetime = datesList.get(i)[2];
				endDatetime = datesList.get(i)[3];
			}
			parameterMap.put("startDate" + i, beginDatetime);
			parameterMap.put("endDate" + i, endDatetime);
		}

		buffer.append(")");

		return DBAgent.find(buffer.toString(), parameterMap);

	}

	/**
	 * Builds the overlap test for half-open periods. A booking from 9:00 to 10:00 and a request
	 * from 10:00 to 11:00 do not overlap, since 9:00 < 11:00 holds but 10:00 > 10:00 does not.
	 */
	private String getTimeRangeSQL() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(" (");
		buffer.append(" (startDatetime < :endDatetime and endDatetime > :startDatetime)");
		buffer.append(" )");
		return buffer.toString();
	}

	/**
	 * 验证是否可以停用会议室
	 */
	public boolean checkRoomCanStop(Long roomId) throws BusinessException {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("roomId", roomId);
		// Only bookings still in the wait state block stopping the room; bookings in any other
		// state do not.
		parameterMap.put("status", MeetingConstant.RoomAppStateEnum.wait.key());
		List result = DBAgent.find(
				"select count(*) from MeetingRoomApp where roomId = :roomId and status = :status", parameterMap);
		if (Strings.isNotEmpty(result) && (Long) result.get(0) > 0L) {
			return false;
		}
		return true;
	}

	/**
	 * 判断会议类型名称是否重复
	 */
	@SuppressWarnings("unchecked")
	public boolean checkMeetingTypeNameRepeat(Long id, String name, Long accountId) throws BusinessException {
		StringBuilder buffer = new StringBuilder();
		buffer.append("from MeetingType");
		buffer.append(" where delflag = :delflag");
		buffer.append(" and accountId = :accountId");
		buffer.append(" and id != :id");

		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("delflag", MeetingConstant.MeetingTypeDeleteEnum.notdelete.key());
		parameterMap.put("accountId", accountId);
		parameterMap.put("id", id);
		List<MeetingType> result = DBAgent.find(buffer.toString(), parameterMap);
		// Names are compared in Java after passing each stored name through
		// ResourceUtil.getString, so every undeleted type of the account other than id is loaded;
		// the comparison is exact and case-sensitive.
		for (MeetingType meetingType : result) {
			if (ResourceUtil.getString(meetingType.getName()).equals(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证是否为系统类型
	 */
	public boolean checkMeetingTypeIsSystem(List<Long> meetingTypeIdList) throws BusinessException {
		StringBuilder buffer = new StringBuilder();
		buffer.append("select count(*) from MeetingType");
		buffer.append(" where type in (:typeIdList)");
		buffer.append(" and id in (:meetingTypeIdList)");
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("typeIdList", MeetingHelper.getSystemMeetingTypeSortList());
		parameterMap.put("meetingTypeIdList", meetingTypeIdList);

		List result = DBAgent.find(buffer.toString(), parameterMap);
		// Returns false when even one of the given ids is a type whose type value is in the system
		// list, so a batch holding a single system type is rejected as a whole.
		if (Strings.isNotEmpty(result) && (Long) result.get(0) > 0L) {
			return false;
		}
		return true;
	}

	/**
	 * 判断会议类型是否正在使用
	 */
	public boolean checkMeetingTypeIsUsed(Long meetingTypeId, Date datetime) throws BusinessException {
		StringBuilder buffer = new StringBuilder();
		buffer.append("select count(*) from MtMeeting");
		buffer.append(" where meetingTypeId = :meetingTypeId");
		// Only meetings not yet ended at datetime and not marked deleted count; a meeting that
		// ended before datetime does not keep the type in use.
		buffer.append(" and endDate >= :datetime");
		buffer.append(" and isDelete is null");
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("meetingTypeId", meetingTypeId);
		parameterMap.put("datetime", datetime);
		List result = DBAgent.find(buffer.toString(), parameterMap);
		if (Strings.isNotEmpty(result) && (Long) result.get(0) > 0L) {
			return false;
		}
		return true;
	}

	/**
	 * 判断模版名称是否重复
	 */
	public boolean checkTemplateNameRepeat(String templateName, Long templateId, Long userId) throws BusinessException {
		StringBuilder buffer = new StringBuilder();
		buffer.append("select count(*) from MeetingTemplate");
		// Returns false when this user already created another template with this title.
		buffer.append(" where title = :title");
		buffer.append(" and createUser = :createUser");
		buffer.append(" and periodicityId is null ");
		// 只适用于非周期性会议模板

		Map<String, Object> parameterMap = new HashMap<String, Object>();
		// A null templateId, as for a new template, adds no exclusion, so every matching template
		// of the user counts; for an edit, the template itself is left out.
		if (!MeetingUtil.isIdNull(templateId)) {
			buffer.append(" and id != :id");
			parameterMap.put("id", templateId);
		}

		parameterMap.put("title", templateName);
		parameterMap.put("createUser", userId);
		List result = DBAgent.find(buffer.toString(), parameterMap);
		if (Strings.isNotEmpty(result) && (Long) result.get(0) > 0L) {
			return false;
		}
		return true;
	}
}
