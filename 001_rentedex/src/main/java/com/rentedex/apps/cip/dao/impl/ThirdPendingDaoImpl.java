/*
 * Stores, updates, deletes and looks up pending-task records (ThirdPendingPO) through the static
 * DBAgent helpers, using HQL built from fixed text plus named parameters. Most write methods catch
 * any exception, log it and return false rather than throwing, so callers must check the boolean
 * result. The read methods filter on state (0 or 1) combined with register id, receiver id, task
 * id or a creation-date range. Paged queries take a FlipInfo, and the two condition searches
 * return that same FlipInfo instead of a list. The HQL and PENDING_HQL constants are shared by the
 * count, list and pending-count methods further down.
 */
package com.rentedex.apps.cip.dao.impl;

import com.rentedex.apps.cip.dao.ThirdPendingDao;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThirdPendingDaoImpl implements ThirdPendingDao {
	private static Log log = LogFactory.getLog(ThirdPendingDaoImpl.class);
	/**
	 * Selects state=1 rows for one register and receiver, newest first; findHasPendingCount and
	 * findHasPending both run this same text.
	 */
	private static final String HQL = "from " + ThirdPendingPO.class.getSimpleName() + " where registerId=:registerId and receiverId=:receiverId and state=1 order by creationDate DESC";
	/**
	 * Selects state=0 rows for one register and receiver; only findPendingCount uses it.
	 */
	private static final String PENDING_HQL = "from " + ThirdPendingPO.class.getSimpleName() + " where registerId=:registerId and receiverId=:receiverId and state=0 order by createDate DESC";
	// Field names that may be placed into a query as a condition
	private static final Pattern FIELD_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");
	
	/**
	 * 删除代办
	 */
	@Override
	public boolean deletePending(ThirdPendingPO thirdPending) {
		// Any exception from DBAgent.delete is swallowed and logged at info level, so a failed
		// delete shows up only as a false return.
		try {
			DBAgent.delete(thirdPending);
			return true;
		} catch (Exception e) {
			log.info("删除待办出错：" + e.getMessage());
			return false;
		}
	}

	/**
	 * 保存todo
	 */
	@Override
	public boolean savePending(ThirdPendingPO thirdPending) {
		
		try {
			DBAgent.save(thirdPending);
			return true;
		} catch (Exception e) {
			log.info("保存待办出错：" + e.getMessage());
			return false;
		}
	}

	/**
	 * 批量保存代办
	 */
	@Override
	public boolean savePendings(List<ThirdPendingPO> thirdPendings) {
		try {
			// The whole list goes to DBAgent in a single call, and one exception turns the result
			// for the entire batch into false.
			DBAgent.saveAll(thirdPendings);
			return true;
		} catch (Exception e) {
			log.info("批量保存待办出错：" + e.getMessage());
			return false;
		}
	}

	/**
	 * 批量删除所有代办
	 */
	@Override
	public boolean deletePendings(List<ThirdPendingPO> thirdPendings) {
		try {
			DBAgent.deleteAll(thirdPendings);
			return true;
		} catch (Exception e) {
			log.info("批量删除所有待办出错："+e.getMessage());
			return false;
		}
	}

	@Override
	public boolean updatePending(ThirdPendingPO thirdPending) {
		try {
			DBAgent.update(thirdPending);
			return true;
		} catch (Exception e) {
			// The log line records the record's title and taskId rather than the exception, which
			// identifies the row that failed to update.
			log.error("更新代办失败：" + thirdPending.getTitle() + ":" + thirdPending.getTaskId());
			return false;
		}	
	}

	@Override
	public List<ThirdPendingPO> findPending(Long registerId, String taskId) {
		
		// One register/task pair can match several rows, so a list is returned instead of a single
		// record.
		String hql = "from ThirdPendingPO where registerId=:registerId and taskId=:taskId";
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("registerId", registerId);
		param.put("taskId", taskId);
		List<ThirdPendingPO> pendings = (List<ThirdPendingPO>)DBAgent.find(hql, param);
		return pendings;
	}
	
	@Override
	public boolean updatePendings(List<ThirdPendingPO> thirdPendings) {
		
		try {
			DBAgent.updateAll(thirdPendings);
			return true;
		} catch (Exception e) {
			log.error("批量更新失败:");
			// Every row of the failed batch is logged, because the exception does not say which
			// entry caused the failure.
			for(ThirdPendingPO tp : thirdPendings) {
				log.info(tp.getTitle() + ":" + tp.getTaskId());
			}
			return false;
		}
	}

	@Override
	public List<ThirdPendingPO> findPendingsByRegisterIdAndReceiverId(Long registerId, Long receiverId, FlipInfo fi) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// receiverId is always bound, but registerId is added only when non-null, so a null
		// registerId lists open items from every register.
		params.put("receiverId", receiverId);
		
		String hql = "from ThirdPendingPO where state=0 and receiverId=:receiverId";
		if(registerId != null){
			hql += " and registerId=:registerId";
			params.put("registerId", registerId);
		}
		hql += " order by creationDate DESC";
		return (List<ThirdPendingPO>)DBAgent.find(hql, params, fi);
	}

	@Override
	public int findPendingsCount(String registerId, Long receiverId) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// NumberUtils.toLong yields 0 for a null or unparsable string; for example "abc" becomes
		// 0, so the count runs against registerId=0.
		params.put("registerId", NumberUtils.toLong(registerId));
		
		String hql = "from ThirdPendingPO where state=0 and registerId=:registerId";
		if(receiverId != null) {
			hql += " and receiverId=:receiverId";
			params.put("receiverId", receiverId);
		}
		hql += " order by createDate DESC";
		return DBAgent.count(hql, params);
	}

	@Override
	public boolean updatePendingState(Long registerId, String taskId, int state, int subState) {
		
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("registerId", registerId);
			params.put("taskId", taskId);
			// The bulk update changes every row matching register and task; an unknown taskId
			// updates 0 rows and the method returns false.
			params.put("state", new Integer(state));
			params.put("subState", new Integer(subState));
			String hql = "update ThirdPendingPO set state=:state,subState=:subState where registerId=:registerId and taskId=:taskId";
			if(DBAgent.bulkUpdate(hql, params)>0){
				return true;
			}else {
				return false;
			}
			
		} catch (Exception e) {
			log.error("更新待办失败：registerId=" + registerId + "，taskId=" + taskId);
			return false;
		}
	}

	@Override
	public FlipInfo findPendingByCondition(Long receiverId, String condition, Object value, FlipInfo fi) {
		
		// condition is spliced into the HQL both as a property and as a parameter name, so only
		// identifier-like text (letters, digits, underscore, dot) is accepted; anything else
		// returns fi untouched without querying.
		if (condition == null || !FIELD_NAME.matcher(condition).matches()) {
			return fi;
		}
		StringBuilder sb = new StringBuilder("from ThirdPendingPO where ");
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		
		// The value is escaped with SQLWildcardUtil and wrapped in % for a substring match; a null
		// value becomes the text "null" through String.valueOf.
		String valueS = "%" + SQLWildcardUtil.escape(String.valueOf(value)) + "%";
		params.put(condition, valueS);
		params.put("receiverId", receiverId);
		
		sb.append(" state=0 and ");
		sb.append(" receiverId=:receiverId");
		sb.append(" and " +condition +" LIKE:" + condition);
	
	    // The list returned by find is not kept; the caller receives fi itself.
	    DBAgent.find(sb.toString(), params, fi);
	    
	    return fi;
		
	}

	
	@Override
	public FlipInfo findPendingByCondition(Long receiverId, Map<String , String> condition, FlipInfo fi) {
		
		StringBuilder sb = new StringBuilder("from ThirdPendingPO where state=0 and  receiverId=:receiverId");
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("receiverId", receiverId);
		// With a null map, or with empty registerId and content, only the state=0 and receiver
		// filters apply.
		if(condition != null){
			String registerId = condition.get("registerId");
			String content = condition.get("content");
			
			if(registerId != null && !"".equals(registerId)){
				// A non-numeric registerId makes Long.parseLong throw NumberFormatException, which
				// is not caught here.
				params.put("registerId", Long.parseLong(registerId));
				sb.append(" and registerId=:registerId");
			}
			if(content != null && !"".equals(content)){
				// The content filter is a substring match against title.
				params.put("content", "%"+ SQLWildcardUtil.escape(String.valueOf(content)) + "%");
				sb.append(" and title LIKE:content");
			}		
		}

	    DBAgent.find(sb.toString(), params, fi);
	    
	    return fi;
		
	}

	@Override
	public ThirdPendingPO findById(Long id) {
		return (ThirdPendingPO)DBAgent.get(ThirdPendingPO.class, id);
	}

	@Override
	public List<java.lang.Long> findIndexResumeIDList(Date beginDate, Date endDate, Integer firstRow, Integer pageSize) {
	    FlipInfo finfo = new FlipInfo();
	    // firstRow is passed as the FlipInfo page number and pageSize as the page size.
	    finfo.setPage(firstRow);
	    finfo.setSize(pageSize);
        StringBuilder buffer = new StringBuilder();
        buffer.append("select id from ThirdPendingPO where 1=1 and state=0");
        // Both date bounds are inclusive, and only state=0 rows are counted.
        buffer.append(" and creationDate >= :beginDate and creationDate <= :endDate");
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("beginDate", beginDate);
        parameterMap.put("endDate", endDate);
		return DBAgent.find(buffer.toString(),parameterMap,finfo);
	}

	@Override
	public Integer findIndexResumeCount(Date beginDate, Date endDate) {
	    StringBuilder buffer = new StringBuilder();
	    // Uses the same filter as findIndexResumeIDList but without paging, so the count matches
	    // the total of its pages.
	    buffer.append("from ThirdPendingPO where 1=1 and state=0");
	    buffer.append(" and creationDate >= :beginDate and creationDate <= :endDate");
	    Map<String, Object> parameterMap = new HashMap<String, Object>();
	    parameterMap.put("beginDate", beginDate);
	    parameterMap.put("endDate", endDate);
	    return DBAgent.count(buffer.toString(), parameterMap);
	}

	@Override
	public int findHasPendingCount(Long registerId, Long memberId) {
		Map<String , Object> param = new HashMap<String, Object>();
		param.put("registerId", registerId);
		param.put("receiverId", memberId);
		return DBAgent.count(HQL, param);
	}

	@Override
	public List<ThirdPendingPO> findHasPending(Long registerId, Long memberId, FlipInfo fi) {
		Map<String , Object> param = new HashMap<String, Object>();
		param.put("registerId", registerId);
		param.put("receiverId", memberId);		
		return (List<ThirdPendingPO>) DBAgent.find(HQL, param, fi);
	}
	@Override
	public void deletePendingByRegisterAndMember(Long register, Long memberId) {
		Map<String , Object> param = new HashMap<String, Object>();
		param.put("registerId", register);
		param.put("receiverId", memberId);
		// The bulk delete removes rows of every state for this register/receiver pair, and the
		// affected-row count is ignored.
		DBAgent.bulkUpdate("delete from " + ThirdPendingPO.class.getSimpleName() + " where registerId=:registerId and receiverId=:receiverId", param);
	}

	@Override
	public int findPendingCount(Long registerId, Long memberId) {
		Map<String , Object> param = new HashMap<String, Object>();
		param.put("registerId", registerId);
		param.put("receiverId", memberId);		
		// Counts state=0 rows, whereas findHasPendingCount counts state=1 rows for the same pair.
		return DBAgent.count(PENDING_HQL, param);
	}


}
