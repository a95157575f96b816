package com.rentedex.apps.meeting.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * The meeting app's default data of an account: its default meeting types.
 */
public class MeetingInitModuleSystemDataManagerImpl implements MeetingInitModuleSystemDataManager {

    private MeetingTypeManager meetingTypeManager;

    public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
        this.meetingTypeManager = meetingTypeManager;
    }

    @Override
    public void initModuleSystemData(long accountId) throws BusinessException {
        meetingTypeManager.generateAccountDefaultMeetingType(accountId);
    }
}
