package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.po.MeetingTypeRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

/**
 * 保存会议分类记录接口
 */
public interface MeetingTypeRecordManager {

    /**
     * 保存会议分类记录
     *
     * @param meeting：会议信息
     * @throws BusinessException
     */
    public void saveMeetingTypeRecord(MtMeeting meeting) throws BusinessException;

    /**
     * 获取会议的会议分类信息
     *
     * @param meetingId：会议id
     * @return
     */
    public MeetingTypeRecord getTypeRecordByMeetingId(Long meetingId) throws BusinessException;
}
