/*
 * Counts info records per organization: a unit, department or member. statistics takes the
 * requested organizations as "Type|id" strings and a start and end time from request attributes,
 * and loads the records in that range once. For each ContentData it asks InfoStatManager for
 * per-key value lists and keeps only keys that match a requested organization. To each kept list
 * it appends the comma-joined ids of matching records, merging lists that share a key. sortMap
 * then orders the keys by a count taken from each list. sortMapByValue and orgIds are helpers that
 * statistics does not call.
 */
package com.rentedex.apps.info.stat;

import com.rentedex.apps.info.manager.InfoStatManager;
import com.rentedex.apps.info.util.InfoMapValueComparator;
import com.rentedex.apps.info.vo.InfoStatVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.Strings;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 信息管理统计-按单位维度-策略
 * 
 */

public class OrganizationDimension implements StrategyInter {
	@SuppressWarnings("unchecked")
	@Override
	public Map<Object, List<Object>> statistics(HttpServletRequest request, InfoParamVO statParam,
			List<ContentData> statisticsContentList) throws Exception {
		// The manager is looked up from the application context on every call.
		InfoStatManager handler = (InfoStatManager) AppContext.getBean("infoStatManager");
		// 待返回的结果集
		Map<Object, List<Object>> map = new LinkedHashMap<Object, List<Object>>();
		// 单位参数
		String organizationIds[] = (String[]) request.getAttribute("organizationIds");
		// 时间段参数
		String starTime = (String) request.getAttribute("starttime");
		// Both time strings are passed unchanged to InfoIds, which loads the records that
		// orgSummarys filters.
		String endtime = (String) request.getAttribute("endtime");
		// 根据时间段取得相关记录
		List<InfoStatVO> listVo = handler.InfoIds(starTime, endtime);

		// Each content item adds its own list per key, so a key's final list concatenates the
		// results from every content item in order.
		for (int i = 0; i < statisticsContentList.size(); i++) {
			ContentData cd = statisticsContentList.get(i);
			Map<Object, List<Object>> tempMap = handler.statisticsTimeAfterFind(statParam, cd.getContents());

			Iterator it = tempMap.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				// Matching is by id through getRoleId, so the last parameter whose id equals the
				// key text is used.
				String orgIds = getRoleId(organizationIds, String.valueOf(key));
				if (Strings.isBlank(orgIds))
					continue;
				String ids = orgSummarys(orgIds, listVo);
				List<Object> numList = tempMap.get(key);
				// Appending the ids string makes it the last element of the list, which leaves the
				// last count from the manager as the second-to-last element.
				numList.add(ids);
				// With two content items, a key ends up as [counts1..., ids, counts2..., ids];
				// sortMap therefore ranks by the last count of the last content item.
				if (map.get(key) == null) {
					map.put(key, numList);
				} else {
					List<Object> tempList = (List<Object>) map.get(key);
					tempList.addAll(numList);
					map.put(key, tempList);
				}
			}

		}
		return this.sortMap(map);
	}

	/**
	 * 再根据总数显示时排序
	 * 
	 * @param tempMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Map<Object, List<Object>> sortMap(Map<Object, List<Object>> tempMap) {
		// 待返回的结果集
		Map<Object, List<Object>> returnMap = new LinkedHashMap<Object, List<Object>>();
		// 筛选出key-侧数量 用于排序
		Map<Object, Integer> mapString = new HashMap<Object, Integer>();
		Iterator it = tempMap.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			List<Object> numList = tempMap.get(key);
			// Requires at least one element before the ids string, and that element must be
			// numeric text; otherwise the index or the parse fails.
			int numb = Integer.valueOf(String.valueOf(numList.get(numList.size() - 2)));
			mapString.put(key, numb);
		}

		Map<Object, Integer> sortedMap = new LinkedHashMap<Object, Integer>();
		List<Entry<Object, Integer>> entryList = new ArrayList<Entry<Object, Integer>>(mapString.entrySet());
		// Keys are later emitted in the reverse of the order InfoMapValueComparator produces.
		Collections.sort(entryList, new InfoMapValueComparator());
		Iterator<Entry<Object, Integer>> iter = entryList.iterator();
		Entry<Object, Integer> tmpEntry = null;
		while (iter.hasNext()) {
			tmpEntry = (Entry<Object, Integer>) iter.next();
			sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
		}
		// 按排序结果倒序输出Map
		@SuppressWarnings("unused")
		Map<Object, Integer> printMap = new LinkedHashMap<Object, Integer>();
		Set<Object> keyset = sortedMap.keySet();
		List<Object> keyList = Arrays.asList(keyset.toArray());
		int size = keyset.size();
		// Walking the sorted keys from the end reverses the comparator order, and each key's full
		// original list is copied into the result.
		for (int i = (size - 1); i >= 0; i--) {
			Object key = keyList.get(i);
			List<Object> tempList = tempMap.get(key);
			returnMap.put(key, tempList);
		}
		return returnMap;
	}

	/**
	 * Map 根据Value排序
	 * 
	 * @param oriMap
	 * @return
	 */
	public static Map<String, String> sortMapByValue(Map<String, String> oriMap) {
		// Returns null rather than an empty map for null or empty input.
		if (oriMap == null || oriMap.isEmpty()) {
			return null;
		}
		Map<String, String> sortedMap = new LinkedHashMap<String, String>();
		List<Entry<String, String>> entryList = new ArrayList<Entry<String, String>>(oriMap.entrySet());
		Collections.sort(entryList, new InfoMapValueComparator());
		Iterator<Entry<String, String>> iter = entryList.iterator();
		Entry<String, String> tmpEntry = null;
		while (iter.hasNext()) {
			tmpEntry = iter.next();
			sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
		}
		return sortedMap;
	}

	/**
	 * 查询相关的ID
	 * 
	 * @param orgIds
	 * @param statVo
	 * @return
	 */
	@SuppressWarnings("unused")
	private String orgSummarys(String orgIds, List<InfoStatVO> statVo) {
		// Splits on a literal '|', e.g. "Member|42" gives type Member and id 42. Department is
		// compared with orgDepartmentId, Member with startUserId and Account with orgAccountId.
		// Any other type gives "". A result looks like "101,205," and keeps its trailing comma.
		String[] orgId = orgIds.split("[|]");
		long id = Long.valueOf(orgId[1]);
		String strIds = "";
		StringBuffer sb = new StringBuffer();
		if (orgId[0].equals("Department")) {
			for (int i = 0; i < statVo.size(); i++) {
				long sId = statVo.get(i).getOrgDepartmentId();
				if (id == sId) {
					strIds += (statVo.get(i).getId() + ",");
				}
			}
			return strIds;
		} else if (orgId[0].equals("Member")) {
			for (int i = 0; i < statVo.size(); i++) {
				long sId = statVo.get(i).getStartUserId();
				if (id == sId) {
					strIds += (statVo.get(i).getId() + ",");
				}
			}
			return strIds;
		} else if (orgId[0].equals("Account")) {
			for (int i = 0; i < statVo.size(); i++) {
				long sId = statVo.get(i).getOrgAccountId();
				if (id == sId) {
					strIds += (statVo.get(i).getId() + ",");
				}
			}

			return strIds;
		}
		return strIds;

	}

	/**
	 * Collects every record id equal to id, so duplicates repeat, e.g. "7,7,".
	 */
	private String orgIds(long id, List<InfoStatVO> statVo) {
		String strIds = "";
		for (int i = 0; i < statVo.size(); i++) {
			long sId = statVo.get(i).getId();
			if (id == sId) {
				strIds += (sId + ",");
			}
		}
		return strIds;
	}

	/**
	 * 拿到包含该id的组织参数
	 * 
	 * @return
	 */
	private String getRoleId(String orgStrings[], String objectId) {
		// Returns the last element whose id part equals objectId, or "" if none does; key
		// "12" matches "Account|12" but not "Account|123".
		String str = "";
		for (int i = 0; i < orgStrings.length; i++) {
			if (orgStrings[i].endsWith("|" + objectId)) {
				str = orgStrings[i];
			}
		}
		return str;
	}

}
