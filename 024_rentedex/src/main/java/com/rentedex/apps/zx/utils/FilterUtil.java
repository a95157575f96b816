/*
 * Reflection helpers that read and write String bean properties by name through getX/setX methods.
 * They escape angle brackets, append a marker to one property when other properties equal given
 * values, and select beans whose properties contain given substrings. Methods are found with
 * getDeclaredMethod, so only accessors declared on the object's own class are seen, not inherited
 * ones. Reflection errors are logged; filterParam then counts the object as not matching. Each
 * List overload applies its single-object form to every element.
 */
package com.rentedex.apps.zx.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FilterUtil {
	private static Log log = LogFactory.getLog(FilterUtil.class);

	/**
	 * 对T的属性进行JS/HTML过滤处理
	 * 
	 * @param t
	 * @param fields
	 */
	public static <T> void filterJsOrHtml(T t, String... fields) {
		Method getMethod = null;
		Method setMethod = null;
		for (String field : fields) {
			// Each field gets its own try, so a bad field name is logged and the remaining fields
			// are still processed.
			try {
				getMethod = t.getClass().getDeclaredMethod(
						"get" + StringUtils.capitalize(field));
				String value = (String) getMethod.invoke(t);
				// Only < and > are replaced, so "a<b>" becomes "a&lt;b&gt;". A value without them
				// is left as it is, and the setter is not called.
				if (value.contains("<") || value.contains(">")) {
					value = value.replace("<", "&lt;").replace(">", "&gt;");
					setMethod = t.getClass().getDeclaredMethod(
							"set" + StringUtils.capitalize(field), String.class);
					setMethod.invoke(t, value);
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				log.error("没有该字段或者没有该字段的set／get方法");
			}
		}
	}

	/**
	 * 对List<T>中的T的属性进行JS/HTML过滤处理
	 * 
	 * @param tList
	 * @param fields
	 */
	public static <T> void filterJsOrHtml(List<T> tList, String... fields) {
		for (T t : tList) {
			filterJsOrHtml(t, fields);
		}
	}

	/**
	 * 为T字段添加识别信息
	 * 
	 * @param t
	 * @param param
	 *            :需要验证添加值的字段与值
	 * @param field
	 *            :需要添加验证值的字段
	 * @param sign
	 *            :添加的识别信息
	 */
	public static <T> void addIdentification(T t, Map<String, Object> param,
			String field, String sign) {
		Method getMethod = null;
		Method setMethod = null;
		boolean flag = true;
		try {
			// Every key must equal its getter value under equals, and the first mismatch stops the
			// check. An empty param map leaves flag true, so the sign is appended.
			for (String key : param.keySet()) {
				getMethod = t.getClass().getDeclaredMethod(
						"get" + StringUtils.capitalize(key));
				Object value = getMethod.invoke(t);
				if (!value.equals(param.get(key))) {
					flag = false;
					break;
				}
			}
			if (flag) {
				getMethod = t.getClass().getDeclaredMethod(
						"get" + StringUtils.capitalize(field));
				// The sign goes at the end, so title "Report" with sign "[new]" becomes
				// "Report[new]". A second call appends it again.
				sign = (String) getMethod.invoke(t) + sign;
				setMethod = t.getClass().getDeclaredMethod(
						"set" + StringUtils.capitalize(field), String.class);
				setMethod.invoke(t, sign);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			log.error("没有该字段或者没有该字段的set／get方法");
		}
	}

	/**
	 * 为List<T>中的T字段添加识别信息
	 * 
	 * @param tlist
	 * @param param
	 * @param field
	 * @param sign
	 */
	public static <T> void addIdentification(List<T> tlist,
			Map<String, Object> param, String field, String sign) {
		for (T t : tlist) {
			addIdentification(t, param, field, sign);
		}
	}

	/**
	 * 根据参数过滤需要显示的不同的结果集List<T>
	 * 
	 * @param tList
	 * @param param
	 * @return 符合条件的结果集
	 */
	public static <T> List<T> filterParam(List<T> tList,
			Map<String, String> param) {
		// A new list is returned, and the input list is not changed.
		List<T> newTList = new ArrayList<T>();
		for (T t : tList) {
			if (filterParam(t, param)) {
				newTList.add(t);
			}
		}
		return newTList;
	}

	/**
	 * 根据参数过滤T
	 * 
	 * @return 所有参数值都被对应字段包含时为true
	 */
	public static <T> boolean filterParam(T t, Map<String, String> param) {
		// Unlike addIdentification, each key is tested with a case-sensitive contains and the loop
		// does not stop early. For example, param name="li" keeps a bean whose name is "Oliver".
		// An empty map returns true.
		boolean flag = true;
		Method getMethod = null;
		try {
			for (String key : param.keySet()) {
				String value = param.get(key);
				getMethod = t.getClass().getDeclaredMethod(
						"get" + StringUtils.capitalize(key));
				String value2 = (String) getMethod.invoke(t);
				if (!value2.contains(value)) {
					flag = false;
				}
			}
		} catch (Exception e) {
			// Any reflection failure counts as no match, so the list overload drops that object.
			flag = false;
			log.error(e.getMessage(), e);
			log.error("没有该字段或者没有该字段的set／get方法");
		}
		return flag;
	}

}
