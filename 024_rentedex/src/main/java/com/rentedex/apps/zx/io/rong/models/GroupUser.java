package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 群成员: a member of a group at the message service
 */
public class GroupUser {

	private String id;

	public GroupUser() {
	}

	public GroupUser(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this, GroupUser.class);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
