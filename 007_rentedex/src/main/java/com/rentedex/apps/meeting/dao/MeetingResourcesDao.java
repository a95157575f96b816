/*
 * Keeps the resource rows attached to a meeting. A list is saved in one call, and rows are read or
 * bulk-deleted by meeting id, where one delete removes every row of that meeting at once.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingResources;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingResourcesDao {

	public void saveMeetingResources(List<MeetingResources> list) {
		DBAgent.saveAll(list);
	}
	
	public void deleteMeetingResources(Long meetingId) throws BusinessException {
        Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingId", meetingId);
        DBAgent.bulkUpdate("delete from MeetingResources where meetingId = :meetingId",parameterMap);
    }

    public List<MeetingResources> getMeetingResourceListByMeetingId(Long meetingId){
        Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingId", meetingId);
        return DBAgent.find(" from MeetingResources where meetingId = :meetingId",parameterMap);
    }
}
