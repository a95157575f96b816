/*
 * Reads, saves and physically deletes MtReply receipt rows by meeting id, by reply id, or by
 * meeting and user. Deletes run as bulk HQL statements rather than entity-by-entity removal. Reads
 * return entities, except the meeting-and-user lookup, which converts its hit to an MtReplyBO
 * through MeetingHelper.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description : 回执相关操作
 */
public class MeetingReplyDao {
    /**
     * 删除回执(根据会议Id)
     * @param meetingIdList
     * @throws BusinessException
     */
    public void deletePhysicalByMeetingIds(List<Long> meetingIdList) throws BusinessException{
        Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingIdList", meetingIdList);
        // The whole id list is bound to one IN clause without splitting, unlike
        // deletePhysicalByReplyId.
        DBAgent.bulkUpdate("delete from MtReply where meetingId in (:meetingIdList)",parameterMap);
    }
    /**
     * 删除回执(根据会议Id)
     * @param meetingId
     * @throws BusinessException
     */
    public void deletePhysicalByMeetingId(Long meetingId) throws BusinessException{
        Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingId", meetingId);
        DBAgent.bulkUpdate("delete from MtReply where meetingId = :meetingId",parameterMap);
    }
    /**
     * 根据回执Id删除
     * @param replyIdList
     * @throws BusinessException
     */
    public void deletePhysicalByReplyId(List<Long> replyIdList) throws BusinessException{
    	// The ids are split by Strings.splitList with 1000 as the size argument, and each
    	// resulting sublist is bound to its own bulk delete statement.
    	List<Long>[] list = Strings.splitList(replyIdList, 1000);
    	// A null or empty result from the split deletes nothing.
    	if(list != null && list.length > 0){
    		for(List<Long> ids : list){
    			Map<String,Object> parameterMap = new HashMap<String, Object>();
    	        parameterMap.put("id", ids);
    	        DBAgent.bulkUpdate("delete from MtReply where id in (:id)",parameterMap);
    		}
    	}
        
    }

	public List<MtReply> getReplyByMeetingId(Long meetingId) throws BusinessException {
		Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingId", meetingId);
        return DBAgent.find("from MtReply where meetingId = :meetingId",parameterMap);
	}

	/**
	 * Returns the replies of all given meetings in one flat list, with no grouping by meeting.
	 */
	public List<MtReply> getReplyByMeetingIds(List<Long> meetingIdList) throws BusinessException {
		Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingIdList", meetingIdList);
        return DBAgent.find("from MtReply where meetingId in (:meetingIdList)",parameterMap);
	}

	public void saveMtReplys(List<MtReply> replyList) throws BusinessException{
		DBAgent.saveAll(replyList);
	}
    public MtReplyBO getReplyByMeetingIdAndUserId(Long meetingId, Long userId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("meetingId", meetingId);
        parameterMap.put("userId", userId);
        StringBuilder sb = new StringBuilder();
        sb.append("  from MtReply ");
        sb.append(" where meetingId = :meetingId ");
        sb.append("   and userId = :userId ");
        // If several replies match the meeting and user, only the first in the returned list is
        // converted. With no match the method returns null rather than an empty BO.
        List<MtReply> list = DBAgent.find(sb.toString(), parameterMap);
        if (Strings.isEmpty(list)) {
            return null;
        }
        MtReplyBO bo = MeetingHelper.coverReplyToReplyBO(list.get(0));
        return bo;
    }
}
