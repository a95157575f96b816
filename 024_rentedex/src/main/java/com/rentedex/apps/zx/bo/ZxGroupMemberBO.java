package com.rentedex.apps.zx.bo;

/**
 * 群成员: a group member's id and name
 */
public class ZxGroupMemberBO {

	private String id;
	private String name;

	public ZxGroupMemberBO() {
	}

	public ZxGroupMemberBO(String id, String name) {
		this.id = id;
		this.name = name;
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
