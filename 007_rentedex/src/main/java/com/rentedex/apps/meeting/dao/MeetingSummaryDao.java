/*
 * Reads and writes meeting summaries and their templates, and runs a paged, permission-filtered
 * summary listing, all through DBAgent HQL. Single-row getters return the first match or null. The
 * list getter by meeting ids returns null rather than an empty list. findByParams joins summaries
 * with MeetingSummaryScope, so a member only sees summaries whose scope row points at either the
 * meeting or the summary itself.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.MeetingSummaryTemplate;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description : 纪要相关操作
 */
public class MeetingSummaryDao {
    /**
     * 更新会议纪要(MeetingSummary)的状态
     * @param idList
     * @param state
     * @throws BusinessException
     */
    public void updateSummaryState(List<Long> idList,Integer state) throws BusinessException{
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("state", state);
        parameterMap.put("idList", idList);
        // One bulk statement sets the same state on every listed summary without loading them.
        DBAgent.bulkUpdate("update MeetingSummary set state=:state where id in (:idList)", parameterMap);
    }
    public MeetingSummary getSummaryById(Long id) throws BusinessException {
        return (MeetingSummary)DBAgent.get(MeetingSummary.class, id);
    }
    public List<MeetingSummary> getSummaryListById(List<Long> idList)throws BusinessException{
    	Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("idList", idList);
        return DBAgent.find("from MeetingSummary where id in (:idList)", parameterMap);
    }
    public MeetingSummary getSummaryByMeetingId(Long meetingId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingId", meetingId);
        // A meeting may yield several rows, and only the first in the returned list is used.
        List<MeetingSummary> list = DBAgent.find("from MeetingSummary where meetingId = :meetingId", parameterMap);
        if(Strings.isNotEmpty(list)){
            return list.get(0);
        }
        return null;
    }
    public List<MeetingSummary> getSummarysByMeetingIds(List<Long> meetingIds, List<Integer> state) throws BusinessException {
    	StringBuilder hql = new StringBuilder();
    	// Both lists feed IN clauses, so a summary is returned only if its meeting is listed and
    	// its state is one of the given states.
    	hql.append(" from MeetingSummary summary where summary.meetingId in (:meetingIds)");
    	hql.append(" and summary.state in (:state)");
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("meetingIds",meetingIds);
    	params.put("state", state);
        List<MeetingSummary> list = DBAgent.find(hql.toString(), params);
        // An empty result becomes null, so callers must check for null, not only for emptiness.
        if(Strings.isNotEmpty(list)){
            return list;
        }
        return null;
    }
    
    public void saveOrUpdate(MeetingSummary po) throws BusinessException{
    	DBAgent.saveOrUpdate(po);
    }

    public List<MeetingSummaryTemplate> getSummaryTemplateListByMeetingId(Long meetingId) throws BusinessException {
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("meetingId", meetingId);
        return DBAgent.find("from MeetingSummaryTemplate where meetingId = :meetingId", parameterMap);
    }
    /**
     * 查询会议纪要
     * @param params
     * @param flipInfo
     * @return
     */
    public List<Map<String,Object>> findByParams(Map<String,Object> params, FlipInfo flipInfo){
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParam = new HashMap<String,Object>(16);
        // Selects only the listed fields into one map per row, keyed by the alias names, rather
        // than loading whole entities.
        hql.append(" select new map(su.id as id,su.meetingId as meetingId,su.mtName as mtName,");
        hql.append(" su.mtRoomName as mtRoomName,su.mtBeginDate as mtBeginDate,su.mtEndDate as mtEndDate,");
        hql.append(" su.createUser as createUser,su.createDate as createDate)");
        hql.append(" from MeetingSummary su,MeetingSummaryScope ss ");
        // A scope row grants access when its businessId equals either the summary's meeting id or
        // the summary id. Only rows with isDelete 0 count.
        hql.append(" where (ss.businessId = su.meetingId or ss.businessId = su.id) ");
        hql.append(" and ss.isDelete = 0 ");
        if (params.containsKey("memberId")) {
            hql.append(" and ss.entityId = :memberId");
            queryParam.put("memberId",params.get("memberId"));
        }
        if(params.containsKey("meetingName")) {
            hql.append(" and su.mtName like :meetingName");
            // SQL wildcards in the user's text are escaped before it is wrapped in percent signs,
            // so the name matches as a plain substring. The value must be a String or the cast
            // fails.
            queryParam.put("meetingName","%"+SQLWildcardUtil.escape((String)params.get("meetingName"))+"%");
        }
        if (params.containsKey("endDate")) {
            // endDate and startDate together select meetings that overlap the range. For days 5 to
            // 10, a meeting from day 9 to 12 passes, since 9 <= 10 and 12 >= 5.
            hql.append(" and su.mtBeginDate <= :endDate");
            queryParam.put("endDate",params.get("endDate"));
        }
        if (params.containsKey("startDate")) {
            hql.append(" and su.mtEndDate >= :startDate");
            queryParam.put("startDate",params.get("startDate"));
        }
        if (params.containsKey("accountId")) {
            hql.append(" and su.accountId = :accountId");
            queryParam.put("accountId",params.get("accountId"));
        }
        // Newest meetings come first. flipInfo goes to DBAgent.find together with the finished
        // query.
        hql.append(" order by su.mtBeginDate desc ");
        return DBAgent.find(hql.toString(),queryParam,flipInfo);
    }
}
