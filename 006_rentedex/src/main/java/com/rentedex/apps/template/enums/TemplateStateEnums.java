/*
 * Lists two template states, enabled (key 0) and disabled (key 1), and gives each a numeric key, a
 * string value and a label in the current language.
 */
package com.rentedex.apps.template.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum TemplateStateEnums implements EnumsCode{
	/** 启用 */
	normal(0, "启用"),
	/** 停用 */
	invalidation(1, "停用");
	
	private int key;
	private String text;
	
	private TemplateStateEnums(int key, String text) {
		this.key = key;
		this.text = text;
	}
	
	public int getKey() {
		return key;
	}

	/**
	 * Gives the numeric key as text, so invalidation yields "1".
	 */
	@Override
	public String getValue() {
		return String.valueOf(key);
	}

	/**
	 * Looks up the label in the resource bundle by key, so the label follows the current language
	 * rather than the fixed Chinese text given to the constructor.
	 */
	@Override
	public String getText() {
	    if(key == 0){
	        return ResourceUtil.getString("common.toolbar.enable.label");
        }else if(key ==1){
	        return ResourceUtil.getString("common.toolbar.disable.label");
        }
		return text;
	}

}
