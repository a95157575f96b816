/*
 * Produces per-organisation reply-time totals for plans, once for main recipients and once for
 * copy recipients. Both public methods hand a new map to getReplyRatio, which sums truncated
 * working-time minutes between "receivetime" and "replytime" for each "orgid". They then turn that
 * map into output rows. The two methods differ only in the key that holds the total.
 */
package com.rentedex.apps.dashboard;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class PlanIndexHandler {

	//回复时效率统计
	public List<Map<String, Object>> getMainReplyRatio(List<Map<String,Object>> result, Map<String, Object> params) throws BusinessException {
		WorkTimeManager workTimeManager = (WorkTimeManager) AppContext.getBean("workTimeManager");
		Map<String, Long> sumReplyMap = new HashMap<String, Long>();;
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();;
		try {
			if(CollectionUtils.isNotEmpty(result)) {
				// getReplyRatio fills sumReplyMap in place, so it must run before the loop reads
				// the map. Its checked exceptions are wrapped by the catch below.
				getReplyRatio(result, workTimeManager, sumReplyMap);
				for (Map.Entry<String, Long> entry : sumReplyMap.entrySet()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("orgId", entry.getKey());
					// Main-recipient totals are emitted under "mainreplysumtime".
					map.put("mainreplysumtime",entry.getValue());
					resultList.add(map);
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return resultList;
	}
	
	//回复时效率统计
	public List<Map<String, Object>> getCopyReplyRatio(List<Map<String,Object>> result, Map<String, Object> params) throws BusinessException {
		WorkTimeManager workTimeManager = (WorkTimeManager) AppContext.getBean("workTimeManager");
		Map<String, Long> sumReplyMap = new HashMap<String, Long>();;
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();;
		try {
			if(CollectionUtils.isNotEmpty(result)) {
				// The same accumulation fills a new map for the copy-recipient rows passed in.
				getReplyRatio(result, workTimeManager, sumReplyMap);
				for (Map.Entry<String, Long> entry : sumReplyMap.entrySet()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("orgId", entry.getKey());
					// Copy-recipient totals are emitted under "copyreplysumtime", which keeps them
					// apart from main totals when both are merged by organisation.
					map.put("copyreplysumtime",entry.getValue());
					resultList.add(map);
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return resultList;
	}

	/**
	 * Adds into the map the caller supplies, creating no result of its own. Entries already
	 * present are summed onto.
	 */
	private void getReplyRatio(List<Map<String, Object>> result, WorkTimeManager workTimeManager,
			Map<String, Long> sumReplyMap) throws ParseException, WorkTimeSetExecption {
		for(Object obj : result) {
			if(obj instanceof Map) {
				Map<String, Object> map = (Map)obj;
				// Reads "receivetime", while the meeting handler uses "receivedate" for its
				// receive column.
				if(map.get("replytime")!=null && map.get("receivetime")!=null){
					Date replyDate = DateUtil.parse(map.get("replytime").toString(), "yyyy-MM-dd HH:mm:ss");
					Date receivedate = DateUtil.parse(map.get("receivetime").toString(), "yyyy-MM-dd HH:mm:ss");
					Long betweenDate = workTimeManager.getDealWithTimeValue(receivedate, replyDate, AppContext.currentAccountId());
					// Each row is truncated to whole minutes before it is added, so 179999 ms adds
					// 2.
					betweenDate = betweenDate/(1000*60);
					Long d = sumReplyMap.get(map.get("orgid").toString());
					if(d != null){
						betweenDate = betweenDate+d;
					}
					sumReplyMap.put(map.get("orgid").toString(), betweenDate);
				}else{
					// Rows missing either time add the organisation with 0 only when it is absent.
					if(!sumReplyMap.containsKey(map.get("orgid").toString())) sumReplyMap.put(map.get("orgid").toString(), 0L);
				}
			}
		}
	}
}
