/*
 * Numbers the entries used in project export and import: two list modes, then five field names.
 * Each entry stores raw text and returns it resolved through ResourceUtil. The finders map display
 * text back to an entry by scanning values() in declaration order and comparing the text with
 * getText().
 */
package com.rentedex.apps.project.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 项目导出导入字段名枚举
 *
 */
public enum TypeUtilsEnum implements EnumsCode{
	onlyList (1, "单列表"),
	doubleList (2, "双列表"),
	subject (3,"subject"),
	createDate (4,"createDate"),
	senderId (5,"senderId"),
	state (6,"state"),
	canForward (7,"canForward");
	
	private int key;
	private String text;
	
	private TypeUtilsEnum(int key, String text) {
		this.key = key;
		this.text = text;
	}
	
	public int getKey() {
		return key;
	}
	
	public String getText() {
		return ResourceUtil.getString(text);
	}
	
	public String getValue() {
		return String.valueOf(key);
	}
	
	/**
	 * Returns the first match's key, such as 6 for the text of state, or -1 when nothing matches.
	 */
	public static int findKeyByText(String text) {
		TypeUtilsEnum[] enums = values();
		int key = -1;
		if(enums == null || enums.length == 0) {
			return key;
		}
		for(int i=0; i<enums.length; i++) {
			if(enums[i].getText().equals(text)) {
				key = enums[i].getKey();
				return key;
			} 
		}
		return key;
	}
	/**
	 * Same scan as findKeyByText, but returns the constant itself, or null when nothing matches.
	 */
	public static TypeUtilsEnum findEnumByText(String text) {
		TypeUtilsEnum[] enums = values();
		TypeUtilsEnum typeEnum = null;
		if(enums == null || enums.length == 0) {
			return typeEnum;
		}
		for(int i=0; i<enums.length; i++) {
			if(enums[i].getText().equals(text)) {
				typeEnum = enums[i];
				return typeEnum;
			} 
		}
		return typeEnum;
	}
	
}
