/*
 * Contract for storing the conferee list of a given meeting.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

public interface MeetingConfereeManager {


	/**
	 * 新建或更新
	 * @param meeting
	 * @throws BusinessException
	 */
	public void saveOrUpdate(MtMeeting meeting) throws BusinessException;
	
}
