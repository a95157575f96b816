/*
 * Picks, for each organisation, the show-bar row with the most photos. It groups the input rows by
 * "orgid" and keeps one map per organisation.
 */
package com.rentedex.apps.dashboard;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ShowIndexHandler {

	
	//按组织取照片数最多的秀吧
	public List<Map<String, Object>> getMaxShowBarName(List<Map<String,Object>> result, Map<String, Object> params) throws BusinessException {
		// Maps each organisation id to the row currently holding its highest photo count.
		Map<Long,Map<String, Object>> mapList = new HashMap<Long, Map<String,Object>>();
		if(CollectionUtils.isNotEmpty(result)){
			for(Object obj : result) {
				if(obj instanceof Map) {
					Map<String, Object> map = (Map)obj;
					Long orgId = ParamUtil.getLong(map, "orgid");
					Map<String, Object> ret = mapList.get(orgId);
					if(ret == null){
						// The input row itself is stored, so a later row with more photos
						// overwrites fields in the caller's first row for that organisation.
						mapList.put(orgId, map);
					} else {
						int oldNum = ParamUtil.getInt(ret, "showphotonum",0);
						int newNum = ParamUtil.getInt(map, "showphotonum",0);
						// A missing count reads as 0. On a tie the earlier row is kept.
						if(newNum > oldNum){
							ret.put("showbarid", ParamUtil.getLong(map, "showbarid"));
							ret.put("showbarname", ParamUtil.getString(map, "showbarname"));
							ret.put("showphotonum", map.get("showphotonum"));
						}
					}
				}
			}
		}
		// The rows are returned in HashMap order, with no sorting by organisation or count.
		return new ArrayList<Map<String,Object>>(mapList.values());
	}
}
