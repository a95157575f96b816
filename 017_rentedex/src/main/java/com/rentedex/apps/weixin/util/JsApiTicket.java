package com.rentedex.apps.weixin.util;

import java.util.Date;

/**
 * A ticket for signing the pages that use the JS-SDK, with when it was fetched and its lifetime in seconds.
 */
public class JsApiTicket {

	private String ticket;

	private int expiresIn;

	private Date date;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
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
