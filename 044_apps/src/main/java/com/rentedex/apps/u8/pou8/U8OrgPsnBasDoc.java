package com.rentedex.apps.u8.pou8;

import java.io.Serializable;

/**
 * U8人员档案的基本信息：性别、生日和联系方式。
 */
public class U8OrgPsnBasDoc implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sex;
	private String birthdate;
	private String mobile;
	private String email;
	private String officephone;
	private String homephone;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getOfficephone() {
		return officephone;
	}

	public void setOfficephone(String officephone) {
		this.officephone = officephone;
	}

	public String getHomephone() {
		return homephone;
	}

	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}
}
