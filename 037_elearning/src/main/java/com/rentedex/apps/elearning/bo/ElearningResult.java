package com.rentedex.apps.elearning.bo;

/**
 * 魔学院接口的返回结果:errcode为"0"表示成功
 */
public class ElearningResult {

	private String errcode;
	private String errmsg;

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
}
