package com.rentedex.apps.formtalk.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * One department sent to formtalk when the organisation is synced: its code, name, description, the
 * name of the department above it, and its members.
 */
public class FormtalkDeptVO implements Serializable {
	private static final long serialVersionUID = 1L;
	@JSONField(name="deptCode")
	private String deptCode;
	@JSONField(name="deptName")
	private String deptName;
	@JSONField(name="desc")
	private String desc;
	@JSONField(name="parentDeptName")
	private String parentDeptName;
	@JSONField(name="userList")
	private List<FormtalkUserVO> userList;

	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getParentDeptName() {
		return parentDeptName;
	}
	public void setParentDeptName(String parentDeptName) {
		this.parentDeptName = parentDeptName;
	}
	public List<FormtalkUserVO> getUserList() {
		return userList;
	}
	public void setUserList(List<FormtalkUserVO> userList) {
		this.userList = userList;
	}
}
