package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * The result of changing the member's own information (his picture): success and a message.
 */
public class MPersonInfoResult extends MBaseVO {

	private static final long serialVersionUID = 1184306518702458372L;
	private boolean successFlag;
	private String resultMessage;

	public boolean isSuccessFlag() {
		return successFlag;
	}

	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
