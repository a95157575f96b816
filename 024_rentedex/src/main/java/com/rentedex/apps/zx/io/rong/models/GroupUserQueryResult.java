package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;
import java.util.List;

/**
 * 群成员查询结果: the members of a group
 */
public class GroupUserQueryResult {

	private Integer code;
	private List<GroupUser> users;
	private String errorMessage;

	public GroupUserQueryResult() {
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this, GroupUserQueryResult.class);
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public List<GroupUser> getUsers() {
		return users;
	}

	public void setUsers(List<GroupUser> users) {
		this.users = users;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
