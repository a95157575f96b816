/*
 * Sums, for each organisation, the working-time minutes between receiving and voting on inquiries.
 * Rows that are already queried are grouped by the "orgid" string, each row's minutes are
 * truncated and added, and every organisation that appears in the input gets one output map.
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

public class InquiryIndexHandler {
	
	//投票时效率统计
	public List<Map<String, Object>> getInquiryVoteRatio(List<Map<String,Object>> result, Map<String, Object> params) throws BusinessException {
		// The work-time service is looked up from the application context on each call.
		WorkTimeManager workTimeManager = (WorkTimeManager) AppContext.getBean("workTimeManager");
		Map<String, Long> voteOverMap = new HashMap<String, Long>();;
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();;
		try {
			if(CollectionUtils.isNotEmpty(result)) {
				// Declared outside the loop, but it is reassigned before each use, so no value
				// carries from one row to the next.
				Long voteOverDate = null;
				for(Object obj : result) {
					if(obj instanceof Map) {
						Map<String, Object> map = (Map)obj;
						if(map.get("votedate")!=null && map.get("receivedate")!=null){
							Date voteDate = DateUtil.parse(map.get("votedate").toString(), "yyyy-MM-dd HH:mm:ss");
							Date receivedate = DateUtil.parse(map.get("receivedate").toString(), "yyyy-MM-dd HH:mm:ss");
							// Only working time between receive and vote is counted, for the
							// current account, and then divided down from milliseconds.
							voteOverDate = workTimeManager.getDealWithTimeValue(receivedate, voteDate, AppContext.currentAccountId());
							// Each row is truncated to whole minutes before it is added: 119999 ms
							// gives 1.
							voteOverDate = voteOverDate/(1000*60);
							Long d = voteOverMap.get(map.get("orgid").toString());
							if(d != null){
								voteOverDate = voteOverDate+d;
							}
							voteOverMap.put(map.get("orgid").toString(), voteOverDate);
						}else if(!voteOverMap.containsKey(map.get("orgid").toString())){
							// A row missing either date registers its organisation with 0 without
							// resetting an existing total.
							voteOverMap.put(map.get("orgid").toString(), 0L);
						}
					}
				}
			}
			// When result is empty the map is empty, so this loop yields an empty list.
			for (Map.Entry<String, Long> entry : voteOverMap.entrySet()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgId", entry.getKey());
				map.put("voteefficiencytime",entry.getValue());
				resultList.add(map);
			}
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return resultList;
	}
}
