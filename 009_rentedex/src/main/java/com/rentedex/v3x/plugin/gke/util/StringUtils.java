package com.rentedex.v3x.plugin.gke.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
	/**
	 * 隐藏的构造方法
	 */
	private StringUtils() {
	}

	/**
	 * 根据指定的字符串拆分字符串.
	 * 
	 * @param source
	 * @param split
	 * @return
	 */
	public static String[] paser(String source, String split) {
		String[] content = (String[]) null;
		// A null source returns null.
		if (source == null) {
			return content;
		}
		String string = source;
		// 处理字符穿左边第一个字符为split的情况
		if (string.startsWith(split)) {
			// Only one leading separator is dropped.
			string = string.substring(split.length());
		}
		List<String> result = new ArrayList<String>();
		int index;
		while (true) {
			// 判断是否更在需要分隔的字符
			if ((index = string.indexOf(split)) == -1) {
				// 不在则加入一个分隔，分隔结束
				result.add(string);
				break;
			}
			// 增加index之前的字符串
			result.add(string.substring(0, index));
			// 分隔符位于末尾时结束
			int step = Math.max(split.length(), 1);
			if (string.length() <= index + step) {
				break;
			}
			// Advances past the whole separator. A trailing separator adds no empty field, e.g.
			// "a|b|" gives ["a","b"], while "a||b" gives ["a","","b"].
			string = string.substring(index + step);
		}

		content = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			content[i] = result.get(i);
		}

		// 处理组织机构简称中含有分割符的特殊组织
		if (content.length == 5 && content[3].indexOf("[") != -1 && content[4].indexOf("]") != -1) {
			content[3] = content[3] + "|" + content[4];
		}
		return content;
	}
}
