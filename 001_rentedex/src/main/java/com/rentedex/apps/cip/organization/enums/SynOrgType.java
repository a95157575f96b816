/*
 * Three organisation levels keyed 1 to 3: group, unit and department. getValue gives the key as a
 * string. getText sends the stored text to ResourceUtil.getString; for group that text is a
 * literal Chinese word, not a dotted key.
 */
package com.rentedex.apps.cip.organization.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum SynOrgType implements EnumsCode {

	group(1, "集团"),
	unit(2,"cip.org.sync.record.unit"),
	department(3,"cip.org.sync.record.dep");

	private int key;
	private String text;

	SynOrgType(int key, String text) {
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
