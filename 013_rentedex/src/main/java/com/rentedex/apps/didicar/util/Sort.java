package com.rentedex.apps.didicar.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市按首字母分组排序，供叫车页面的城市选择
 */
public class Sort {

	/**
	 * 取首字母在letters（以逗号分隔，如"A,B,C,D,E"）中的城市，按首字母、再按名称排序。
	 * cities以城市编码为键，值中有城市名称name与首字母letter。
	 */
	public List<Map<String, String>> sort(Map<String, Map<String, Object>> cities, String letters) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (cities == null) {
			return list;
		}
		List<String> group = Arrays.asList(letters.split(","));
		for (Map.Entry<String, Map<String, Object>> city : cities.entrySet()) {
			String letter = String.valueOf(city.getValue().get("letter")).toUpperCase();
			if (group.contains(letter)) {
				Map<String, String> c = new LinkedHashMap<String, String>();
				c.put("code", city.getKey());
				c.put("name", String.valueOf(city.getValue().get("name")));
				c.put("letter", letter);
				list.add(c);
			}
		}
		Collections.sort(list, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				int byLetter = a.get("letter").compareTo(b.get("letter"));
				return byLetter != 0 ? byLetter : a.get("name").compareTo(b.get("name"));
			}
		});
		return list;
	}

}
