/*
 * Declares saving a meeting's resource bookings and reading them back, either as rows or as a
 * comma-joined string of resource names.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.po.MeetingResources;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.List;

public interface MeetingResourcesManager {
	boolean saveMeetingResources(MtMeeting meeting) throws BusinessException;

	List<MeetingResources> getMeetingResourceListByMeetingId(Long id) throws BusinessException;

	String getResourceNamesByMeetingId(Long id) throws BusinessException;

}
