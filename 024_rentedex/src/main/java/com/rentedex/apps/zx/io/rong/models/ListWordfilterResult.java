package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 敏感词列表: the answer to a filter word query
 */
public class ListWordfilterResult {

	private Integer code;
	private String errorMessage;

	public ListWordfilterResult() {
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this, ListWordfilterResult.class);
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
}
