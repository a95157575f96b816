package com.rentedex.apps.m3.message.vo;

import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.message.po.M3PNSMsgSettings;

/**
 * The answer to a member's push settings: the result code and the settings found.
 */
public class M3PNSMsgSettingResult {

	private ResultCode resultCode;
	private M3PNSMsgSettings settings;

	public ResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(ResultCode resultCode) {
		this.resultCode = resultCode;
	}

	public M3PNSMsgSettings getSettings() {
		return settings;
	}

	public void setSettings(M3PNSMsgSettings settings) {
		this.settings = settings;
	}
}
