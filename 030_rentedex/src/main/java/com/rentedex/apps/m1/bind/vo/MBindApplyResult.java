package com.rentedex.apps.m1.bind.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * The answer to a device's bind request: code 0 saved, 1 unknown login name, 2 device already applied for,
 * 3 bind limit reached, 4 device already bound; the message to show and whether it succeeded.
 */
public class MBindApplyResult extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private int resultCode;
	private String resultMessage;
	private boolean successFlag;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public boolean isSuccessFlag() {
		return successFlag;
	}

	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}
}
