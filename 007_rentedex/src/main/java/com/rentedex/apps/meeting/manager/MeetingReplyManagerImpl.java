/*
 * Implements the reply operations by passing each call straight to MeetingReplyDao with its
 * arguments unchanged and returning the DAO's result. Behaviour on null or empty lists is
 * therefore whatever that DAO does. The DAO is injected through setMeetingReplyDao, which must run
 * before any other method.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.apps.meeting.dao.MeetingReplyDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.List;

public class MeetingReplyManagerImpl implements MeetingReplyManager {
	public void setMeetingReplyDao(MeetingReplyDao meetingReplyDao) {
		this.meetingReplyDao = meetingReplyDao;
	}
	/**
	 * Null until setMeetingReplyDao is called; every method dereferences it.
	 */
	private MeetingReplyDao meetingReplyDao;
	
    @Override
    public void deletePhysicalByMeetingIds(List<Long> meetingIdList) throws BusinessException {
    	meetingReplyDao.deletePhysicalByMeetingIds(meetingIdList);
    }

    @Override
    public void deletePhysicalByMeetingId(Long meetingId) throws BusinessException {
        meetingReplyDao.deletePhysicalByMeetingId(meetingId);
    }

    /**
     * Forwards the whole list to the DAO's deletePhysicalByReplyId method.
     */
    @Override
    public void deletePhysicalByReplyIds(List<Long> replyIdList) throws BusinessException {
        meetingReplyDao.deletePhysicalByReplyId(replyIdList);
    }

    @Override
    public List<MtReply> getReplyByMeetingId(Long meetingId) throws BusinessException {
        return meetingReplyDao.getReplyByMeetingId(meetingId);
    }
    
    @Override
    public List<MtReply> getReplyByMeetingIds(List<Long> meetingIdList) throws BusinessException {
        return meetingReplyDao.getReplyByMeetingIds(meetingIdList);
    }

    @Override
    public void saveMtReplys(List<MtReply> replyList) throws BusinessException {
        meetingReplyDao.saveMtReplys(replyList);
    }

    /**
     * Returns the DAO's business object for this meeting and user pair as is.
     */
    @Override
    public MtReplyBO getReplyByMeetingIdAndUserId(Long meetingId, Long userId) throws BusinessException {
        return meetingReplyDao.getReplyByMeetingIdAndUserId(meetingId, userId);
    }
}
