/*
 * Maps the two authorization scopes, ALL (key 0) and ASSIGN (key 1), to integer keys and i18n
 * resource keys. getValue gives the key as a string, and getText resolves the resource key through
 * ResourceUtil.
 */
package com.rentedex.apps.wfanalysis.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 授权范围
 *
 */
public enum WfAnalysisAuthScope implements EnumsCode {
	ALL(0, "wfanalysis.auth.scope.all"),
	ASSIGN(1, "wfanalysis.auth.scope.assign");

	int key;
	String text;

	WfAnalysisAuthScope(int key, String text) {
		this.key = key;
		this.text = text;
	}

	public int getKey() {
		return this.key;
	}

	@Override
	public String getValue() {
		return String.valueOf(this.key);
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(this.text);
	}

	/**
	 * Does a linear search over values(). A key with no constant, such as 2, throws
	 * IllegalArgumentException; it never returns null.
	 */
	public static WfAnalysisAuthScope keyOf(int key) {
		for (WfAnalysisAuthScope type : values()) {
			if (type.getKey() == key) {
				return type;
			}
		}
		throw new IllegalArgumentException("非法的Key值");
	}
}
