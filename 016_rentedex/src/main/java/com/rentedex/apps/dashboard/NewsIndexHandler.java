/*
 * Sums, for each organisation, the working-time minutes between a news item's publish date and its
 * read date. It uses rows that are already queried and keyed by the "orgid" string. Every
 * organisation seen gets one output map, with 0 when it has no complete row.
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

public class NewsIndexHandler {

	//阅读时效率统计
	public List<Map<String, Object>> getReadRatio(List<Map<String,Object>> result, Map<String, Object> params) throws BusinessException {
		// The work-time service is looked up from the application context on each call.
		WorkTimeManager workTimeManager = (WorkTimeManager) AppContext.getBean("workTimeManager");
		Map<String, Long> sumReadMap = new HashMap<String, Long>();;
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();;
		try {
			if(CollectionUtils.isNotEmpty(result)) {
				for(Object obj : result) {
					if(obj instanceof Map) {
						Map<String, Object> map = (Map)obj;
						if(map.get("read_date")!=null && map.get("publish_date")!=null){
							// Parse failures and work-time errors reach the catch below and are
							// rethrown wrapped.
							Date readDate = DateUtil.parse(map.get("read_date").toString(), "yyyy-MM-dd HH:mm:ss");
							Date publishdate = DateUtil.parse(map.get("publish_date").toString(), "yyyy-MM-dd HH:mm:ss");
							Long betweenDate = workTimeManager.getDealWithTimeValue(publishdate, readDate, AppContext.currentAccountId());
							// Milliseconds are truncated to whole minutes per row before summing,
							// so 90000 ms adds 1.
							betweenDate = betweenDate/(1000*60);
							Long d = sumReadMap.get(map.get("orgid").toString());
							if(d != null){
								betweenDate = betweenDate+d;
							}
							sumReadMap.put(map.get("orgid").toString(), betweenDate);
						}else{
							// Incomplete rows only register the organisation; they never reset an
							// existing total.
							if(!sumReadMap.containsKey(map.get("orgid").toString())){
								sumReadMap.put(map.get("orgid").toString(), 0L);
							}
						}
					}
				}
				// The output key is "orgId", while the input key is "orgid".
				for (Map.Entry<String, Long> entry : sumReadMap.entrySet()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("orgId", entry.getKey());
					map.put("readsumtime",entry.getValue());
					resultList.add(map);
				}
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return resultList;
	}
}
