/*
 * Serializable value object that carries a temporary code, the id of the user it belongs to and a
 * generation time kept as a Long; its getters and setters only store and return these three
 * fields, with no checks.
 */
package com.rentedex.apps.weixin.vo;

import java.io.Serializable;

public class SecurityCertCode implements Serializable {
	private static final long serialVersionUID = -429195734612575014L;
	
	private String temporaryCode;//临时码
	private String userid;//用户id
	private Long generateDate;
	public String getTemporaryCode() {
		return temporaryCode;
	}
	public void setTemporaryCode(String temporaryCode) {
		this.temporaryCode = temporaryCode;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public Long getGenerateDate() {
		return generateDate;
	}
	public void setGenerateDate(Long generateDate) {
		this.generateDate = generateDate;
	}
}
