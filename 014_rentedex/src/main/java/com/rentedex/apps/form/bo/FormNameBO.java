package com.rentedex.apps.form.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * 可选单据的名称：默认单据在前，其余按创建时间
 */
public class FormNameBO implements Serializable, Comparable<FormNameBO> {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private Date createTime;
	private Boolean isDefault = Boolean.FALSE;

	@Override
	public int compareTo(FormNameBO o) {
		boolean myDefault = Boolean.TRUE.equals(isDefault);
		if (myDefault != Boolean.TRUE.equals(o.isDefault)) {
			return myDefault ? -1 : 1;
		}
		if (createTime == null || o.createTime == null) {
			return createTime == null ? (o.createTime == null ? 0 : 1) : -1;
		}
		return createTime.compareTo(o.createTime);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

}
