package com.rentedex.apps.eas.poeas;

import com.rentedex.apps.ntp.base.ERPOrgEntity;

/**
 * EAS 人员基本档案（bd_psnbasdoc）：性别、生日和联系方式
 */
public class NCOrgPsnBasDoc extends ERPOrgEntity {

	private static final long serialVersionUID = 6630218465513937082L;

	private String pkPsnbasdoc;
	private String sex;
	private String birthdate;
	private String officephone;
	private String mobile;
	private String email;

	public String getPkPsnbasdoc() {
		return pkPsnbasdoc;
	}

	public void setPkPsnbasdoc(String pkPsnbasdoc) {
		this.pkPsnbasdoc = pkPsnbasdoc;
	}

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

	public String getOfficephone() {
		return officephone;
	}

	public void setOfficephone(String officephone) {
		this.officephone = officephone;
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
}
