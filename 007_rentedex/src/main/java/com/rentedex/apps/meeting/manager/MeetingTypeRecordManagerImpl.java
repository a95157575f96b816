/*
 * Keeps one MeetingTypeRecord per existing meeting in step with that meeting's type.
 * saveMeetingTypeRecord loads the meeting's record through the DAO and deletes it when the meeting
 * has no type id. Otherwise it creates or updates the record with the type id and the type's
 * content, read through MeetingTypeManager.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.dao.MeetingTypeRecordDao;
import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.apps.meeting.po.MeetingTypeRecord;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meeting.domain.MtMeeting;

/**
 * 保存会议分类记录接口实现类
 */
public class MeetingTypeRecordManagerImpl implements MeetingTypeRecordManager {

    private MeetingTypeRecordDao meetingTypeRecordDao;
    private MeetingTypeManager meetingTypeManager;

    @Override
    public void saveMeetingTypeRecord(MtMeeting meeting) throws BusinessException {
        // Null meetings and meetings still marked new are skipped, so no record is written until a
        // later save.
        if (meeting != null && !meeting.isNew()) {//非新建会议
            MeetingTypeRecord record = meetingTypeRecordDao.getTypeRecordByMeetingId(meeting.getId());
            if (MeetingUtil.isIdNull(meeting.getMeetingTypeId())) {//无会议分类id
                if (record != null) {//已有分类信息
                    meetingTypeRecordDao.deleteTypeRecord(record);
                }
                return;
            }
            if (record == null) {
                record = new MeetingTypeRecord();
            }
            record.setIdIfNew();
            record.setMeetingId(meeting.getId());
            record.setMeetingTypeId(meeting.getMeetingTypeId());
            MeetingType meetingType = meetingTypeManager.getMeetingTypeById(meeting.getMeetingTypeId());
            // Stores the type's content as it stands at save time; a later change to the type
            // reaches this record only when the meeting is saved again.
            record.setTypeContent(meetingType.getContent());
            meetingTypeRecordDao.saveOrUpdate(record);
        }
    }

    @Override
    public MeetingTypeRecord getTypeRecordByMeetingId(Long meetingId) throws BusinessException {
        return meetingTypeRecordDao.getTypeRecordByMeetingId(meetingId);
    }

    // getter / setter
    public void setMeetingTypeRecordDao(MeetingTypeRecordDao meetingTypeRecordDao) {
        this.meetingTypeRecordDao = meetingTypeRecordDao;
    }

    public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
        this.meetingTypeManager = meetingTypeManager;
    }

}
