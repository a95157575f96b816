/*
 * Saves a meeting's conferees through a DAO injected by its setter, which must be called before
 * saveOrUpdate.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.dao.MeetingConfereeDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

public class MeetingConfereeManagerImpl implements MeetingConfereeManager {


	private MeetingConfereeDao meetingConfereeDao;


	@Override
	public void saveOrUpdate(MtMeeting meeting) throws BusinessException {
		// Deleting first turns the save into a full replace, so conferees dropped from the meeting
		// are removed and none are stored twice.
		meetingConfereeDao.deleteConferees(meeting.getId());
		meetingConfereeDao.saveConferees(meeting.getId(), meeting.getConferees());
	}

	public void setMeetingConfereeDao(MeetingConfereeDao meetingConfereeDao) {
		this.meetingConfereeDao = meetingConfereeDao;
	}

}
