package com.rentedex.apps.category.util;

import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 从页面请求取分类列表的查询条件（与 CategoryDaoImpl.findList 读的条件同名）和分页
 */
public class CategoryQueryCondition {

	/** 列表查询条件的参数名 */
	public static final String[] CONDITIONS = {"name", "createTime", "level", "createUser", "parentId"};

	public static Map<String, String> getWebQueryCondition(FlipInfo fi, HttpServletRequest request) {
		Map<String, String> paramMap = new HashMap<String, String>();
		for (String condition : CONDITIONS) {
			String value = request.getParameter(condition);
			if (Strings.isNotBlank(value)) {
				paramMap.put(condition, value.trim());
			}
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
