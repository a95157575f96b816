package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 在线状态: whether a member is online (status 1) or not (0)
 */
public class CheckOnlineResult {

	private Integer code;
	private String status;
	private String errorMessage;

	public CheckOnlineResult() {
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this, CheckOnlineResult.class);
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
