/*
 * Keeps room records in step with bookings through the record DAO. For a booking that
 * MeetingHelper.isRoomPass accepts by status, any earlier records for that booking id are deleted.
 * A new record is then written, copying the meeting, room, start and end times and description.
 * Deletions go straight to the DAO.
 */
package com.rentedex.apps.meetingroom.manager;

import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meetingroom.dao.MeetingRoomRecordDao;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.po.MeetingRoomRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class MeetingRoomRecordManagerImpl implements MeetingRoomRecordManager {
    /**
     * Set through setMeetingRoomRecordDao; every method here stores or deletes through it.
     */
    public MeetingRoomRecordDao meetingRoomRecordDao;

    @Override
    public void saveOrUpdate(MeetingRoomApp po) throws BusinessException {
        // A null or unaccepted booking leaves its existing records untouched. Deleting before
        // writing means saving the same booking twice replaces its record instead of adding a
        // second one.
        if (po != null && MeetingHelper.isRoomPass(po.getStatus())) {
            meetingRoomRecordDao.deleteByRoomAppId(po.getId());
            MeetingRoomRecord poRoomRecord = new MeetingRoomRecord();
            poRoomRecord.setNewId();
            poRoomRecord.setMeetingId(po.getMeetingId());
            poRoomRecord.setRoomId(po.getRoomId());
            poRoomRecord.setRoomAppId(po.getId());
            poRoomRecord.setStartDatetime(po.getStartDatetime());
            poRoomRecord.setEndDatetime(po.getEndDatetime());
            poRoomRecord.setDescription(po.getDescription());
            meetingRoomRecordDao.saveOrUpdate(poRoomRecord);
        }
    }

    @Override
    public void saveRoomRecord(List<MeetingRoomApp> poList) throws BusinessException {
        List<Long> appIdList = new ArrayList<>();
        if (Strings.isNotEmpty(poList)) {
            for (MeetingRoomApp bean : poList) {
                appIdList.add(bean.getId());
            }
        }

        // Old records are removed for every booking in the list, including ones not accepted, so a
        // booking that lost approval is left with no record.
        if (Strings.isNotEmpty(appIdList)) {
            meetingRoomRecordDao.deleteByRoomAppId(appIdList);
        }

        List<MeetingRoomRecord> list = new ArrayList<>();
        for (MeetingRoomApp bean : poList) {
            // With three bookings, one unaccepted and one without a meeting id, all three lose
            // their old records but only one new record is written.
            if (bean.getMeetingId() != null && MeetingHelper.isRoomPass(bean.getStatus())) {
                MeetingRoomRecord roomRecord = new MeetingRoomRecord();
                roomRecord.setNewId();
                roomRecord.setMeetingId(bean.getMeetingId());
                roomRecord.setRoomId(bean.getRoomId());
                roomRecord.setRoomAppId(bean.getId());
                roomRecord.setStartDatetime(bean.getStartDatetime());
                roomRecord.setEndDatetime(bean.getEndDatetime());
                roomRecord.setDescription(bean.getDescription());
                list.add(roomRecord);
            }
        }
        meetingRoomRecordDao.saveRoomRecord(list);
    }

    @Override
    public void deleteByRoomAppId(Long id) throws BusinessException {
        meetingRoomRecordDao.deleteByRoomAppId(id);
    }

    @Override
    public void deleteByRoomAppId(List<Long> appIdList) throws BusinessException {
        // An empty or missing list makes no DAO call.
        if (Strings.isNotEmpty(appIdList)) {
            meetingRoomRecordDao.deleteByRoomAppId(appIdList);
        }
    }

    public void setMeetingRoomRecordDao(MeetingRoomRecordDao meetingRoomRecordDao) {
        this.meetingRoomRecordDao = meetingRoomRecordDao;
    }
}
