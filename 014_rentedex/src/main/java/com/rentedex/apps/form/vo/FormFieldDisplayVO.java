package com.rentedex.apps.form.vo;

import java.io.Serializable;

/**
 * 单据下拉字段的一个选项：值 id 与显示名 name
 */
public class FormFieldDisplayVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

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
