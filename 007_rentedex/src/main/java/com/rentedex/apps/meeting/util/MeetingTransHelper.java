/*
 * Builds copies and derived records from meeting and room data, with no storage access or shared
 * state. The two clone helpers keep the source id and fall back to the source object itself when
 * cloning throws. generateRoomApp moves a cloned room application to a new time slot and meeting
 * under a new id. getRoomPerm derives an approval record from an application, and
 * getNewSummaryScope builds a summary scope row marked as not deleted.
 */
package com.rentedex.apps.meeting.util;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.po.MeetingSummaryScope;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.po.MeetingRoomPerm;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.Date;

public class MeetingTransHelper {

	/**
	 * 复制会议信息
	 * 
	 * @param meeting
	 * @return
	 */
	public static MtMeeting cloneMeeting(MtMeeting meeting) {
		MtMeeting oldMeeting = new MtMeeting();
		try {
			// The copy keeps the source id; if clone() throws, the catch returns the input
			// instance itself, so later edits to the result also change the input.
			oldMeeting = (MtMeeting) meeting.clone();
			oldMeeting.setId(meeting.getId());
		} catch (Exception e) {
			oldMeeting = meeting;
		}
		return oldMeeting;
	}

	/**
	 * 复制会议室申请信息
	 * 
	 * @param roomApp
	 * @return
	 */
	public static MeetingRoomApp cloneRoomApp(MeetingRoomApp roomApp) {
		if (roomApp != null) {
			MeetingRoomApp roomOldApp = new MeetingRoomApp();
			try {
				roomOldApp = (MeetingRoomApp) roomApp.clone();
				roomOldApp.setId(roomApp.getId());
			} catch (Exception e) {
				roomOldApp = roomApp;
			}
			return roomOldApp;
		} else {
			return null;
		}
	}

	/**
	 * 按给定时间生成新的会议室申请信息
	 * 
	 * @param roomApp
	 * @param meetingId
	 * @param dates
	 * @return
	 */
	public static MeetingRoomApp generateRoomApp(MeetingRoomApp roomApp, Long meetingId, Date[] dates)
			throws BusinessException {
		MeetingRoomApp bean = new MeetingRoomApp();
		try {
			Date beginDatetime = dates[0];
			Date endDatetime = dates[1];
			// dates needs at least four entries; entries 2 and 3 replace entries 0 and 1 only when
			// both are non-null, e.g. {9:00, 10:00, null, 14:00} still gives 9:00 to 10:00.
			if (dates[2] != null && dates[3] != null) {
				beginDatetime = dates[2];
				endDatetime = dates[3];
			}
			bean = (MeetingRoomApp) roomApp.clone();
			bean.setStartDatetime(beginDatetime);
			bean.setEndDatetime(endDatetime);
			bean.setMeetingId(meetingId);
			bean.setNewId();
		} catch (Exception e) {
			// Any exception, even a dates array that is too short, returns the bean as built so
			// far: an empty MeetingRoomApp if cloning was not reached.
			return bean;
		}
		return bean;
	}

	/**
	 * 生成会议室审核信息
	 * 
	 * @param roomApp
	 * @return
	 */
	public static MeetingRoomPerm getRoomPerm(MeetingRoomApp roomApp) throws BusinessException {
		MeetingRoomPerm bean = new MeetingRoomPerm();
		bean.setNewId();
		bean.setRoomAppId(roomApp.getId());
		bean.setRoomId(roomApp.getRoomId());
		bean.setMeetingId(roomApp.getMeetingId());
		bean.setIsAllowed(roomApp.getStatus());
		bean.setDelFlag(MeetingConstant.RoomPermDeleteEnum.no.key());
		// This branch and the pass check below both copy appDatetime into proDatetime, so either
		// condition is enough to set it.
		if (roomApp.getAuditingId() != null) {
			bean.setAuditingId(roomApp.getAuditingId());
			bean.setProDatetime(roomApp.getAppDatetime());
		}
		if (MeetingHelper.isRoomPass(roomApp.getStatus())) {
			bean.setProDatetime(roomApp.getAppDatetime());
		}
		bean.setIsPeriodicity(MeetingConstant.MeetingCategoryEnum.periodicity.key());
		return bean;
	}

	public static MeetingSummaryScope getNewSummaryScope(Long businessId, int businessType, Long entityId, int sort)
			throws BusinessException {
		MeetingSummaryScope po = new MeetingSummaryScope();
		po.setBusinessId(businessId);
		po.setBusinessType(businessType);
		po.setEntityId(entityId);
		po.setSortId(sort);
		po.setIsDelete(Boolean.FALSE);
		po.setIdIfNew();
		return po;
	}

}
