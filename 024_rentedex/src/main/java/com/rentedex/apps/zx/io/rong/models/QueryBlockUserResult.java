package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 封禁用户: the blocked members and until when
 */
public class QueryBlockUserResult {

	private Integer code;
	private BlockUsers[] users;
	private String errorMessage;

	public QueryBlockUserResult() {
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this, QueryBlockUserResult.class);
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public BlockUsers[] getUsers() {
		return users;
	}

	public void setUsers(BlockUsers[] users) {
		this.users = users;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
