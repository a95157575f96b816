package com.rentedex.apps.m3.statistic.vo;

import java.io.Serializable;

/**
 * How many members of a department (or an account) were active.
 */
public class M3DepartmentActive implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long departmentId;
	private String departmentName;
	private Integer count;

	public Long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
