package com.rentedex.v3x.imo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:字符串工具类
 * <pre>
 * </pre>
 */
public class StringUtils {
	/**
	 * 构造器
	 */
	private StringUtils() {
	};

	/**
	 * 功能：把一个String对象按照指定的<separator>拆分为一个字<br>
	 * 符数组，如果源字符串中有字符数组的分隔符<br>
	 * <code>separator</code>，则该Token作为空串''放入到数组中 例如：paser("This is a test string", " ")<br>
	 * 返回的字符串数组的格式为：<br>
	 * String[0] = "This"<br>
	 * String[1] = "is"<br>
	 * String[2] = "a"<br>
	 * String[3] = "test"<br>
	 * String[4] = "string"<br>
	 * 
	 * @param text
	 *            要进行拆分的字符串
	 * @param separator
	 *            用于拆分text的分隔符
	 * @return 含有拆分完成的text的不同部分的字符串数组
	 */
	public static String[] paser(String text, String separator) {
		// A null text returns null and "" returns [""]. One leading separator is dropped, and
		// empty fields between separators are kept: "|a||b" gives ["a","","b"]. A trailing
		// separator adds no empty field: "a|b|" gives ["a","b"].
		String[] result = null;

		if (text == null)
			return result;

		String source = text;
		if (source.startsWith(separator)) {
			source = source.substring(separator.length());
		}
		List<String> vector = new ArrayList<String>();
		while (true) {
			int i = source.indexOf(separator);
			if (i == -1) {
				vector.add(source);
				break;
			}
			vector.add(source.substring(0, i));
			int step = Math.max(separator.length(), 1);
			if (source.length() > i + step) {
				// Steps past the whole separator after each match.
				source = source.substring(i + step);
			} else {
				break;
			}
		}
		result = new String[vector.size()];
		for (int j = 0; j < vector.size(); j++) {
			result[j] = vector.get(j);
		}

		/**
		 * 这是因为机构名称里面包含了IMO的分隔符， 所以拆分后要做如下合并
		 */
		if (result.length == 5 && result[3].indexOf("[") != -1
				&& result[4].indexOf("]") != -1) {
			// Rejoins with a literal "|" whatever the separator is. The array keeps length 5, and
			// result[4] is left in place.
			result[3] = result[3] + "|" + result[4];
		}

		return result;
	}
}
