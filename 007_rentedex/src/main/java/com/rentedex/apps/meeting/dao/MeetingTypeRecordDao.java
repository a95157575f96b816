/*
 * Persists meeting type records through DBAgent: saves, deletes, and looks up the record attached
 * to a meeting id.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingTypeRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingTypeRecordDao {

	/**
	 * 保存或者修改会议类型记录
	 */

	public void saveOrUpdate(MeetingTypeRecord po) throws BusinessException {
		DBAgent.saveOrUpdate(po);
	}

	/**
	 * 删除会议类型记录
	 */
	public void deleteTypeRecord(MeetingTypeRecord po) throws BusinessException {
		DBAgent.delete(po);
	}

	/**
	 * 根据会议id获取会议类型记录
	 */
	public MeetingTypeRecord getTypeRecordByMeetingId(Long meetingId) throws BusinessException {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("meetingId", meetingId);
		// If several records share the meeting id, only the first row the query returns is used;
		// an empty result yields null rather than an exception.
		List result = DBAgent.find("from MeetingTypeRecord where meetingId=:meetingId", parameterMap);
		if (Strings.isNotEmpty(result)) {
			return (MeetingTypeRecord) result.get(0);
		}
		return null;
	}

}
