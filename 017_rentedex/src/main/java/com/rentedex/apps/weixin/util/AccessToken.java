package com.rentedex.apps.weixin.util;

import java.util.Date;

/**
 * An access token of a platform's interface, with when it was fetched and its lifetime in seconds.
 */
public class AccessToken {

	private String token;

	private int expiresIn;

	private Date date;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
