/*
 * Reads and writes InfoSummary and InfoBody rows through the static DBAgent helper and keeps no
 * state of its own. Single-row lookups run an HQL query with named parameters and keep only the
 * first result, returning null when nothing matches. Other methods update or delete by id with
 * bulk HQL statements, or count rows.
 */
package com.rentedex.apps.info.dao.impl;

import com.rentedex.apps.info.dao.InfoDao;
import com.rentedex.apps.info.po.InfoBody;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoDaoImpl implements InfoDao {
	public InfoSummary getInfoSummary(Long id) throws BusinessException {
		return (InfoSummary) DBAgent.get(InfoSummary.class, id);
	}
	public InfoSummary getInfoSummaryByProcessId(Long processId) throws BusinessException{
		StringBuilder hql = new StringBuilder();
		hql.append("from InfoSummary where processId=:processId");
		Map<String, Object> map = new HashMap<String, Object>();
		// The id is bound as its string form, so a null processId throws NullPointerException here
		// before any query runs.
		map.put("processId", processId.toString());
		List<InfoSummary> l =DBAgent.find(hql.toString(), map);
		// When several rows share the processId, only the first is returned; no ordering is
		// applied, so which one comes first is not fixed.
		if(Strings.isNotEmpty(l)){
			return l.get(0);
		}else{
			return null;
		}
		
	}
	/**
	 * 通过caseId获得信息公告信息，理论下只会有一条数据返回
	 */
	public InfoSummary getInfoSummaryByCaseId(Long caseId){
		StringBuffer hql=new StringBuffer();
		hql.append("from InfoSummary where caseId=:caseId");
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("caseId", caseId);
		List<InfoSummary> l = DBAgent.find(hql.toString(), params);
		// Unlike the processId lookup above, caseId is bound as a Long; the first row wins if more
		// than one matches.
		return Strings.isNotEmpty(l) ? l.get(0) : null;
	}
	@Override
	public void saveOrUpdateInfoSummary(InfoSummary summary) throws BusinessException {
		DBAgent.saveOrUpdate(summary);
	}
	@Override
	public void updateListInfoSummary(List<InfoSummary> summary) throws BusinessException {
		DBAgent.updateAll(summary);
	}
	@Override
	public void transSetFinishedFlag(InfoSummary summary) throws BusinessException {
		// Only completeTime and state are written, in one bulk statement keyed by the summary id;
		// other columns keep their stored values.
		String hql = "update InfoSummary set completeTime=:completeTime, state=:state where id=:infoId";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("completeTime", summary.getCompleteTime());
		params.put("state", summary.getState());
		params.put("infoId", summary.getId());
		DBAgent.bulkUpdate(hql, params);
	}
	@Override
	public void updateSummary(InfoSummary infoSummary) {
		DBAgent.update(infoSummary);		
	}
	@Override
	public void deleteInfoSummaryById(Long infoSummaryId) throws BusinessException {
		// Deletes with a bulk statement without loading the entity first; an unknown id simply
		// affects no rows.
		String hql="delete from InfoSummary where id=:id";
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("id", infoSummaryId);
		DBAgent.bulkUpdate(hql, params);
	}
	@Override
	public List<InfoSummary> getInfoSummaryByIds(List<Long> ids) throws BusinessException {
		// A null or empty id list returns a new empty list without querying, which also avoids
		// binding an empty IN list.
		if(ids!=null&&ids.size()>0){
			Map<String,Object> paramMaps = new HashMap<String,Object>();
			String hql = "from InfoSummary as obj where obj.id in (:ids)";
			paramMaps.put("ids", ids);
			return DBAgent.find(hql, paramMaps);
		}else{
			return new ArrayList<InfoSummary>();
		}
	}
	@Override
	public int getInfoSummaryCount(Long id) {
		String hql = "from InfoSummary where id=:infoId";
        Map<String, Object> params = new HashMap<String, Object>(1);
        params.put("infoId", id);
        // Counts the rows matching the id, so the result is 0 or 1 when id is the key.
        return DBAgent.count(hql, params);
	}
	
	public boolean checkHasInfoSummaryByFormId(Long formId) throws BusinessException{
		StringBuilder hql = new StringBuilder();
		hql.append(" select count(*) from InfoSummary where formId=:formId");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("formId", formId);
		// A count(*) query yields a single row, so list.get(0) holds the total; any count above
		// zero means at least one summary uses the form.
		List<Long> list =  DBAgent.find(hql.toString(), map);
		
		if(list.get(0) > 0){
			return true;
		}else{
			return false;
		}
	}

	public List<InfoBody> getInfoBodyBySummaryId(long summaryId) throws BusinessException{		
		String hql = "from InfoBody body where body.infoId=:infoId";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("infoId", summaryId);
        // Returns every InfoBody whose infoId equals the summary id; the primitive long parameter
        // cannot be null.
        return DBAgent.find(hql, paramMap);								
	}	
}
