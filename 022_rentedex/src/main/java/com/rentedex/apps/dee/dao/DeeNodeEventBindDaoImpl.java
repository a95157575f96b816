/*
 * Persists and queries DeeNodeEventBind rows through DBAgent: batch saving, deleting by summary
 * id, finding one binding by summary and event, listing the distinct summary ids, and purging old
 * bindings for a set of summaries. Each method is a single HQL statement or a batch of them, and
 * no state is shared between them. Callers therefore set any order themselves, such as deleting a
 * summary's bindings before saving fresh ones.
 */
package com.rentedex.apps.dee.dao;

import com.rentedex.apps.dee.po.DeeNodeEventBind;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeeNodeEventBindDaoImpl implements DeeNodeEventBindDao{
	
	private static Log log = LogFactory.getLog(DeeNodeEventBindDaoImpl.class);


	@Override
	public void saveAll(List<DeeNodeEventBind> bindEventList) throws BusinessException {
		DBAgent.saveAll(bindEventList);
	}
	@Override
	public int deleteBySummaryId(Long summaryId) throws BusinessException {
		String deletHQL = "delete from DeeNodeEventBind where summaryId=? ";
		// Bulk HQL delete with a positional parameter, returning the affected row count as
		// reported by bulkUpdate; this is 0 when the summary has no bindings.
		return DBAgent.bulkUpdate(deletHQL, new Object[]{summaryId});
	}
	@Override
	public DeeNodeEventBind queryByEventId(Long summaryId ,Long bindEventId)
			throws BusinessException {
		String hql = "from DeeNodeEventBind where summaryId=:summaryId and eventId=:bindEventId";
		Map<String,Long> params = new HashMap<String,Long>();
		params.put("summaryId", summaryId);
		params.put("bindEventId", bindEventId);
		List<DeeNodeEventBind> eventBindList = DBAgent.find(hql, params);
		// If several rows share the summary and event, only the first is returned; a null or empty
		// result gives null, which callers must check.
		if(null!=eventBindList&&!eventBindList.isEmpty()){
			return eventBindList.get(0);
		}else{
			return null;
		}
	}
	
	@Override
	public List<Long> getAllSummaryId() throws BusinessException{
		// distinct keeps each summary id once, even when it has many event bindings.
		String hql = "select distinct summaryId from DeeNodeEventBind";
		List<Long> summaryIds = DBAgent.find(hql);
		return summaryIds;
	}
	
	/**
	 * 删除给定协同中早于指定日期创建的绑定关系，超过1000条时分批删除。
	 */
	@Override
	public void deleteByConditions(List<Long> list,Date date) throws BusinessException{
		StringBuilder hql = new StringBuilder("delete from DeeNodeEventBind where createDate <:date and summaryId in(:list)");
		// A list of up to 1000 ids goes into one statement; a larger one is split so that each IN
		// clause binds at most 1000 ids.
		if(list.size()>1000){
			// Ceiling division: 2500 ids give 2, then 3 chunks, [0,1000), [1000,2000) and
			// [2000,2500).
			int num=list.size()/1000;
			if(list.size()%1000!=0){
				num=num+1;
			}
			List<List<Long>> arrList = new ArrayList<List<Long>>();
			int i;
			for(i=0;i<num;i++){
				if(i==num-1){
					// The last chunk runs to list.size() so the remainder is covered; subList
					// chunks are views of the caller's list, so that list must not change during
					// the loop.
					arrList.add(list.subList(i*1000, list.size()));
				}else{
					arrList.add(list.subList(i*1000, (i+1)*1000));
				}
			}
			for(List<Long> l:arrList){
				Map<String,Object> params = new HashMap<String,Object>();
				params.put("date", date);
				params.put("list", l);
				// Each chunk is its own bulk delete with the same date cutoff.
				DBAgent.bulkUpdate(hql.toString(), params);
			}
		}else{
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("date", date);
			params.put("list", list);
			DBAgent.bulkUpdate(hql.toString(), params);
		}
	}
	
}
