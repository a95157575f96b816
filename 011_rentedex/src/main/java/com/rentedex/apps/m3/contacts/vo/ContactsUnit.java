package com.rentedex.apps.m3.contacts.vo;

import java.io.Serializable;

/**
 * An account or department as the mobile address book lists it: with its logo or member count and
 * whether it has units below.
 */
public class ContactsUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String iconUrl;
	private String code;
	private boolean hasChildren;
	private String parentId;
	private int count;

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

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
