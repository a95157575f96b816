package com.rentedex.apps.element.util;

import com.rentedex.apps.element.enums.ElementQueryCondition;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 从页面请求取元素列表的查询条件（ElementQueryCondition 的各项与 appType）和分页
 */
public class ElementQueryConditionUtil {

	public static Map<String, String> getWebQueryCondition(FlipInfo fi, HttpServletRequest request) {
		Map<String, String> paramMap = new HashMap<String, String>();
		for (ElementQueryCondition condition : ElementQueryCondition.values()) {
			String value = request.getParameter(condition.name());
			if (Strings.isNotBlank(value)) {
				paramMap.put(condition.name(), value.trim());
			}
		}
		String appType = request.getParameter("appType");
		if (Strings.isNotBlank(appType)) {
			paramMap.put("appType", appType.trim());
		}
		String page = request.getParameter("page");
		if (fi != null && Strings.isNotBlank(page) && page.matches("\\d+")) {
			fi.setPage(Integer.parseInt(page));
		}
		String size = request.getParameter("size");
		if (fi != null && Strings.isNotBlank(size) && size.matches("\\d+")) {
			fi.setSize(Integer.parseInt(size));
		}
		return paramMap;
	}
}
