/*
 * Maintains MeetingSummaryScope rows, which tie a business id (a summary or meeting id) to an
 * entity, and answers whether a member may view a summary. Rows are saved in batches and
 * bulk-deleted by business id. isInSummary counts the matching undeleted rows.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingSummaryScope;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description : 纪要查看权限相关操作
 */
public class MeetingSummaryScopeDao {
	
	public void saveSummaryScope(List<MeetingSummaryScope> poList) throws BusinessException{
		DBAgent.saveAll(poList);
	}
	
	public void deleteByBusinessId(Long businessId) throws BusinessException{
		Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("businessId", businessId);
        DBAgent.bulkUpdate("delete from MeetingSummaryScope where businessId = :businessId",parameterMap);
	}
	public void deleteByBusinessId(List<Long> businessIdList) throws BusinessException{
		// An empty list skips the delete rather than binding an empty IN list.
		if(Strings.isNotEmpty(businessIdList)){
			Map<String,Object> parameterMap = new HashMap<String, Object>();
	        parameterMap.put("businessIdList", businessIdList);
	        DBAgent.bulkUpdate("delete from MeetingSummaryScope where businessId in (:businessIdList)",parameterMap);
		}
        
	}
	
	public boolean isInSummary(Long summaryId,Long meetingId,Long memberId){
		StringBuilder buffer = new StringBuilder();
		buffer.append("SELECT COUNT(summary.id) FROM MeetingSummaryScope AS summary ");
		// A member counts as in scope when an undeleted row names them for either the summary id
		// or its meeting id.
		buffer.append(" Where (summary.businessId=:summaryId or summary.businessId=:meetingId)");
		buffer.append(" AND summary.entityId=:entityId AND summary.isDelete=0");
		Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("summaryId", summaryId);
        parameterMap.put("meetingId", meetingId);
        parameterMap.put("entityId", memberId);
        List result = DBAgent.find(buffer.toString(), parameterMap);
        // The HQL count comes back as a Long in the first element, and any count above zero means
        // access.
        if (Strings.isNotEmpty(result) && (Long)result.get(0) > 0) {
			return true;
		}		
		return false;
	}
	
	public List<MeetingSummaryScope> getSummaryScopeList(List<Long> businessIdList, Integer businessType) throws BusinessException {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("businessType", businessType);
        parameterMap.put("businessIdList", businessIdList);
        // Both filters apply: rows must have the given businessType and one of the listed business
        // ids.
        return DBAgent.find("from MeetingSummaryScope where businessType=:businessType and businessId in (:businessIdList)", parameterMap);
    }
}
