/*
 * Persists and queries MeetingRoomPerm rows keyed by booking (roomAppId) and room. Rows are saved
 * singly or in batches, removed either softly (a delFlag update) or physically (row delete), and
 * read back by id, by booking, or by review state. The list deletes do nothing when the id list
 * fails Strings.isNotEmpty.
 */
package com.rentedex.apps.meetingroom.dao;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meetingroom.po.MeetingRoomPerm;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议室审核表Dao
 */
public class MeetingRoomPermDao {

    public void saveOrUpdate(MeetingRoomPerm po) throws BusinessException {
        DBAgent.saveOrUpdate(po);
    }

    public void saveRoomPerm(List<MeetingRoomPerm> poList) throws BusinessException {
        DBAgent.saveAll(poList);
    }

    public void updateRoomPerm(List<MeetingRoomPerm> poList) throws BusinessException {
        DBAgent.updateAll(poList);
    }

    public void deleteRoomPermByAppId(List<Long> roomAppIdList) throws BusinessException {
        if (Strings.isNotEmpty(roomAppIdList)) {
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            // Soft delete: rows stay in the table with delFlag set to the RoomPermDeleteEnum yes
            // key.
            parameterMap.put("delFlag", MeetingConstant.RoomPermDeleteEnum.yes.key());
            parameterMap.put("roomAppIdList", roomAppIdList);
            DBAgent.bulkUpdate("update MeetingRoomPerm set delFlag = :delFlag where roomAppId in (:roomAppIdList)", parameterMap);
        }
    }

    public void deleteRoomPermByAppIdPhysical(List<Long> roomAppIdList) throws BusinessException {
        if (Strings.isNotEmpty(roomAppIdList)) {
            Map<String, Object> parameterMap = new HashMap<String, Object>();
            parameterMap.put("roomAppIdList", roomAppIdList);
            // Physical delete, unlike deleteRoomPermByAppId, so the rows cannot be found
            // afterwards.
            DBAgent.bulkUpdate("delete from MeetingRoomPerm where roomAppId in (:roomAppIdList)", parameterMap);
        }
    }

    public MeetingRoomPerm getRoomPermById(Long id) throws BusinessException {
        return (MeetingRoomPerm) DBAgent.get(MeetingRoomPerm.class, id);
    }

    public MeetingRoomPerm getRoomPermByAppId(Long roomAppId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("roomAppId", roomAppId);
        List<MeetingRoomPerm> result = DBAgent.find("from MeetingRoomPerm where roomAppId = :roomAppId", parameterMap);

        // Only the first row is returned if several exist for one booking; none gives null.
        if (Strings.isNotEmpty(result)) {
            return result.get(0);
        } else {
            return null;
        }
    }

    public List<MeetingRoomPerm> getRoomPermListByAppId(List<Long> roomAppIdList) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        // Unlike the delete methods, this one has no empty-list guard before binding
        // roomAppIdList.
        parameterMap.put("roomAppIdList", roomAppIdList);
        return DBAgent.find("from MeetingRoomPerm where roomAppId in (:roomAppIdList)", parameterMap);
    }

    //查询当前会议室待审核的审核信息
    public List<MeetingRoomPerm> getRoomPermWaitList(Long roomId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("roomId", roomId);
        parameterMap.put("isAllowed", MeetingConstant.RoomAppStateEnum.wait.key());
        // isAllowed is matched against the RoomAppStateEnum wait key.
        return DBAgent.find("from MeetingRoomPerm where roomId = :roomId and isAllowed = :isAllowed", parameterMap);
    }

    public List<Long> getRoomPermedAppIdList(List<Long> roomAppIdList) throws BusinessException {
        //查询已审核（isAllowed为1或2）且非周期性的预约ID
        List<Long> doneAppIdList = new ArrayList<Long>();

        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("isPeriodicity", 0);
        parameterMap.put("roomAppIdList", roomAppIdList);

        // isPeriodicity is bound as 0, so periodic bookings are left out even when already
        // reviewed.
        List<Object[]> list = DBAgent.find("select roomAppId from MeetingRoomPerm where isAllowed in (1,2) and isPeriodicity=:isPeriodicity and roomAppId in (:roomAppIdList)", parameterMap);
        if (Strings.isNotEmpty(list)) {
            for (Object object : list) {
                // Each value goes through String.valueOf and then Long.valueOf, so any numeric
                // type the query yields becomes a Long; 42 becomes "42" and then 42L.
                doneAppIdList.add(Long.valueOf(String.valueOf(object)));
            }
        }

        // Always a list, empty when nothing matched, never null.
        return doneAppIdList;
    }

}
