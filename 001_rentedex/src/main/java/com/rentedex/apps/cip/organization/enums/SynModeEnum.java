/*
 * Three sync modes keyed 1, 2 and 3 for midtab_syn, view_syn and interface_syn. getValue gives the
 * key as a string, so view_syn gives "2". getKey returns the Integer itself, and getText passes
 * the resource key to ResourceUtil.getString.
 */
package com.rentedex.apps.cip.organization.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum SynModeEnum implements EnumsCode{

	midtab_syn(1, "cip.scheme.param.config.sync1"),
	view_syn(2, "cip.scheme.param.config.sync2"),
	interface_syn(3, "cip.scheme.param.config.sync3");
	
	private Integer key;
	private String text;

	SynModeEnum(Integer key,String text) {
		this.key = key;
		this.text = text;
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(text);
	}

	public String getValue() {
		return String.valueOf(this.key);
	}
	
	public Integer getKey() {
		return this.key;
	}
}
