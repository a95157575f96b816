package com.rentedex.apps.m3.app.vo;

import java.io.Serializable;
import com.rentedex.apps.m3.app.po.AppTypePO;

/**
 * An app type as the screens show it; the id is carried as text.
 */
public class M3AppType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private Integer sort;
	private Integer edit;
	private Long key;
	private int appCount;

	public M3AppType() {
	}

	public M3AppType(AppTypePO po) {
		this.id = po.getId() == null ? null : po.getId().toString();
		this.name = po.getName();
		this.sort = po.getSort();
		this.edit = po.getEdit();
		this.key = po.getKey();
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

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getEdit() {
		return edit;
	}

	public void setEdit(Integer edit) {
		this.edit = edit;
	}

	public Long getKey() {
		return key;
	}

	public void setKey(Long key) {
		this.key = key;
	}

	public int getAppCount() {
		return appCount;
	}

	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}

}
