/*
 * Defines two project states, begun with key 0 and over with key 2, each tied to an i18n resource
 * key. getValue returns the int key as a string, so isOver gives "2".
 */
package com.rentedex.apps.project.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum Project2StateEnums implements EnumsCode{
	isOver(2,"project.body.projectstate.2"),
	isBegin(0,"project.body.projectstate.0");

	private int key;
	private String text;
	
	Project2StateEnums(int key,String text){
		this.key = key;
		this.text = ResourceUtil.getStringByParams(text);
	}
	@Override
	public String getText() {
		return ResourceUtil.getStringByParams(text);
	}

	@Override
	public String getValue() {
		return String.valueOf(key);
	}

	public int getKey() {
		return key;
	}

}
