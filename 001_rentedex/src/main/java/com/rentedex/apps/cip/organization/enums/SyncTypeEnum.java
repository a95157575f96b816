/*
 * Two sync triggers: hand keyed 1 and auto keyed 0, so getValue returns "1" or "0". getText passes
 * the resource key to ResourceUtil.getString.
 */
package com.rentedex.apps.cip.organization.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum SyncTypeEnum implements EnumsCode {
	hand(1,"cip.org.sync.config.hand"),
	auto(0,"cip.org.sync.config.auto2");

	private int key;
	private String text;

	SyncTypeEnum(int key,String text) {
		this.key = key;
		this.text = text;
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(this.text);
	}

	public String getValue() {
		return String.valueOf(this.key);
	}

}
