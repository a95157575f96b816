/*
 * Two sync directions keyed by Boolean: a8toerp is true and erptoa8 is false. getValue returns
 * "true" or "false" through String.valueOf, and getText passes the resource key to
 * ResourceUtil.getString.
 */
package com.rentedex.apps.cip.organization.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum SynDirectionEnum implements EnumsCode {

	a8toerp(true, "cip.scheme.param.config.syndirection.in"),
	erptoa8(false, "cip.scheme.param.config.syndirection.out");

	private Boolean key;
	private String text;

	SynDirectionEnum(Boolean key, String text) {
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
}
