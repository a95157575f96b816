/*
 * Computes, for each organisation, the sum, maximum and minimum working-time minutes between
 * receiving a meeting notice and replying to it. The rows are already queried and keyed by the
 * "orgid" string. Three maps share that key and are merged into one output map per organisation.
 */
package com.rentedex.apps.dashboard;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class MeetingIndexHandler {

	//回复时效率统计
	public List<Map<String, Object>> getMeetingReplyRatio(List<Map<String,Object>> result, Map<String, Object> params) throws BusinessException {
		WorkTimeManager workTimeManager = (WorkTimeManager) AppContext.getBean("workTimeManager");
		Map<String, Long> sumReplyMap = new HashMap<String, Long>();
		// Maximum and minimum are updated only from rows that have both dates. An organisation
		// with only incomplete rows outputs a sum of 0 and null for both.
		Map<String, Long> maxReply = new HashMap<String, Long>();
		Map<String, Long> minReply = new HashMap<String, Long>();
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();;
		try {
			if(CollectionUtils.isNotEmpty(result)) {
				for(Object obj : result) {
					if(obj instanceof Map) {
						Map<String, Object> map = (Map)obj;
						if(map.get("replytime")!=null && map.get("receivedate")!=null){
							Date replyDate = DateUtil.parse(map.get("replytime").toString(), "yyyy-MM-dd HH:mm:ss");
							Date receivedate = DateUtil.parse(map.get("receivedate").toString(), "yyyy-MM-dd HH:mm:ss");
							Long betweenDate = workTimeManager.getDealWithTimeValue(receivedate, replyDate, AppContext.currentAccountId());
							betweenDate = betweenDate/(1000*60);
							Long d = sumReplyMap.get(map.get("orgid").toString());
							Long maxVal = maxReply.get(map.get("orgid").toString());
							// Both the maximum and minimum checks must run before betweenDate is
							// overwritten with the running sum below, or they would compare
							// totals. Example: an organisation with rows of 5 and 12 minutes ends
							// with max 12, min 5 and sum 17.
							if(maxVal == null || maxVal < betweenDate){
								maxReply.put(map.get("orgid").toString(), betweenDate);
							}
							Long minVal = minReply.get(map.get("orgid").toString());
							if(minVal == null || minVal > betweenDate){
								minReply.put(map.get("orgid").toString(), betweenDate);
							}
							if(d != null){
								betweenDate = betweenDate+d;
							}
							// The sum map gets a key for every organisation with a complete row,
							// so the output loop covers every organisation that has a maximum or
							// minimum.
							sumReplyMap.put(map.get("orgid").toString(), betweenDate);
						}else{
							// A row missing either date adds its organisation with 0 only if it is
							// absent, keeping any sum already accumulated.
							if(!sumReplyMap.containsKey(map.get("orgid").toString())){
								sumReplyMap.put(map.get("orgid").toString(), 0L);
							}
						}
					}
				}
				
				for (Map.Entry<String, Long> entry : sumReplyMap.entrySet()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("orgId", entry.getKey());
					// Maximum and minimum are looked up by the same key, and a missing one is put
					// as null.
					map.put("replymaxtime",maxReply.get(entry.getKey()));
					map.put("replymintime", minReply.get(entry.getKey()));
					map.put("replysumtime",entry.getValue());
					resultList.add(map);
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return resultList;
	}
}
