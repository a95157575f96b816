package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 服务返回: the service's answer code (200: done), its error text, a count where one is asked
 */
public class CodeSuccessResult {

	private Integer code;
	private String errorMessage;
	private Integer count;

	public CodeSuccessResult() {
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this, CodeSuccessResult.class);
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
