/*
 * Maps authorization states to integer keys and i18n resource keys; getText resolves the resource
 * through ResourceUtil. START is key 1 and STOP is key 0, so the keys are not the ordinals.
 */
package com.rentedex.apps.wfanalysis.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 授权状态
 *
 */
public enum WfAnalysisAuthState implements EnumsCode {
	START(1, "wfanalysis.auth.state.start"),
	STOP(0, "wfanalysis.auth.state.stop");

	int key;
	String text;

	WfAnalysisAuthState(int key, String text) {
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
	 * Matches on the stored key, not the ordinal: keyOf(0) returns STOP. An unknown key throws
	 * IllegalArgumentException rather than returning null.
	 */
	public static WfAnalysisAuthState keyOf(int key) {
		for (WfAnalysisAuthState type : values()) {
			if (type.getKey() == key) {
				return type;
			}
		}
		throw new IllegalArgumentException("非法的Key值");
	}
}
