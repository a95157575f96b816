package com.rentedex.apps.u8.pou8;

import java.io.Serializable;

/**
 * U8的操作员（登录用户）。
 */
public class U8OrgSmUser extends U8OrgEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cuserid;
	private String user_code;
	private String user_name;
	private String user_password;
	private String pk_corp;

	public String getCuserid() {
		return cuserid;
	}

	public void setCuserid(String cuserid) {
		this.cuserid = cuserid;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_password() {
		return user_password;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}

	public String getPk_corp() {
		return pk_corp;
	}

	public void setPk_corp(String pk_corp) {
		this.pk_corp = pk_corp;
	}
}
