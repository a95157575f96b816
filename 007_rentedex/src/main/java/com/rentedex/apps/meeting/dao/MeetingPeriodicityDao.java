/*
 * Saves and loads MeetingPeriodicity records by delegating to DBAgent. saveOrUpdate persists one
 * entity, and getPeriodicityById fetches one by primary key, cast to MeetingPeriodicity.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingPeriodicity;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

/**
 * 会议周期信息dao
 *
 */
public class MeetingPeriodicityDao {

    public void saveOrUpdate(MeetingPeriodicity periodicity) throws BusinessException {
        DBAgent.saveOrUpdate(periodicity);
    }

    public MeetingPeriodicity getPeriodicityById(Long id) throws BusinessException {
        return (MeetingPeriodicity) DBAgent.get(MeetingPeriodicity.class, id);
    }

}
