package com.rentedex.apps.m3.signature.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A member's signature key, with the member's name.
 */
public class MIsignatureKeyVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String key;
	private Long userID;
	private String userName;
	private Date createDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
