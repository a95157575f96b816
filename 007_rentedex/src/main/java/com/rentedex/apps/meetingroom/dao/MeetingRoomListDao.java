package com.rentedex.apps.meetingroom.dao;

import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the meeting rooms that are not deleted, by the conditions given (accountId).
 */
public class MeetingRoomListDao {

    @SuppressWarnings("unchecked")
    public List<MeetingRoom> findRoomList(Map<String, Object> conditionMap) throws BusinessException {
        StringBuilder hql = new StringBuilder("from MeetingRoom where delFlag = 0");
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        if (conditionMap != null && conditionMap.get("accountId") != null) {
            hql.append(" and accountId = :accountId");
            parameterMap.put("accountId", conditionMap.get("accountId"));
        }
        hql.append(" order by createDatetime desc");
        return DBAgent.find(hql.toString(), parameterMap);
    }
}
