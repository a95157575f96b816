package com.rentedex.apps.info.util;

import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 从页面请求取信息报送列表的查询条件（请求的各参数，method 除外）和分页
 */
public class InfoQueryConditionUtil {

	public static Map<String, String> getWebQueryCondition(FlipInfo fi, HttpServletRequest request) {
		Map<String, String> paramMap = new HashMap<String, String>();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			String value = request.getParameter(name);
			if (!"method".equals(name) && Strings.isNotBlank(value)) {
				paramMap.put(name, value.trim());
			}
		}
		String page = paramMap.remove("page");
		if (fi != null && page != null && page.matches("\\d+")) {
			fi.setPage(Integer.parseInt(page));
		}
		String size = paramMap.remove("size");
		if (fi != null && size != null && size.matches("\\d+")) {
			fi.setSize(Integer.parseInt(size));
		}
		return paramMap;
	}
}
