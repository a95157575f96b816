package com.rentedex.apps.m3.contacts.utils;

import com.rentedex.ctp.util.StringUtil;

/**
 * The spelling of names in pinyin, by which the address book sorts and searches.
 */
public final class ChineseToPinYinUtils {

	private ChineseToPinYinUtils() {
	}

	/**
	 * The whole name in pinyin, lower case, without tones; other characters are kept.
	 */
	public static String getFullSpell(String text) {
		return StringUtil.getPingYin(text);
	}
}
