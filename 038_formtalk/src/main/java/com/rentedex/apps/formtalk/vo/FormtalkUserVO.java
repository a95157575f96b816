/*
 * Describes one user as a JSON object through fastjson. Each @JSONField maps a Java field onto a
 * JSON key, so the JSON uses phone, name, deptName, password, leave, secondDeptName and
 * employeeNumber, while the getters and setters keep the Java names. It is a plain serializable
 * bean with no validation.
 */
package com.rentedex.apps.formtalk.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FormtalkUserVO implements Serializable{
	
	private static final long serialVersionUID = -5667578875890741987L;

	@JSONField(name="phone")
	private String userPhone;
	
	@JSONField(name="name")
	private String userName;
	
	@JSONField(name="deptName")
	private String deptName;
	
	@JSONField(name="password")
	private String userPwd;
	
	/**
	 * A primitive boolean, so when the JSON has no leave value the user defaults to false.
	 */
	@JSONField(name="leave")
	private boolean leave;
	
	@JSONField(name="secondDeptName")
	private String secondDeptName;
	
	/**
	 * The JSON key employeeNumber comes from this annotation, so renaming usernum does not change
	 * the key.
	 */
	@JSONField(name="employeeNumber")
	private String usernum;
	
	public String getUsernum() {
		return usernum;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public String getSecondDeptName() {
		return secondDeptName;
	}

	public void setSecondDeptName(String secondDeptName) {
		this.secondDeptName = secondDeptName;
	}

	public boolean isLeave() {
		return leave;
	}

	public void setLeave(boolean leave) {
		this.leave = leave;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

}
