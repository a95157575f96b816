/*
 * Gives two public-visibility choices, code 0 for open and 1 for not open, each with a localized
 * label; getValue returns the code as a string.
 */
package com.rentedex.apps.project.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum ProjectPublicEnums implements EnumsCode {
	isPublic(0, "project.body.teamopen.label.open"),
	notPublic(1, "project.body.teamopen.label.noopen"),
	;
	
	private int key;
	private String text;
	
	private ProjectPublicEnums(int key, String text) {
		this.key = key;
		// Resolved when the enum loads; getText passes this result through getStringByParams again
		// on each call.
		this.text = ResourceUtil.getStringByParams(text);
	}
	
	public String getText() {
		return ResourceUtil.getStringByParams(text);
	}
	
	public String getValue() {
		return String.valueOf(key);
	}
	
	public int getKey() {
		return key;
	}
}
