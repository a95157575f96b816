package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

/**
 * 群组: a group's id and name, as a group sync sends them
 */
public class GroupInfo {

	private String id;
	private String name;

	public GroupInfo() {
	}

	public GroupInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this, GroupInfo.class);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
