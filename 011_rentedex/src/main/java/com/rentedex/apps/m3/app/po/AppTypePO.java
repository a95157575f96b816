package com.rentedex.apps.m3.app.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A type (group) of an account's M3 app list (table m3_app_type): key is the built-in group's number
 * (10001 basics ... 20002 not shown), edit -1 marks the two hidden groups.
 */
public class AppTypePO extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;
	private int sort;
	private int edit;
	private Long key;
	private Long accountId;

	public AppTypePO() {
	}

	public AppTypePO(String name, int sort, int edit, Long key, Long accountId) {
		this(null, name, sort, edit, key, accountId);
	}

	public AppTypePO(Long id, String name, int sort, int edit, Long key, Long accountId) {
		this.id = id;
		this.name = name;
		this.sort = sort;
		this.edit = edit;
		this.key = key;
		this.accountId = accountId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getEdit() {
		return edit;
	}

	public void setEdit(int edit) {
		this.edit = edit;
	}

	public Long getKey() {
		return key;
	}

	public void setKey(Long key) {
		this.key = key;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

}
